/*
 * Base for album lists of one content kind: subclasses give getKind and build instances with
 * withArgs, whose value and title arguments become the request id and the page title. loadItems
 * sends kind and id to content/albums and fills the inherited list with album names, and a tap
 * pushes an AlbumFragment through startPage. The pending request is cancelled when the view is
 * destroyed.
 */
package com.jaltalor.platform.ui.base.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.jaltalor.platform.databinding.TitledListBinding;
import com.jaltalor.platform.http.bean.response.BaseResponse;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.ui.fragment.content.AlbumFragment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A content page of one kind (anchor, category, rank, playlist, search, subject, list...) with an
 * id: its albums from GET /jaltalor/content/albums?kind=&amp;id=; a tap opens the album.
 */
public abstract class ContentListFragment extends TitledListFragment<XmlyAlbum> {

    private XmlyRequest request;

    protected abstract String getKind();

    static class AlbumsResponse extends BaseResponse {
        Result result;

        static class Result {
            List<XmlyAlbum> albums;
        }
    }

    /**
     * Stores value and title under the keys getValue and getPageTitle read; it replaces any
     * arguments the fragment already had.
     */
    protected static <T extends Fragment> T withArgs(T fragment, String value, String title) {
        Bundle args = new Bundle();
        args.putString("value", value);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores a Parcelable under "data", also replacing earlier arguments; it sets no value or
     * title, so such a page gets a null id and an empty title unless a subclass overrides those
     * getters.
     */
    protected static <T extends Fragment> T withData(T fragment, Parcelable data) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    protected String getValue() {
        return getArguments() == null ? null : getArguments().getString("value");
    }

    @Override
    protected TitledListBinding createBinding() {
        return new TitledListBinding(getContext());
    }

    @Override
    protected String getPageTitle() {
        String title = getArguments() == null ? null : getArguments().getString("title");
        // A missing title becomes an empty string for the title bar.
        return title == null ? "" : title;
    }

    @Override
    protected CharSequence getItemText(XmlyAlbum item) {
        return item.getAlbumName();
    }

    @Override
    protected void onItemClick(XmlyAlbum item) {
        startPage(AlbumFragment.newInstance(item.getAlbumId(), item.getAlbumName()));
    }

    @Override
    protected void loadItems() {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("kind", getKind());
        // getValue is null when arguments are absent, and that null goes into the query as is.
        query.put("id", getValue());
        request = XmlyRequest.get("content/albums", query, AlbumsResponse.class, new XmlyRequest.Result<AlbumsResponse>() {
            @Override
            public void onSuccess(AlbumsResponse response) {
                // The isAdded check drops a response that arrives after the fragment has left its
                // activity.
                if (isAdded()) setItems(response.result == null ? null : response.result.albums);
            }

            @Override
            public void onFailure(String msg) {
                if (isAdded()) showEmpty(msg);
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (request != null) request.cancel();
        super.onDestroyView();
    }
}
