/*
 * A confirmation dialog built from the alert_dialog layout that shows an optional title, a message
 * and positive and negative buttons. The caller's index is handed back unchanged through
 * ConfirmCallback with true for positive and false for negative, and the dialog then dismisses
 * itself. The views exist only once onCreate has run, which happens when the dialog is first
 * shown.
 */
package com.rallarix.rs10.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallarix.y10.R;

/**
 * 确认对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private ConfirmCallback listener;

	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;

	private String title;
	private String message;
	private String positiveText;
	private String negativeText;
	private boolean showNegative = true;
	private int index;
	private Context context;

	public ConfirmDialog(Context context, String title, String message,
			String positiveText, String negativeText, int index,
			ConfirmCallback confirmCallback) {
		// All text is only stored here; it reaches the views in onCreate.
		super(context, R.style.MyDialog);
		this.context = context;
		this.title = title;
		this.message = message;
		this.positiveText = positiveText;
		this.negativeText = negativeText;
		this.index = index;
		this.listener = confirmCallback;
	}

	@Override
	public void onClick(View view) {

		// Both buttons use this one listener, so the view id tells them apart, and listener must
		// be non-null for either click.
		int id = view.getId();
		if (id == R.id.btnAlertDialogPositive) {
			listener.onChoice(index,true);

		}else if (id == R.id.btnAlertDialogNegative) {
			listener.onChoice(index, false);
		}
		// The dialog closes after every handled click, so the callback runs before the dismissal.
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// A touch outside closes the dialog without calling the callback, so the caller gets no
		// choice in that case.
		setCanceledOnTouchOutside(true);

		// 设置属性
		titleView = ((TextView) findViewById(R.id.tvAlertDialogTitle));
		messageView = (TextView) findViewById(R.id.tvAlertDialogMessage);
		positiveButton = (Button) findViewById(R.id.btnAlertDialogPositive);
		negativeButton = (Button) findViewById(R.id.btnAlertDialogNegative);

		// An empty or null title hides the title row instead of showing a blank line.
		titleView
				.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		titleView.setText("" + title);

		// With empty button text, the label from the layout stays, so callers can pass null to
		// keep the defaults.
		if (!TextUtils.isEmpty(positiveText)) {
			positiveButton.setText(positiveText);
		}
		positiveButton.setOnClickListener(this);

		// When the negative button is hidden, it gets no listener, so only a positive choice can
		// reach the callback.
		if (showNegative) {
			if (!TextUtils.isEmpty(negativeText)) {
				negativeButton.setText(negativeText);
			}
			negativeButton.setOnClickListener(this);
		} else {
			negativeButton.setVisibility(View.GONE);
		}

		messageView.setText(message);
	}

	/**
	 * onChoice gets back the index passed to the constructor and whether the positive button was
	 * pressed.
	 */
	public interface ConfirmCallback {
		void onChoice(int nIndex, boolean isUpdate);
	}
}
