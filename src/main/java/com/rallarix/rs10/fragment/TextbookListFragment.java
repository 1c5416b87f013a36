/*
 * Shows a paged, vertically scrolling list of textbook albums filtered by the version, grade and
 * subject passed in the fragment arguments, with those filters drawn as tag chips above the list.
 * loadData reads the filters, builds the chips and requests page 1; a successful first response
 * creates the adapter, and the adapter later calls back into onLoadMore, which advances the page
 * counter and requests the next page. Both loads replace the shared albumCallback field, and
 * onDestroy unregisters whichever callback was set last. Tapping a row opens that album in
 * ContentActivity, while the funnel icon leaves the list for the filter screen.
 */
package com.rallarix.rs10.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.AlbumEntity;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.entity.TextbookAlbumEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.activity.ContentActivity;
import com.rallarix.rs10.adapter.TextbookListAdapter;
import com.rallarix.rs10.adapter.loadadapter.LoadMoreScrollListener;
import com.rallarix.rs10.constant.ContentType;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.NetworkState;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's LoadMoreCallback, so the adapter drives paging through onLoadMore.
 */
public class TextbookListFragment extends BaseFragment implements TextbookListAdapter.LoadMoreCallback {
    private ImageView funnelImage;
    private RecyclerView recyclerView;
    private TextbookListAdapter adapter;
    private TextView allTextView;
    private FlexboxLayout flexboxLayout;   //流式布局
    /**
     * Kept only for the funnel click's replace transaction.
     */
    private FragmentTransaction transaction;
    /**
     * One-based page counter. onLoadMore raises it before each next-page request, and every
     * failure path lowers it again.
     */
    private int page = 1;
    private int pageSize = 10;
    /**
     * Filter values from the arguments; any of them may be null, which removes its chip.
     */
    private String version;
    private String grade;
    private String subject;
    /**
     * List the row click handler indexes by position. It is set to the first response and extended
     * with each later non-empty page.
     */
    private List<TextbookAlbumEntity> albums;
    /**
     * Holds only the most recent request callback, because each load replaces it.
     */
    private RequestCallback<List<TextbookAlbumEntity>> albumCallback;

    @Override
    protected void initView(View view) {
        super.initView(view);
        funnelImage = (ImageView) view.findViewById(R.id.img_funnel);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        allTextView = (TextView) view.findViewById(R.id.txt_all);
        flexboxLayout = (FlexboxLayout) view.findViewById(R.id.flexbox);

        funnelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                int backStackEntryCount = manager.getBackStackEntryCount();
                // With a back stack entry, popping returns to the earlier screen; otherwise the
                // tab fragment replaces this one in the same container.
                if (backStackEntryCount > 0) {
                    manager.popBackStack();
                }else {
                    transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_fragment_container, new TextbookTabFragment());
                    transaction.commit();
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // getArguments must be non-null here, or these reads throw.
        version = getArguments().getString("mVersion");
        grade = getArguments().getString("mGrade");
        subject = getArguments().getString("mSubject");
        // Chips are built before the request so they show even if loading fails.
        setupTags(version,grade,subject);
        loadFirstPage();
    }

    /**
     * 打开自定义专辑
     */
    private void openCustomAlbum(int albumId, String albumName, String albumImg,
                                 int count) {

        Bundle extras = new Bundle();

        AlbumEntity album = new AlbumEntity();
        album.setAlbumId(albumId);
        album.setAlbumName(albumName);
        album.setAlbumImg(albumImg);
        album.setCount(count);
        extras.putSerializable("album", album);
        extras.putSerializable(
                "content_type",
                ContentType.CUSTOM_ALBUM_CONTENT);

        // The album and the CUSTOM_ALBUM_CONTENT type travel to ContentActivity in one bundle.
        ActivityNavigator.startActivityWithBundleAndFinish(
                getActivity(),
                ContentActivity.class,
                "no_finish",
                extras);
    }

    /**
     * 设置标签
     *
     * @param version 版本
     * @param grade   年级
     * @param subject 科目
     */
    private void setupTags(String version,String grade,String subject) {
        // The "all" label is only ever made visible here, when no filter is set; nothing hides it
        // again.
        if (version == null && subject == null && grade == null) {
            allTextView.setVisibility(View.VISIBLE);
        }
        // Chip order is version, subject, grade, not the parameter order.
        List<String> tags = new ArrayList<>();
        if (version != null) {
            tags.add(version);
        }
        if (subject != null) {
            tags.add(subject);
        }
        if (grade != null) {
            tags.add(grade);
        }
        addTagViews(tags, flexboxLayout);
    }

