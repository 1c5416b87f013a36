/*
 * Each step builds a field and a button in code. The button trims the field's text and passes it
 * to apply together with the activity's shared BabyProfile. It calls next only if apply accepts
 * the text; otherwise it shows the hint as a toast. Every step writes into the one profile held by
 * BabyGuideProfileActivity, so earlier answers are still there while later steps run.
 */
package com.jaltalor.platform.ui.fragment.baby.guide;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.ui.activity.BabyGuideProfileActivity;
import com.jaltalor.platform.utils.ToastUtils;

/**
 * One step of the baby-profile wizard: a field, and a button that stores it and goes on.
 */
public abstract class BabyProfileStepFragment extends Fragment {

    protected EditText input;

    protected abstract String getHint();

    protected abstract String getButtonText();

    /**
     * Stores the text in the profile; false when it is not acceptable.
     */
    protected abstract boolean apply(BabyProfile profile, String text);

    protected abstract void next(BabyGuideProfileActivity activity);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(inflater.getContext());
        input.setHint(getHint());
        Button button = new Button(inflater.getContext());
        button.setText(getButtonText());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host to be BabyGuideProfileActivity; any other host makes
                // it throw ClassCastException.
                BabyGuideProfileActivity activity = (BabyGuideProfileActivity) getActivity();
                // getActivity is null when the fragment is detached, and the tap then does
                // nothing.
                if (activity == null) return;
                if (apply(activity.getBabyProfile(), input.getText().toString().trim())) {
                    next(activity);
                } else {
                    // The hint doubles as the error message; for example, the birthday step
                    // repeats its date format.
                    ToastUtils.show(getHint());
                }
            }
        });
        layout.addView(input);
        layout.addView(button);
        return layout;
    }
}
