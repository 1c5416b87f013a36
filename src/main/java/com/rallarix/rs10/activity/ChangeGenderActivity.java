/*
 * Shows two check boxes for choosing the user's gender and sends the choice to the server. The box
 * that starts checked comes from the "gender" intent extra, which is compared with the
 * little_prince string, so any other or missing value starts on the girl option. Tapping either
 * row, or the app bar's more button, calls submitGender, which sends the localized label for the
 * current isBoy value along with the stored user id. On success the returned text is saved as user
 * info JSON and the screen finishes with result 20. On failure the error is logged and a warning
 * toast is shown.
 */
package com.rallarix.rs10.activity;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

public class ChangeGenderActivity extends BaseBarActivity implements View.OnClickListener {

    @BindView(R.id.app_bar)
    CustomAppBar mAppBar;
    @BindView(R.id.cb_boy)
    AppCompatCheckBox mCbBoy;
    @BindView(R.id.boy_btn)
    LinearLayout mBoyBtn;
    @BindView(R.id.cb_girl)
    AppCompatCheckBox mCbGirl;
    @BindView(R.id.girl_btn)
    LinearLayout mGirlBtn;
    /**
     * Holds the current choice, and setGenderChecked keeps it matched to the boxes so exactly one
     * of them is checked.
     */
    private boolean isBoy;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_gender;
    }

    private void setGenderChecked(boolean isBoy) {
        mCbBoy.setChecked(isBoy);
        mCbGirl.setChecked(!isBoy);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Binding has to come before setGenderChecked, which uses the bound check boxes.
        ButterKnife.bind(this);
        String stringExtra = getIntent().getStringExtra("gender");
        isBoy = getResources().getString(R.string.little_prince).equals(stringExtra);
        setGenderChecked(isBoy);
    }

    private void submitGender() {
        int gender = isBoy ? R.string.little_prince : R.string.little_princess;
        String genderStr = getResources().getString(gender);
        // If there is no usr_id preference, 0 is sent as the user id.
        SDKhelper.getInstance().modifyUserGender(SharePreUtil.getLong(this, "usr_id", 0), genderStr, new RequestCallback() {
            @Override
            public void onFail(int i, String s) {
                BuglyLogger.error("修改失败：" + i + "---->" + s);
                ToastUtil.showWarning(ChangeGenderActivity.this,
                        getResources().getString(R.string.modify_failed));
            }

            @Override
            public void onResponse(Object o) {
                String result = o.toString();
                BuglyLogger.error(result + "---------------");
                UserInfoHelper.saveUserInfoJson(ChangeGenderActivity.this, result);
                setResult(20);
                finish();
            }
        });
    }

    @Override
    @OnClick({R.id.boy_btn, R.id.girl_btn})
    public void onClick(View v) {
        // Any view other than boy_btn selects the girl option, and each tap submits straight away
        // with no separate confirm step.
        isBoy = v.getId() == R.id.boy_btn;
        setGenderChecked(isBoy);
        submitGender();
    }

    @Override
    public void onMoreClick(View v) {
        super.onMoreClick(v);
        submitGender();
    }
}
