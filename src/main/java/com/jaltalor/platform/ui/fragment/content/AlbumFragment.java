/*
 * Queries the album detail for the albumId argument, lists its tracks and keeps the returned
 * XmlyAlbum for later taps. For a paid album, a tap goes through the platform login check first.
 * Playback requests audio urls for every listed track in one batch and builds a playlist, in list
 * order, of the tracks that got a url. It then hands that playlist to the LocalPlayer singleton,
 * starting at the tapped track, and opens the player screen. When the batch fails for a paid
 * album, the pay page opens instead.
 */
package com.jaltalor.platform.ui.fragment.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.databinding.TitledListBinding;
import com.jaltalor.platform.http.api.HttpApi;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyAudioUrl;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.XmlyResource;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.sdk.burl.GetBurl;
import com.jaltalor.platform.ui.activity.PayAlbumDetailActivity;
import com.jaltalor.platform.ui.base.fragment.TitledListFragment;
import com.jaltalor.platform.utils.IdUtils;
import com.jaltalor.platform.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An album with its tracks. A tap plays from that track; the tracks of a paid album play only for
 * a signed-in user who bought it (the server gives their urls only then), else its pay page opens.
 */
public class AlbumFragment extends TitledListFragment<XmlyTrack> {

    /**
     * Null until the detail page loads, so taps that come earlier are ignored.
     */
    private XmlyAlbum album;
    /**
     * Kept so that onDestroyView can cancel the detail query.
     */
    private XmlyRequest request;

    public static AlbumFragment newInstance(String albumId, String title) {
        return newInstanceWithExtra(albumId, null, title);
    }

    /**
     * The values go into the arguments so they survive fragment recreation.
     */
    public static AlbumFragment newInstanceWithExtra(String albumId, String extraValue, String title) {
        AlbumFragment fragment = new AlbumFragment();
        Bundle args = new Bundle();
        args.putString("albumId", albumId);
        args.putString("extraValue", extraValue);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    private String getAlbumId() {
        return getArguments() == null ? null : getArguments().getString("albumId");
    }

    @Override
    protected TitledListBinding createBinding() {
        return new TitledListBinding(getContext());
    }

    @Override
    protected String getPageTitle() {
        // A missing title falls back to an empty string; once the detail loads, the album name is
        // set on the title view.
        String title = getArguments() == null ? null : getArguments().getString("title");
        return title == null ? "" : title;
    }

    @Override
    protected CharSequence getItemText(XmlyTrack item) {
        return item.getTrackTitle();
    }

    @Override
    protected void loadItems() {
        request = JaltalorPlatform.queryAlbumDetail(new AlbumCore(getAlbumId(), AlbumCore.TYPE_ALBUM), new XmlyResource.AlbumDetailPage() {
            @Override
            public void onPageSuccess(XmlyAlbum xmlyAlbum, List<XmlyTrack> trackList, XmlyPage xmlyPage) {
                // The reply can arrive after the fragment was removed, and the views are then left
                // alone.
                if (!isAdded()) return;
                album = xmlyAlbum;
                binding().titleView.setTitle(xmlyAlbum.getAlbumName());
                setItems(trackList);
            }

            @Override
            public void onPageFailure(String errMsg) {
                if (isAdded()) showEmpty(errMsg);
            }
        });
    }

    @Override
    protected void onItemClick(final XmlyTrack item) {
        // Guards against taps before the detail arrives, because playFrom reads the album.
        if (album == null) return;
        if (album.isShouldPaid()) {
            // For a paid album, playback is handed to checkLogin as a Runnable instead of being
            // called directly.
            JaltalorPlatform.checkLogin(getActivity(), new Runnable() {
                @Override
                public void run() {
                    playFrom(item);
                }
            });
        } else {
            playFrom(item);
        }
    }

    private void playFrom(final XmlyTrack start) {
        // A copy, so changes to items while the batch request runs do not alter the list that the
        // reply is matched against.
        final List<XmlyTrack> tracks = new ArrayList<>(items);
        String[] ids = new String[tracks.size()];
        // Track ids are longs sent as strings, and the reply is matched back by numeric id.
        for (int i = 0; i < ids.length; i++) ids[i] = String.valueOf(tracks.get(i).getTrackId());
        JaltalorPlatform.getBatchAudioUrl(ids, album.isShouldPaid(), GetBurl.PlayDeviceType.Phone, album.getAlbumId(),
                String.valueOf(start.getTrackId()), new GetBurl.BatchAudioUrlCallback() {
                    @Override
                    public void onBatchAudioUrlSuccess(List<XmlyAudioUrl> models) {
                        Activity activity = getActivity();
                        if (activity == null) return;
                        List<Playable> playlist = new ArrayList<>();
                        int startIndex = 0;
                        Playable.Album playAlbum = new Playable.Album(album.getAlbumId(), album.getAlbumName());
                        // The outer loop runs over the tracks, which keeps the original list
                        // order. Tracks with no returned url are left out, so startIndex counts
                        // only the tracks that were included. For example, tracks A, B and C with
                        // urls for A and C and a tap on C give a two-entry playlist with
                        // startIndex 1. If the tapped track has no url, startIndex stays 0.
                        for (XmlyTrack t : tracks) {
                            for (XmlyAudioUrl url : models) {
                                if (url.getId() == t.getTrackId()) {
                                    // Compared by reference: start is one of the objects copied
                                    // into tracks, so it is found as the same object.
                                    if (t == start) startIndex = playlist.size();
                                    playlist.add(new Playable(String.valueOf(t.getTrackId()), t.getTrackTitle(), url.getPlayUrl(), t.getDuration(), playAlbum));
                                }
                            }
                        }
                        // If no track got a playable url, nothing starts and no message is shown.
                        if (playlist.isEmpty()) return;
                        LocalPlayer player = LocalPlayer.getInstance(activity);
                        // A non-numeric album id is recorded as 0 in the Album data, while the
                        // string id still goes to PlayerExtra.
                        Album data = new Album(IdUtils.isValid(album.getAlbumId()) ? Long.parseLong(album.getAlbumId()) : 0, album.getAlbumName(), album.getAlbumImgUrl(), album.isShouldPaid());
                        player.setPlaylist(playlist, new PlayerExtra(data, album.getAlbumId(),
                                album.isShouldPaid() ? PlayerExtra.TYPE_PAY_ALBUM : PlayerExtra.TYPE_ALBUM));
                        player.skipTo(startIndex, true);
                        JaltalorPlatform.startMusicPlayerActivity(activity);
                    }

                    @Override
                    public void onBatchAudioUrlFailure(String err) {
                        ToastUtils.show(err);
                        // For a free album a failure only shows a toast. The getActivity check
                        // keeps a detached fragment from starting an activity.
                        if (album.isShouldPaid() && getActivity() != null) {
                            openPayPage();
                        }
                    }
                });
    }

    /**
     * The platform's pay page of this album (stat page 7); it closes itself when the payment is done.
     */
    private void openPayPage() {
        // The url appends the album id as a query parameter to the base url. The album name goes
        // along as the title, and the id goes along again as the mode data.
        Intent intent = new Intent(getActivity(), PayAlbumDetailActivity.class);
        intent.putExtra("mUrl", HttpApi.getBaseUrl() + "/jaltalor/pay/album?albumId=" + album.getAlbumId());
        intent.putExtra("mTitle", album.getAlbumName());
        intent.putExtra("pageMode", 256);
        intent.putExtra("modeExtraData", album.getAlbumId());
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Cancels the detail query so its callback does not reach a view that is being torn down.
        if (request != null) request.cancel();
        super.onDestroyView();
    }
}
