/*
 * Lets the user choose between network connection and device binding for a robot. initViews reads
 * the robot_type extra, picks the help image for that type and wires both buttons. onClick
 * forwards the same type to NetWorkConnectActivity or DeviceBindActivity.
 */
package com.rallarix.rs10.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.rallarix.y10.R;

public class AddBindActivity extends BaseBarActivity implements View.OnClickListener {

    /**
     * Robot type from the launching intent, defaulting to 0; it is passed on unchanged to
     * whichever screen opens next.
     */
    private int robotType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_connect_bind_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();

        final View mConnectButton = findView(R.id.connect_btn);
        final View mBindButton = findView(R.id.bind_btn);
        final ImageView voiceATV = (ImageView) findViewById(R.id.help_iv);


        mConnectButton.setOnClickListener(this);
        mBindButton.setOnClickListener(this);

        robotType = getIntent().getIntExtra("robot_type", 0);
        // Types 0, 1 and 2 each pick their own help drawable; any other value leaves the image as
        // the layout set it.
        if (robotType == 0)
            voiceATV.setImageResource(R.drawable.add_robot_help_10b);
        else if (robotType == 1)
            voiceATV.setImageResource(R.drawable.add_robot_help_10c);
        else if (robotType == 2)
            voiceATV.setImageResource(R.drawable.add_robot_help_10d);

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.connect_btn:
                intent = new Intent(activity, NetWorkConnectActivity.class);
                intent.putExtra("robot_type", robotType);
                startActivity(intent);
                break;
            case R.id.bind_btn:
                intent = new Intent(activity, DeviceBindActivity.class);
                intent.putExtra("robot_type", robotType);
                startActivity(intent);
                break;
        }


    }
}
