/*
 * Searches tracks by keyword and shows the results in pages, starting from a three-column grid of
 * up to 20 hot words. The search button or a hot word tap clears the shared tracks list, resets
 * page to 1 and calls searchTracks, which records the query and requests that page. Each success
 * appends tracks and swaps the hot word grid for the track list, and the adapter's load-more
 * callback asks for the next page of the same query. Emptying the input swaps the views back.
 * Favourite media, fetched at load and on resume, becomes the track adapter's selection, which its
 * item click listener consults as the playlist check.
 */
package com.rallarix.rs10.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.adapter.MediaItemClickListener;
import com.rallarix.rs10.adapter.TrackAdapter;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HimalayaSearchFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private EditText searchInput;
    private TextView searchButton;

    private HotWordAdapter hotWordAdapter;
    private RecyclerView tagRecyclerView;

    private RecyclerView trackRecyclerView;
    private TrackAdapter trackAdapter;

    /**
     * hotWords and tracks are handed to their adapters at creation; clearing tracks is how a new
     * query starts from an empty result list.
     */
    private List<HotWord> hotWords = new ArrayList<>();
    private List<Track> tracks = new ArrayList<>();

    /**
     * Last text submitted by the button, already trimmed.
     */
    private String keyword;

    /**
     * Query of the most recent request, reused by load-more so later pages follow the same search
     * whether it came from the button or a hot word.
     */
    private String lastQuery;
    /**
     * One-based page of the current request, reset to 1 for each new query.
     */
    private int page = 1;

    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An emptied input hides the results and returns to the hot word grid. Non-empty edits
            // change nothing, so typing alone never starts a search.
            if (TextUtils.isEmpty(s)) {
                // 已返回原来状态
                trackRecyclerView.setVisibility(View.GONE);
                tracks.clear();
                trackAdapter.addData(tracks);
                tagRecyclerView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void searchTracks(final String query) {
        lastQuery = query;
        Map<String, String> map = new HashMap<>();
        map.put("q", query);
        map.put("page", "" + page);
        CommonRequest.getSearchedTracks(map, new IDataCallBack<SearchTrackList>() {
            @Override
            public void onSuccess(SearchTrackList searchTrackList) {
                handleSearchResult(searchTrackList);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Errors are reported only through the load-more footer, whose retry asks for the
                // same page again.
                page -= 1;
                trackAdapter.loadMoreFail();
            }

            private void handleSearchResult(SearchTrackList result) {
                // Each successful page shows the results, hides the hot words and appends to what
                // earlier pages loaded.
                tagRecyclerView.setVisibility(View.GONE);
                trackRecyclerView.setVisibility(View.VISIBLE);
                trackAdapter.addData(result.getTracks());

                // Compares everything loaded so far with the reported total. If the total is 45
                // and pages hold 20, counts of 20 and 40 keep the footer loading and 45 ends it;
                // true hides the end footer.
                if (trackAdapter.getData().size() >= result.getTotalCount()) {
                    trackAdapter.loadMoreEnd(true);
                } else {
                    trackAdapter.loadMoreComplete();
                }
            }
        });
    }

    private void setupRecyclers() {
        // 热词标签列表
        hotWordAdapter = new HotWordAdapter(hotWords);
        tagRecyclerView.setAdapter(hotWordAdapter);
        hotWordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToastUtil.show(getContext(), hotWordAdapter.getData().get(position).getSearchword());
                // Filling the input fires the text watcher with non-empty text, which does
                // nothing, so the search below is started explicitly.
                searchInput.setText(hotWordAdapter.getData().get(position).getSearchword());
                TextHelper.moveCursorToEnd(searchInput);
                tracks.clear();
                page = 1;
                searchTracks(hotWordAdapter.getData().get(position).getSearchword());
            }
        });

        // 搜索结果列表
        trackAdapter = new TrackAdapter(getContext(), tracks);
        trackRecyclerView.setAdapter(trackAdapter);
        // The playlist check delegates to the adapter's selection, which loadFavourites and
        // appendMedia fill.
        trackAdapter.setOnItemClickListener(new MediaItemClickListener(getActivity(), true,
                "", new MediaItemClickListener.PlaylistChecker() {
            @Override
            public boolean isInPlaylist(String mediaId) {
                return trackAdapter.isUrlSelected(mediaId);
            }
        }));
        // Registers this fragment as the load-more listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        trackAdapter.setOnLoadMoreListener(this, trackRecyclerView);
    }

    private void loadFavourites() {
        // Failures are ignored and leave the current selection in place.
        SDKhelper.getInstance().queryFavouriteList(new RequestCallback<List<MediaEntity>>() {
            @Override
            public void onResponse(List<MediaEntity> response) {
                List<MediaEntity> entityList = response;
                // Skips the update if the response comes before setupRecyclers has created the
                // adapter.
                if (trackAdapter != null) {
                    trackAdapter.setSelection(entityList);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {

            }
        });
    }

    @Override
    protected void loadData() {
        Map<String, String> map = new HashMap<>();
        // Asks for the top 20 hot words; a failed request leaves the grid empty.
        map.put("top", "20");
        CommonRequest.getHotWords(map, new IDataCallBack<HotWordList>() {
            @Override
            public void onSuccess(HotWordList hotWordList) {
                handleHotWords(hotWordList);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }

            private void handleHotWords(HotWordList hotWordList) {
                hotWordAdapter.addData(hotWordList.getHotWordList());
            }
        });

        loadFavourites();
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        searchInput = (EditText) findView(root, R.id.search_input_et);
        searchInput.addTextChangedListener(searchTextWatcher);

        searchButton = (TextView) findView(root, R.id.search_btn);
        searchButton.setOnClickListener(this);

        tagRecyclerView = (RecyclerView) findView(root, R.id.tag_recycler_view);
        tagRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));

        trackRecyclerView = (RecyclerView) findView(root, R.id.track_recycler_view);
        trackRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        setupRecyclers();
    }

    /**
     * Adds media to the track adapter's selection so the playlist check sees them; initView must
     * have run first.
     */
    public void appendMedia(List<MediaEntity> mediaEntities){
        trackAdapter.addSelection(mediaEntities);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_himalaya_search_layout;
    }

    public List<Track> getTracks() {
        // Null before the adapter exists; otherwise the adapter's own data list.
        return trackAdapter == null ? null : trackAdapter.getData();
    }

    private class HotWordAdapter extends BaseQuickAdapter<HotWord, BaseViewHolder> {

        public HotWordAdapter(List<HotWord> data) {
            // Reuses the tag cell layout and sets only its text view.
            super(R.layout.item_tag_gridview_layout, data);
        }

        protected void convertHotWord(BaseViewHolder helper, HotWord item) {
            helper.setText(R.id.item_tag_tv, item.getSearchword());
        }

        @Override
        protected void convert(BaseViewHolder helper, HotWord item) {
            convertHotWord(helper, item);
        }
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so input of only spaces counts as empty and shows the prompt.
        keyword = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(getContext(), getString(R.string.please_input_key_words_for_searching));
        } else {
            tracks.clear();
            // The notify makes the old results disappear at once, before the first new page is
            // appended.
            trackAdapter.notifyDataSetChanged();
            page = 1;
            searchTracks(keyword);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request, so searchTracks sends the next page of the last query.
        page += 1;
        searchTracks(lastQuery);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the favourite selection on every resume, in addition to the load in loadData.
        loadFavourites();
    }
}
