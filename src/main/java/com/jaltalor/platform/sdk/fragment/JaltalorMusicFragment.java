/*
 * Home page fragment whose only addition to MusicFragment is a factory that stores the
 * containStateBar flag under that key in the fragment arguments.
 */
package com.jaltalor.platform.sdk.fragment;

import android.os.Bundle;

import com.jaltalor.platform.ui.fragment.MusicFragment;

/**
 * 首页Fragment
 */

public final class JaltalorMusicFragment extends MusicFragment {
    public static JaltalorMusicFragment getInstance(boolean containStateBar) {
        JaltalorMusicFragment fragment = new JaltalorMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("containStateBar", containStateBar);
        fragment.setArguments(bundle);
        return fragment;
    }
}
