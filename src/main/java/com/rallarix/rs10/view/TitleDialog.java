/*
 * Wraps a plain Dialog inflated from a layout with a heading, an edit field, cancel and save.
 * Subclasses pick the heading through the protected constructor, as ContentDialog does. Cancel
 * always dismisses. Save only reports the field's current text, leaving the listener to close the
 * dialog with dismissDialog.
 */
package com.rallarix.rs10.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallarix.y10.R;

/**
 * Edits a reminder's title: a text field prefilled with the current text; "save" hands the text
 * to the listener, which closes the dialog when it accepts it.
 */
public class TitleDialog {

    public interface OnConfirmListener {
        void onConfirm(String content);
    }

    private final Dialog dialog;
    private final EditText editText;
    /**
     * Read at click time, so it may be set any time before the user taps save.
     */
    private OnConfirmListener listener;

    public TitleDialog(Context context, String text) {
        this(context, text, R.string.input_title);
    }

    /**
     * heading is a string resource id, set on the layout's title view; the text is placed in the
     * field for editing.
     */
    protected TitleDialog(Context context, String text, int heading) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_modify_robot_name);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(heading);
        editText = (EditText) dialog.findViewById(R.id.et);
        editText.setText(text);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, save does nothing and the dialog stays open.
                if (listener != null) {
                    listener.onConfirm(editText.getText().toString());
                }
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
