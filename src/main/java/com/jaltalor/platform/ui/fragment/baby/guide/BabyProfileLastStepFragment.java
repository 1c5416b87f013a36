/*
 * The final step: text of the form four digits, dash, two digits, dash, two digits is stored as
 * the birthday, and the activity is asked to finish with the profile.
 */
package com.jaltalor.platform.ui.fragment.baby.guide;

import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.ui.activity.BabyGuideProfileActivity;

/**
 * Last step: the birthday (yyyy-MM-dd); then the wizard returns the profile.
 */
public class BabyProfileLastStepFragment extends BabyProfileStepFragment {

    @Override
    protected String getHint() {
        return "请输入宝宝生日（yyyy-MM-dd）";
    }

    @Override
    protected String getButtonText() {
        return "完成";
    }

    @Override
    protected boolean apply(BabyProfile profile, String text) {
        // Only the shape is checked, not the calendar: 2020-13-45 passes, while 2020-1-5 fails.
        if (!text.matches("\\d{4}-\\d{2}-\\d{2}")) return false;
        profile.birthday = text;
        return true;
    }

    @Override
    protected void next(BabyGuideProfileActivity activity) {
        activity.finishWithProfile();
    }
}
