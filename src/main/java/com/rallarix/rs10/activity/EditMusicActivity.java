/*
 * Lets the user tick tracks in MediaPlayHelper.playList and delete them from the favourites
 * through RobotManager. MusicAdapter keeps checkedStates, one flag per list item in the same
 * order, written by each row's checkbox and by the select-all box. The delete button copies the
 * checked items and their flags into fields, sends the delete request, and removes them from the
 * adapter only on success. The close button finishes with result code 22.
 */
package com.rallarix.rs10.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.adapter.AdapterViewHolder;
import com.rallarix.rs10.adapter.BaseItemAdapter;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

public class EditMusicActivity extends BaseBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Button closeBtn;
    private CheckBox allCheck;
    private TextView deleteBtn;
    private ListView listView;
    private MusicAdapter adapter;
    /**
     * Kept as fields so the asynchronous delete callback can still reach this selection; rebuilt
     * on each delete tap.
     */
    private List<MediaEntity> selectedMedia;
    /**
     * Holds only true values, one per selected item, which removeItems uses to drop the matching
     * flags.
     */
    private List<Boolean> selectedFlags;
    private RelativeLayout appBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_music;
    }

    @Override
    protected void initViews() {
        appBar = (RelativeLayout) findView(R.id.app_bar);
        appBar.setBackgroundColor(ContextCompat.getColor(this, getBarColorRes()));
        closeBtn = (Button) findView(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        allCheck = (CheckBox) findView(R.id.all_check);
        allCheck.setOnCheckedChangeListener(this);
        deleteBtn = (TextView) findView(R.id.delete_btn);
        deleteBtn.setOnClickListener(this);
        listView = (ListView) findView(R.id.list_view);
        adapter = new MusicAdapter(this, MediaPlayHelper.playList, R.layout.item_layout);

        listView.setAdapter(adapter);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every flag is overwritten and the list redrawn, so turning select-all off also clears
        // boxes that were ticked one by one.
        if (isChecked) {
            allCheck.setText("取消");
            adapter.setAllChecked(true);
        } else {
            allCheck.setText("全选");
            adapter.setAllChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                setResult(22);
                finish();
                break;
            case R.id.delete_btn:
                selectedMedia = new ArrayList<>();
                selectedFlags = new ArrayList<>();
                // Index i is used for both lists, relying on checkedStates having the same length
                // and order as the items.
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (adapter.checkedStates.get(i)) {
                        selectedMedia.add(adapter.getItems().get(i));
                        selectedFlags.add(adapter.checkedStates.get(i));
                    }
                }
                // With nothing ticked, an empty list is still sent.
                RobotManager.getInstance().deleteFavouriteList(selectedMedia, new RequestCallback() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure the adapter and flags stay as they were, so the same items
                        // remain ticked.
                        Toast.makeText(EditMusicActivity.this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object data) {
                        adapter.removeItems(selectedFlags, selectedMedia);
                    }
                });
                break;
            default:
                break;
        }
    }

    private class MusicAdapter extends BaseItemAdapter<MediaEntity> {
        /**
         * Parallel to getItems(): position i is true when item i is ticked. Filled once with
         * false, sized from dataList at construction.
         */
        public List<Boolean> checkedStates = new ArrayList<>();

        public MusicAdapter(Context context, List<MediaEntity> dataList, int itemLayoutID) {
            super(context, dataList, itemLayoutID);
            for (int i = 0; i < dataList.size(); i++) {
                checkedStates.add(false);
            }
        }

        @Override
        public void convertItem(AdapterViewHolder holder, MediaEntity item, final int position) {
            holder.setText(R.id.check_box, item.getName());
            CheckBox box = holder.findView(R.id.check_box);
            // setChecked runs before the new listener is attached, so a recycled box's previous
            // listener fires with the new tag and writes back the value just read from
            // checkedStates, leaving it unchanged.
            box.setTag(position);
            box.setChecked(checkedStates.get(position));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedStates.set((Integer) buttonView.getTag(), isChecked);
                }
            });
        }

        public void removeItems(List<Boolean> removeFlags, List<MediaEntity> removeMedia) {
            // removeFlags holds only true entries, so removeAll drops every true flag. For
            // example, states [false, true, false, true] with two selected items become [false,
            // false], one false per remaining item. Items themselves are removed by equals.
            checkedStates.removeAll(removeFlags);
            getItems().removeAll(removeMedia);
            notifyDataSetChanged();
        }

        public void setAllChecked(boolean flag) {
            for (int i = 0; i < checkedStates.size(); i++) {
                checkedStates.set(i, flag);
            }
            notifyDataSetChanged();
        }
    }
}
