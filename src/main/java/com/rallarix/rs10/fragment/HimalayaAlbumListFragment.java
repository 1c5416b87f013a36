/*
 * Lists Ximalaya albums of one category, optionally filtered by tag, with paging and a tap to open
 * an album. loadData reads the tag and id from the arguments and passes them to loadAlbums.
 * loadAlbums requests the current page through CommonRequest.getAlbumList and appends the results
 * to the adapter. The adapter's load-more hook bumps page and reruns loadData. Tapping an album
 * starts ContentActivity with that album in a bundle.
 */
package com.rallarix.rs10.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.rallarix.rs10.activity.ContentActivity;
import com.rallarix.rs10.adapter.AlbumRecyclerAdapter;
import com.rallarix.rs10.constant.ContentType;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 喜马拉雅专辑列表页
 */

public class HimalayaAlbumListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private RecyclerView recyclerView;
    private Bundle arguments;
    private String tagName2;
    private long albumId;

    private AlbumRecyclerAdapter adapter;
    /**
     * 1-based page number, incremented before each load-more request.
     */
    int page =1;
    List<Album> albums = new ArrayList<>();

    @Override
    protected void loadData() {
        super.loadData();
        // The arguments are read again on every call, including each load-more, so the category
        // and tag always come from the current arguments.
        arguments = getArguments();
        tagName2 = arguments.getString("tag_name");
        albumId = arguments.getLong("id");
        loadAlbums(albumId,tagName2);
    }

    /**
     * Sends a single page request; the albumId parameter is sent as category_id.
     */
    void loadAlbums(long albumId, String tagName) {
        Map<String,String> params= new HashMap();
        params.put("category_id",""+albumId);
        params.put("calc_dimension","1");
        // tagName must not be null or equals throws. For 精选 only the category filter is sent, with
        // no tag_name.
        if (!tagName.equals("精选")){
            params.put("tag_name",tagName);
        }
        params.put("page",""+page);
        CommonRequest.getAlbumList(params, new IDataCallBack() {
            public void handleAlbumList(AlbumList albumList){
                BuglyLogger.error("专辑列表获取成功");
                adapter.addData(albumList.getAlbums());
                // If the list holds 20 of 30 albums, loadMoreComplete allows another page; once it
                // holds 30, loadMoreEnd stops paging.
                if (adapter.getData().size()>=albumList.getTotalCount()){
                    adapter.loadMoreEnd(true);
                }else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleAlbumList((AlbumList) o);
            }

            @Override
            public void onError(int i, String s) {
                // On failure a log line is written, the list keeps what it already has, and the
                // page is rolled back so a retry requests the same page again.
                BuglyLogger.error("获取出错"+i+"--->"+s);
                if (page > 1) {
                    page--;
                }
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        recyclerView = (RecyclerView) findView(rootView, R.id.album_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // albums is the list the adapter is built on.
        adapter = new AlbumRecyclerAdapter(getContext(), R.layout.item_himalaya_album_list_layout, albums);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnLoadMoreListener(this, recyclerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_himalaya_album_list_layout;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // The item is taken from this.adapter, the only adapter this listener is registered on,
        // and sent under "album", the key HimalayaAlbumContentFragment reads from its arguments.
        bundle.putParcelable("album",(Parcelable)this.adapter.getItem(position));
        bundle.putSerializable("content_type",ContentType.HIMALAYA_ALBUM_CONTENT);
        ActivityNavigator.startActivityWithBundleAndFinish(getActivity(), ContentActivity.class,"no_finish",bundle);
    }

    @Override
    public void onLoadMoreRequested() {
        // Moves to the next page before loadData, which re-reads the arguments and requests that
        // page.
        page++;
        loadData();
    }
}
