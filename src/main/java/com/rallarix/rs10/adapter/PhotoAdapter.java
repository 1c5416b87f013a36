/*
 * Shows photo files by path, each with its file name and a check box that appears only while the
 * SelectionMode reports select mode. Check state is kept in checkedStates, parallel to paths.
 * Every change is reported to PhotoActivity through addSelected or removeSelected with the file
 * name.
 */
package com.rallarix.rs10.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rallarix.rs10.activity.PhotoActivity;
import com.rallarix.y10.R;

public class PhotoAdapter extends BaseAdapter {
    LayoutInflater inflater = null;
    private PhotoActivity activity;
    private String[] paths;
    private SelectionMode selectionMode;
    /**
     * Holds one flag per path; setPaths replaces it with a fresh all-false array of the new
     * length.
     */
    private boolean[] checkedStates;

    public PhotoAdapter(PhotoActivity act, String[] pathList, SelectionMode selectionMode) {
        activity = act;
        paths = pathList;
        this.selectionMode = selectionMode;
        checkedStates = new boolean[paths.length];
    }

    /**
     * Only resets the flags and does not refresh the list, so visible check boxes change after the
     * next notifyDataSetChanged.
     */
    public void clearSelection() {
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = false;
        }
    }

    public void setPaths(String[] paths) {
        this.paths = paths;
        checkedStates = new boolean[paths.length];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(activity);
        }

        final PhotoViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo, null);
            holder = new PhotoViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.photo_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.photo_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }


        String path = paths[position];
        holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Takes the text after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg", and a path
        // with no slash is used whole.
        final String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        holder.nameView.setText(fileName);
        if (selectionMode.isSelectMode()) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // The listener is replaced before setChecked. This way the state change caused by binding
        // a recycled row is written to this row's slot and reported for this row's file, not the
        // previous row's.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                checkedStates[position] = isChecked;
                if (isChecked) {
                    activity.addSelected(fileName);
                } else {
                    activity.removeSelected(fileName);
                }
            }
        });
        holder.checkBox.setChecked(checkedStates[position]);

        Glide.with(activity).load("file://"+path).into(holder.photoView);
        return convertView;
    }

    public static class PhotoViewHolder {
        ImageView photoView;
        TextView nameView;
        CheckBox checkBox;
    }

    public interface SelectionMode {
        boolean isSelectMode();
    }
}
