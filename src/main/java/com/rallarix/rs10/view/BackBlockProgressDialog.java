/*
 * A ProgressDialog that ignores the Back key, so the user cannot dismiss it that way while work is
 * in progress.
 */
package com.rallarix.rs10.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * 屏蔽Back键的progressDialog
 */
public class BackBlockProgressDialog extends ProgressDialog {
    public BackBlockProgressDialog(Context context){
        super(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns here without calling the superclass, so the dialog never starts handling
        // the key and stays open; every other key goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }
}
