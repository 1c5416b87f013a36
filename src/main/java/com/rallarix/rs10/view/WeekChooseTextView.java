/*
 * A centred, white-text label for one weekday or for "every day". setWeek takes a day number from
 * 1 for Monday to 7 for Sunday and picks the background from a selected flag: red when selected,
 * green when not. setEveryday always uses red. Text comes from string resources read through the
 * stored context.
 */
package com.rallarix.rs10.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.rallarix.y10.R;

/**
 * 星期选择器
 */
public class WeekChooseTextView extends android.support.v7.widget.AppCompatTextView{

    /**
     * Kept for reading string resources in setWeek and setEveryday.
     */
    private Context context;

    public WeekChooseTextView(Context context) {
        this(context, null);
    }

    public WeekChooseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekChooseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();
    }

    private void initView() {
        // Every constructor ends here, so the white centred text applies however the view is
        // created, in code or from XML.
        setTextColor(getResources().getColor(R.color.white));
        setGravity(Gravity.CENTER);

    }

    /**
     * Uses the same red background as a selected weekday.
     */
    public void setEveryday(){
            setText(context.getString(R.string.everyday));
            setBackgroundColor(getResources().getColor(R.color.red));
    }

    /**
     *
     * @param dayOfWeek 1为周一，7为周日
     * @param isAllTrue 是否被选定
     */
    public void setWeek(int dayOfWeek, boolean isAllTrue){
        // A number outside 1 to 7 leaves the text unchanged, but the background below is still
        // set.
        switch (dayOfWeek){
            case 1:
                setText(context.getString(R.string.monday));
                break;
            case 2:
                setText(context.getString(R.string.tuesday));
                break;
            case 3:
                setText(context.getString(R.string.wednesday));
                break;
            case 4:
                setText(context.getString(R.string.thursday));
                break;
            case 5:
                setText(context.getString(R.string.friday));
                break;
            case 6:
                setText(context.getString(R.string.saturday));
                break;
            case 7:
                setText(context.getString(R.string.sunday));
                break;
            default:
                break;
        }
        // false gives green and true gives red; for example, setWeek(3, true) shows Wednesday on
        // red.
        if(!isAllTrue) {
            setBackgroundColor(getResources().getColor(R.color.green));
        }else {
            setBackgroundColor(getResources().getColor(R.color.red));
        }
    }

}
