/*
 * Shows a bound robot's id, opens the nickname editor, and unbinds the robot. initView reads the
 * Robot from the fragment arguments and registers this fragment as click listener on the nickname
 * and unbind views. onClick dispatches by view id to the nickname activity or to unbindRobot.
 * unbindRobot sends two SDK requests one after the other and reports only the second one's outcome
 * to the user as a toast.
 */
package com.rallarix.rs10.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.Robot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.activity.ChangerRobotNickNameActivity;
import com.rallarix.rs10.activity.DeviceInfoActivity;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

/**
 * 设备信息页
 */

public class DeviceInfoFramgent extends BaseFragment implements View.OnClickListener {


    private TextView nickNameView;
    private TextView idView;
    private Button unbindButton;
    private Robot robot;

    /**
     * 解绑机器人
     */
    private void unbindRobot() {
        // Releases control first and ignores its outcome; the unbind request below is sent right
        // after this call returns, not from this callback, so it does not wait for this result.
        SDKhelper.getInstance().unControlRobot(robot.getId(), new RequestCallback() {
            @Override
            public void onResponse(Object response) {

            }

            @Override
            public void onFail(int i, String s) {

            }
        });
        // 解绑
        SDKhelper.getInstance().unbindRobot(robot.getId(), robot.getSerial(), new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                // The result can arrive after the host activity is gone, so the destroyed check
                // comes before getContext and getString are touched.
                if (isActivityDestroyed()) return;
                ToastUtil.show(getContext(), getString(R.string.unbind_successful));
            }

            @Override
            public void onFail(int errorCode, String errorInfo) {
                // Logging happens before the destroyed check, so a failure is recorded even when
                // no toast can be shown.
                BuglyLogger.error(errorCode + "---" + errorInfo);
                if (isActivityDestroyed()) return;
                ToastUtil.show(getContext(), getString(R.string.unbind_fail));
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        nickNameView = (TextView) findView(rootView, R.id.device_nick_name_tv);
        idView = (TextView) findView(rootView, R.id.device_id_tv);
        unbindButton = (Button) findView(rootView, R.id.unbind_robot_btn);
        nickNameView.setOnClickListener(this);
        unbindButton.setOnClickListener(this);
        // The fragment needs a Parcelable Robot under "robot" in its arguments. If it is
        // missing, setText below throws, and both click handlers depend on robot too.
        robot = (Robot) getArguments().getParcelable("robot");
        idView.setText(robot.getId());
    }

    /**
     * 获取页布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.device_info_fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DeviceInfoActivity activity = (DeviceInfoActivity) getActivity();
    }

    @Override
    public void onClick(View view) {
        // Both the nickname view and the unbind button share this listener, so the clicked view's
        // id selects the action.
        switch (view.getId()) {
            case R.id.device_nick_name_tv:
                // 打开改昵称页
                Bundle bundle = new Bundle();
                bundle.putString("robot_nickname", robot.getRname());
                // Request code 26 tags this launch so its result comes back through
                // onActivityResult.
                ActivityNavigator.startFragmentActivityForResult(this, getActivity(), ChangerRobotNickNameActivity.class, 26);
                break;
            case R.id.unbind_robot_btn:
                // 解绑机器人
                unbindRobot();
                break;
        }
    }
}
