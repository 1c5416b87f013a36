/*
 * Shows a grid of content tiles and opens ContentActivity for the tapped one. The data source
 * depends on categoryId, which must be set before the activity is created because loadData runs
 * from onActivityCreated: at -1 the content types come from the robot API, otherwise recommended
 * albums come from SDKhelper and are turned into the same tile type. Either response replaces the
 * banners list and hands it to the adapter built in initView, and item clicks read from that same
 * list.
 */
package com.rallarix.rs10.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.AlbumEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.net.RobotNetClient;
import com.rallarix.rs10.activity.ContentActivity;
import com.rallarix.rs10.adapter.ContentBannerAdapter;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.constant.ContentType;
import com.rallarix.rs10.entity.ContentBannerEntity;
import com.rallarix.y10.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentCategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Null until the first successful response; both loaders replace the list rather than append
     * to it.
     */
    private List<ContentBannerEntity> banners;
    private GridView categoryGrid;
    private ContentBannerAdapter categoryAdapter;
    /**
     * 为-1时请求内容分类列表,否则按此id请求推荐专辑
     */
    private int categoryId = -1;

    private void loadRecommendItems() {
        SDKhelper.getInstance().queryRecommendItemData(categoryId, new RequestCallback() {
            @Override
            public void onResponse(Object responseMsg) {
                // Assumes the SDK hands back a List of AlbumEntity; a null response leaves the
                // grid unchanged.
                handleAlbums((List<AlbumEntity>) responseMsg);
            }

            // A failure changes nothing, so the grid keeps whatever it showed before.
            @Override
            public void onFail(int requestCode, String message) {

            }

            private void handleAlbums(List<AlbumEntity> albums) {
                if (albums != null) {
                    banners = new ArrayList<>();
                    // Maps each album's type id, image and name onto the tile's contentTypeId,
                    // typeLogo and typeName.
                    for (AlbumEntity entity : albums) {
                        ContentBannerEntity bannerEntity = new ContentBannerEntity();
                        bannerEntity.setContentTypeId(entity.getTypeId());
                        bannerEntity.setTypeLogo(entity.getAlbumImg());
                        bannerEntity.setTypeName(entity.getAlbumName());
                        banners.add(bannerEntity);
                    }

                    categoryAdapter.setItems(banners);
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadContentTypes() {
        HttpParams params = new HttpParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is the JSON object {"type":0}, posted to /robot/content/type under
            // the robot API base URL.
            jsonObject.put("type", 0);
            params.putJsonParams(jsonObject.toString());
            RxVolley.post(RobotNetClient.getInstance().getApiUrl() + "/robot/content/type", params, new HttpCallback() {
                @Override
                public void onSuccess(String message) {
                    try {
                        // An empty body is ignored, and a body without dataList ends in the
                        // JSONException catch; either way the grid keeps its current items.
                        if (!TextUtils.isEmpty(message)) {
                            JSONObject jsonObject = new JSONObject(message);
                            // Only the dataList array is used; Gson matches its objects' keys to
                            // the field names typeName, contentTypeId and typeLogo, leaving any
                            // missing ones at null or 0.
                            String categoryLists = jsonObject.getJSONArray("dataList").toString();
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<ContentBannerEntity>>() {}.getType();
                            banners = gson.fromJson(categoryLists, type);
                            categoryAdapter.setItems(banners);
                            categoryAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadData() {
        if (categoryId == -1) { // 从分类请求
            loadContentTypes();
        } else { // 请求专辑
            loadRecommendItems();
        }
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        categoryGrid = findView(view, R.id.category_grid);
        categoryGrid.setOnItemClickListener(this);

        // banners is usually still null here; the list arrives later through setItems.
        categoryAdapter = new ContentBannerAdapter(getContext(), banners, R.layout.item_gridview_layout);
        categoryGrid.setAdapter(categoryAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_content_category;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // position indexes banners, the same list last passed to the adapter, so the tapped tile
        // and the data read here stay in step.
        bundle.putString("typeName", banners.get(position).getTypeName());
        bundle.putInt("contentTypeId", banners.get(position).getContentTypeId());
        bundle.putSerializable("content_type", ContentType.CUSTOM_ALBUM_LIST);
        // Hands over the tile's name and type id plus CUSTOM_ALBUM_LIST under content_type in the
        // bundle.
        ActivityNavigator.startActivityWithBundleAndFinish(getActivity(), ContentActivity.class, "no_finish", bundle);
    }
}
