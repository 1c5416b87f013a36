/*
 * Album-style toggle label for ExpandableTextView: it finds its intro TextView and swaps that
 * view's right-hand icon and text according to the expanded flag.
 */
package com.jaltalor.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.utils.DrawableUtil;

/**
 * <p>关于详情折叠展开控件</p>
 */
public class ExpandableAlbumTextView extends ExpandableTextView {

    protected TextView introView;
    private int expandIcon = R.mipmap.jaltalor_icon_album_zhankai;
    private int collapseIcon = R.mipmap.jaltalor_icon_album_shouqi;

    public ExpandableAlbumTextView(Context context) {
        super(context);
    }

    public ExpandableAlbumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableAlbumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View findIntroView() {
        // The result is kept in introView, which updateState dereferences, so findIntroView must
        // run before any updateState call or that call throws a NullPointerException.
        introView = (TextView) findViewById(R.id.tv_intro_expand);
        return introView;
    }

    @Override
    public void updateState(boolean isExpanded) {
        // When isExpanded is true this picks expandIcon and the first label; when false it picks
        // collapseIcon and the second label.
        introView.setCompoundDrawables(null, null,
                DrawableUtil.getDrawable(isExpanded ? expandIcon : collapseIcon), null);
        introView.setText(isExpanded ? "展开" : "收起");
    }
}
