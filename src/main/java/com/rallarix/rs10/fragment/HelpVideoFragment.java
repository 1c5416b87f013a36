/*
 * Lists help videos for the robot type in the fragment arguments in a two-column grid, and opens a
 * tapped video in any app that handles video. loadVideos wraps the SDK's callback-based video
 * query in an RxJava Observable: a result is copied into VideoAdapter and the grid is shown, while
 * an error shows the fail view. setLoadState switches between the loading, list and fail views and
 * starts or stops a Timer that animates dots on the loading text. VideoAdapter binds each entry's
 * name and thumbnail into a MyHolder and sizes the thumbnail from the screen width it read when it
 * was built.
 */
package com.rallarix.rs10.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.HelpVideoEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.constant.RobotType;
import com.rallarix.y10.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HelpVideoFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private ViewGroup loadingGroup, loadFailGroup;
    private Timer loadingTimer;
    private int tickCount;
    private RobotType robotType;
    private TextView loadingText;
    /**
     * Kept so onDestroy can unregister it; each request replaces it with a callback tied to that
     * request's emitter.
     */
    private RequestCallback<List<HelpVideoEntity>> videosCallback;
    private Disposable requestDisposable;

    private void loadVideos() {
        if (robotType != null) {
            requestDisposable = Observable.create(new ObservableOnSubscribe<List<HelpVideoEntity>>() {
                @Override
                public void subscribe(final ObservableEmitter<List<HelpVideoEntity>> emitter) {
                    // subscribeOn the main thread keeps this body, which touches views through
                    // setLoadState, on the main thread.
                    setLoadState(LoadState.LOADING);
                    videosCallback = new RequestCallback<List<HelpVideoEntity>>() {
                        @Override
                        public void onResponse(List<HelpVideoEntity> videos) {
                            // In RxJava 2 a null list passed to onNext is turned into a
                            // NullPointerException error, so it ends in LOAD_FAIL; an empty list
                            // still succeeds and shows an empty grid.
                            emitter.onNext(videos);
                        }

                        @Override
                        public void onFail(int requestId, String errMsg) {
                            emitter.onError(new Throwable("" + requestId));
                        }
                    };
                    SDKhelper.getInstance().queryHelpVideo(robotType.toString(), videosCallback);
                }
            })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List<HelpVideoEntity>>() {
                        @Override
                        public void accept(List<HelpVideoEntity> videos) {
                            setLoadState(LoadState.LOAD_SUCCESS);
                            // The adapter gets its own ArrayList copy rather than the SDK's list
                            // object, and setVideos does not notify, so notifyDataSetChanged
                            // follows.
                            List<HelpVideoEntity> videos1 = new ArrayList<>(videos);
                            adapter.setVideos(videos1);
                            adapter.notifyDataSetChanged();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            setLoadState(LoadState.LOAD_FAIL);
                        }
                    });
        }
    }

    private void setLoadState(LoadState state) {
        switch (state) {
            case LOADING:
                loadingGroup.setVisibility(View.VISIBLE);
                startLoadingAnimation();
                recyclerView.setVisibility(View.GONE);
                loadFailGroup.setVisibility(View.GONE);
                break;
            case LOAD_SUCCESS:
                loadingGroup.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                loadFailGroup.setVisibility(View.GONE);
                stopLoadingAnimation();
                break;
            case LOAD_FAIL:
                loadingGroup.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                loadFailGroup.setVisibility(View.VISIBLE);
                stopLoadingAnimation();
                break;
        }
    }

    // Appends 0..3 dots to the loading text every 500 ms
    private void startLoadingAnimation() {
        loadingTimer = new Timer();
        // The task runs on the timer's thread, first after 500 ms and then every 500 ms, and posts
        // only setText to the UI thread. tickCount is never reset, so ticks 1 to 3 show one to
        // three dots, tick 4 shows none, and a restart resumes the cycle.
        loadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickCount++;
                String loadingStr = getString(R.string.help_list_loading);
                final StringBuilder sb = new StringBuilder(loadingStr);
                for (int i = 0; i < tickCount % 4; i++) {
                    sb.append(".");
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingText.setText(sb);
                    }
                });
            }
        }, 500, 500);
    }

    private void stopLoadingAnimation() {
        // runOnUiThread runs the cancel at once when already on the UI thread and posts it
        // otherwise; getActivity must be non-null when this is called.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingTimer != null) {
                    loadingTimer.cancel();
                    loadingTimer = null;
                }
            }
        });
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        // A missing argument leaves robotType null, and loadVideos then sends no query.
        robotType = (RobotType) getArguments().getSerializable("intent_extra_type");
        loadingGroup = v.findViewById(R.id.view_group_loading);
        loadFailGroup = v.findViewById(R.id.view_group_load_fail);
        TextView queryTv = v.findViewById(R.id.tv_query);
        loadingText = v.findViewById(R.id.tv_loading);
        // Tapping the query text sends the request again.
        queryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideos();
            }
        });

        recyclerView = v.findViewById(R.id.recycler_view);
        // Two columns; bindHolder sizes each thumbnail to 1/2.5 of the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Built here because its constructor reads the display metrics through getActivity, which
        // needs the fragment attached.
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        loadVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters the latest callback, which is null if no request was made, disposes the
        // stream, and then cancels the timer directly rather than through stopLoadingAnimation and
        // runOnUiThread.
        SDKhelper.getInstance().unregisterCallback(videosCallback);
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help_video;
    }

    /**
     * Holds the current video list and binds entries into MyHolder; the list stays null until the
     * first successful load.
     */
    private class VideoAdapter extends RecyclerView.Adapter {

        private List<HelpVideoEntity> videos;
        /**
         * Screen width in pixels, read once when the adapter is built.
         */
        private int screenWidth;

        private VideoAdapter() {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenWidth = dm.widthPixels;
        }

        @Override
        public int getItemCount() {
            // Reports no items until setVideos has been given a list.
            return videos == null ? 0 : videos.size();
        }

        public MyHolder createHolder(ViewGroup parent, int type) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_help_video_recycler_view, parent, false);
            MyHolder holder = new MyHolder(v);
            return holder;
        }

        /**
         * Holders are recycled, so text, visibilities, the image request and the click listener
         * are all set again for each position.
         */
        public void bindHolder(final MyHolder holder, int position) {
            holder.mTextView.setText(videos.get(position).getName());
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.mPlayIv.setVisibility(View.VISIBLE);

            // Shows a loading drawable until the thumbnail arrives and a failure drawable if it
            // cannot load; Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so the bitmap is
            // requested at its own size.
            RequestOptions requestOptions = RequestOptions.placeholderOf(R.drawable.help_list_loading).error(R.drawable.help_list_load_fail)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE);

            Glide.with(getActivity()).asBitmap().load(videos.get(position).getPicUrl()).apply(requestOptions)
                    .into(new BitmapImageViewTarget(holder.mImageView) {
                        // Thumbnail takes 1/2.5 of the screen width, keeping the bitmap's aspect ratio
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();

                            ViewGroup.LayoutParams layoutParams = holder.mImageView.getLayoutParams();
                            // With a screen 1080 wide and a 400 by 300 bitmap, the width is 1080 /
                            // 2.5 = 432 and the height is 300 * 1080 / 400 / 2.5 = 324, so the 4:3
                            // ratio is kept. The float cast avoids integer division.
                            layoutParams.width = (int) ((double) screenWidth / 2.5);
                            layoutParams.height = (int) ((float)height * screenWidth / width/ 2.5);
                            holder.mImageView.setLayoutParams(layoutParams);

                            // The parent target then sets the bitmap into mImageView.
                            super.onResourceReady(bitmap, transition);
                        }
                    });

            // An entry with no video URL gets a null listener, so a recycled holder does not keep
            // the previous entry's click action.
            if (!TextUtils.isEmpty(videos.get(position).getVideoUrl())) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition returns -1 (NO_POSITION) while the item is being
                        // removed or not yet laid out; reading the position at click time picks
                        // the entry this holder currently shows.
                        if (holder.getAdapterPosition() != -1) {
                            // Carriage returns and newlines are stripped from the URL before it is
                            // parsed.
                            String url = videos.get(holder.getAdapterPosition()).getVideoUrl().replace("\r","").replace("\n","");
                            try {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse(url);
                                // Any app that handles the video MIME type can open the URL; if
                                // none can, startActivity throws, and the catch shows a toast and
                                // logs the URL.
                                i.setDataAndType(uri, "video/*");
                                startActivity(i);
                            } catch (Exception ex) {
                                ToastUtils.showShort(R.string.play_failed);
                                LogUtils.d(url);
                                ex.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }

        }

        /**
         * Replaces the list without notifying, so callers must call notifyDataSetChanged
         * afterwards.
         */
        public void setVideos(List<HelpVideoEntity> videos) {
            this.videos = videos;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder returns a MyHolder for every view type.
            bindHolder((MyHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    /**
     * The three mutually exclusive view states setLoadState can show.
     */
    private enum LoadState {
        LOADING,
        LOAD_SUCCESS,
        LOAD_FAIL;
    }

    static class MyHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv)
        TextView mTextView;
        @BindView(R.id.iv)
        ImageView mImageView;
        @BindView(R.id.iv_play)
        ImageView mPlayIv;

        private MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
