package com.jaltalor.platform.ui.base.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the SDK's own screens.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
