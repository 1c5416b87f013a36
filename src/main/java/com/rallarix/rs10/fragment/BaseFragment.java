/*
 * Base for the app's support-library fragments: onCreateView inflates the layout a subclass names
 * in getLayoutId, onViewCreated passes that view to initView, and onActivityCreated then calls
 * loadData, so views built in initView exist before data loading starts. Subclasses opting in
 * through needEventBus are registered with the default EventBus while started and unregistered
 * when stopped.
 */
package com.rallarix.rs10.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Computed once during construction through getTagName, which by default gives the runtime
     * class's simple name.
     */
    protected String tagName = getTagName();

    /**
     * Casts to whatever view type the caller assigns the result to; a mismatch surfaces as a
     * ClassCastException at the call site.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View view, int viewId) {
        return (T) view.findViewById(viewId);
    }

    protected abstract int getLayoutId();

    protected void loadData() {
    }

    protected void initView(View view) {
    }

    /**
     * Back pressed while this fragment shows: true when the fragment handled it.
     */
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * Must give the same answer in onStart and onStop so that each register is matched by exactly
     * one unregister.
     */
    protected boolean needEventBus() {
        return false;
    }

    protected String getTagName() {
        return this.getClass().getSimpleName();
    }

    /**
     * True when the fragment is detached from an activity or when that activity is finishing.
     */
    protected boolean isActivityDestroyed() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(needEventBus()) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        if (needEventBus()) EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

}
