/*
 * Keeps a text input, a toggle view and a panel container from fighting over the bottom of the
 * screen. A Builder collects whichever views the screen has, and build wires their listeners once
 * through bind. Clicking the choose view flips the panel and hides the keyboard when opening it.
 * Focus on the input, or a click on it, closes the panel. handleBackPress lets the host's Back
 * close an open panel before doing anything else. Each method checks its views for null, so any
 * view may be left unset.
 */
package com.rallarix.rs10.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Switches the bottom of a chat-like screen between the keyboard and a panel of choices: the
 * choose view toggles the panel (hiding the keyboard), touching the input hides the panel, and Back
 * closes an open panel first.
 */
public class InputLayoutManager {

    private final Activity activity;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText inputView;
    private TextView chooseView;
    private LinearLayout containerView;

    private InputLayoutManager(Activity activity) {
        this.activity = activity;
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    /**
     * GONE rather than INVISIBLE, so the closed panel gives its layout space back to the content
     * above it.
     */
    public void setVisible(boolean visible) {
        if (containerView != null) {
            containerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @return true when Back only closed the panel
     */
    public boolean handleBackPress() {
        // Only a visible panel counts; GONE or INVISIBLE return false so the caller carries on
        // with its normal Back handling.
        if (containerView != null && containerView.getVisibility() == View.VISIBLE) {
            setVisible(false);
            return true;
        }
        return false;
    }

    private void hideKeyboard() {
        // hideSoftInputFromWindow needs the input's window token; without an input view or input
        // service the call is skipped.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && inputView != null) {
            imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
        }
    }

    private void bind() {
        if (chooseView != null) {
            chooseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // True only when a container exists and is not showing. Panel GONE: show is
                    // true, the keyboard is hidden and the panel opens. Panel VISIBLE: show is
                    // false and the panel closes, with the keyboard left alone.
                    boolean show = containerView != null && containerView.getVisibility() != View.VISIBLE;
                    if (show) {
                        hideKeyboard();
                    }
                    setVisible(show);
                }
            });
        }
        if (inputView != null) {
            // The focus listener covers the input gaining focus from elsewhere. The click listener
            // below covers taps while it already has focus, which fire no focus change.
            inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        setVisible(false);
                    }
                }
            });
            inputView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisible(false);
                }
            });
        }
    }

    public static class Builder {
        private final InputLayoutManager manager;

        /**
         * Package-private, so code outside the package gets a Builder only through
         * InputLayoutManager.builder.
         */
        Builder(Activity activity) {
            manager = new InputLayoutManager(activity);
        }

        public Builder setSwipeRefreshLayout(SwipeRefreshLayout layout) {
            manager.swipeRefreshLayout = layout;
            return this;
        }

        public Builder setInputView(EditText view) {
            manager.inputView = view;
            return this;
        }

        public Builder setChooseView(TextView view) {
            manager.chooseView = view;
            return this;
        }

        public Builder setContainerView(LinearLayout view) {
            manager.containerView = view;
            return this;
        }

        public InputLayoutManager build() {
            // bind reads the fields once, so it must run after every setter; a view set through
            // this Builder after build gets no listeners.
            manager.bind();
            return manager;
        }
    }
}
