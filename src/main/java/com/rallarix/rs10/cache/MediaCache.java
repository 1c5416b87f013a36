package com.rallarix.rs10.cache;

import com.rallarix.robot.entity.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * In-memory lists shared by the alarm ringtone screens: the user's favourites as last loaded, and
 * the favourites offered for choosing as ringtones.
 */
public class MediaCache {

    public static final List<MediaEntity> favouriteCache = new ArrayList<>();

    public static final List<MediaEntity> SelectedMusic = new ArrayList<>();
}
