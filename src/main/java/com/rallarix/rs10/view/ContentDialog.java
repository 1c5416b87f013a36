package com.rallarix.rs10.view;

import android.content.Context;

import com.rallarix.y10.R;

/**
 * Edits a reminder's content: a text field prefilled with the current text; "save" hands the text
 * to the listener, which closes the dialog when it accepts it.
 */
public class ContentDialog extends TitleDialog {

    public ContentDialog(Context context, String text) {
        super(context, text, R.string.remind_content);
    }
}
