/*
 * Lists the tracks of one Ximalaya album page by page and marks which of them are favourites.
 * initView reads the Album from the arguments, builds the adapter, header and listeners, and
 * loadData requests one page through CommonRequest.getTracks. Each page is appended to the
 * adapter. The adapter's load-more hook bumps page and calls loadData again. The favourites list
 * is queried with each page load and on every onResume and is pushed into the adapter as its
 * selection, which the item click listener consults.
 */
package com.rallarix.rs10.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.adapter.MediaItemClickListener;
import com.rallarix.rs10.adapter.TrackAdapter;
import com.rallarix.rs10.loader.GlideImageLoader;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 喜马拉雅专辑内容页
 */

public class HimalayaAlbumContentFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {


    private Album album;
    private RecyclerView recyclerView;
    private TrackAdapter adapter;
    private TextView numView;
    private TextView titleView;
    private View headerView;
    private List<Track> tracks =new ArrayList<>();
    /**
     * 1-based number of the page being requested; raised before each load-more and lowered again
     * when that request fails.
     */
    int page =1;
    /**
     * 加载已收藏的列表
     */
    private void loadFavourites() {
        SDKhelper.getInstance().queryFavouriteList(new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                // The response is cast to a list of MediaEntity and replaces the adapter's
                // selection; the null check covers the adapter not having been created yet.
                // Failures are ignored, so the previous selection stays.
                List<MediaEntity> list = (List<MediaEntity>) response;
                if (adapter !=null){
                    adapter.setSelection(list);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {

            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        Map<String,String> params= new HashMap();
        // Depends on album having been read from the arguments in initView; pages are requested in
        // ascending order.
        params.put("album_id",""+album.getId());
        params.put("sort","asc");
        params.put("page",""+page);
        CommonRequest.getTracks(params, new IDataCallBack() {
            public void handleTrackList(TrackList trackList){
                adapter.addData(trackList.getTracks());
                // The header shows the server's total count, not how many tracks are loaded so
                // far.
                numView.setText("共"+trackList.getTotalCount()+"个");
                // Compares the accumulated list with the server total. For example, holding 20 of
                // 45 tracks calls loadMoreComplete so paging continues; once 45 are held,
                // loadMoreEnd stops further load-more requests.
                if (adapter.getData().size()>=trackList.getTotalCount()){
                    adapter.loadMoreEnd(true);
                }else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleTrackList((TrackList) o);
            }

            @Override
            public void onError(int i, String s) {
                // Undoes the increment from onLoadMoreRequested, so the next load-more asks for
                // the same page again.
                page--;
                adapter.loadMoreFail();
            }
        });
        loadFavourites();
    }

    @Override
    protected void initView(View rootView) {
        album = getArguments().getParcelable("album");
        recyclerView = (RecyclerView) findView(rootView, R.id.album_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new TrackAdapter(getContext(), tracks);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this,recyclerView);
        // Item taps go to MediaItemClickListener, which learns whether a track is already in the
        // playlist from the adapter's selected ids.
        adapter.setOnItemClickListener(new MediaItemClickListener(getActivity(), true, "", new MediaItemClickListener.PlaylistChecker() {
            @Override
            public boolean isInPlaylist(String entityId) {
                return adapter.isUrlSelected(entityId);
            }
        }));

        // The header holds the cover, the title and the count text; the count text is filled in
        // later by loadData.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_album_content_layout, null);
        ImageView iconView = (ImageView) headerView.findViewById(R.id.head_iv);
        new GlideImageLoader().loadImage(getContext(),album.getCoverUrlMiddle(),iconView);
        numView = (TextView) headerView.findViewById(R.id.head_num_tv);
        titleView =(TextView) headerView.findViewById(R.id.head_title_tv);
        titleView.setText(album.getAlbumTitle());
        adapter.addHeaderView(headerView);
    }

    /**
     * Adds entries to the adapter's selection without a new query; the adapter must already exist,
     * so this needs initView to have run.
     */
    public void addMediaList(List<MediaEntity> mediaList){
        adapter.addSelection(mediaList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_himalaya_album_content_layout;
    }
    /**
     * Returns null until initView has created the adapter.
     */
    public List<Track> getTrackList(){
        return adapter==null?null:adapter.getData();
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFavourites();
    }
}
