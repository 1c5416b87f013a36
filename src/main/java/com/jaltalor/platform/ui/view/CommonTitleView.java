/*
 * Title bar that shows a back button, a title, a "more" button, a divider and a status bar spacer,
 * all looked up once by initViews from the layout that getLayoutId returns. The static lightStyle
 * and darkStyle helpers build a TitleStyle, and bindStyle paints every cached view from it. Both
 * buttons report clicks to this view's onClick, which forwards each click to backClickListener or
 * moreClickListener when one is set. setActivity installs default listeners for going back and
 * opening the player, and the two setters replace them, so whichever call comes last decides the
 * behaviour. bindStyle, setTitle and setTitleAlpha use the cached views, so they need initViews to
 * have run first.
 */
package com.jaltalor.platform.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.ui.base.view.common.BaseView;
import com.jaltalor.platform.utils.ActivityNavigator;

/**
 * <p>
 * 通用标题栏
 */

public class CommonTitleView extends BaseView {

    private ImageView backButton;
    private OnClickListener backClickListener;
    private LinearLayout rootView;
    private TextView titleText;
    private ImageView moreButton;
    private OnClickListener moreClickListener;
    private Activity activity;
    private View dividerLine;

    public CommonTitleView(Context context) {
        super(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Preset with a transparent background and divider, a white title and grey status bar spacer,
     * using the white "more" icon.
     */
    public static TitleStyle lightStyle(String title) {
        TitleStyle lightStyle = new TitleStyle();
        lightStyle.iconResId = R.mipmap.jaltalor_album_detail_btn_return;
        lightStyle.moreIconResId = R.mipmap.jaltalor_common_player_play_white;
        lightStyle.title = title;
        lightStyle.titleColor = 0xFFFFFFFF;
        lightStyle.backgroundColor = 0x00000000;
        lightStyle.showStatusBar = true;
        lightStyle.statusBarColor = 0xFF999999;
        lightStyle.dividerColor = 0x00000000;
        return lightStyle;
    }

    /**
     * Resizes the spacer to the system status bar height reported by StatusBarUtils and tints it;
     * when showStatusBar is false the spacer keeps the size and colour from the layout.
     */
    private void applyStatusBarHeight(boolean showStatusBar, int statusBarColor) {
        if (showStatusBar) {
            View viewHeight = findViewById(R.id.view_title_status_height);
            viewHeight.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getContext())));
            viewHeight.setBackgroundColor(statusBarColor);
        }
    }

    /**
     * Preset with a white background, dark grey title and light grey divider; it differs from
     * lightStyle in both icons and in every colour except the status bar.
     */
    public static TitleStyle darkStyle(String title) {
        TitleStyle darkStyle = new TitleStyle();
        darkStyle.iconResId = R.mipmap.jaltalor_download_list_btn_return;
        darkStyle.moreIconResId = R.mipmap.jaltalor_common_player_play_normal;
        darkStyle.title = title;
        darkStyle.titleColor = 0xFF333333;
        darkStyle.backgroundColor = 0xFFFFFFFF;
        darkStyle.showStatusBar = true;
        darkStyle.statusBarColor = 0xFF999999;
        darkStyle.dividerColor = 0xFFBBBBBB;
        return darkStyle;
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.btn_title_view_back);
        titleText = (TextView) findViewById(R.id.tv_title_view_title);
        moreButton = (ImageView) findViewById(R.id.btn_title_view_more);
        rootView = (LinearLayout) findViewById(R.id.layout_title_view_root);
        dividerLine = findViewById(R.id.view_divider_line);
    }

    /**
     * Overwrites every styled property at once, so a style built from a preset and then changed
     * field by field is applied in full; the status bar spacer is handled last.
     */
    public void bindStyle(TitleStyle style) {
        backButton.setImageResource(style.iconResId);
        moreButton.setImageResource(style.moreIconResId);
        titleText.setText(style.title);
        rootView.setBackgroundColor(style.backgroundColor);
        titleText.setTextColor(style.titleColor);
        dividerLine.setBackgroundColor(style.dividerColor);
        applyStatusBarHeight(style.showStatusBar, style.statusBarColor);
    }

    @Override
    protected void onLayoutReady() {

    }

    @Override
    protected void bindClickListeners() {
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_title_view_common;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; a button whose listener is still null ignores the
        // click.
        if (v.getId() == R.id.btn_title_view_back) {
            if (backClickListener == null) {
                return;
            }
            backClickListener.onClick(v);
        } else if (v.getId() == R.id.btn_title_view_more) {
            if (moreClickListener == null) {
                return;
            }
            moreClickListener.onClick(v);
        }
    }

    /**
     * Replaces both listeners with defaults bound to the given activity; the listeners read the
     * field at click time, so a later setActivity(null) turns them into no-ops.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        backClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonTitleView.this.activity != null) {
                    // Back navigation is delegated to ActivityNavigator for the stored activity.
                    ActivityNavigator.from(CommonTitleView.this.activity).navigateBack();
                }
            }
        };
        moreClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonTitleView.this.activity != null) {
                    ActivityNavigator.openPlayer(CommonTitleView.this.activity, true);
                }
            }
        };
    }

    /**
     * Overrides the default back action from setActivity only if called after it; calling
     * setActivity afterwards discards this listener.
     */
    public void setBackBtnClickListener(OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    /**
     * Colours this view itself, not rootView, which is what bindStyle colours.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * Same ordering rule as the back listener: setActivity called afterwards replaces this
     * listener.
     */
    public void setMoreBtnClickListener(OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * Takes alpha on the 0 to 255 scale and maps it to the view's 0 to 1 range; for example 128
     * becomes about 0.50 and 255 becomes 1.0.
     */
    public void setTitleAlpha(int alpha) {
        titleText.setAlpha(alpha / 255f);
    }

    /**
     * Plain value holder read by bindStyle; colours are ARGB ints and the icon fields are drawable
     * resource ids.
     */
    public static class TitleStyle {
        public String title;
        public int titleColor;
        public int iconResId;
        public int moreIconResId;
        public int backgroundColor;
        /**
         * Defaults to 0, a fully transparent divider, when a style is built by hand.
         */
        public int dividerColor = 0;
        public boolean showStatusBar;
        public int statusBarColor;
    }
}
