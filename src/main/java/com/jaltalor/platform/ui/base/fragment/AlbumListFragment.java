/*
 * Base for list pages of the signed-in user's albums: loadItems reads the token and profile from
 * UserStore, and either shows a tap-to-log-in empty view or sends a GET to the subclass's
 * getListPath with uid and accessToken. Results fill the inherited list through setItems and
 * failures show the error text; both are dropped once the fragment is no longer added. onResume
 * loads again while the list is still empty, so coming back from the login screen fetches the
 * albums.
 */
package com.jaltalor.platform.ui.base.fragment;

import android.view.View;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.account.UserStore;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.http.bean.response.BaseResponse;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.sdk.XmlyRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A signed-in user's album list from the content server (GET /jaltalor/{listPath}?uid=&amp;accessToken=).
 * Without a login it asks to log in; a tap on that text opens the login screen.
 */
public abstract class AlbumListFragment extends TitledListFragment<Album> {

    private XmlyRequest request;

    protected abstract String getListPath();

    static class AlbumsResponse extends BaseResponse {
        Result result;

        static class Result {
            List<Album> albums;
        }
    }

    @Override
    protected CharSequence getItemText(Album item) {
        return item.getAlbumTitle();
    }

    @Override
    protected void loadItems() {
        final AccessToken token = UserStore.getInstance().getAccessToken();
        // Both values are needed: the uid comes from the profile and the token string from
        // AccessToken.
        if (token == null || UserStore.getInstance().getUserProfile() == null) {
            showEmpty("请先登录");
            binding().emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JaltalorPlatform.checkLogin(getActivity(), null);
                }
            });
            return;
        }
        // The login click is cleared once signed in, so a later empty result does not open the
        // login screen.
        binding().emptyView.setOnClickListener(null);
        Map<String, String> query = new LinkedHashMap<>();
        query.put("uid", String.valueOf(UserStore.getInstance().getUserProfile().getUid()));
        query.put("accessToken", token.getAccessToken());
        request = XmlyRequest.get(getListPath(), query, AlbumsResponse.class, new XmlyRequest.Result<AlbumsResponse>() {
            @Override
            public void onSuccess(AlbumsResponse response) {
                if (isAdded()) setItems(response.result == null ? null : response.result.albums);
            }

            @Override
            public void onFailure(String msg) {
                if (isAdded()) showEmpty(msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The getView check skips the call before the view exists, because loadItems uses the
        // binding and the adapter.
        if (items.isEmpty() && getView() != null) loadItems();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops a late response from reaching a page whose view is gone.
        if (request != null) request.cancel();
        super.onDestroyView();
    }
}
