/*
 * Feeds a ListView-style list of CosplayMessage rows, each a padded TextView built in code, with
 * the message's database id used as the item id.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallarix.rs10.entity.CosplayMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts sent to the robot, one row each, oldest first.
 */
public class CosplayMessageAdapter extends BaseAdapter {

    private final Context context;
    private List<CosplayMessage> messages;

    public CosplayMessageAdapter(Context context, List<CosplayMessage> messages) {
        this.context = context;
        // A null list becomes an empty one here, but setMessages stores whatever it is given, so
        // getCount still checks for null.
        this.messages = messages == null ? new ArrayList<CosplayMessage>() : messages;
    }

    public List<CosplayMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<CosplayMessage> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public CosplayMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            // The 10 dp padding is converted to pixels for the screen density, e.g. 20 px at
            // density 2.0, and is set only when a new TextView is made; a recycled one keeps it.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
            view.setPadding(pad, pad, pad, pad);
        }
        view.setText(getItem(position).getContent());
        return view;
    }
}
