package com.rallarix.rs10.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallarix.y10.R;

/**
 * The top bar of the BaseBarActivity screens: a back button on the left, the title in the middle,
 * and on the right a text "control" button (save, search, next ...) and a menu icon button.
 * The views are built here, so a layout only places the bar (id app_bar):
 * <ul>
 * <li>android:title sets the title,</li>
 * <li>android:text sets the control button's text; without text the control button is hidden.</li>
 * </ul>
 * The menu button starts hidden. A click on back goes to OnBackClickListener.onBackClick, on the
 * control button to onMoreClick, on the menu button to OnMoreClickListener.onMenuClick.
 */
public class CustomAppBar extends RelativeLayout {

    /** Attributes read from the layout; ascending ids, as obtainStyledAttributes requires. */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.title};

    private ImageView backBtn;
    private TextView titleView;
    private TextView controlBtn;
    private ImageView menuBtn;

    private OnBackClickListener backClickListener;
    private OnMoreClickListener2 moreClickListener;
    private OnMoreClickListener menuClickListener;

    public CustomAppBar(Context context) {
        this(context, null);
    }

    public CustomAppBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAppBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            CharSequence controlText = a.getText(0);
            CharSequence title = a.getText(1);
            a.recycle();
            if (title != null) {
                setTitleText(title.toString());
            }
            if (controlText != null) {
                setControlBtnText(controlText.toString());
            }
        }
    }

    private void initViews(Context context) {
        // The buttons take the bar's height; MATCH_PARENT would stretch a wrap_content bar to the screen.
        int barHeight = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        setMinimumHeight(barHeight);
        int buttonSize = getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material);
        int padding = dp(12);

        backBtn = new ImageView(context);
        backBtn.setImageDrawable(whiteIcon(context, R.drawable.abc_ic_ab_back_material));
        backBtn.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams backParams = new LayoutParams(buttonSize, barHeight);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(backBtn, backParams);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backClickListener != null) {
                    backClickListener.onBackClick(v);
                }
            }
        });

        menuBtn = new ImageView(context);
        menuBtn.setId(View.generateViewId());
        menuBtn.setImageDrawable(whiteIcon(context, R.drawable.abc_ic_menu_overflow_material));
        menuBtn.setScaleType(ImageView.ScaleType.CENTER);
        menuBtn.setVisibility(GONE);
        LayoutParams menuParams = new LayoutParams(buttonSize, barHeight);
        menuParams.addRule(ALIGN_PARENT_RIGHT);
        menuParams.addRule(CENTER_VERTICAL);
        addView(menuBtn, menuParams);
        menuBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(v);
                }
            }
        });

        controlBtn = new TextView(context);
        controlBtn.setTextColor(Color.WHITE);
        controlBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        controlBtn.setGravity(Gravity.CENTER);
        controlBtn.setPadding(padding, 0, padding, 0);
        controlBtn.setSingleLine(true);
        controlBtn.setVisibility(GONE);
        LayoutParams controlParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        controlParams.addRule(LEFT_OF, menuBtn.getId());
        controlParams.alignWithParent = true;
        controlParams.addRule(CENTER_VERTICAL);
        addView(controlBtn, controlParams);
        controlBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) {
                    moreClickListener.onMoreClick(v);
                }
            }
        });

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // Room for the buttons on both sides keeps a long title off them.
        titleParams.leftMargin = buttonSize + padding;
        titleParams.rightMargin = buttonSize + padding;
        addView(titleView, titleParams);
    }

    private Drawable whiteIcon(Context context, int resId) {
        Drawable icon = AppCompatResources.getDrawable(context, resId);
        if (icon == null) {
            return null;
        }
        icon = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(icon, Color.WHITE);
        return icon;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the control button with this text; an empty text hides it.
     */
    public void setControlBtnText(String text) {
        controlBtn.setText(text);
        controlBtn.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * A control button that is not clickable is also shown faded, e.g. while its request runs.
     */
    public void setControlBtnClickable(boolean clickable) {
        controlBtn.setEnabled(clickable);
        controlBtn.setClickable(clickable);
        controlBtn.setAlpha(clickable ? 1f : 0.5f);
    }

    /**
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
     */
    public void setControlBtnVisible(int visibility) {
        controlBtn.setVisibility(visibility);
    }

    /**
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
     */
    public void setMenuBtnVisible(int visibility) {
        menuBtn.setVisibility(visibility);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }

    /**
     * One parameter type only: screens pass themselves, and BaseBarActivity is both an
     * OnMoreClickListener and an OnMoreClickListener2, so an overload would be ambiguous.
     */
    public void setOnMoreClickListener(OnMoreClickListener2 listener) {
        this.moreClickListener = listener;
    }

    public void setOnMenuClickListener(OnMoreClickListener listener) {
        this.menuClickListener = listener;
    }

    public interface OnBackClickListener {
        void onBackClick(View backBtn);
    }

    /**
     * Clicks on the back and the control button.
     */
    public interface OnAppBarClickListener extends OnBackClickListener, OnMoreClickListener2 {
    }

    /**
     * A click on the control (text) button.
     */
    public interface OnMoreClickListener2 {
        void onMoreClick(View v);
    }

    /**
     * Clicks on the control button and on the menu button; setOnMenuClickListener takes it for the
     * menu button.
     */
    public interface OnMoreClickListener {
        void onMoreClick(View v);

        void onMenuClick(View v);
    }
}
