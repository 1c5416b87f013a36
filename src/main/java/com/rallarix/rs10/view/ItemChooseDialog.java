/*
 * A dialog that shows an array of strings in a ListView with an optional title. It reports the
 * tapped row to an ItemSelectListener together with a caller-supplied number, then closes. The
 * list is built in onCreate, when the dialog is first shown.
 */
package com.rallarix.rs10.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rallarix.y10.R;

/**
 * 条目选择对话框
 */
public class ItemChooseDialog extends Dialog implements
		AdapterView.OnItemClickListener {

	private ItemSelectListener listener;

	private TextView titleView;
	private ListView listView;
	private Context context;
	private ArrayAdapter<String> adapter;

	private String[] items;
	private String title;
	/**
	 * An opaque tag from the caller that is passed back unchanged as the first argument of
	 * onItemSelected; it is not a list index.
	 */
	private int position;

	public ItemChooseDialog(Context context, String[] items, int position,
			ItemSelectListener itemSelectListener) {
		// A null title makes onCreate hide the title view.
		this(context, items, null, position, itemSelectListener);
	}

	public ItemChooseDialog(Context context, String[] items, String title,
			int position, ItemSelectListener itemSelectListener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.items = items;
		this.title = title;
		this.position = position;
		this.listener = itemSelectListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_dialog);
		setCanceledOnTouchOutside(true);

		// 设置属性
		titleView = ((TextView) findViewById(R.id.tvItemDialogTitle));
		listView = (ListView) findViewById(R.id.lvItemDialog);
		// The title view is hidden when the title is empty, and set only when it is present.
		titleView
				.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		// Each string becomes one row laid out by item_dialog_item, in array order.
		adapter = new ArrayAdapter<String>(context,
				R.layout.item_dialog_item, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public interface ItemSelectListener {
		void onItemSelected(int nUserData, int nItem, String selectItem);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listener != null) {
			listener.onItemSelected(this.position, position,
					adapter == null ? null : adapter.getItem(position));
		}
		// The dialog closes after every tap, even when no listener was given.
		dismiss();
	}
}
