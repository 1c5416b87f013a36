/*
 * Connects CosplayActivity's annotated view fields to views found under the given root, and
 * attaches the click handlers for inputSwitch and addCostomization; unbind reverses this. The
 * constructor must run before the activity uses those fields. unbind works only once: a second
 * call throws IllegalStateException because the stored activity is already null. The two clickable
 * views are kept only so unbind can detach their listeners.
 */
package com.rallarix.rs10.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallarix.rs10.view.VoiceRecorderView;
import com.rallarix.y10.R;

public class CosplayActivity_ViewBinding implements Unbinder {
	private CosplayActivity activity;
	private View inputSwitchView;
	private View addButtonView;
	
	@UiThread
	public CosplayActivity_ViewBinding(final CosplayActivity activity, View view) {
		this.activity = activity;
		activity.mListView = Utils.findRequiredViewAsType(view, R.id.list_view, "field 'mListView'", ListView.class);
		activity.mTextEt = Utils.findRequiredViewAsType(view, R.id.et_text, "field 'mTextEt'", EditText.class);
		// iv_switch is looked up once and serves as both the mSwitchIv field and the click target,
		// which is why the description names both.
		View switchView = Utils.findRequiredView(view, R.id.iv_switch, "field 'mSwitchIv' and method 'inputSwitch'");
		activity.mSwitchIv = Utils.castView(switchView, R.id.iv_switch, "field 'mSwitchIv'", ImageView.class);
		this.inputSwitchView = switchView;
		// DebouncingOnClickListener suppresses rapid repeat clicks, so quick taps do not toggle
		// the input mode several times.
		switchView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.inputSwitch();
			}
		});
		activity.mSpeakTv = Utils.findRequiredViewAsType(view, R.id.tv_speak, "field 'mSpeakTv'", TextView.class);
		activity.mChooseCostomizationTv = Utils.findRequiredViewAsType(view, R.id.tv_choose_costomization, "field 'mChooseCostomizationTv'", TextView.class);
		activity.mConstomizeContainerLl = Utils.findRequiredViewAsType(view, R.id.ll_customize_container, "field 'mConstomizeContainerLl'", LinearLayout.class);
		activity.mCustomizationsRv = Utils.findRequiredViewAsType(view, R.id.rv_customizations, "field 'mCustomizationsRv'", RecyclerView.class);
		activity.mContentRl = Utils.findRequiredViewAsType(view, R.id.rl_content, "field 'mContentRl'", RelativeLayout.class);
		activity.mVoiceRecorderView = Utils.findRequiredViewAsType(view, R.id.voice_recorder, "field 'mVoiceRecorderView'", VoiceRecorderView.class);
		activity.mSwipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
		// iv_add_customization has no field; only its click is bound.
		View addButton = Utils.findRequiredView(view, R.id.iv_add_customization, "method 'addCostomization'");
		this.addButtonView = addButton;
		addButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				activity.addCostomization();
			}
		});
	}
	
	@Override
	@CallSuper
	public void unbind() {
		CosplayActivity activity = this.activity;
		if (activity == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			// The activity reference is cleared first, so a repeated unbind reaches the exception
			// above.
			this.activity = null;
			activity.mListView = null;
			activity.mTextEt = null;
			activity.mSwitchIv = null;
			activity.mSpeakTv = null;
			activity.mChooseCostomizationTv = null;
			activity.mConstomizeContainerLl = null;
			activity.mCustomizationsRv = null;
			activity.mContentRl = null;
			activity.mVoiceRecorderView = null;
			activity.mSwipeRefreshLayout = null;
			this.inputSwitchView.setOnClickListener(null);
			this.inputSwitchView = null;
			this.addButtonView.setOnClickListener(null);
			this.addButtonView = null;
		}
	}
}
