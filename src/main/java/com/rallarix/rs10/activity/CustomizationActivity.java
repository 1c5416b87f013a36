/*
 * Lets the user type a new custom input, shows its length while typing, and submits it to the
 * current robot through the SDK when the bar's more action is tapped. On ret 0 it sets result code
 * 111 and finishes, which makes CosplayActivity reload its inputs. Ret 1 and other failures show
 * toasts and leave the screen open. The add callback is unregistered in onDestroy.
 */
package com.rallarix.rs10.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.BaseResp;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

public class CustomizationActivity extends BaseBarActivity {

    @BindView(R.id.et_content)
    EditText mContentEt;
    @BindView(R.id.tv_count)
    TextView mCountTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_costomization;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        // The counter starts at 0 because the field starts empty; custom_input_count supplies the
        // format.
        String countText = String.format(getString(R.string.custom_input_count), 0);
        mCountTv.setText(countText);
        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every edit from the full text length; for example, typing "hi"
                // shows 2.
                String countText = String.format(getString(R.string.custom_input_count), s.length());
                mCountTv.setText(countText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private RequestCallback<BaseResp> addCallback;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKhelper.getInstance().unregisterCallback(addCallback);
    }

    /**
     * Empty text or a missing robot ends with a toast, and no request is made.
     */
    @Override
    public void onMoreClick(View view) {
        super.onMoreClick(view);
        String text = mContentEt.getText().toString();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShort(R.string.should_not_be_null);
        } else {
            GroupRobot robot = RobotManager.getInstance().getRobot();
            if (robot != null) {
                addCallback = new RequestCallback<BaseResp>() {
                    @Override
                    public void onResponse(BaseResp baseResp) {
                        handleResponse(baseResp);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.showShort(R.string.add_fail);
                    }

                    public void handleResponse(BaseResp response) {
                        // Ret 1 gets its own hint toast, and any other nonzero value gets the
                        // generic failure toast.
                        if (response.getRet() == 1) {
                            ToastUtils.showShort(R.string.cosplay_error_hint_1);
                        } else if (response.getRet() == 0) {
                            // 111 is the result code that CosplayActivity's onActivityResult
                            // checks together with request 11.
                            setResult(111);
                            finish();
                        } else {
                            ToastUtils.showShort(R.string.add_fail);
                        }
                    }
                };
                SDKhelper.getInstance().addCustomInput(robot.getRid(), text, addCallback);
            } else {
                ToastUtils.showShort(R.string.no_robot);
            }
        }
    }
}
