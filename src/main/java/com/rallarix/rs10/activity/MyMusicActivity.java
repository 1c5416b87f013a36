/*
 * Lists the user's favourite media and lets each entry be sent to a device. The list adapter and
 * the rest of the activity share MediaPlayHelper.playList: initData empties it, fetches the
 * favourites and refills it, then refreshes the list. The top-bar control button opens
 * EditMusicActivity and is enabled only while the list has entries. Any returning result starts a
 * fresh load.
 */
package com.rallarix.rs10.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.adapter.AdapterViewHolder;
import com.rallarix.rs10.adapter.BaseItemAdapter;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.view.ItemChooseDialog;
import com.rallarix.y10.R;

import java.util.List;

/**
 * 我的音乐（收藏列表）
 */
public class MyMusicActivity extends BaseBarActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private MediaEntityAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_music;
    }

    @Override
    protected void initViews() {
        super.initViews();
        listView = (ListView) findView(R.id.list_view);
        // The adapter holds the shared play list itself, so each change to that list shows up once
        // notifyDataSetChanged is called.
        adapter = new MediaEntityAdapter(this, MediaPlayHelper.playList, R.layout.item_my_music_list_layout);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(findViewById(R.id.empty_view));
    }

    @Override
    protected void initData() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();
        // The list is emptied before the request, so while loading, and after a failed request,
        // the empty view shows instead of stale entries.
        MediaPlayHelper.playList.clear();
        SDKhelper.getInstance().queryFavouriteList(new RequestCallback() {
            @Override
            public void onResponse(Object entity) {
                List<MediaEntity> list = (List<MediaEntity>) entity;
                // A null or empty reply leaves the list empty, and the list is still redrawn so
                // the empty view appears.
                if (list != null && list.size() != 0) {
                    MediaPlayHelper.playList.addAll(list);
                }
                adapter.notifyDataSetChanged();
                // Disables the control button for an empty result, since there is nothing to edit.
                refreshControlState();
                progressDialog.dismiss();
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request or result code, so edits made in EditMusicActivity show up
        // here.
        initData();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //选择设备播放或添加至播放列表
        final String[] itemStrs = new String[]{
                "设备播放", "添加至播放列表"};
        // The entry is taken from the shared list, so the position matches the row the adapter
        // drew.
        final MediaEntity entity = MediaPlayHelper.playList.get(position);
        new ItemChooseDialog(this, itemStrs, 1, new ItemChooseDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int displayIndex, int index, String itemContent) {
                // Row 0 calls addToPlayList with false and row 1 with true, matching the two
                // labels above.
                switch (index) {
                    case 0:
                        RobotManager.getInstance().addToPlayList(activity, entity, false);
                        break;
                    case 1:
                        RobotManager.getInstance().addToPlayList(activity, entity, true);
                        break;
                }
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshControlState();
    }

    private void refreshControlState() {
        // The button is clickable only when the shared list has at least one entry.
        if (MediaPlayHelper.playList.size() == 0) {
            appBar.setControlBtnClickable(false);
        } else {
            appBar.setControlBtnClickable(true);
        }
    }

    @Override
    public void onMoreClick(View v) {
        BuglyLogger.debug("on more click");
        // Request code 21 routes the result to onActivityResult, which reloads the list.
        ActivityNavigator.startActivityForResult(this, EditMusicActivity.class, 21);
    }


    class MediaEntityAdapter extends BaseItemAdapter<MediaEntity> {
        public MediaEntityAdapter(Context context, List<MediaEntity> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convertItem(AdapterViewHolder adapterViewHolder, MediaEntity item, int position) {
            // Each row shows only the entry's name.
            adapterViewHolder.setText(R.id.item_title_tv, item.getName());
        }
    }
}
