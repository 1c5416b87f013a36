package com.jaltalor.platform.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;

/**
 * The container of a host activity's SDK pages; a started page covers the current one and goes on
 * the back stack.
 */
public class RootFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.jaltalor_root_container);
        return root;
    }

    public void startFragment(Fragment current, Fragment next) {
        getFragmentManager().beginTransaction()
                .hide(current)
                .add(R.id.jaltalor_root_container, next)
                .addToBackStack("jaltalorMusic")
                .commitAllowingStateLoss();
    }
}
