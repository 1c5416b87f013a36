/*
 * Shows one channel's albums: newInstance stores the Channel as a Parcelable argument, and
 * onViewCreated reads it back, sets up a vertical list over the albums field and, when a channel
 * is present, has loadPage request page 1 of dynamicpage/page through HttpApi inside an rxcore
 * Observable. A successful response replaces the albums and refreshes the adapter; an error or
 * unsuccessful response shows a toast and leaves the list as it was. Tapping a row opens the album
 * through JumpProxyActivity, and the subscription is cancelled when the view is destroyed.
 */
package com.jaltalor.platform.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.http.api.HttpApi;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.bean.response.BaseResponse;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.utils.ToastUtils;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Func1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One channel's page (GET /jaltalor/dynamicpage/page): its albums in a list; a tap opens the album
 * page in JumpProxyActivity.
 */
public class ChannelFragment extends Fragment {

    /**
     * Read from the arguments in onViewCreated; it stays null when none were given, and then
     * nothing loads.
     */
    private Channel channel;
    /**
     * Backs the adapter; it is replaced as a whole by each successful response.
     */
    private final List<XmlyAlbum> albums = new ArrayList<>();
    private RecyclerView.Adapter<AlbumHolder> adapter;
    /**
     * Kept so onDestroyView can unsubscribe the page request; it is null until loadPage runs.
     */
    private Subscription subscription;

    public static ChannelFragment newInstance(Channel channel) {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        args.putParcelable("channel", channel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mirrors the page JSON so HttpApi can parse it into this class.
     */
    static class PageResponse extends BaseResponse {
        Result result;

        static class Result {
            int totalCount;
            int totalPage;
            int currentPage;
            List<XmlyAlbum> albums;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jaltalor_fragment_channel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast is needed because getParcelable returns a plain Parcelable here.
        channel = getArguments() == null ? null : (Channel) getArguments().getParcelable("channel");
        RecyclerView list = view.findViewById(R.id.rv_channel_page);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<AlbumHolder>() {
            @NonNull
            @Override
            public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.jaltalor_item_channel_album, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
                holder.bind(albums.get(position));
            }

            @Override
            public int getItemCount() {
                return albums.size();
            }
        };
        list.setAdapter(adapter);
        if (channel != null) {
            loadPage(channel.getId());
        }
    }

    private void loadPage(String channelId) {
        final Map<String, String> query = new LinkedHashMap<>();
        query.put("channelId", channelId);
        // The page is fixed at 1, so the list shows the channel's first page.
        query.put("page", "1");
        subscription = Observable.create(new Func1<Void, PageResponse>() {
            @Override
            public PageResponse call(Void aVoid) {
                try {
                    return HttpApi.get("dynamicpage/page", query, PageResponse.class);
                } catch (IOException e) {
                    // The IOException is wrapped unchecked because this call declares no checked
                    // exception.
                    throw new RuntimeException(e);
                }
            }
        }).subscribeOnMainUI(new Observer<PageResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors reported by the Observable show a fixed toast; the list keeps its earlier
                // rows.
                ToastUtils.show("网络异常，请稍后再试");
            }

            @Override
            public void onNext(PageResponse response) {
                // A response that parsed but reports failure shows the server's message and leaves
                // the list unchanged.
                if (!response.isSuccess()) {
                    ToastUtils.show(response.getMsg());
                    return;
                }
                albums.clear();
                // A missing result or album list clears the list rather than keeping old rows.
                albums.addAll(response.result == null || response.result.albums == null
                        ? Collections.<XmlyAlbum>emptyList() : response.result.albums);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void openAlbum(XmlyAlbum album) {
        // The album id and name go into the JumpProxy as value and title, and JumpProxyActivity
        // receives it under the jumpProxy extra.
        JumpProxy jumpProxy = new JumpProxy(11);
        jumpProxy.value = album.getAlbumId();
        jumpProxy.title = album.getAlbumName();
        Intent intent = new Intent(getActivity(), JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    /**
     * Row view for one album: cover, title and paid badge, found once in the item layout.
     */
    class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final View paid;

        AlbumHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_album_cover);
            title = itemView.findViewById(R.id.tv_album_title);
            paid = itemView.findViewById(R.id.tv_album_paid);
        }

        void bind(final XmlyAlbum album) {
            title.setText(album.getAlbumName());
            // The paid badge shows only for albums that must be paid for.
            paid.setVisibility(album.isShouldPaid() ? View.VISIBLE : View.GONE);
            // An empty image URL skips loading, so the cover view keeps whatever it already shows.
            if (!TextUtils.isEmpty(album.getAlbumImgUrl())) {
                ImageLoader.with(itemView.getContext()).load(album.getAlbumImgUrl()).into(cover);
            }
            // The click listener is set again on each bind, so a recycled row opens its current
            // album.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAlbum(album);
                }
            });
        }
    }
}
