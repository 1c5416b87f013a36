/*
 * The middle step: the exact text 男 maps to gender 1 and 女 maps to 2, and anything else is
 * refused. The activity then moves on to its next page.
 */
package com.jaltalor.platform.ui.fragment.baby.guide;

import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.ui.activity.BabyGuideProfileActivity;

/**
 * Step 2: the baby's gender (男 1, 女 2).
 */
public class BabyProfileSecondStepFragment extends BabyProfileStepFragment {

    @Override
    protected String getHint() {
        return "请输入宝宝性别（男/女）";
    }

    @Override
    protected String getButtonText() {
        return "下一步";
    }

    @Override
    protected boolean apply(BabyProfile profile, String text) {
        // Any other text, for example "m", leaves gender unchanged and returns false.
        if ("男".equals(text)) profile.gender = 1;
        else if ("女".equals(text)) profile.gender = 2;
        else return false;
        return true;
    }

    @Override
    protected void next(BabyGuideProfileActivity activity) {
        activity.nextPage();
    }
}
