/*
 * Shows the tracks of one album passed in the arguments, below a header with the album image, name
 * and track count, and marks the tracks that are in the user's favourites. Each page is fetched by
 * POSTing the album id and page number. The parsed page is appended, and the adapter's load-more
 * state is set to complete, end or failed. onLoadMoreRequested increments page and reruns
 * loadData. Every loadData call and every onResume also re-queries the favourites, whose selection
 * the click listener checks through isUrlSelected.
 */
package com.rallarix.rs10.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.AlbumEntity;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.net.RobotNetClient;
import com.rallarix.rs10.adapter.AlbumAdapter;
import com.rallarix.rs10.adapter.MediaItemClickListener;
import com.rallarix.rs10.entity.AlbumContentEntity;
import com.rallarix.rs10.loader.GlideImageLoader;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAlbumContentFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_himalaya_album_content_layout;
    }

    @Override
    protected void initView(View rootView) {
        // The album must be in the arguments. Its image, name, count and id are read below and in
        // loadData, so a missing album throws on the next album call.
        album = (AlbumEntity) getArguments().getSerializable("album");
        BuglyLogger.error("---->"+album);
        recyclerView = (RecyclerView) findView(rootView,R.id.album_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        adapter = new AlbumAdapter(getContext(), contentList,R.layout.item_album_content_layout);
        adapter.setImageUrl(album.getAlbumImg());
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        // The checker reads the adapter's current selection at click time, so it reflects the
        // latest favourites query rather than a copy taken here.
        adapter.setOnItemClickListener(new MediaItemClickListener(getActivity(), false, album.getAlbumImg(),
                new MediaItemClickListener.PlaylistChecker() {
                    @Override
                    public boolean isInPlaylist(String path) {
                        return adapter.isUrlSelected(path);
                    }
                }));
        // The header is inflated without a parent and added as an adapter header, so it scrolls
        // with the track rows.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_album_content_layout, null);
        ImageView iv = (ImageView) headerView.findViewById(R.id.head_iv);

        new GlideImageLoader().loadImage(getContext(),album.getAlbumImg(),iv);

        numTextView = (TextView) headerView.findViewById(R.id.head_num_tv);
        titleTextView = (TextView) headerView.findViewById(R.id.head_title_tv);
        adapter.addHeaderView(headerView);
        titleTextView.setText(album.getAlbumName());

        // The album_count format string is filled with the album's count.
        String str = getResources().getString(R.string.album_count, album.getCount());
        numTextView.setText(str);
    }

    @Override
    protected void loadData() {
        super.loadData();
        HttpParams params = new HttpParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("albumId",album.getAlbumId());
            // On the second page, for example, the body becomes {"albumId":<id>,"pageNum":2}.
            jsonObject.put("pageNum",page);
            params.putJsonParams(jsonObject.toString());
            RxVolley.post(RobotNetClient.getInstance().getApiUrl()+"/robot/album/query", params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    BuglyLogger.error("++++"+t);
                    // An empty reply signals neither complete nor end, so the load-more state is
                    // left unchanged.
                    if (!TextUtils.isEmpty(t)){
                        List<AlbumContentEntity> datas = parseContentList(t);
                        if (datas!=null){
                            adapter.addData(datas);
                            adapter.loadMoreComplete();
                        }else {
                            // A null parse result, from a status other than "000" or from
                            // malformed JSON, is treated as the last page.
                            adapter.loadMoreEnd();
                        }
                    }
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    BuglyLogger.error("----"+errorNo+" "+strMsg);
                    // onLoadMoreRequested has already advanced page, so stepping back lets a retry
                    // ask for the same page. A failure on page 3 leaves page at 2, and the next
                    // load-more requests 3 again. It never drops below 1.
                    if (page > 1) {
                        page--;
                    }
                    adapter.loadMoreFail();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs as soon as the request is queued, not after the reply arrives.
        loadFavourites();
    }

    /**
     * Returns null on any status other than "000", on missing keys or on malformed JSON. loadData
     * reads null as no more data.
     */
    private List<AlbumContentEntity> parseContentList(String jsonResult) {
        List<AlbumContentEntity> contents = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            String statusCode = jsonObject.getString("statusCode");
            if ("000".equals(statusCode)){
                JSONArray dataList = jsonObject.getJSONArray("dataList");
                TypeToken<List<AlbumContentEntity>> token = new TypeToken<List<AlbumContentEntity>>(){};
                Gson gson = new Gson();
                contents = gson.fromJson(dataList.toString(),token.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contents;
    }

    /**
     * Adds entries to the adapter's existing selection, whereas loadFavourites replaces it.
     */
    public void appendMedia(List<MediaEntity> mediaList) {
        adapter.addSelection(mediaList);
    }
    /**
     * Returns null until initView has created the adapter; afterwards it returns every page
     * appended so far.
     */
    public List<AlbumContentEntity> getContents(){
        if (adapter == null)return null;
        return adapter.getData();
    }
    private void loadFavourites() {
        SDKhelper.getInstance().queryFavouriteList(new RequestCallback() {
            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onResponse(Object result) {
                List<MediaEntity> sources = (List<MediaEntity>) result;
                // The reply can arrive before initView or after the view is gone, hence the null
                // check. setSelection replaces the whole selection with the fetched list.
                if (adapter != null) {
                    adapter.setSelection(sources);
                }
            }
        });
    }
    private AlbumEntity album;
    private View headerView;

    private TextView numTextView;
    private TextView titleTextView;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    private List<AlbumContentEntity> contentList = new ArrayList<>();

    /**
     * One-based page counter sent as pageNum. Load-more raises it and a failed request lowers it.
     */
    int page = 1;

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before loading; onFailure undoes this if the request fails.
        page++;
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-querying on resume makes the marks follow favourites that changed while the fragment
        // was not in the foreground.
        loadFavourites();
    }
}
