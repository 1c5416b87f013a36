/*
 * Builds a titled list page in code. A vertical LinearLayout holds a CommonTitleView on top and,
 * below it, a FrameLayout. The FrameLayout stacks a RecyclerView and a centred empty-state
 * TextView, both filling it. The text starts GONE, and nothing here shows it. The page-specific
 * subclasses only pass their context through.
 */
package com.jaltalor.platform.databinding;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * The views of a titled list page (written by hand in place of data binding's generated classes):
 * a title bar over a list, with a text shown when the list is empty.
 */
public class TitledListBinding {

    /**
     * root is the outer LinearLayout, the one view to attach to a window or parent.
     */
    public final View root;
    public final CommonTitleView titleView;
    public final RecyclerView list;
    public final TextView emptyView;

    public TitledListBinding(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new CommonTitleView(context);
        layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(context);
        list = new RecyclerView(context);
        // A RecyclerView lays out nothing without a layout manager, so a vertical
        // LinearLayoutManager is set here.
        list.setLayoutManager(new LinearLayoutManager(context));
        content.addView(list, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("啊哦，内容为空~");
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 makes the content take all the height left under the title bar.
        layout.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1F));
        root = layout;
    }
}
