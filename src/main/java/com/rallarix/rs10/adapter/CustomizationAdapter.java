/*
 * Shows a list of CustomInput entries as rows of text, and reports taps and long presses on rows
 * to one ItemEventListener. Each row's root view carries its adapter position as a tag, written on
 * every bind. The adapter itself is the click and long-click listener for every row; it reads that
 * tag and forwards it with the view. setItems swaps the backing list reference, and getItem reads
 * from it with clamping.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallarix.robot.entity.CustomInput;
import com.rallarix.y10.R;

import java.util.List;

public class CustomizationAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {
    private ItemEventListener listener;
    private List<CustomInput> items;
    private Context context;

    public CustomizationAdapter(List<CustomInput> items, Context ctx) {
        this.items = items;
        this.context = ctx;
    }

    public List<CustomInput> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyCostomizationHolder createHolder(ViewGroup parent, int viretype) {
        // Passing false for attach lets the RecyclerView add the row itself while still using the
        // parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.customization_rv_item, parent, false);
        // A single listener serves every row, so rows are told apart only by the position tag set
        // in bindItem.
        view.setOnClickListener(this);
        view.setOnLongClickListener (this);
        return new MyCostomizationHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyCostomizationHolder) holder, position);
    }

    public void bindItem(MyCostomizationHolder holder, int position) {
        // The tag is rewritten on each bind, so a recycled view reports its current position
        // rather than the one it had before.
        holder.itemView.setTag(position);
        holder.contentTv.setText(items.get(position).getText());
    }

    static class MyCostomizationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_content)
        TextView contentTv;
        @BindView(R.id.iv_icon)
        ImageView iconIv;

        public MyCostomizationHolder(View view) {
            super(view);
            // Fills contentTv and iconIv from the row view through the holder's binding class.
            ButterKnife.bind(this, view);
        }
    }

    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The Integer tag from bindItem is unboxed to the position.
            listener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface ItemEventListener {
        void onItemClick(View v, int position);
        boolean onItemLongClick(View v, int position);
    }

    public void setItems(List<CustomInput> items) {
        this.items = items;
    }

    @Override
    public boolean onLongClick(View v) {
        // Without a listener this returns false, so the long press is not consumed.
        return listener != null && listener.onItemLongClick(v, (int) v.getTag());
    }

    public CustomInput getItem(int position) {
        if (items == null || items.size() == 0) {
            return null;
        }
        // Positions past the end are clamped to the last item: with 3 items, getItem(5) returns
        // the item at index 2. A negative position is passed straight to get.
        return position >= items.size() ? items.get(items.size() - 1) : items.get(position);
    }
}
