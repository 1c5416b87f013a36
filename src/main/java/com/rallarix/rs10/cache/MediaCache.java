package com.rallarix.rs10.cache;

import com.rallarix.robot.entity.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's favourites as last loaded, shared by the alarm ringtone screens: MyMusic2Activity
 * fills it (as the tracks offered for choosing) and AlarmMusicListActivity shows the chosen ones
 * from it. Both names are the one list.
 */
public class MediaCache {

    public static final List<MediaEntity> favouriteCache = new ArrayList<>();

    public static final List<MediaEntity> SelectedMusic = favouriteCache;
}
