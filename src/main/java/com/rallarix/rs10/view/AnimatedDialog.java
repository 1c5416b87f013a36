/*
 * A Dialog without a title bar whose showWithAnimation call makes it cancelable by an outside
 * touch, applies the dialoganim window animation style, and shows it.
 */
package com.rallarix.rs10.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.rallarix.y10.R;

public class AnimatedDialog extends Dialog{
    public AnimatedDialog(Context context){
        super(context);
        // Window features must be requested before any content is set, so this is done in the
        // constructor before callers can call setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void showWithAnimation(){
        //设置点击边界关闭窗口
        setCanceledOnTouchOutside(true);
        //添加动画
        Window window = getWindow();
        // The animation style is set before show(), so it is already in place for the entry
        // animation.
        window.setWindowAnimations(R.style.dialoganim);
        WindowManager.LayoutParams params = window.getAttributes();
        window.setAttributes(params);
        show();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }
}
