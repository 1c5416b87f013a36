/*
 * Connects NoDeviceFragment's two image fields and its click handler to the views. The constructor
 * finds each required id in the given root, casts it to ImageView, stores it on the target and
 * attaches a debouncing click listener that calls onViewClick. unbind reverses this once, clearing
 * the target's fields and detaching both listeners.
 */
package com.rallarix.rs10.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class NoDeviceFragment_ViewBinding implements Unbinder {
    private NoDeviceFragment target;

    /**
     * Kept so that unbind can still detach the listeners after the target's fields are cleared.
     */
    private View addDeviceIvView;
    private View addDeviceView;

    @UiThread
    public NoDeviceFragment_ViewBinding(final NoDeviceFragment target, View source) {
        this.target = target;

        View view;
        // The description string names the field and the method in the error raised when this id
        // is missing.
        view = Utils.findRequiredView(source, R.id.add_device_iv, "field 'mAddDeviceIv' and method 'onViewClick'");
        target.mAddDeviceIv = Utils.castView(view, R.id.add_device_iv, "field 'mAddDeviceIv'", ImageView.class);
        addDeviceIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_device, "field 'mAddDevice' and method 'onViewClick'");
        target.mAddDevice = Utils.castView(view, R.id.add_device, "field 'mAddDevice'", ImageView.class);
        addDeviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NoDeviceFragment target = this.target;
        // A second call throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAddDeviceIv = null;
        target.mAddDevice = null;

        addDeviceIvView.setOnClickListener(null);
        addDeviceIvView = null;
        addDeviceView.setOnClickListener(null);
        addDeviceView = null;
    }
}
