/*
 * The first wizard step: a non-empty trimmed text becomes the profile's nickname, and the activity
 * moves on to its next page.
 */
package com.jaltalor.platform.ui.fragment.baby.guide;

import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.ui.activity.BabyGuideProfileActivity;

/**
 * Step 1: the baby's nickname.
 */
public class BabyProfileFirstStepFragment extends BabyProfileStepFragment {

    @Override
    protected String getHint() {
        return "请输入宝宝小名";
    }

    @Override
    protected String getButtonText() {
        return "下一步";
    }

    @Override
    protected boolean apply(BabyProfile profile, String text) {
        // The text arrives already trimmed, so blank input is refused and the base fragment shows
        // the hint.
        if (text.isEmpty()) return false;
        profile.nickname = text;
        return true;
    }

    @Override
    protected void next(BabyGuideProfileActivity activity) {
        activity.nextPage();
    }
}
