/*
 * Lists the ringtones a user can pick for an alarm and returns the choice to the caller. The list
 * is the server's favourite list, filtered down to the URLs saved locally for the current user.
 * initData reads the incoming URL, binds the views, then loadFavourites fills
 * MediaCache.favouriteCache and the list. Returning from the add screen (request 210) refilters
 * that cache against the updated local URL set without a new request. The choice lives in
 * selectedUrl and selectedEntity, where an empty URL means the default ringtone on its separate
 * row. Both the back key and the back icon finish with result code 11.
 */
package com.rallarix.rs10.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.stetho.common.LogUtil;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.adapter.BaseRecyclerAdapter;
import com.rallarix.rs10.adapter.BaseViewHolder2;
import com.rallarix.rs10.cache.MediaCache;
import com.rallarix.rs10.util.AlarmMusicStore;
import com.rallarix.rs10.util.NetworkState;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.view.ActionSheetDialog;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 该界面的铃声列表只包括喜欢的
 */
public class AlarmMusicListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    /**
     * Filtered list shown by the adapter. It is null until loadFavourites or onActivityResult
     * replaces it, and row positions index into it directly.
     */
    private List<MediaEntity> mediaList;
    private ListView listView;
    private MusicAdapter adapter;
    private String selectedUrl;//被选中的铃声
    /**
     * Holds only the incoming URL until the user taps a row or the default row; finishWithResult
     * reads its name and URL.
     */
    private MediaEntity selectedEntity = new MediaEntity();

    /**
     * Check mark on the default row. It is visible exactly when the default ringtone is selected.
     */
    private ImageView markImage;

    private long userId;

    private FrameLayout defaultItemLayout;

    /**
     * Kept as a field so onDestroy can unregister it with SDKhelper.
     */
    private RequestCallback favouriteCallback;

    /**
     * Shows each entry's name and marks the row whose URL equals selectedUrl. Callers change
     * selectedUrl and then call notifyDataSetChanged so every row is redrawn.
     */
    class MusicAdapter extends BaseRecyclerAdapter<MediaEntity> {

        public MusicAdapter(Context context, List<MediaEntity> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        public void convert(BaseViewHolder2 viewHolder, MediaEntity item, int position) {
            viewHolder.setText(R.id.item_title_tv, item.getName());
            // Entries need a non-null URL here. An entry with an empty URL would also be marked
            // when the default is selected.
            viewHolder.setVisible(R.id.mark_iv, item.getUrl().equals(selectedUrl));
        }
    }

    private void findViews() {
        listView = findViewById(R.id.recycler_view);

        adapter = new MusicAdapter(this, mediaList, R.layout.item_my_alarm_music_list_layout);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);

        defaultItemLayout = findViewById(R.id.default_item_fl);
        defaultItemLayout.setOnClickListener(this);

        markImage = findViewById(R.id.mark_iv);
        // TextUtils.isEmpty treats both a null and an empty res_url as "default selected".
        markImage.setVisibility(TextUtils.isEmpty(selectedUrl) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alarm_music_list;
    }

    @Override
    protected void initData() {
        super.initData();
        // res_url is absent when the caller passes none, which leaves the default selected.
        selectedUrl = getIntent().getStringExtra("res_url");
        LogUtil.e("mSelectedUrl-->" + selectedUrl);

        selectedEntity.setUrl(selectedUrl);
        userId = UserInfoHelper.getUserId(activity);
        findViews();
        // Must run after findViews, because the response callback writes into the adapter.
        loadFavourites();
    }

    /**
     * Shows a progress dialog, resets the shared cache and reads the user's locally saved URLs. It
     * queries the server only when that set is non-empty and NetworkState.isConnected is true.
     * Every path dismisses the dialog: the empty-set return, the offline branch, onResponse and
     * onFail.
     */
    protected void loadFavourites() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();
        //去服务器获取数据，反馈给用户
        MediaCache.favouriteCache.clear();
        final Set<String> urls = AlarmMusicStore.getUrls(activity,userId);
        LogUtils.d("urls--->111" + urls);
        favouriteCallback = new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                List<MediaEntity> list = (List<MediaEntity>) response;
                if (list != null && list.size() != 0) {
                    MediaCache.favouriteCache.addAll(list);
                }

                // filterByUrls turns a null response into an empty list, so the adapter always
                // gets a non-null list here.
                mediaList = filterByUrls(list, urls);
                adapter.setData(mediaList);
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }

            @Override
            public void onFail(int resultCode, String errMsg) {
                progressDialog.dismiss();
            }
        };
        // The callback is created before this return, so onDestroy still has a non-null callback
        // to unregister.
        if(urls == null || urls.isEmpty()){
            progressDialog.dismiss();
            return;
        }
        if (NetworkState.isConnected) {
            SDKhelper.getInstance().queryFavouriteList(favouriteCallback);
        }else{
            progressDialog.dismiss();
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * Builds a new list keeping the server order and only entries whose URL is in urls. For
     * example, list [A(u1), B(u2), C(u3)] with urls {u3, u1} gives [A, C]. A null list gives an
     * empty list; urls must not be null.
     */
    private List<MediaEntity> filterByUrls(List<MediaEntity> list, Set<String> urls){
        List<MediaEntity> l = new ArrayList<>();
        if(list != null){
            for(MediaEntity entity : list){
                if(urls.contains(entity.getUrl())){
                    l.add(entity);
                }
            }
        }
        return l;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("AlarMusicListActivity  onActivityResult-->1");
        // 210 is the request code used when opening MyMusic2Activity; the result code is not
        // checked. Only the cached server list is refiltered, so a URL that is not in the cache
        // cannot appear.
        if (requestCode == 210) {
            Set<String> urls = AlarmMusicStore.getUrls(activity, userId);

            mediaList = filterByUrls(MediaCache.favouriteCache, urls);
            LogUtils.d("AlarMusicListActivity  onActivityResult-->sFavoriteList:" + MediaCache.favouriteCache);
            LogUtils.d("AlarMusicListActivity  onActivityResult-->urls:" + urls);
            LogUtils.d("AlarMusicListActivity  onActivityResult-->铃声:" + mediaList);
            adapter.setData(mediaList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.d("aaa-->");
        // Replaces the default back behaviour so the caller always receives the selection.
        finishWithResult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishWithResult();
                break;
            case R.id.iv_add:
                Intent myAlarmIntent = new Intent(AlarmMusicListActivity.this, MyMusic2Activity.class);
                startActivityForResult(myAlarmIntent, 210);
                break;
            case R.id.default_item_fl:
                // Selecting the default sets an empty URL, so no row whose URL is non-empty stays
                // marked after the refresh.
                selectedUrl = "";
                selectedEntity = new MediaEntity();
                selectedEntity.setUrl("");
                selectedEntity.setName("默认");

                markImage.setVisibility(View.VISIBLE);

                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a late response from touching the adapter and dialog of a destroyed activity.
        SDKhelper.getInstance().unregisterCallback(favouriteCallback);
        super.onDestroy();
    }

    private void finishWithResult() {
        // Reuses the launching intent, so the original res_url extra travels back along with name
        // and url.
        Intent intent = getIntent();
        if (selectedEntity != null) {
            intent.putExtra("name", selectedEntity.getName());
            intent.putExtra("url", selectedEntity.getUrl());
        }

        setResult(11, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hides the default mark because a list entry is now the selection.
        markImage.setVisibility(View.GONE);
        // position indexes mediaList, the same list the adapter was given.
        selectedEntity = mediaList.get(position);
        selectedUrl = selectedEntity.getUrl();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Captured now because the dialog callback runs later.
        final MediaEntity entity = mediaList.get(position);
        new ActionSheetDialog(this, new String[]{"删除"}, 1, new ActionSheetDialog.OnActionSelectListener() {
            @Override
            public void onActionSelected(int tag, int index, String label) {
                if (index == 0) {
                    //删除
                    AlarmMusicStore.removeUrl(activity,entity.getUrl(), userId);
                    mediaList.remove(position);
                    if (entity.getUrl().equals(selectedUrl)) {
                        // The removed ringtone was selected, so the default becomes selected.
                        onClick(defaultItemLayout);
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        }).show();
        // Returning true consumes the long press so onItemClick does not also select the row.
        return true;
    }
}
