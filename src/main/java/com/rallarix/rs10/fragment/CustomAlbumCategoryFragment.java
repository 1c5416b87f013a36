/*
 * Shows a vertical list of albums for one content type and opens the content screen of the album
 * that is tapped. loadData reads typeName, contentTypeId and isRecommend from the fragment
 * arguments. It then fills the list either from the SDK's recommend query or from a POST to the
 * album list endpoint, whose JSON reply is parsed here. Both paths only append to the adapter, so
 * repeated loads add rows rather than replace them. The adapter created in initView must exist
 * before either callback fires or a row is clicked.
 */
package com.rallarix.rs10.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.AlbumEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.net.RobotNetClient;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.activity.ContentActivity;
import com.rallarix.rs10.adapter.AlbumEntityRecyclerAdapter;
import com.rallarix.rs10.constant.ContentType;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.y10.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAlbumCategoryFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_himalaya_album_list_layout;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (RecyclerView) findView(rootView,R.id.album_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AlbumEntityRecyclerAdapter(getContext(), albumList,R.layout.item_album_list_layout);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        Bundle bundle = getArguments();
        typeName = bundle.getString("typeName");
        contentTypeId = bundle.getInt("contentTypeId");
        // isRecommend defaults to false when absent, so a bundle holding only a content type id
        // takes the HTTP path.
        boolean isRecommend = bundle.getBoolean("isRecommend", false);
        if (isRecommend) {
            loadRecommendAlbums();
        } else {
            loadAlbumList();
        }
    }

    private void loadRecommendAlbums() {
        SDKhelper.getInstance().queryRecommendItemData(contentTypeId, new RequestCallback() {
            public void onAlbumsLoaded(List<AlbumEntity> result) {
                // A null or empty result leaves the list as it is.
                if (result != null && result.size() != 0){
                    adapter.addData(result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.d(tagName, "load recommend item data fail: " + msg);
            }

            @Override
            public void onResponse(Object result) {
                // The SDK hands back an untyped Object. The cast only checks that it is a List,
                // and the element type is assumed.
                onAlbumsLoaded((List<AlbumEntity>) result);
            }
        });
    }

    private void loadAlbumList() {
        HttpParams params = new HttpParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is a JSON object carrying just the id, for example
            // {"contentTypeId":3}.
            jsonObject.put("contentTypeId", contentTypeId);
            params.putJsonParams(jsonObject.toString());
            // Only onSuccess is overridden, so a failed request adds nothing and is not reported
            // by this class.
            RxVolley.post(RobotNetClient.getInstance().getApiUrl()+"/robot/album/list", params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    BuglyLogger.error("获得专辑列表："+t);
                    if (t!=null){
                        List<AlbumEntity> datas = parseAlbumList(t);
                        if (datas!=null){
                            adapter.addData(datas);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when statusCode is anything other than "000", or when statusCode or dataList is
     * missing. The caller treats null as nothing to add.
     */
    private List<AlbumEntity> parseAlbumList(String jsonResult) {
        List<AlbumEntity> albums = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            String code = jsonObject.getString("statusCode");
            if (code.equals("000")){
                JSONArray dataList = jsonObject.getJSONArray("dataList");
                Gson gson = new Gson();
                TypeToken<List<AlbumEntity>> token = new TypeToken<List<AlbumEntity>>(){};
                albums = gson.fromJson(dataList.toString(),token.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return albums;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // position indexes the adapter's own data list, which is the list the rows were drawn
        // from. The cast requires AlbumEntity to be Serializable.
        bundle.putSerializable("album", (Serializable) this.adapter.getData().get(position));
        bundle.putSerializable("content_type", ContentType.CUSTOM_ALBUM_CONTENT);
        // ContentActivity receives the chosen album and CUSTOM_ALBUM_CONTENT as its content type
        // through this bundle.
        ActivityNavigator.startActivityWithBundleAndFinish(getActivity(), ContentActivity.class,"no_finish",bundle);
    }

    private RecyclerView recyclerView;
    private AlbumEntityRecyclerAdapter adapter;
    /**
     * Created when the field is initialised, so it is non-null when initView hands it to the
     * adapter.
     */
    private List<AlbumEntity> albumList = new ArrayList<>();
    private String typeName;
    private int contentTypeId;

    @Override
    public void onLoadMoreRequested() {
    }
}
