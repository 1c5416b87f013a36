/*
 * Title-less dialog offering three actions whose taps are all forwarded to one listener set by the
 * caller, which can tell them apart by the view it receives; a tap on the root layout dismisses
 * the dialog instead. The forwarding handlers leave the dialog open, so closing it after an action
 * is up to the listener.
 */
package com.rallarix.rs10.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.rallarix.y10.R;

public class ChatGroupAddDialogFragment extends DialogFragment {

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    public void onDialogClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the title bar; the feature has to be requested before the dialog's content is set,
        // which is why it happens here during creation.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_group, container, false);
        view.findViewById(R.id.tv_create_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClick(v);
            }
        });
        view.findViewById(R.id.tv_add_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClick(v);
            }
        });
        view.findViewById(R.id.tv_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClick(v);
            }
        });
        // The option views have listeners of their own and consume their taps, so only taps
        // elsewhere on the root close the dialog.
        view.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

}
