/*
 * Shows the content home screen as one RecyclerView: a header row with a picture banner, a paged
 * grid of content types and shortcut buttons, followed by one row per recommendation category with
 * up to three albums. loadData starts two independent loads. The content-type POST fills the
 * header grid, and the category query fills the rows and then issues one album query per category.
 * ContentAdapter holds all loaded data and calls notifyDataSetChanged on each arrival, so rows
 * redraw as replies come in, in whatever order. Every tap builds a Bundle carrying a content_type
 * and opens ContentActivity through ActivityNavigator.
 */
package com.rallarix.rs10.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.AlbumEntity;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.entity.RecommendCategoryData;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.net.RobotNetClient;
import com.rallarix.robot.utils.JsonUtils;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.activity.ContentActivity;
import com.rallarix.rs10.adapter.ContentBannerAdapter;
import com.rallarix.rs10.constant.ContentType;
import com.rallarix.rs10.entity.ContentBannerEntity;
import com.rallarix.rs10.loader.GlideImageLoader;
import com.rallarix.rs10.loader.GlideLoaderUtils;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;

    /**
     * Created in initView and written to by every network callback below; it is the only holder of
     * loaded banners, categories and albums.
     */
    private ContentAdapter contentAdapter;

    /**
     * Opens a single album: the four values are packed into an AlbumEntity stored under "album",
     * with content_type set to CUSTOM_ALBUM_CONTENT.
     */
    private void openAlbumContent(int albumId, String albumName, String albumImg, int count) {
        Bundle bundle = new Bundle();
        AlbumEntity albumEntity = new AlbumEntity();
        albumEntity.setAlbumId(albumId);
        albumEntity.setAlbumName(albumName);
        albumEntity.setAlbumImg(albumImg);
        albumEntity.setCount(count);
        bundle.putSerializable("album", albumEntity);
        bundle.putSerializable("content_type", ContentType.CUSTOM_ALBUM_CONTENT);
        ActivityNavigator.startActivityWithBundleAndFinish(getActivity(),
                ContentActivity.class,
                "no_finish",
                bundle);
    }

    /**
     * A null id, as passed by the header's more button, leaves the recommendTypeId key out of the
     * bundle entirely rather than storing a default.
     */
    private void openRecommendCategory(Integer recommendTypeId) {
        Bundle bundle = new Bundle();
        if (recommendTypeId != null) {
            bundle.putInt("recommendTypeId", recommendTypeId);
        }
        bundle.putSerializable("content_type", ContentType.CUSTOM_CONTENT_CATEGORY);
        ActivityNavigator.startActivityWithBundleAndFinish(getActivity(),
                ContentActivity.class,
                "not_finish",
                bundle);
    }

    /**
     * isRecommend is true when reached from a recommendation row's more link and false when
     * reached from the header grid.
     */
    private void openAlbumList(String typeName, int contentTypeId, boolean isRecommend) {
        Bundle bundle = new Bundle();
        bundle.putString("typeName", typeName);
        bundle.putInt("contentTypeId", contentTypeId);
        bundle.putSerializable("content_type", ContentType.CUSTOM_ALBUM_LIST);
        bundle.putBoolean("isRecommend", isRecommend);
        ActivityNavigator.startActivityWithBundleAndFinish(getActivity(),
                ContentActivity.class,
                "no_finish",
                bundle);
    }


    /**
     * True while a delayed hide of the refresh indicator is pending; it keeps a second one from
     * being scheduled.
     */
    private boolean refreshing;

    private void setupSwipeRefresh() {
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_primary_blue));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only hides the indicator again after a short delay
                if (!refreshing) {
                    // Set before posting, so repeated refresh callbacks within the second add no
                    // extra runnable.
                    refreshing = true;
                    // The Handler binds to the calling thread's looper, the UI thread for refresh
                    // callbacks, so the runnable may touch refreshLayout directly; after 1000 ms
                    // it hides the spinner and clears the flag.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            refreshing = false;
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Asks the server for the header grid's content types by POSTing the JSON body {"type":0} to
     * the API base URL plus /robot/content/type.
     */
    private void loadContentTypes() {
        HttpParams ajaxParams = new HttpParams();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", 0);
            ajaxParams.putJsonParams(jsonObject.toString());

            // Only onSuccess is handled; a failed request leaves banners unset, so the header grid
            // keeps zero pages.
            RxVolley.post(RobotNetClient.getInstance().getApiUrl() + "/robot/content/type", ajaxParams, new HttpCallback() {
                @Override
                public void onSuccess(String s) {
                    try {
                        // An empty body is skipped. A body without a dataList array makes
                        // getJSONArray throw, and the catch below only prints that.
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject jsonObject = new JSONObject(s);
                            final JSONArray dataList = jsonObject.getJSONArray("dataList");
                            // The TypeToken carries the generic List type past erasure, so Gson
                            // maps each array element to a ContentBannerEntity.
                            List<ContentBannerEntity> contentBannerEntities = new Gson().fromJson(dataList.toString(), new TypeToken<List<ContentBannerEntity>>() {
                            }.getType());
                            contentAdapter.setBanners(contentBannerEntities);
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

    /**
     * Loads the recommendation rows in two stages: the category list first, then one album query
     * per category, each answered on its own.
     */
    private void loadRecommendData() {
        SDKhelper.getInstance().queryRecommendCategoryData(new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                // The response is cast unchecked; its elements are used as RecommendCategoryData.
                onRecommendCategories((List) response);
            }

            @Override
            public void onFail(int errorCode, String errorInfo) {
                LogUtil.d(tagName, "load recommend category data fail: " + errorInfo);
            }

            public void onRecommendCategories(List<RecommendCategoryData> recommendCategoryDataList) {
                LogUtil.d(tagName, "load recommend category data: " + JsonUtils.toJson(recommendCategoryDataList));
                // A null list leaves the rows unchanged. Categories are set before the album
                // queries go out, so each row can show its title while its albums are still
                // loading.
                if (recommendCategoryDataList != null) {
                    contentAdapter.setCategories(recommendCategoryDataList);

                    for (RecommendCategoryData recommendCategoryData : recommendCategoryDataList) {
                        // Captured as final so the nested callback keys its result by the category
                        // it was issued for, whatever order the replies arrive in.
                        final int recommendTypeId = recommendCategoryData.getRecommendTypeId();
                        SDKhelper.getInstance().queryRecommendItemData(recommendTypeId, new RequestCallback() {
                            @Override
                            public void onResponse(Object response) {
                                onRecommendItems((List) response);
                            }

                            @Override
                            public void onFail(int errorCode, String errorInfo) {
                                LogUtil.d(tagName, "load recommend item data fail: " + errorInfo);
                            }

                            public void onRecommendItems(List<AlbumEntity> albumEntityList) {
                                // Stores the category's albums even when the list is null or
                                // empty; onBindViewHolder then clears all three slots.
                                contentAdapter.putAlbums(recommendTypeId, albumEntityList);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The two loads run independently; neither waits for the other.
        loadContentTypes();
        loadRecommendData();
    }

    /**
     * Position 0 is the header and positions 1..n are categories. Example: with 4 categories
     * getItemCount returns 5, and position 3 binds categories.get(2).
     */
    class ContentAdapter extends RecyclerView.Adapter {

        private List<RecommendCategoryData> categories;
        private List<ContentBannerEntity> banners;

        /**
         * Albums per recommendTypeId. The map fills asynchronously, so a category may have no
         * entry yet when its row is bound.
         */
        private Map<Integer, List<AlbumEntity>> albumsByCategory;
        /**
         * Taken from the parent in onCreateViewHolder, which RecyclerView always calls before
         * binding any holder, and used for image loading in onBindViewHolder.
         */
        private Context context;

        public ContentAdapter() {
            albumsByCategory = new LinkedHashMap<>(8);
        }

        public void putAlbums(int typeId, List<AlbumEntity> albumEntityList) {
            albumsByCategory.put(typeId, albumEntityList);
            // notifyDataSetChanged rebinds every row, header included, so each album reply also
            // resets the header's pager.
            notifyDataSetChanged();
        }

        public void setCategories(List<RecommendCategoryData> categories) {
            this.categories = categories;
            notifyDataSetChanged();
        }

        public void setBanners(List<ContentBannerEntity> banners) {
            this.banners = banners;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Before any categories have loaded, only the header row exists.
            return categories == null ? 1 : categories.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 is the header and 1 is every category row; onCreateViewHolder inflates
            // by this value.
            return position == 0 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RecommendVH) {
                RecommendVH recommendVH = (RecommendVH) holder;

                // Row positions are one past their category index because the header occupies
                // position 0.
                final RecommendCategoryData category = categories.get(position - 1);

                recommendVH.mRecommendGroupTitle.setText(category.getTypeName());

                recommendVH.mRecommendGroupMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAlbumList(category.getTypeName(), category.getRecommendTypeId(), true);
                    }
                });

                List<AlbumEntity> albumEntityList = albumsByCategory.get(category.getRecommendTypeId());
                if (albumEntityList != null) {
                    // At most three albums are shown, one per slot. Example: 5 albums fill slots 0
                    // to 2, and 2 albums fill slots 0 and 1.
                    int maxCount = Math.min(3, albumEntityList.size());
                    for (int i = 0; i < maxCount; i++) {
                        final AlbumEntity albumEntity = albumEntityList.get(i);
                        GlideLoaderUtils.loadImage(context, recommendVH.itemCovers.get(i), albumEntity.getAlbumImg());
                        recommendVH.itemTitles.get(i).setText(albumEntity.getAlbumName());

                        // Each listener captures its own albumEntity, so a tap opens the album
                        // shown in that slot.
                        recommendVH.itemViews.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openAlbumContent(albumEntity.getAlbumId(),
                                        albumEntity.getAlbumName(),
                                        albumEntity.getAlbumImg(),
                                        albumEntity.getCount());
                            }
                        });

                    }
                }
                // Slots without an album are cleared, since a recycled row may still hold another
                // category's albums.
                int filledCount = albumEntityList == null ? 0 : Math.min(3, albumEntityList.size());
                for (int i = filledCount; i < 3; i++) {
                    // Glide's pending load is cancelled before the drawable is nulled, so a late
                    // image cannot reappear in an emptied slot.
                    Glide.with(context).clear(recommendVH.itemCovers.get(i));
                    recommendVH.itemCovers.get(i).setImageDrawable(null);
                    recommendVH.itemTitles.get(i).setText("");
                    recommendVH.itemViews.get(i).setOnClickListener(null);
                }
            } else {
                HeadVH headVH = (HeadVH) holder;
                // The header takes the latest banner list on every bind, even while that list is
                // still null.
                headVH.setBanners(banners);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
           context = parent.getContext();
            if (viewType == 0) {
                View view = LayoutInflater.from(context)
                        .inflate(R.layout.item_content_fragment_head, parent, false);
                HeadVH headVH = new HeadVH(view);
                vh = headVH;
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_recomment, parent, false);
                RecommendVH recommendVH = new RecommendVH(view);
                vh = recommendVH;
            }
            return vh;
        }

    }

    /**
     * Header row holder: binds its views, starts the picture banner, attaches the paged grid and
     * its indicator, and routes its three buttons through onClick.
     */
    class HeadVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.banner)
        Banner mBanner;
        @BindView(R.id.search_content_tv)
        TextView mSearchContentTv;
        @BindView(R.id.search_content)
        LinearLayout mSearchContent;
        @BindView(R.id.more_tv)
        TextView mMoreTv;
        @BindView(R.id.content_vp)
        ViewPager mContentVp;
        @BindView(R.id.vp_indicator)
        PageIndicatorView mVpIndicator;
        @BindView(R.id.himalaya_btn)
        ImageView mHimalayaBtn;

        private BannerPagerAdapter bannerAdapter;

        public HeadVH(View view) {
            super(view);
            // Binding must come before initBanner and initViewPager, which use the bound fields.
            ButterKnife.bind(this, view);

            initBanner();
            initViewPager();

            mMoreTv.setOnClickListener(this);
            mSearchContent.setOnClickListener(this);
            mHimalayaBtn.setOnClickListener(this);
        }

        private void initBanner() {
            mBanner.setImageLoader(new GlideImageLoader());
            List images = new ArrayList<>();
            GroupRobot groupRobot = RobotManager.getInstance().getRobot();
            String robotId = groupRobot == null ? "" : groupRobot.getId();
            // The banner shows three images taken from bannerIds at indices 2, 3 and 1, in that
            // order, so the array must hold at least four entries.
            int[] bannerIds = RobotManager.getBannerIds(robotId);
            images.add(bannerIds[2]);
            images.add(bannerIds[3]);
            images.add(bannerIds[1]);
            mBanner.setImages(images);
            mBanner.start();
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    String typeName = null;
                    int contentTypeId = 0;
                    // Positions 0, 1 and 2 each map to a fixed type name and content type id; any
                    // other position leaves typeName null and opens nothing.
                    switch (position) {
                        case 0:
                            typeName = "儿歌";
                            contentTypeId = 1;
                            break;
                        case 1:
                            typeName = "国学";
                            contentTypeId = 4;
                            break;
                        case 2:
                            typeName = "故事";
                            contentTypeId = 2;
                            break;
                    }

                    if (typeName != null) {
                        // Builds the same bundle as openAlbumList, but without an isRecommend
                        // entry.
                        Bundle bundle = new Bundle();
                        bundle.putString("typeName", typeName);
                        bundle.putInt("contentTypeId", contentTypeId);
                        bundle.putSerializable("content_type", ContentType.CUSTOM_ALBUM_LIST);
                        ActivityNavigator.startActivityWithBundleAndFinish(getActivity(),
                                ContentActivity.class,
                                "no_finish",
                                bundle);
                    }
                }
            });
        }

        private void initViewPager() {

            // The adapter starts with no items, so the pager shows zero pages until setBanners
            // supplies a list.
            bannerAdapter = new BannerPagerAdapter();
            mContentVp.setAdapter(bannerAdapter);
            mVpIndicator.setViewPager(mContentVp);
            mVpIndicator.setAnimationType(AnimationType.NONE);
            mVpIndicator.setSelectedColor(getResources().getColor(R.color.color_primary_blue));
            mVpIndicator.setUnselectedColor(getResources().getColor(R.color.tab_color_unselect));
            mVpIndicator.setRadius(getResources().getDimension(R.dimen.indicator_dot_radius));
        }

        public void setBanners(List<ContentBannerEntity> banners) {
            bannerAdapter.setItems(banners);
            bannerAdapter.notifyDataSetChanged();
            // A null list sets the indicator count to zero instead of being dereferenced.
            mVpIndicator.setCount(banners == null ? 0 : banners.size());
        }

        @Override
        public void onClick(View v) {

            // The more button opens the category screen with no preselected id; search and the
            // last button open ContentActivity with the CUSTOM_ALBUM_SEARCH or HIMALAYA content
            // type.
            switch (v.getId()) {
                case R.id.more_tv:
                    openRecommendCategory(null);
                    break;
                case R.id.search_content:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("content_type", ContentType.CUSTOM_ALBUM_SEARCH);
                    ActivityNavigator.startActivityWithBundleAndFinish(getActivity(),
                            ContentActivity.class,
                            "no_finis",
                            bundle);
                    break;
                case R.id.himalaya_btn:
                    bundle = new Bundle();
                    bundle.putSerializable("content_type", ContentType.HIMALAYA);
                    ActivityNavigator.startActivityWithBundleAndFinish(getActivity(),
                            ContentActivity.class,
                            "not_finish",
                            bundle);
                    break;

            }
        }
    }

    /**
     * The three lists gather the slot views by index 0 to 2, so onBindViewHolder can fill or clear
     * slots in a loop. That loop needs each list to hold exactly three entries.
     */
    class RecommendVH extends RecyclerView.ViewHolder {

        @BindView(R.id.recommend_group_title)
        TextView mRecommendGroupTitle;
        @BindView(R.id.recommend_group_more)
        TextView mRecommendGroupMore;
        @BindView(R.id.recommend_item_cover_0)
        ImageView mRecommendItemCover0;
        @BindView(R.id.recommend_item_title_0)
        TextView mRecommendItemTitle0;
        @BindView(R.id.recommend_item_0)
        LinearLayout mRecommendItem0;
        @BindView(R.id.recommend_item_cover_1)
        ImageView mRecommendItemCover1;
        @BindView(R.id.recommend_item_title_1)
        TextView mRecommendItemTitle1;
        @BindView(R.id.recommend_item_1)
        LinearLayout mRecommendItem1;
        @BindView(R.id.recommend_item_cover_2)
        ImageView mRecommendItemCover2;
        @BindView(R.id.recommend_item_title_2)
        TextView mRecommendItemTitle2;
        @BindView(R.id.recommend_item_2)
        LinearLayout mRecommendItem2;

        public List<View> itemViews;
        public List<ImageView> itemCovers;
        public List<TextView> itemTitles;

        public RecommendVH(View view) {
            super(view);
            ButterKnife.bind(this, view);

            itemViews = new ArrayList<>();
            itemCovers = new ArrayList<>();
            itemTitles = new ArrayList<>();

            itemViews.add(mRecommendItem0);
            itemViews.add(mRecommendItem1);
            itemViews.add(mRecommendItem2);
            itemCovers.add(mRecommendItemCover0);
            itemCovers.add(mRecommendItemCover1);
            itemCovers.add(mRecommendItemCover2);
            itemTitles.add(mRecommendItemTitle0);
            itemTitles.add(mRecommendItemTitle1);
            itemTitles.add(mRecommendItemTitle2);
        }
    }

    /**
     * Splits the content-type list into pages, each shown as a four-column grid.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        List<ContentBannerEntity> items;

        public void setItems(List<ContentBannerEntity> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        // Each page holds up to 8 entries
        @Override
        public int getCount() {
            // This is the ceiling of size over 8. Example: 17 entries give 2 + 1 = 3 pages, 16
            // give exactly 2, and a null list gives none.
            return items == null ? 0 : items.size() / 8 + (items.size() % 8 == 0 ? 0 : 1);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final int start = position * 8;
            // Example with 17 entries: page 2 gets start 16 and end 17, one entry. Capping end
            // keeps the last page from running past the list.
            final int end = Math.min(start + 8, items.size());
            // subList is a view over items, so the page reads whichever list was current when it
            // was created.
            final List<ContentBannerEntity> page = items.subList(start, end);
            GridView gridView = (GridView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_content_grid_view, null, false);
            container.addView(gridView);
            // getContext here is the fragment's context, not the container's.
            ContentBannerAdapter adapter = new ContentBannerAdapter(getContext(), page, R.layout.item_gridview_layout);
            // Four columns lay a full page of 8 entries out as two rows.
            gridView.setNumColumns(4);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BuglyLogger.error(page.get(position).getContentTypeId() + page.get(position).getTypeName());
                    String typeName = page.get(position).getTypeName();
                    int contentTypeId = page.get(position).getContentTypeId();

                    // Opened as a non-recommended list, unlike the row's more link.
                    openAlbumList(typeName, contentTypeId, false);
                }
            });

            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity and destroyItem casts it back to a View.
            return gridView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_fragment_layout;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // refreshLayout must be found before setupSwipeRefresh, which configures it.
        refreshLayout = (SwipeRefreshLayout) findView(view, R.id.swipe_refresh_layout);
        setupSwipeRefresh();

        // The load callbacks write into this adapter, so it has to exist before any response
        // arrives.
        contentAdapter = new ContentAdapter();

        RecyclerView mAlbumRecyclerView = (RecyclerView) findView(view, R.id.album_recycler_view);
        mAlbumRecyclerView.setAdapter(contentAdapter);
        mAlbumRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }
}
