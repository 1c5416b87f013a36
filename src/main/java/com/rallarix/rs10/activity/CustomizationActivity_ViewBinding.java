/*
 * Assigns CustomizationActivity's content field and counter view from the given root, and unbind
 * sets them back to null. A second unbind throws IllegalStateException because the stored activity
 * is already cleared.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallarix.y10.R;

public class CustomizationActivity_ViewBinding implements Unbinder {
	private CustomizationActivity activity;
	
	@UiThread
	public CustomizationActivity_ViewBinding(CustomizationActivity activity, View view) {
		this.activity = activity;
		// Each lookup fails with an exception naming the field if its view is missing from the
		// layout.
		activity.mContentEt = Utils.findRequiredViewAsType(view, R.id.et_content, "field 'mContentEt'", EditText.class);
		activity.mCountTv = Utils.findRequiredViewAsType(view, R.id.tv_count, "field 'mCountTv'", TextView.class);
	}
	
	@Override
	@CallSuper
	public void unbind() {
		CustomizationActivity activity = this.activity;
		if (activity == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.activity = null;
			activity.mContentEt = null;
			activity.mCountTv = null;
		}
	}
}
