/*
 * A horizontal, centred LinearLayout that shows weekday labels as WeekChooseTextView children.
 * setWeeks adds one label per numeric day string, and setEveryDay adds a single every-day label.
 * Both methods only append children and never remove earlier ones, so repeated calls add more
 * labels.
 */
package com.rallarix.rs10.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 星期选择器
 */
public class WeekChooseLinearlayout extends LinearLayout{

    private Context context;

    public WeekChooseLinearlayout(Context context) {
        this(context,null);
    }

    public WeekChooseLinearlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekChooseLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    public void setWeeks(String[] weeks, boolean isAllTrue){
        // Nothing is added for a null array, an empty array, or one whose first entry is empty.
        if(weeks != null && weeks.length != 0 && !"".equals(weeks[0])) {
            for(String str: weeks){
                // For {"1","3"} this adds two labels, Monday and Wednesday, in array order, each
                // with a 3-pixel margin on every side.
                WeekChooseTextView textView = new WeekChooseTextView(context);
                LinearLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textParams.setMargins(3, 3, 3, 3);
                textView.setLayoutParams(textParams);
                // A string that is not a number makes Integer.parseInt throw
                // NumberFormatException, which leaves the labels already added in place.
                textView.setWeek(Integer.parseInt(str), isAllTrue);
                this.addView(textView);
            }
        }
    }

    /**
     * The label uses the default layout parameters without margins, unlike the ones from setWeeks.
     */
    public void setEveryDay(){
        WeekChooseTextView textView = new WeekChooseTextView(context);
        textView.setEveryday();
        this.addView(textView);
    }
}
