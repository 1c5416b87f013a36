/*
 * Sends the typed feedback through the SDK together with the robot's id and the phone number
 * stored in shared preferences, then reports the result in a toast. One callback object, created
 * with the activity, serves every submission and is unregistered in onDestroy. On ret 0 the text
 * field is cleared for the next message.
 */
package com.rallarix.rs10.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.BaseResp;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

public class FeedbackActivity extends BaseBarActivity {

    @BindView(R.id.et_text)
    EditText mEditText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_commit)
    public void commit(View view) {
        String text = mEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShort(R.string.should_not_be_null);
        } else {
            GroupRobot robot = RobotManager.getInstance().getRobot();
            // Without a robot or a robot id, an empty string is sent as the id.
            String dtk = "";
            if (robot != null && robot.getId() != null) {
                dtk = robot.getId();
            }
            // Reads the phone stored under user_phone, with 0 as the default.
            Long phone = SharePreUtil.getLong(this, "user_phone", 0L);
            LogUtils.d("id:" + dtk + ",phone:" + phone + ",content:" + text);
            SDKhelper.getInstance().sendFeedback(dtk, phone, text, feedbackCallback);
        }
    }

    private RequestCallback<BaseResp> feedbackCallback = new RequestCallback<BaseResp>() {
        @Override
        public void onResponse(BaseResp baseResp) {
            handleResponse(baseResp);
        }

        @Override
        public void onFail(int errCode, String errMsg) {
            ToastUtils.showShort(R.string.send_fail);
        }

        public void handleResponse(BaseResp response) {
            // Only ret 0 counts as success. Any other value, like onFail, shows the send failure
            // toast.
            if (response.getRet() == 0) {
                ToastUtils.showShort(R.string.command_send_success);
                mEditText.setText("");
            } else {
                ToastUtils.showShort(R.string.send_fail);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKhelper.getInstance().unregisterCallback(feedbackCallback);
    }
}
