/*
 * Base for the app's screens. onCreate logs creation, updates network state, inflates the
 * subclass's getLayoutId layout and colours the status bar, then calls initViews and initData in
 * that order. Subclasses can opt into EventBus registration between onStart and onStop. They can
 * also list view ids whose focused EditText hides the keyboard and loses focus on any touch down,
 * except for touches inside the views returned by getIgnoredViews. A shared non-cancelable
 * progress dialog is offered through showLoading and hideLoading.
 */
package com.rallarix.rs10.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.BarUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.KeyboardUtil;
import com.rallarix.rs10.util.NetworkState;
import com.rallarix.y10.R;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends SimpleBaseActivity {

    protected final String tag = getClass().getSimpleName();

    /**
     * Set to this in onCreate before the hooks run, so subclasses can use it as a Context inside
     * listeners.
     */
    protected Activity activity;

    public abstract int getLayoutId();

    /**
     * Unchecked cast to whatever type the caller assigns the result to; a wrong type fails with
     * ClassCastException at that assignment.
     */
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * Clears focus only when the focused view's id is among viewId; a null view, a null array or
     * an empty array does nothing.
     */
    public void clearFocusIfMatch(View focusedView, int... viewId) {
        if (focusedView == null || viewId == null || viewId.length <= 0) {
            return;
        }
        for (int id : viewId) {
            if (focusedView.getId() == id) {
                focusedView.clearFocus();
                return;
            }
        }
    }

    /**
     * Compares the event's x and y with each view's on-screen bounds using strict comparisons, so
     * edges count as outside. Example: a view at (0,100) sized 200x50 contains (10,120) but not
     * (0,120).
     */
    public boolean isTouchInside(View[] views, MotionEvent event) {
        if (views == null || views.length == 0) {
            return false;
        }
        boolean b = false;
        int[] location = new int[2];
        for (View view : views) {
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            if (event.getX() > x && event.getX() < (x + view.getWidth())
                    && event.getY() > y && event.getY() < (y + view.getHeight())) {
                b = true;
                break;
            }
        }

        return b;
    }

    protected void initViews() {

    }

    /**
     * @return 获取焦点的控件是否是指定id的EditText
     */
    public boolean isEditTextMatch(View view, int... viewId) {
        // A null view fails the instanceof test, so it returns false, and an empty viewId also
        // gives false.
        if (!(view instanceof EditText)) {
            return false;
        }

        EditText editText = (EditText) view;
        for (int id : viewId) {
            if (editText.getId() == id) {
                return true;
            }
        }

        return false;
    }

    protected void initData() {

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handles only ACTION_DOWN, and every path still calls super.dispatchTouchEvent, so the
        // keyboard handling never consumes a touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //ignored views on touch event
            if (isTouchInside(getIgnoredViews(), ev)) {
                return super.dispatchTouchEvent(ev);
            }

            if (getIgnoredViewIds() == null || getIgnoredViewIds().length == 0) {
                return super.dispatchTouchEvent(ev);
            }

            // When the focused view is one of the listed EditTexts, the keyboard is hidden and its
            // focus cleared before the touch goes on to its target.
            View view = getCurrentFocus();
            if (isEditTextMatch(view, getIgnoredViewIds())) {
                KeyboardUtil.hideKeyboard(this);
                clearFocusIfMatch(view, getIgnoredViewIds());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void initImmersionBar() {
        ImmersionBar.with(this).a(false).init();
    }

    /**
     * 按下时若焦点在这些输入框上，则收起键盘并清除焦点
     *
     * @return view id数组
     */
    public int[] getIgnoredViewIds() {
        return null;
    }

    /**
     * Touches that start inside these views leave the keyboard and focus alone; null means there
     * are none.
     */
    public View[] getIgnoredViews() {
        return null;
    }

    /**
     * Returning true registers the screen with the default EventBus from onStart to onStop.
     */
    protected boolean isEventBusEnabled() {
        return false;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BuglyLogger.info("onCreate " + tag);
        NetworkState.update(this);

        // The layout is set before initViews so that findView can locate its views.
        setContentView(getLayoutId());

        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_blue),0);

        activity = this;
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {

        BuglyLogger.info("onDestroy " + tag);

        ImmersionBar.with(this).destroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {

        // Registration happens before super.onStart and unregistration before super.onStop; the
        // pair stays balanced only if isEventBusEnabled returns the same value each time.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }

        super.onStart();
    }

    @Override
    protected void onStop() {

        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    /**
     * Created on the first showLoading and reused after that.
     */
    private android.app.ProgressDialog loadingDialog;

    /**
     * A modal "please wait" with the given message; hideLoading closes it.
     */
    protected void showLoading(int resId) {
        // Only the message changes between calls; setCancelable(false) keeps the back key from
        // dismissing the dialog.
        if (loadingDialog == null) {
            loadingDialog = new android.app.ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(getString(resId));
        loadingDialog.show();
    }

    protected void hideLoading() {
        // Posted to the UI thread so it can be called from callbacks; it does nothing if the
        // dialog was never created or is not showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