    /**
     * 动态添加动态内容
     */
    private void addTagViews(List<String> texts, FlexboxLayout layout) {
        // Clearing first keeps repeated calls from stacking duplicate chips.
        layout.removeAllViews();
        for (int i = 0; i < texts.size(); i++) {
            TextView textView = new TextView(getActivity());
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixels, while setTextSize(13) is in scaled pixels.
            layoutParams.setMargins(10, 10, 10, 10);
            textView.setText(texts.get(i));
            textView.setTextSize(13);
            textView.setPadding(5, 5, 5, 5);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {}
            });
            textView.setBackgroundResource(R.drawable.item_txt_catalog_bg);
            textView.setLayoutParams(layoutParams);
            layout.addView(textView);
            layout.setPadding(14, 0, 0, 0);
        }
    }

    /**
     * 加载首页
     */
    private void loadFirstPage() {
        // Success builds the adapter, layout manager and scroll listener, so the list stays empty
        // until page 1 arrives, and a null response leaves it empty.
        albumCallback = new RequestCallback<List<TextbookAlbumEntity>>() {
            public void onSuccess(List<TextbookAlbumEntity> response) {
                if (response != null) {
                    albums = response;
                    adapter = new TextbookListAdapter(getActivity(), response, TextbookListFragment.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    recyclerView.setOnScrollListener(new LoadMoreScrollListener(recyclerView));
                    recyclerView.setAdapter(adapter);
                    adapter.setListener(new TextbookListAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The position indexes albums. parseInt throws NumberFormatException
                            // if album_id is not a decimal integer.
                            TextbookAlbumEntity albumEntity = albums.get(position);
                            int album_id = Integer.parseInt(albumEntity.getAlbum_id());
                            String album_name = albumEntity.getAlbum_name();
                            String album_img = albumEntity.getAlbum_img();
                            int count = albumEntity.getCount();
                            openCustomAlbum(album_id, album_name, album_img, count);
                        }
                    });
                }
            }

            @Override
            public void onResponse(List<TextbookAlbumEntity> response) {
                // onResponse and onSuccess are handled the same way.
                onSuccess(response);
            }

            @Override
            public void onFail(int ret, String msg) {
                Log.e("LX","ret:" + ret + " msg:" + msg);
                // the adapter only exists after a successful first load
                if (adapter != null) {
                    adapter.loadMoreFailed();
                }
            }
        };

        // Without a robot from RobotManager no request is sent and no message is shown. Without a
        // network only a toast appears.
        if (NetworkState.isConnected) {
            GroupRobot robot = RobotManager.getInstance().getRobot();
            // The long user id is cast to int, so values outside the int range wrap.
            long id = UserInfoHelper.getUserId(getActivity());
            if (robot != null) {
                SDKhelper.getInstance().queryTextbookAlbumListData((int) id,subject, version, grade, page, pageSize, albumCallback);
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
        }
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        albumCallback = new RequestCallback<List<TextbookAlbumEntity>>() {
            public void onSuccess(List<TextbookAlbumEntity> response) {
                if (response != null) {
                    // An empty page marks the end of the list; a null response changes nothing.
                    if(response.size() == 0){
                        adapter.loadMoreEnd();
                    }else {
                        adapter.addData(response);
                        albums.addAll(response);
                    }
                }
            }

            @Override
            public void onResponse(List<TextbookAlbumEntity> response) {
                onSuccess(response);
            }

            @Override
            public void onFail(int ret, String msg) {
                Log.e("LX","ret:" + ret + " msg:" + msg);
                // Rolling back makes the next retry ask for the same page. For example, page 2
                // becomes 3 in onLoadMore, a failure here sets it back to 2, and the next
                // onLoadMore requests 3 again.
                page = page - 1;
                adapter.loadMoreFailed();
            }
        };

        if (NetworkState.isConnected) {
            GroupRobot robot = RobotManager.getInstance().getRobot();
            long id = UserInfoHelper.getUserId(getActivity());
            if (robot != null) {
                SDKhelper.getInstance().queryTextbookAlbumListData((int) id,subject, version, grade, page, pageSize, albumCallback);
            } else {
                page = page - 1;
                adapter.loadMoreFailed();
            }
        } else {
            ToastUtils.showShort(R.string.network_is_not_available);
            page = page - 1;
            adapter.loadMoreFailed();
        }
    }

    @Override
    public void onLoadMore() {
        // The loading flag blocks overlapping next-page requests. It is set before the page
        // changes, so a second trigger during a request leaves the counter alone.
        if(adapter.isLoading()){
            return;
        }
        adapter.setLoading(true);
        page = page +1;
        loadNextPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_textbook_list;
    }

    @Override
    public void onDestroy() {
        // Only the last callback assigned is unregistered before the fragment is torn down.
        SDKhelper.getInstance().unregisterCallback(albumCallback);
        super.onDestroy();
    }
}
