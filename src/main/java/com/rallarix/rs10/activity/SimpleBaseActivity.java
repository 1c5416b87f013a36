/*
 * Adds every activity built on this base to AccountCleaner when it is created and removes it in
 * onDestroy before the platform teardown, pairing the two calls over the activity's life.
 */
package com.rallarix.rs10.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.rallarix.rs10.util.AccountCleaner;

public class SimpleBaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountCleaner.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AccountCleaner.removeActivity(this);
        super.onDestroy();
    }
}
