/*
 * Subject-style variant of the album toggle label: it does the same icon and text swap, and also
 * changes the text color, on a TextView found under a different id.
 */
package com.jaltalor.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.utils.DrawableUtil;

public class ExpandableSubjectTextView extends ExpandableTextView {

    protected TextView introView;
    private int expandIcon = R.mipmap.jaltalor_icon_subject_zhankai;
    private int collapseIcon = R.mipmap.jaltalor_icon_subject_shouqi;

    public ExpandableSubjectTextView(Context context) {
        super(context);
    }

    public ExpandableSubjectTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableSubjectTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View findIntroView() {
        // Looks up R.id.iv_intro_expand rather than the album id; the cast fails if that view is
        // not a TextView, and updateState relies on this field being set first.
        introView = (TextView) findViewById(R.id.iv_intro_expand);
        return introView;
    }

    @Override
    public void updateState(boolean isExpanded) {
        this.introView.setCompoundDrawables(null, null,
                DrawableUtil.getDrawable(isExpanded ? expandIcon : collapseIcon), null);
        this.introView.setText(isExpanded ? "展开" : "收起");
        // Colors are resolved from resources on every call: true gives jaltalor_item_desc, false
        // gives jaltalorColorTheme.
        this.introView.setTextColor(isExpanded
                ? getContext().getResources().getColor(R.color.jaltalor_item_desc)
                : getContext().getResources().getColor(R.color.jaltalorColorTheme));
    }
}
