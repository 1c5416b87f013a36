/*
 * Edit screen for the play queue in MediaPlayHelper.queue, where the user ticks entries and then
 * deletes them from the robot's play list or adds them to the favourites. PlaylistAdapter keeps
 * checkedStates parallel to its items, written by each row's checkbox and by the select-all box.
 * Delete serialises the checked entries to JSON for RobotManager.deletePlayListItem and removes
 * them locally only on success. Favourite sends name-and-url copies to updateFavouriteList and
 * leaves the selection as it is. Close finishes with result code 24.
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

import com.google.gson.Gson;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.adapter.AdapterViewHolder;
import com.rallarix.rs10.adapter.BaseItemAdapter;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

public class EditPlayListActivity extends BaseBarActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout appBar;
    private Button closeBtn;
    private CheckBox allCheck;
    private TextView deleteTv;
    private TextView favoriteTv;
    private ListView listView;
    private PlaylistAdapter adapter;
    /**
     * Kept as fields so the delete callback can reach this tap's selection; replaced on every
     * delete tap.
     */
    private List<MediaEntity> selectedMedia;
    /**
     * Contains only true values, one per selected entry; removeItems uses it to drop those flags.
     */
    private List<Boolean> selectedFlags;


    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_play_list;
    }

    @Override
    protected void initViews() {
        appBar = (RelativeLayout) findView(R.id.app_bar);
        appBar.setBackgroundColor(ContextCompat.getColor(this, getBarColorRes()));
        closeBtn = (Button) findView(R.id.close_btn);
        closeBtn.setOnClickListener(this);
        allCheck = (CheckBox) findView(R.id.all_check);
        allCheck.setOnCheckedChangeListener(this);
        deleteTv = (TextView) findView(R.id.delete_tv);
        deleteTv.setOnClickListener(this);
        favoriteTv = (TextView) findView(R.id.favorite_tv);
        favoriteTv.setOnClickListener(this);
        listView = (ListView) findView(R.id.list_view);
        adapter = new PlaylistAdapter(this, MediaPlayHelper.queue, R.layout.item_layout);

        listView.setAdapter(adapter);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
                setResult(24);
                finish();
                break;
            case R.id.delete_tv:
                selectedMedia = new ArrayList<>();
                selectedFlags = new ArrayList<>();
                // Items and flags are walked by the same index, relying on checkedStates matching
                // the item count.
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (adapter.checkedStates.get(i)) {
                        selectedMedia.add(adapter.getItems().get(i));
                        selectedFlags.add(adapter.checkedStates.get(i));
                    }
                }
                // The delete request carries the selection as a JSON array string, while the
                // favourites call below takes entity objects.
                Gson gson = new Gson();
                String jsonMedia = gson.toJson(selectedMedia).toString();
                RobotManager.getInstance().deletePlayListItem(jsonMedia, new RequestCallback() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtil.showMessage(EditPlayListActivity.this, getString(R.string.delete_fail));
                    }

                    @Override
                    public void onResponse(Object data) {
                        // Runs only after the robot accepts the delete, so a failed request keeps
                        // the entries and their ticks.
                        adapter.removeItems(selectedFlags, selectedMedia);
                    }
                });
                break;
            case R.id.favorite_tv:
                // Only name and url are copied into fresh entities, so no other fields of the
                // queued entries are passed on.
                List<MediaEntity> favoriteList = new ArrayList<>();
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (adapter.checkedStates.get(i)) {
                        favoriteList.add(new MediaEntity(adapter.getItems().get(i).getName(), adapter.getItems().get(i).getUrl()));
                    }
                }
                RobotManager.getInstance().updateFavouriteList(favoriteList, new RequestCallback() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtil.showMessage(EditPlayListActivity.this, getString(R.string.add_to_favorite_fail));
                    }

                    @Override
                    public void onResponse(Object data) {
                        // The ticks stay set after a successful collect.
                        ToastUtil.showToast(EditPlayListActivity.this, getString(R.string.collect_successful));
                    }
                });
                break;
            default:
                break;
        }
    }

    private class PlaylistAdapter extends BaseItemAdapter<MediaEntity> {
        /**
         * Parallel to getItems(): entry i is true when item i is ticked. Sized once from dataList
         * with every entry false.
         */
        public List<Boolean> checkedStates = new ArrayList<>();

        public PlaylistAdapter(Context context, List<MediaEntity> dataList, int itemLayoutID) {
            super(context, dataList, itemLayoutID);
            for (int i = 0; i < dataList.size(); i++) {
                checkedStates.add(false);
            }
        }

        @Override
        public void convertItem(AdapterViewHolder holder, MediaEntity item, final int position) {
            holder.setText(R.id.check_box, item.getName());
            CheckBox box = holder.findView(R.id.check_box);
            box.setTag(position);
            box.setChecked(checkedStates.get(position));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each listener writes only while the view's tag still equals the position it
                    // was created for. When a recycled box is rebound, setChecked fires the
                    // previous row's listener before the new one is attached. For example, a
                    // listener made for position 2 on a box now tagged 7 skips the write, so
                    // neither flag is disturbed.
                    if ((Integer) buttonView.getTag() == position) {
                        checkedStates.set((Integer) buttonView.getTag(), isChecked);
                    }
                }
            });
        }

        public void removeItems(List<Boolean> removeFlags, List<MediaEntity> removeMedia) {
            // removeFlags holds only true, so this removes every true flag: [true, false, true]
            // becomes [false], one false per remaining item. The selected entities are removed
            // from the items by equals.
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
