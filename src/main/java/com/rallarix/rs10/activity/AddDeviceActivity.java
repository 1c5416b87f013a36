/*
 * Shows a screen with two text fields (id_ed and serial_ed) and a bind button. initViews looks up
 * the three views and registers the activity as the button's click listener, and onClick
 * dispatches by view id, matching only that button.
 */
package com.rallarix.rs10.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rallarix.y10.R;

public class AddDeviceActivity extends BaseBarActivity implements View.OnClickListener {

    private EditText idEditText;
    private EditText serialEditText;
    private Button bindButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device;
    }

    @Override
    protected void initViews() {
        super.initViews();

        idEditText = findView(R.id.id_ed);
        serialEditText = findView(R.id.serial_ed);
        bindButton = findView(R.id.bind_btn);

        bindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bind_btn:
                break;
        }
    }
}
