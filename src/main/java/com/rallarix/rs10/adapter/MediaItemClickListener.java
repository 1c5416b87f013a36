/*
 * Handles a tap on a track or album-content row by building a MediaEntity for it and offering a
 * choice dialog: play on the device, preview locally, add to the playlist, or add to favourites.
 * PlaylistChecker decides whether the favourites option is offered, and each choice is handed to
 * AudioPlayer or RobotManager. For favourites it watches the tapped row, so that on success it
 * ticks the row's check box only while that row is still attached.
 */
package com.rallarix.rs10.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.entity.AlbumContentEntity;
import com.rallarix.rs10.util.AudioPlayer;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.view.ItemChooseDialog;
import com.rallarix.y10.R;

public class MediaItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    private final Activity activity;
    private final boolean isTrack;
    private final String albumCover;
    /**
     * Rebuilt on every tap and read by the dialog callback when a choice is made.
     */
    private MediaEntity mediaEntity;
    private PlaylistChecker checker;

    /**
     * @param isTrack  media entity is track or album
     */
    public MediaItemClickListener(Activity activity, boolean isTrack, String albumCover, PlaylistChecker checker) {
        this.activity = activity;
        this.isTrack = isTrack;
        this.albumCover = albumCover;
        this.checker = checker;
    }

    public interface PlaylistChecker {
        boolean isInPlaylist(String url);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, final View view, int position) {
        if (isTrack) {
            // isTrack must match the adapter. Tracks come from TrackAdapter and use getPlayUrl64()
            // and the middle cover; album items come from AlbumAdapter and use the album cover
            // passed to the constructor.
            Track media = (Track) ((TrackAdapter) adapter).getData().get(position);
            mediaEntity = new MediaEntity(media.getTrackTitle(), media.getPlayUrl64(), media.getCoverUrlMiddle());
        } else {
            AlbumContentEntity media = (AlbumContentEntity) ((AlbumAdapter) adapter).getData().get(position);
            mediaEntity = new MediaEntity(media.getContentName(), media.getContentUrl(), albumCover);

        }

        String[] items = new String[]{"设备播放", "试听", "添加至播放列表", "收藏至宝贝歌单"};
        // Dropping only the last option keeps indices 0 to 2 the same in both lists, so the switch
        // below needs no change; index 3 exists only in the longer list.
        if (checker.isInPlaylist(mediaEntity.getUrl())) {
            items = new String[]{"设备播放", "试听", "添加至播放列表"};
        }

        ItemChooseDialog dialog = new ItemChooseDialog(activity, items, 1, new ItemChooseDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int oldPos, int item, String name) {
                switch (item) {
                    // Device playback stops the local preview first, then adds the entity with
                    // false, whereas case 2 adds it with true.
                    case 0:
                        AudioPlayer.getInstance().stop();
                        RobotManager.getInstance().addToPlayList(activity, mediaEntity, false);
                        break;
                    case 1:
                        AudioPlayer.getInstance().play(activity, mediaEntity.getUrl());
                        break;
                    case 2:
                        RobotManager.getInstance().addToPlayList(activity, mediaEntity, true);
                        break;
                    case 3:
                        // A one-element array lets the anonymous listeners set and read a flag
                        // from the enclosing method.
                        final boolean[] rowRecycled = new boolean[1];
                        // Marks the row as recycled once it detaches from the window and then
                        // removes itself, so it fires at most once.
                        final View.OnAttachStateChangeListener rowWatcher = new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                rowRecycled[0] = true;
                                v.removeOnAttachStateChangeListener(this);
                            }
                        };
                        view.addOnAttachStateChangeListener(rowWatcher);
                        RobotManager.getInstance().updateFavouriteList(java.util.Collections.singletonList(mediaEntity), new RequestCallback() {
                            @Override
                            public void onResponse(Object data) {
                                ToastUtil.show(activity, activity.getString(R.string.add_to_favorite_list_success));
                                // On success, ticks the check box in the row view that was tapped,
                                // unless that row has left the list since the tap.
                                if (!rowRecycled[0]) {
                                    view.removeOnAttachStateChangeListener(rowWatcher);
                                    CheckBox check = (CheckBox) view.findViewById(R.id.check_box);
                                    check.setChecked(true);
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                // Failure only unhooks the watcher and shows a toast; the check
                                // box is left as it is.
                                view.removeOnAttachStateChangeListener(rowWatcher);
                                ToastUtil.show(activity, activity.getString(R.string.add_to_favorite_fail));

                            }
                        });
                        break;
                }
            }
        });
        dialog.show();
    }
}
