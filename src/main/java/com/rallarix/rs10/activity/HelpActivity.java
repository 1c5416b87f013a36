/*
 * Shows four help images whose drawable ids come from RobotManager.getHelpImages(), placed into
 * four ImageViews bound by ButterKnife.
 */
package com.rallarix.rs10.activity;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

public class HelpActivity extends BaseBarActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @BindView(R.id.help_01_iv)
    ImageView mHelp01Iv;
    @BindView(R.id.help_02_iv)
    ImageView mHelp02Iv;
    @BindView(R.id.help_03_iv)
    ImageView mHelp03Iv;
    @BindView(R.id.help_04_iv)
    ImageView mHelp04Iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ImageView fields stay null until this bind call, so it must come before the
        // setImageResource calls.
        ButterKnife.bind(this);
        // The array needs at least four entries; a shorter one throws
        // ArrayIndexOutOfBoundsException.
        int helpImages[] = RobotManager.getHelpImages();
        mHelp01Iv.setImageResource(helpImages[0]);
        mHelp02Iv.setImageResource(helpImages[1]);
        mHelp03Iv.setImageResource(helpImages[2]);
        mHelp04Iv.setImageResource(helpImages[3]);
    }

}
