/*
 * Shows a pull-to-refresh list. Row 0 is a header with a banner, a search box, the
 * mTongbujiaocaiBtn and mHimalayaBtn buttons and a paged grid of content categories. Each later
 * row is one recommendation group with up to three albums. loadData asks SDKhelper.queryContent10F
 * for a ContentPushBean, and the callback hands its category and recommendation lists to
 * ContentAdapter, whose header holder passes the categories on to ContentTypePagerAdapter. Reloads
 * come from a pull and from the fragment being shown again. Taps build a Bundle and open
 * ContentActivity, or XMLYNormalActivity for mHimalayaBtn.
 */
package com.rallarix.rs10.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jaltalor.platform.JaltalorPlatform;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.AlbumEntity;
import com.rallarix.robot.entity.ContentPushBean;
import com.rallarix.robot.entity.ContentRecommend;
import com.rallarix.robot.entity.ContentTypeEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.activity.ContentActivity;
import com.rallarix.rs10.activity.XMLYNormalActivity;
import com.rallarix.rs10.adapter.ContentGridAdapter;
import com.rallarix.rs10.constant.ContentType;
import com.rallarix.rs10.constant.RobotType;
import com.rallarix.rs10.event.RobotChangeEvent;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.NetworkState;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.loader.GlideImageLoader;
import com.rallarix.rs10.loader.RoundedImageLoader;
import com.rallarix.y10.R;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ContentFragment10L extends BaseFragment {
    private ContentAdapter adapter;
    /**
     * Replaced on each loadContentData call; onDestroy unregisters only the instance it holds at
     * that moment.
     */
    private RequestCallback<ContentPushBean> contentCallback;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * True while a spinner reset is pending, so repeated pulls within the 1000 ms window do not
     * queue extra resets; the data still reloads on every pull.
     */
    private boolean refreshing;
    private void initSwipeRefresh() {
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.color_primary_blue));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (!refreshing) {
                    refreshing = true;
                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                            refreshing = false;
                        }
                    }, 1000);
                }
                // This call sits outside the guard, so each refresh callback starts a new request
                // even when a reset is already scheduled.
                loadData();
            }
        });
    }

    /**
     * Packs the album fields into a new AlbumEntity, so ContentActivity gets them as one
     * serializable "album" extra in CUSTOM_ALBUM_CONTENT mode; album taps in recommendation rows
     * use this.
     */
    private void startAlbumContent(int albumId, String albumName, String albumImg, int count) {
        Bundle bundle = new Bundle();
        AlbumEntity album = new AlbumEntity();
        album.setAlbumId(albumId);
        album.setAlbumName(albumName);
        album.setAlbumImg(albumImg);
        album.setCount(count);
        bundle.putSerializable("album", album);
        bundle.putSerializable("content_type", ContentType.CUSTOM_ALBUM_CONTENT);
        ActivityNavigator.startActivityWithBundleAndFinish(getActivity(), ContentActivity.class, "no_finish", bundle);
    }

    /**
     * Opens ContentActivity in CUSTOM_ALBUM_LIST mode. Category cells and the banner pass a real
     * contentTypeId with isRecommend false; a group's "more" link passes the group name, -1 and
     * true.
     */
    private void startContentList(String typeName, int contentTypeId, boolean isRecommend) {
        Bundle bundle = new Bundle();
        bundle.putString("typeName", typeName);
        bundle.putInt("contentTypeId", contentTypeId);
        bundle.putSerializable("content_type", ContentType.CUSTOM_ALBUM_LIST);
        bundle.putSerializable("isNew", true);
        bundle.putBoolean("isRecommend", isRecommend);
        ActivityNavigator.startActivityWithBundleAndFinish(getActivity(), ContentActivity.class, "no_finish", bundle);
    }

    /**
     * Row 0 is always the header, and row n for n ≥ 1 shows recommends[n - 1]. With three groups,
     * getItemCount returns 4 and position 2 binds recommends.get(1).
     */
    class ContentAdapter extends RecyclerView.Adapter {
        private List<ContentTypeEntity> contentTypes;

        private List<ContentRecommend> recommends;

        /**
         * Taken from the parent in onCreateViewHolder, which runs before any bind of that holder,
         * so it is set by the time onBindViewHolder loads covers.
         */
        private Context context;

        private static final int TYPE_HEAD = 0;
        private static final int TYPE_RECOMMEND = 1;

        public List<ContentTypeEntity> getContentTypes() {
            return contentTypes;
        }

        public void setData(List<ContentTypeEntity> contentTypes2, List<ContentRecommend> recommends2) {
            contentTypes = contentTypes2;
            recommends = recommends2;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Before the first response, recommends is null and the list shows only the header.
            return recommends == null ? 1 : 1 + recommends.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEAD : TYPE_RECOMMEND;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The branch follows the holder's class. This matches getItemViewType because
            // onCreateViewHolder builds a HeadViewHolder only for TYPE_HEAD.
            if (holder instanceof RecommendViewHolder) {
                RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
                ContentRecommend recommend = recommends.get(position - 1);
                recommendViewHolder.mRecommendGroupTitle.setText(recommend.getRecommendName());
                recommendViewHolder.mRecommendGroupMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startContentList(recommend.getRecommendName(), -1, true);
                    }
                });
                List<AlbumEntity> albums = recommends.get(position - 1).getAlbums();
                // Visibility is reset for all three slots on every bind, so a recycled row cannot
                // keep a stale slot. With two albums, slots 0 and 1 are VISIBLE and slot 2 is
                // INVISIBLE and keeps its space; a null list hides all three.
                int filled = albums == null ? 0 : Math.min(3, albums.size());
                for (int i = 0; i < 3; i++) {
                    recommendViewHolder.itemViews.get(i).setVisibility(i < filled ? View.VISIBLE : View.INVISIBLE);
                }
                // Returns after hiding the slots. Hidden slots keep their old cover and title but
                // are not seen.
                if (albums == null) {
                    return;
                }
                // Albums past the third are ignored.
                for (int i = 0; i < Math.min(3, albums.size()); i++) {
                    final AlbumEntity album = albums.get(i);
                    // getDimension returns the corner radius already converted to pixels.
                    RoundedImageLoader.loadImage(context, album.getAlbumImg(), recommendViewHolder.itemCovers.get(i), true,
                            ContentFragment10L.this.getResources().getDimension(R.dimen.image_corner_radius));
                    recommendViewHolder.itemTitles.get(i).setText(album.getAlbumName());
                    // Set on each bind, so a recycled slot opens the album it shows now and not
                    // the one it showed before.
                    recommendViewHolder.itemViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContentFragment10L.this.startAlbumContent(album.getAlbumId(), album.getAlbumName(),
                                    album.getAlbumImg(), album.getCount());
                        }
                    });
                }
            } else {
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;
                // Rebinding the header refreshes the category pages, the mHimalayaBtn visibility
                // for the current robot type and the banner image. This is how
                // notifyDataSetChanged from onRobotChangeEvent updates them.
                headViewHolder.bindContentTypes(contentTypes);
                headViewHolder.mHimalayaBtn.setVisibility(
                        RobotManager.getRobotType() == RobotType.Y10D ? View.VISIBLE : View.GONE);
                headViewHolder.initBanner();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Overwritten each time a holder is created; all holders share the RecyclerView's
            // context.
            context = viewGroup.getContext();
            if (viewType == TYPE_HEAD) {
                View layout = LayoutInflater.from(context).inflate(R.layout.item_content_fragment_head, viewGroup,
                        false);
                return new HeadViewHolder(layout);
            }
            View layout = LayoutInflater.from(context).inflate(R.layout.item_recomment, viewGroup, false);
            return new RecommendViewHolder(layout);
        }
    }

    /**
     * With no connection, only a toast is shown and the adapter keeps its current rows. A null
     * bean or null data is dropped. Otherwise any missing list becomes an empty list, so the list
     * falls back to the header alone and the category pager to zero pages.
     */
    private void loadContentData() {
        contentCallback = new RequestCallback<ContentPushBean>() {
            @Override
            public void onResponse(ContentPushBean obj) {
                onContent(obj);
            }

            public void onContent(ContentPushBean bean) {
                if (bean == null || bean.getData() == null) {
                    return;
                }
                LogUtils.a(bean.toString());
                List<ContentTypeEntity> contentTypes = bean.getData().getContentTypes();
                List<ContentRecommend> recommends = bean.getData().getRecommends();
                if (contentTypes == null) {
                    contentTypes = new ArrayList<>();
                }
                if (recommends == null) {
                    recommends = new ArrayList<>();
                }
                adapter.setData(contentTypes, recommends);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Failures are only logged, and the rows from the last successful response stay in
                // place.
                LogUtils.a("loadContentData fail " + errCode + "," + errMsg);
            }
        };
        if (NetworkState.isConnected) {
            SDKhelper.getInstance().queryContent10F(contentCallback);
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * Sends the adapter's whole category list as "categoryData". The cast needs that list to be an
     * ArrayList, which holds for the empty list put in by onContent; before any response the value
     * sent is null.
     */
    private void openCategoryPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("content_type", ContentType.CUSTOM_CONTENT_CATEGORY);
        bundle.putSerializable("categoryData", (ArrayList<ContentTypeEntity>) (adapter
                .getContentTypes()));
        ActivityNavigator.startActivityWithBundleAndFinish(getActivity(), ContentActivity.class, "not_finish", bundle);
    }

    /**
     * Opens ContentActivity in CUSTOM_TEXTBOOK_CONTENT mode with no other extras.
     */
    private void openTextbookPage() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("content_type", ContentType.CUSTOM_TEXTBOOK_CONTENT);
        ActivityNavigator.startActivityWithBundleAndFinish(getActivity(), ContentActivity.class, "not_finish", bundle);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        swipeRefresh = (SwipeRefreshLayout) findView(rootView, R.id.swipe_refresh_layout);
        initSwipeRefresh();
        // The adapter must exist before any response arrives, because onContent calls
        // adapter.setData and onRobotChangeEvent notifies it.
        adapter = new ContentAdapter();
        RecyclerView recyclerView = (RecyclerView) findView(rootView, R.id.album_recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void loadData() {
        loadContentData();
    }

    protected boolean needLazyLoad() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.content_fragment_layout;
    }

    /**
     * Holds one recommendation group: a title, a "more" link and three album slots.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder {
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

        /**
         * Index i in each list is slot i, matching the 0, 1 and 2 suffixes of the bound fields;
         * onBindViewHolder relies on this to pair albums with slots.
         */
        public List<View> itemViews;
        public List<ImageView> itemCovers;
        public List<TextView> itemTitles;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            // Must run before the lists are filled, since the fields stay null until they are
            // bound.
            ButterKnife.bind(this, itemView);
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
     * The header row; it handles its own clicks in onClick, chosen by view id.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.banner)
        Banner mBanner;
        @BindView(R.id.search_content_tv)
        TextView mSearchContentTv;
        @BindView(R.id.search_content)
        LinearLayout mSearchContent;
        @BindView(R.id.himalaya_btn)
        ImageView mHimalayaBtn;
        @BindView(R.id.tongbujiaocai_btn)
        ImageView mTongbujiaocaiBtn;
        @BindView(R.id.more_tv)
        TextView mMoreTv;
        @BindView(R.id.content_vp)
        ViewPager mContentVp;
        @BindView(R.id.vp_indicator)
        PageIndicatorView mVpIndicator;

        /**
         * Created in initViewPager during construction; the banner click listener reads it later
         * to find the first category.
         */
        private ContentTypePagerAdapter pagerAdapter;

        public HeadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // initBanner runs before initViewPager. This works because its click listener reads
            // pagerAdapter only when tapped, after construction has finished.
            initBanner();
            initViewPager();
            mMoreTv.setOnClickListener(this);
            mSearchContent.setOnClickListener(this);
            mHimalayaBtn.setOnClickListener(this);
            mTongbujiaocaiBtn.setOnClickListener(this);
            // Checked here and again on each bind. The button appears only for Y10D.
            RobotType type = RobotManager.getRobotType();
            if (type != null && type == RobotType.Y10D) {
                mHimalayaBtn.setVisibility(View.VISIBLE);
            } else {
                mHimalayaBtn.setVisibility(View.GONE);
            }
        }

        /**
         * Runs once in the constructor and again on each header bind. Each call sets the loader,
         * the single image and the listener afresh and restarts the banner. It shows only
         * robotImg[1], so RobotManager.getRobotImages must return at least two entries. A tap
         * opens the list for the first category, and does nothing while there are no categories.
         */
        private void initBanner() {
            mBanner.setImageLoader(new GlideImageLoader());
            int[] robotImg = RobotManager.getRobotImages();
            List<Integer> biglists = new ArrayList<>();
            biglists.add(robotImg[1]);
            mBanner.setImages(biglists);
            mBanner.start();
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    List<ContentTypeEntity> contentTypes = pagerAdapter.getContentTypes();
                    if (contentTypes != null && contentTypes.size() > 0) {
                        String typeName = contentTypes.get(0).getTypeName();
                        int contentTypeId = contentTypes.get(0).getContentTypeId();
                        startContentList(typeName, contentTypeId, false);
                    }
                }
            });
        }

        private void initViewPager() {
            pagerAdapter = new ContentTypePagerAdapter();
            mContentVp.setAdapter(pagerAdapter);
            mVpIndicator.setViewPager(mContentVp);
            mVpIndicator.setAnimationType(AnimationType.NONE);
        }

        /**
         * A null list gives the pager zero pages and the indicator a count of 0. setContentTypes
         * already notifies the pager before the notify call here.
         */
        public void bindContentTypes(List<ContentTypeEntity> contentTypes) {
            pagerAdapter.setContentTypes(contentTypes);
            pagerAdapter.notifyDataSetChanged();
            mVpIndicator.setCount(contentTypes == null ? 0 : contentTypes.size());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more_tv:
                    openCategoryPage();
                    break;
                case R.id.search_content:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("content_type", ContentType.CUSTOM_ALBUM_SEARCH);
                    // Search opens ContentActivity in CUSTOM_ALBUM_SEARCH mode with no other
                    // extras.
                    ActivityNavigator.startActivityWithBundleAndFinish(getActivity(), ContentActivity.class, "no_finish", bundle);
                    break;
                case R.id.tongbujiaocai_btn:
                    openTextbookPage();
                    break;
                case R.id.himalaya_btn://喜马拉雅
                    // XMLYNormalActivity opens only when the result for
                    // JaltalorPlatform.NEED_PERMISSION is true.
                    RxPermissions rxPermissions = new RxPermissions(getActivity());
                    rxPermissions.request(JaltalorPlatform.NEED_PERMISSION)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        Intent intent = new Intent(getActivity(), XMLYNormalActivity.class);
                                        startActivity(intent);
                                    } else {
                                        ToastUtils.showShort("请授权权限");
                                    }
                                }
                            });
                    break;
            }
        }
    }

    /**
     * Splits the category list into pages of eight. Each page is a four-column GridView, so a full
     * page shows two rows of four.
     */
    private class ContentTypePagerAdapter extends PagerAdapter {
        List<ContentTypeEntity> contentTypes;

        public List<ContentTypeEntity> getContentTypes() {
            return contentTypes;
        }

        public void setContentTypes(List<ContentTypeEntity> contentTypes) {
            this.contentTypes = contentTypes;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the whole
            // test.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView in instantiateItem for the same page view.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // This is the ceiling of size / 8: 17 categories give 2 + 1 = 3 pages, 16 give exactly
            // 2, and an empty or null list gives 0.
            return contentTypes == null ? 0 : (contentTypes.size() / 8 + (contentTypes.size() % 8 == 0 ? 0 : 1));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // For page 2 of 17 categories, start is 16 and end is min(24, 17) = 17, so the page
            // holds one item. The pager asks only for positions below getCount, which keeps start
            // inside the list.
            final int start = position * 8;
            int end = Math.min(start + 8, contentTypes.size());
            // subList is a view over the list held when the page is built, and the grid keeps
            // reading that list.
            final List<ContentTypeEntity> pageItems = contentTypes.subList(start, end);
            View contentView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_content_grid_view,
                    null, false);
            container.addView(contentView);
            ContentGridAdapter adapter = new ContentGridAdapter(getContext(), pageItems, R.layout.item_gridview_layout);
            GridView gridView = (GridView) contentView;
            gridView.setNumColumns(4);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String typeName = pageItems.get(position).getTypeName();
                    int contentTypeId = pageItems.get(position).getContentTypeId();
                    startContentList(typeName, contentTypeId, false);
                }
            });
            return contentView;
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback held now, so the SDK stops delivering to it once the fragment
        // is gone.
        SDKhelper.getInstance().unregisterCallback(contentCallback);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again starts a fresh request.
        if (!hidden) {
            loadData();
        }
    }

    @Subscribe
    public void onRobotChangeEvent(RobotChangeEvent event) {
        LogUtils.a("onRobotChangeEvent");
        // Rebinds all rows, which makes the header read the robot type again for mHimalayaBtn and
        // the banner image.
        adapter.notifyDataSetChanged();
    }
}
