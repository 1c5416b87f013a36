/*
 * Hosts one page chosen by the JumpProxy in the launching Intent and lets that page open further
 * pages inside the same activity. onCreate maps the proxy's type code to a fragment, flags its
 * arguments with isJumpProxyActivity and installs it as the root. ActivityHelper keeps
 * fragmentStack in step with the FragmentManager back stack: startFragment hides the top fragment
 * and adds the new one, and onBackPressed pops both together. The helper also holds a per-activity
 * map of temporary values, and LocalPlayer holds the activity from the helper's creation until
 * onDestroy.
 */
package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.utils.BackPressHandler;
import com.jaltalor.platform.utils.fragment.FragmentFactory;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.JaltalorActivityHelper;
import com.jaltalor.platform.ui.base.activity.BaseActivity;
import com.jaltalor.platform.ui.fragment.page.PageFragmentFactory;
import com.jaltalor.platform.ui.fragment.page.SearchFragment;
import com.jaltalor.platform.ui.fragment.page.DetailFragment;
import com.jaltalor.platform.ui.fragment.page.list.ContentFragment;
import com.jaltalor.platform.ui.fragment.page.list.ListFragment;
import com.jaltalor.platform.ui.fragment.subject.SubjectFragment;
import com.jaltalor.platform.ui.fragment.content.AlbumFragment;
import com.jaltalor.platform.ui.fragment.content.AnchorFragment;
import com.jaltalor.platform.ui.fragment.content.CategoryFragment;
import com.jaltalor.platform.ui.fragment.content.HomeFragment;
import com.jaltalor.platform.ui.fragment.content.PlaylistFragment;
import com.jaltalor.platform.ui.fragment.content.TrackFragment;
import com.jaltalor.platform.ui.fragment.rank.RankFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * <p>跳转代理页面，根据 Intent 中的 JumpProxy 显示对应的 Fragment。</p>
 */
