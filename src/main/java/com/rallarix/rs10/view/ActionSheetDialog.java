/*
 * Builds a bottom-anchored dialog entirely in code. The dialog is a white vertical list with one
 * centred, padded text row per item, followed by a cancel row. Every row dismisses the dialog when
 * clicked. Item rows then pass the caller's tag, the row's position in items and its label to the
 * listener, so one listener can tell several sheets apart by tag.
 */
package com.rallarix.rs10.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarix.y10.R;

/**
 * A sheet of actions at the bottom of the screen plus "cancel". Choosing an action closes the
 * sheet and reports (tag, index of the action, its label).
 */
public class ActionSheetDialog extends Dialog {

    public interface OnActionSelectListener {
        void onActionSelected(int tag, int index, String label);
    }

    public ActionSheetDialog(Context context, final String[] items, final int tag, final OnActionSelectListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.length; i++) {
            // A final copy of the loop counter, because the anonymous listener can only capture
            // effectively final locals; each row keeps its own index.
            final int index = i;
            TextView item = row(context, items[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before the callback, so the sheet is already closing when the
                    // listener runs, even if the listener throws.
                    dismiss();
                    if (listener != null) {
                        listener.onActionSelected(tag, index, items[index]);
                    }
                }
            });
            root.addView(item);
        }
        TextView cancel = row(context, context.getString(R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        setContentView(root);
        // Guarded because getWindow may return null; BOTTOM gravity is what anchors the sheet to
        // the screen's lower edge.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private static TextView row(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // 14dp converted with the screen density and truncated by the cast, e.g. 28 px at density
        // 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
