/*
 * Lists the tracks of a Ximalaya album with a title, a duration, a cover and a favourite checkbox,
 * backed by a set of getPlayUrl64 URLs. setSelection replaces the set and addSelection extends it
 * from MediaEntity lists. Tapping the box sends an add or delete request for that track through
 * RobotManager, built with the same URL the set uses as its key. A successful request updates the
 * set and the box stays as tapped; a failure shows a toast and redraws the rows back to the set's
 * state.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.util.BitmapUtil;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 喜马拉雅的单个专辑
 */
public class TrackAdapter extends BaseQuickAdapter {

    private Set<String> selectedUrls = new HashSet<>();

    public TrackAdapter(Context ctx, List<Track> data) {
        // The layout is fixed and the context argument is not stored; binding uses the library's
        // mContext.
        super(R.layout.item_himalaya_album_content_layout, data);
    }

    protected void bindTrack(BaseViewUrlHolder holder, final Track track) {
        holder.setText(R.id.item_title_tv, track.getTrackTitle());
        // The duration is multiplied by 1000 before it is formatted with the "mm:ss" pattern.
        holder.setText(R.id.item_describe_tv, BitmapUtil.formatTime(track.getDuration() * 1000, "mm:ss"));
        holder.loadImage(mContext, R.id.item_iv, track.getCoverUrlMiddle());

        CheckBox check_box = holder.getView(R.id.check_box);
        check_box.setTag(track);
        check_box.setChecked(isTrackSelected(track));

        check_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the request, so the tap adds when the URL was absent and deletes
                // when it was present.
                final boolean wasSelected = isTrackSelected(track);
                List<MediaEntity> favList = new ArrayList<>();
                favList.add(new MediaEntity(track.getTrackTitle(), track.getPlayUrl64()));
                if (!wasSelected) {
                    RobotManager.getInstance().updateFavouriteList(favList, new RequestCallback() {
                        @Override
                        public void onFail(int resCode, String message) {
                            ToastUtil.show(mContext, mContext.getString(R.string.add_fail));
                            // Rebinding resets the box from the unchanged set.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onResponse(Object message) {
                            // Unlike the failure path, success does not redraw, because the box
                            // already shows the tapped state.
                            markTrackSelected(track);
                        }
                    });
                } else {
                    RobotManager.getInstance().deleteFavouriteList(favList, new RequestCallback() {
                        @Override
                        public void onFail(int resCode, String message) {
                            ToastUtil.show(mContext, mContext.getString(R.string.delete_fail));
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onResponse(Object message) {
                            unmarkTrackSelected(track);
                        }
                    });
                }
            }
        });
    }

    public void setSelection(List<MediaEntity> list) {
        refreshSelection(list, true);
    }

    /**
     * A null list clears the selection; a non-null list replaces it. Only setSelection
     * passes true.
     */
    private void refreshSelection(List<MediaEntity> list, boolean update) {
        selectedUrls.clear();
        if (list != null) {
            for (MediaEntity f : list) {
                selectedUrls.add(f.getUrl());
            }
        }
        if (update) notifyDataSetChanged();
    }

    public boolean isUrlSelected(String url) {
        return selectedUrls.contains(url);
    }

    private boolean isTrackSelected(Track item) {
        return isUrlSelected(item.getPlayUrl64());
    }

    private void markTrackSelected(Track item) {
        selectedUrls.add(item.getPlayUrl64());
    }

    private void unmarkTrackSelected(Track item) {
        selectedUrls.remove(item.getPlayUrl64());
    }

    /**
     * Delegates only, since no selection state depends on the data list.
     */
    @Override
    public void addData(@NonNull Collection newData) {
        super.addData(newData);
    }

    /**
     * Adds to the set without clearing it, then redraws.
     */
    public void addSelection(List<MediaEntity> list) {
        for (MediaEntity f : list) {
            selectedUrls.add(f.getUrl());
        }
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Makes the holder cast in convert succeed and gives bindTrack loadImage.
        return new BaseViewUrlHolder(view);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTrack((BaseViewUrlHolder) helper, ((Track) item));
    }
}
