/*
 * Hosts SDK pages inside a FragmentActivity: getFragment creates the root fragment, startFragment
 * opens child pages from it, and onBackPressed closes them, while a separate stack tracks the top
 * page. The constructor binds the activity to LocalPlayer, and destroyAll unbinds it. A
 * string-keyed map passes temporary objects between pages. getFragment must run before
 * startFragment, onBackPressed or showLastFragment, because they use the root fragment it stores.
 */
package com.jaltalor.platform.sdk;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jaltalor.platform.util.BackPressHandler;
import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.ui.fragment.RootFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 描述：Activity 辅助类实现
 */
public final class JaltalorActivityHelperImpl implements JaltalorActivityHelper {

    private Map<String, Object> tempData;
    /**
     * Fragments in opening order, top last; startFragment and onBackPressed keep it in step with
     * the root fragment manager's back stack.
     */
    private Stack<Fragment> fragmentStack = new Stack<>();
    private final FragmentActivity activity;
    private RootFragment rootFragment;
    private boolean showPageBackKey;//是否显示子页面返回键
    private boolean childPageFullScreen;//子页面是否全屏

    public JaltalorActivityHelperImpl(FragmentActivity activity) {
        this.activity = activity;
        tempData = new HashMap<>();
        LocalPlayer.getInstance((Context) activity);
        LocalPlayer.setActivity(activity);
    }

    @Override
    public void addFragmentToStack(Fragment f) {
        // A fragment whose class is already on the stack replaces that entry and keeps its
        // position, so re-adding a page of the same class does not grow the stack; any other
        // fragment goes on top.
        int size = fragmentStack.size();
        for (int i = 0; i < size; i++) {
            if (fragmentStack.get(i).getClass().getName().equals(f.getClass().getName())) {
                fragmentStack.set(i, f);
                return;
            }
        }
        fragmentStack.add(f);
    }

    @Override
    public void destroyAll() {
        LocalPlayer.setActivity(null);
    }

    @Override
    public Fragment getFragment() {
        rootFragment = new RootFragment();
        return rootFragment;
    }

    @Override
    public <T> T getTempData(String key) {
        return (T) tempData.get(key);
    }

    @Override
    public boolean isChildPageFullScreen() {
        return childPageFullScreen;
    }

    @Override
    public boolean onBackPressed() {

        // The top fragment gets the first chance to consume the back press; only if it declines
        // and the manager has back-stack entries are both that back stack and this stack popped.
        int count = rootFragment.getFragmentManager().getBackStackEntryCount();

        if ((fragmentStack.peek() instanceof BackPressHandler && ((BackPressHandler) fragmentStack.peek()).handleBackPress()))
            //设置了拦截器
            return true;

        if (count > 0) {
            rootFragment.getFragmentManager().popBackStack();
            fragmentStack.pop();
            return true;
        }
        return false;
    }

    @Override
    public void putTempData(String key, Object tempData) {
        this.tempData.put(key, tempData);
    }

    @Override
    public <T> T removeTempData(String key) {
        return (T) tempData.remove(key);
    }

    @Override
    public void setChildPageFullScreen(boolean childPageFullScreen) {
        this.childPageFullScreen = childPageFullScreen;
    }

    @Override
    public void setShowPageBackKey(boolean showPageBackKey) {
        this.showPageBackKey = showPageBackKey;
    }

    @Override
    public void showLastFragment() {

        // Second from the top, the page under the current one; this needs at least two entries.
        Fragment f = fragmentStack.get(fragmentStack.size() - 2);
        if (f.isHidden())
            rootFragment.getFragmentManager().beginTransaction().show(f).commitAllowingStateLoss();
    }

    @Override
    public boolean showPageBackKey() {
        return showPageBackKey;
    }

    @Override
    public void startFragment(Fragment f) {
        // The current top is passed as the page being left, and only then is the new page pushed.
        rootFragment.startFragment(fragmentStack.peek(), f);
        fragmentStack.add(f);
    }
}