public class JumpProxyActivity extends BaseActivity implements JaltalorActivity {
    /**
     * Created in onCreate before anything reads it; getJaltalorActivityHelper hands this same
     * instance to the hosted fragments.
     */
    private JaltalorActivityHelper helper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_activity_jump_proxy);
        StatusBarUtils.setFullScreen(this);
        helper = new ActivityHelper(this);

        Intent intent = getIntent();
        JumpProxy jumpProxy = intent.getParcelableExtra("jumpProxy");
        Fragment fragment = createFragment(jumpProxy);
        // Type codes with no case in createFragment, and factories that return null, leave
        // fragment null, so the activity closes without showing any page.
        if (fragment == null) {
            finish();
            return;
        } else {
            // Existing arguments are reused so that values the factory put there survive; only the
            // flag is added.
            Bundle arguments = fragment.getArguments();
            if (arguments == null) {
                arguments = new Bundle();
            }
            arguments.putBoolean("isJumpProxyActivity", true);
            fragment.setArguments(arguments);
            // The root page is replaced in without addToBackStack, so the back stack count stays 0
            // for it and back on the root page finishes the activity.
            // A restored back stack would not match the new fragmentStack, so it is cleared first.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_jump_proxy_root, fragment).commit();
        }
        // The root fragment becomes the bottom of fragmentStack, which startFragment later peeks
        // to hide it.
        helper.addFragmentToStack(fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        helper.destroyAll();
    }

    /**
     * Mirrors the FragmentManager back stack in fragmentStack, whose top is the fragment on
     * screen: with a root and n pages opened through startFragment, the stack holds n + 1
     * fragments and the back stack holds n entries.
     */
    static class ActivityHelper implements JaltalorActivityHelper {
        private final JumpProxyActivity activity;
        private Map<String, Object> tempData;
        private Stack<Fragment> fragmentStack = new Stack<>();

        public ActivityHelper(JumpProxyActivity activity) {
            this.activity = activity;
            tempData = new HashMap<>();
            // LocalPlayer keeps this activity until destroyAll passes null back to it.
            LocalPlayer.setActivity(activity);
        }

        @Override
        public void addFragmentToStack(Fragment fragment) {
            fragmentStack.add(fragment);
        }

        @Deprecated
        @Override
        public Fragment getFragment() {
            // Always returns null here; callers must use the fragment stack instead.
            return null;
        }

        @Override
        public void startFragment(Fragment fragment) {
            int in = R.anim.jaltalor_slide_in_from_right;
            int out = R.anim.jaltalor_slide_out_to_right;

            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // Arguments are enter, exit, popEnter and popExit: the new page slides in from the
            // right, the covered page plays open_fragment_cache, nothing animates when it is shown
            // again, and the popped page slides out to the right. add keeps the covered fragment
            // alive, and each call adds one back stack entry.
            ft.setCustomAnimations(in, R.anim.jaltalor_open_fragment_cache, 0, out)
                    .add(R.id.layout_jump_proxy_root, fragment)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack("jaltalorMusic");

            // peek runs before the new fragment is pushed, so it hides the current top; the stack
            // must not be empty, which onCreate ensures, since peek on an empty Stack throws
            // EmptyStackException.
            ft.hide(fragmentStack.peek());

            // commitAllowingStateLoss lets this run after the activity state is saved, at the cost
            // of the transaction being dropped if the activity is then restored.
            ft.commitAllowingStateLoss();
            // Pushed right after commit, which runs the transaction later, so fragmentStack
            // already shows the new page before the FragmentManager does.
            fragmentStack.add(fragment);
        }

        @Override
        public void showLastFragment() {
            // Reveals the fragment just below the top without popping anything; for a stack [root,
            // A, B], size 3 gives index 1, so A is shown while B stays on top. With only the root
            // there is nothing below, and nothing happens.
            if (fragmentStack.size() > 1) {
                Fragment lastFragment = fragmentStack.get(fragmentStack.size() - 2);
                Logger.debug("SwipeTAG", "showLastFragment() isHidden = " + lastFragment.isHidden());
                if (lastFragment.isHidden()) {
                    activity.getSupportFragmentManager().beginTransaction().show(lastFragment).commitAllowingStateLoss();
                }
            }
        }

        @Override
        public void destroyAll() {
            // The cast gives the null argument the Activity parameter type; no fragments are
            // removed here.
            LocalPlayer.setActivity((Activity) null);
        }

        @Override
        public boolean onBackPressed() {
            FragmentManager fm = activity.getSupportFragmentManager();
            // Read before the top fragment gets a chance to handle back.
            final int backStackEntryCount = fm.getBackStackEntryCount();
            Logger.debug("JaltalorActivityHelper onBackPressed() backStackEntryCount = " + backStackEntryCount);
            //当前页面Fragment处理事件
            if (fragmentStack.peek() instanceof BackPressHandler
                    && ((BackPressHandler) fragmentStack.peek()).handleBackPressed()) {
                // The fragment consumed the press, so neither stack changes.
                return true;
            }
            //栈内还有Fragment，执行退回事件
            if (backStackEntryCount > 0) {
                // Both stacks drop one entry, keeping them in step. For [root, A] the count is 1,
                // so A is popped; on the next press the count is 0 because the root was never
                // added to the back stack, and the activity finishes.
                activity.getSupportFragmentManager().popBackStack();
                fragmentStack.pop();
                return true;
            }
            //关闭页面
            activity.finish();
            // Every path returns true, so the activity's onBackPressed never falls through to its
            // super call with this helper.
            return true;
        }

        @Override
        public void putTempData(String key, Object value) {
            // Values live only in this helper's memory and are gone with the activity; putting an
            // existing key replaces its value.
            tempData.put(key, value);
        }

        @Override
        public <T> T getTempData(String key) {
            // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
            // assigns the result; a missing key gives null.
            return (T) tempData.get(key);
        }

        @Override
        public <T> T removeTempData(String key) {
            // Returns the stored value and deletes it, so a second call for the same key gets
            // null.
            return (T) tempData.remove(key);
        }

        @Override
        public boolean showPageBackKey() {
            // Fixed answers: no page back key, and child pages always full screen; the two setters
            // ignore their argument.
            return false;
        }

        @Override
        public void setShowPageBackKey(boolean show) {
        }

        @Override
        public boolean isChildPageFullScreen() {
            return true;
        }

        @Override
        public void setChildPageFullScreen(boolean fullScreen) {
        }
    }

    @Override
    public void onBackPressed() {
        if (!helper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public JaltalorActivityHelper getJaltalorActivityHelper() {
        return helper;
    }

    /**
     * Maps the proxy's type code to a page: codes 12, 13 and 15 pass data, 16 passes extras, 6
     * adds extraValue, and the rest use value and title. Codes without a case, such as 14, return
     * null.
     */
    private Fragment createFragment(JumpProxy jumpProxy) {
        Fragment jumpFragment = null;
        Logger.debug("parseJumpFragment() type =", jumpProxy.type);
        switch (jumpProxy.type) {
            case 1:
                jumpFragment = FragmentFactory.getInstance().createFragment(jumpProxy.getValue());
                break;
            case 2:
                jumpFragment = SearchFragment.newInstance(jumpProxy.getValue(), jumpProxy.getTitle());
                break;
            case 3:
                jumpFragment = new DetailFragment();
                break;
            case 4:
                jumpFragment = new ContentFragment();
                break;
            case 5:
                jumpFragment = new HomeFragment();
                break;
            case 6:
                jumpFragment = AlbumFragment.newInstanceWithExtra(jumpProxy.getValue(), jumpProxy.extraValue, jumpProxy.getTitle());
                break;
            case 7:
                jumpFragment = FragmentFactory.getInstance().createTitledFragment(jumpProxy.getValue(), jumpProxy.getTitle(), false);
                break;
            case 8:
                jumpFragment = PlaylistFragment.newInstance(jumpProxy.getValue(), jumpProxy.getTitle(), false);
                break;
            case 9:
                jumpFragment = AnchorFragment.newInstance(jumpProxy.getValue(), jumpProxy.getTitle(), false);
                break;
            case 10:
                jumpFragment = TrackFragment.newInstance(jumpProxy.getValue(), jumpProxy.getTitle());
                break;
            case 11:
                jumpFragment = AlbumFragment.newInstance(jumpProxy.getValue(), jumpProxy.getTitle());
                break;
            case 12:
                jumpFragment = CategoryFragment.newInstance(jumpProxy.data);
                break;
            case 13:
                jumpFragment = RankFragment.newInstance(jumpProxy.data);
                break;
            case 15:
                jumpFragment = SubjectFragment.newInstance(jumpProxy.data);
                break;
            case 16:
                jumpFragment = FragmentFactory.getInstance().createExtrasFragment(jumpProxy.extras);
                break;
            case 17:
                jumpFragment = PageFragmentFactory.create(jumpProxy.getValue(), jumpProxy.getTitle());
                break;
            case 18:
                jumpFragment = FragmentFactory.getInstance().createSecondaryFragment(jumpProxy.getValue());
                break;
            case 19:
                jumpFragment = ListFragment.newInstance(jumpProxy.getValue(), jumpProxy.getTitle());
                break;
        }
        return jumpFragment;
    }
}
