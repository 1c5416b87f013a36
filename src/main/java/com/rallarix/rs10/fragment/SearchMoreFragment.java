/*
 * Searches albums by keyword over HTTP and lists them, marking which tracks are in the user's
 * favourites. A tap on the search button reads the trimmed input, empties the shown list and posts
 * the keyword and page as JSON. The reply becomes album entities only when its statusCode is
 * "000", and those go to the adapter. Favourites are fetched in loadData and again on every resume
 * and given to the adapter as its selection, which item clicks consult through isUrlSelected. The
 * text watcher and click handler use adapter, so they depend on initView having run.
 */
package com.rallarix.rs10.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kymjs.rxvolley.RxVolley;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.net.RobotNetClient;
import com.rallarix.rs10.adapter.AlbumAdapter;
import com.rallarix.rs10.adapter.MediaItemClickListener;
import com.rallarix.rs10.entity.AlbumContentEntity;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMoreFragment extends BaseFragment implements View.OnClickListener{

    private EditText searchInput;
    private TextView searchButton;
    private RecyclerView recyclerView;
    private AlbumAdapter adapter;
    /**
     * Last trimmed keyword accepted by the search button; it is only stored here, and the search
     * itself takes the text as an argument.
     */
    private String keyword;

    /**
     * Only the on-change callback acts: once the field becomes empty it drops the current results
     * from the list.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                results.clear();
                adapter.addData(results);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Backing list handed to the adapter in initView, so clearing it here also clears what the
     * adapter was built with.
     */
    private List<AlbumContentEntity> results = new ArrayList<>();
    /**
     * Sent as the "page" field of each query; nothing in this class changes it from 1.
     */
    int page = 1;

    /**
     * Builds a body like {"search":"rock","page":1} and posts it to the query path under the API
     * base URL, with the reply handled asynchronously in onSuccess.
     */
    private void searchAlbums(String key) {
        HttpParams params = new HttpParams();
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("search", key);
            bodyJson.put("page", page);
            params.putJsonParams(bodyJson.toString());
            RxVolley.post(RobotNetClient.getInstance().getApiUrl()
                    + "/robot/album/query", params, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    // Logs the raw response body before any parsing.
                    BuglyLogger.error(t);
                    // An empty body is ignored with no message, leaving the list as the button
                    // handler left it.
                    if (!TextUtils.isEmpty(t)) {
                        List<AlbumContentEntity> datas = parseAlbumList(t);
                        if (datas != null) {
                            // A null list means a non-"000" status or a parse error; an empty
                            // dataList parses to an empty list, not null, so it takes this branch
                            // and no toast is shown.
                            results.clear();
                            adapter.addData(datas);
                        } else {
                            ToastUtil.show(getContext(), R.string.no_search_result);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless the reply parses and its statusCode equals "000"; a missing statusCode
     * or dataList throws JSONException, which is caught, so those cases also give null.
     */
    private List<AlbumContentEntity> parseAlbumList(String t) {
        List<AlbumContentEntity> datas = null;
        try {
            JSONObject object = new JSONObject(t);
            if ("000".equals(object.getString("statusCode"))) {
                JSONArray jsonArray = object.getJSONArray("dataList");
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type so Gson builds AlbumContentEntity
                // objects rather than untyped maps.
                Type entityType = new TypeToken<List<AlbumContentEntity>>(){}.getType();
                datas = gson.fromJson(jsonArray.toString(), entityType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Asks the SDK for the favourite list; on failure nothing changes, so the adapter keeps
     * whatever selection it already had.
     */
    private void loadFavourites() {
        SDKhelper.getInstance().queryFavouriteList(new RequestCallback() {
            @Override
            public void onFail(int code, String reason) {}

            @Override
            public void onResponse(Object result) {
                // The SDK hands back an untyped Object, and this cast relies on it being a list of
                // media entities.
                List<MediaEntity> favourites = (List<MediaEntity>) result;
                // Guards against the reply arriving before initView has created the adapter.
                if (adapter != null) {
                    adapter.setSelection(favourites);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        loadFavourites();
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);

        searchInput = findView(contentView, R.id.search_input_et);
        searchInput.addTextChangedListener(textWatcher);
        searchButton = findView(contentView, R.id.search_btn);
        searchButton.setOnClickListener(this);

        recyclerView = findView(contentView, R.id.track_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        // The adapter and this fragment share results, which is why the handlers clear results
        // before refreshing the adapter.
        adapter = new AlbumAdapter(getContext(),  results, R.layout.item_album_content_layout);
        recyclerView.setAdapter(adapter);
        // Item clicks ask the adapter whether a play URL is already selected, so the favourites
        // loaded above decide the clicked item's playlist state.
        adapter.setOnItemClickListener(new MediaItemClickListener(getActivity(),
                false, "", new MediaItemClickListener.PlaylistChecker() {
            @Override
            public boolean isInPlaylist(String playUrl) {
                return adapter.isUrlSelected(playUrl);
            }
        }));
    }

    /**
     * Adds tracks to the adapter's selection on top of the loaded favourites; it needs initView to
     * have run because adapter is dereferenced directly.
     */
    public void setMediaList(List<MediaEntity> selectedTracks) {
        adapter.addSelection(selectedTracks);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_more_layout;
    }

    /**
     * Gives null before initView, otherwise whatever data the adapter currently holds.
     */
    public List<AlbumContentEntity> getAlbums() {
        return adapter == null ? null : adapter.getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                // Trimming means input of only spaces counts as empty and shows the hint instead
                // of searching.
                keyword = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.showHint(getContext(), R.string.please_input_key_words_for_searching);
                } else {
                    // Empties the list at once, so old albums are not shown while the new query is
                    // in flight.
                    results.clear();
                    adapter.notifyDataSetChanged();
                    searchAlbums(keyword);
                }
                break;
        }
    }

    /**
     * Reloading favourites here lets changes made on other screens show when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFavourites();
    }
}
