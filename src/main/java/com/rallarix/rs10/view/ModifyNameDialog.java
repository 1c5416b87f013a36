/*
 * A rename dialog whose save button rejects an empty name or one with special characters, showing
 * a Toast for each. Otherwise it passes the trimmed text to NameSaveListener. Its layout, views
 * and window size are all set in the constructor, so setTitleText can be called before show.
 */
package com.rallarix.rs10.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.rs10.util.TextHelper;
import com.rallarix.y10.R;

/**
 * 修改名字的对话框
 */
public class ModifyNameDialog  extends Dialog {

	private TextView tvTitle;
	private EditText et;
	private Context context;

	public ModifyNameDialog(Context context , final NameSaveListener listener, String orginName){
		super(context, R.style.myDialog);
		this.context = context;
		// The content is set here instead of in onCreate, which is why tvTitle and et are ready as
		// soon as the constructor returns.
		setContentView(R.layout.dialog_modify_robot_name);
		this.setCanceledOnTouchOutside(false);
		et = ((EditText) findViewById(R.id.et));
		// The old name appears only as a hint, so the field starts empty and the user must type a
		// new name before saving.
		if(!TextUtils.isEmpty(orginName)){
			et.setHint(orginName);
		}
		tvTitle = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leading and trailing spaces are trimmed first, so a name made only of spaces
				// counts as empty.
				String newName = et.getText().toString().trim();
				if (TextUtils.isEmpty(newName)) {
					Toast.makeText(ModifyNameDialog.this.context, ModifyNameDialog.this.context.getString(R.string.name_cant_null), Toast.LENGTH_SHORT).show();
					return;
				}else if(TextHelper.hasSpecialChar(newName)){
					Toast.makeText(ModifyNameDialog.this.context, ModifyNameDialog.this.context.getString(R.string.filterStr), Toast.LENGTH_SHORT).show();
					return;
				}
				// Save does not dismiss the dialog; the listener decides whether to close it.
				listener.onSave(newName);

			}
		});
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The window is one third of the display height and two thirds of its width. On a
		// 1080×1920 display this is 640 high and 720 wide.
		params.height = h / 3;
		params.width = w * 2 / 3;
		getWindow().setAttributes(params);
	}

	/**
	 * Works at any time after construction, because tvTitle is bound in the constructor.
	 */
	public void setTitleText(String title) {
		tvTitle.setText(title);
	}

	public interface NameSaveListener{
		void onSave(String newName);
	}
}
