/*
 * Shows a control screen whose views ButterKnife binds in onCreateView and releases in
 * onDestroyView; the speak and alarm icons only answer with a short toast.
 */
package com.rallarix.rs10.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.rs10.view.VoiceRecorderView;
import com.rallarix.y10.R;

public class ControlFragment extends BaseFragment {
    @BindView(R.id.iv_speak)
    ImageView mIvSpeak;
    @BindView(R.id.iv_alarm)
    ImageView mIvAlarm;
    private VoiceRecorderView voiceRecorder;


    @Override
    protected void initView(View view) {
        super.initView(view);
        // The recorder view is looked up by id here rather than bound through ButterKnife.
        voiceRecorder = (VoiceRecorderView) findView(view, R.id.voice_recorder);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.control_fragment_layout;
    }

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        assert view != null;
        // The returned Unbinder is kept so onDestroyView can drop the bound views; it exists only
        // after this call.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super clears mIvSpeak and mIvAlarm; a second call on the same Unbinder
        // would throw.
        unbinder.unbind();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @OnClick({R.id.iv_alarm, R.id.fl_alarm, R.id.iv_speak})
    public void onViewClicked(View view) {
        // Speak and alarm share one branch, so both show the same message.
        switch (view.getId()) {
            case R.id.iv_speak:
            case R.id.iv_alarm:
                // 尚不支持此功能
                ToastUtils.showShort(getString(R.string.not_support_now));
                break;
        }
    }
}
