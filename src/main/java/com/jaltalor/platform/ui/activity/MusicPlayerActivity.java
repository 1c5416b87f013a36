/*
 * Shows the now-playing screen for the shared local audio player and keeps it in step with
 * playback. onCreate gets the player and registers a PlaybackListener, then binds views and click
 * handlers, then binds the current track or finishes if there is none. After that the listener
 * drives the UI. A track change rebinds title, album, download button, progress and cover, and
 * start, pause, buffering and progress callbacks update the play icon, disc rotation and seek bar.
 * Button clicks go back to the player, and a DownloadButtonController chosen by build flavor
 * handles the download button.
 */
package com.jaltalor.platform.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.flavor.FlavorConfig;
import com.jaltalor.platform.utils.DiscRotateAnimator;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.TimeFormatter;
import com.jaltalor.platform.utils.ToastUtils;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.stat.PageStatReporter;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.LocalPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.sdk.TrackDownloadManager;
import com.jaltalor.platform.sdk.event.BusMessage;
import com.jaltalor.platform.sdk.event.MessageBus;
import com.jaltalor.platform.ui.base.activity.BaseActivity;
import com.jaltalor.platform.ui.transform.CircleCropTransform;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.PlayerCircleImageView;
import com.jaltalor.platform.ui.widget.dialog.PlaylistDialog;

import java.util.List;

/**
 * All playback state lives in the LocalPlayer. The fields below only hold views and helpers that
 * mirror it.
 */
public class MusicPlayerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created on the first showPlaylist and reused afterwards. It stays null until then, which is
     * why the download handler checks it before notifying.
     */
    protected PlaylistDialog playlistDialog;
    protected ImageView playModeIcon;
    protected SeekBar progressBar;
    protected TextView progressText, durationText;
    protected ImageView playStateIcon;
    private TextView albumNameText;
    private PlayerCircleImageView coverImage;
    protected ImageView backgroundImage;
    /**
     * Set in initPlayer before any view setup. Most methods read it, so the call order in onCreate
     * matters.
     */
    protected LocalPlayer player;
    private PlaybackListener playerListener;
    /**
     * Spins the round cover. It is created in initData, and the start and pause callbacks switch
     * it on and off.
     */
    protected DiscRotateAnimator rotator;
    public CommonTitleView titleView;
    /**
     * Created at the start of initViews. bindTrack calls it, so it must exist before the first
     * track is bound.
     */
    private DownloadButtonController downloadController;

    /**
     * Refreshes every track-dependent view for p: title bar, album name, download button, play
     * icon, progress and cover images. It is called from initData for the track already playing
     * and from onTrackChanged for each new one.
     */
    private void bindTrack(Playable p) {
        titleView.setTitle(p.getTitle());
        albumNameText.setText(p.getAlbum().getTitle());

        downloadController.updateForTrack(p);

        updatePlayStateIcon();

        // 更新播放进度
        updatePlayerProgress(0, player.getCurrentPosition() / 1000);

        // 更新专辑图片
        loadTrackImage(p.getImgUrl());

        Logger.debug("MusicPTag", "updateUIByTrack() TrackName = " + p.getTitle());
    }

    /**
     * 加载指定的曲目图片
     */
    private void loadTrackImage(String imgUrl) {
        // Loads the same URL twice. It goes as-is into the cover through a custom target, and
        // circle-cropped into backgroundImage with placeholder, error image and a 100 ms
        // cross-fade. An empty or null URL loads nothing, so the previous images stay.
        Logger.debug("MusicPTag", "loadTrackImage() imgUrl = " + imgUrl);
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.with(this)
                    .load(imgUrl)
                    .into(new ImageLoader.Target() {
                        @Override
                        public void onResourceReady(Drawable resource) {
                            coverImage.setImageDrawable(resource);
                        }
                    });
            ImageLoader.with(this)
                    .load(imgUrl)
                    .error(R.drawable.jaltalor_shape_bg_music_player)
                    .placeholder(R.drawable.jaltalor_shape_bg_music_player)
                    .crossFade(100)
                    .bitmapTransform(CircleCropTransform.create())
                    .into(backgroundImage);
        }
    }

    public void initPlayer() {
        // Must run before initViews and initData, which both use player. The listener is kept in a
        // field so onDestroy can unregister the same instance.
        player = LocalPlayer.getInstance(getApplicationContext());
        playerListener = new PlaybackListener();
        player.addPlayerListener(playerListener);
    }

    /**
     * Maps player callbacks onto the UI. onTrackStart and onTrackPause use rotator, which exists
     * only once initData has run.
     */
    public class PlaybackListener implements PlayerListener {
        @Override
        public void onTrackChanged(Playable p, boolean trackHasCompleted) {
            bindTrack(p);
        }

        @Override
        public boolean onTrackStart() {
            // 切换播放暂停图标
            playStateIcon.setImageResource(R.mipmap.jaltalor_player_btn_play_normal);
            // 开始旋转图片
            rotator.setRotating(true);
            return true;
        }

        @Override
        public void onTrackPause() {
            // 切换播放暂停图标
            playStateIcon.setImageResource(R.mipmap.jaltalor_player_btn_play_selected);
            // 停止旋转图片
            rotator.setRotating(false);
        }

        @Override
        public void onTrackStop() {
            // A stop shows the same paused icon and halted disc as a pause.
            onTrackPause();
        }

        @Override
        public boolean onTrackCompletion() {
            return true;
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            Logger.debug("MusicPTag", "onTrackStreamError() what = " + what + "   extra = " + extra);
        }

        @Override
        public void onTrackProgress(int position, int duration) {
            updatePlayerProgress(position, duration);
        }

        @Override
        public void onTrackBuffering(int percent) {
            // Scales a buffered percentage to the thousandths used for progress, so 40 becomes
            // 400.
            progressBar.setSecondaryProgress(percent * 10);
        }
    }

    /**
     * 更新播放器进度
     */
    public void updatePlayerProgress(int position, int duration) {
        // Ignores position and treats duration as elapsed seconds, while the total comes from
        // player.getDuration() divided by 1000. The bar value is elapsed over total in
        // thousandths: 50 s of a 200 s track gives 50 / 200 * 1000 = 250. Both times are also
        // shown as text through TimeFormatter.
        int fullDuration = player.getDuration() / 1000;
        int progress = (int) ((float) duration / fullDuration * 1000);
        Logger.debug("MusicPTag", "updatePlayerProgress() duration = " + fullDuration
                + "   progress = " + duration
                + "   percent = " + progress);

        String progressStr = TimeFormatter.formatSeconds(duration);
        String durationStr = TimeFormatter.formatSeconds(fullDuration);
        progressText.setText(progressStr);
        durationText.setText(durationStr);

        progressBar.setProgress(progress);
    }

    /**
     * 绑定控件
     */
    public void initViews() {
        // Runs first so the controller exists for bindView at the end and for later bindTrack
        // calls. The five control buttons below all route to onClick.
        downloadController = createDownloadController();

        //标题栏
        initTitleView();

        backgroundImage = findViewById(R.id.iv_music_play_activity);
        playStateIcon = findViewById(R.id.iv_play_state);
        playModeIcon = findViewById(R.id.iv_play_mode);
        albumNameText = findViewById(R.id.tv_album_name);
        progressText = findViewById(R.id.tv_music_progress);
        durationText = findViewById(R.id.tv_music_duration);
        progressBar = findViewById(R.id.seekbar_music_progress);
        coverImage = findViewById(R.id.iv_music_img);//唱片封面图片

        findViewById(R.id.iv_play_state).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        findViewById(R.id.iv_pre).setOnClickListener(this);
        findViewById(R.id.iv_play_mode).setOnClickListener(this);
        findViewById(R.id.iv_playlist).setOnClickListener(this);

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from updatePlayerProgress also fires this callback. The fromUser
                // check keeps those updates from seeking the player.
                if (fromUser) {
                    // Maps the 0 to 1000 value back onto the player's duration unit. Progress 500
                    // of a 240000 duration seeks to 120000.
                    int pos = (int) (player.getDuration() * (progress / 1000F));
                    player.seekTo(pos);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Runs last so the controller can find and set up the download button.
        downloadController.bindView();
    }

    public void initData() {
        // Needs player and coverImage already set by the earlier init steps.
        playModeIcon.setImageResource(getPlayModeIconRes());

        // 圆形封面图片的旋转动画
        rotator = new DiscRotateAnimator(coverImage);

        // 处理当前正在播放的声音
        Playable currentTrack = player.getCurrentPlayable();
        // The rotator is created above this early exit. That way onDestroy can still release it
        // when the activity finishes without a current track.
        if (currentTrack == null) {
            Logger.warn("MusicPTag", "initData() currentPlayable is Empty!");
            finish();
            return;
        }
        bindTrack(currentTrack);

        // bindTrack sets the icon but not the rotation, so a track that is already playing starts
        // the disc here.
        if (player.isPlaying()) rotator.setRotating(true);//继续播放
    }

    protected void initTitleView() {
        titleView = findViewById(R.id.music_title_view);
        // Starts with an empty title because bindTrack sets the track title later. The status bar
        // colour and more icon are both set to 0, and the back button goes through onBackPressed.
        CommonTitleView.TitleStyle style = CommonTitleView.lightStyle("");
        style.statusBarColor = 0;
        style.moreIconResId = 0;
        titleView.bindStyle(style);
        titleView.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void showPlaylist() {
        // Lazily creates the dialog with this activity as host, then shows the same instance on
        // every later call.
        if (playlistDialog == null) {
            playlistDialog = new PlaylistDialog(this);
            playlistDialog.setHostActivity(this);
        }
        playlistDialog.show();
    }

    protected void switchPlayMode() {
        // Cycles NORMAL to SHUFFLE to SINGLE_REPEAT and back to NORMAL. A null mode restarts at
        // NORMAL, and the icon is then reread from the player.
        PlaybackMode mode = player.getPlaybackMode();
        PlaybackMode newMode = PlaybackMode.NORMAL;
        if (mode != null) {
            switch (mode) {
                case NORMAL:
                    newMode = PlaybackMode.SHUFFLE;
                    break;
                case SHUFFLE:
                    newMode = PlaybackMode.SINGLE_REPEAT;
                    break;
                case SINGLE_REPEAT:
                    newMode = PlaybackMode.NORMAL;
                    break;
            }
        }
        player.setPlaybackMode(newMode);
        playModeIcon.setImageResource(getPlayModeIconRes());
    }

    protected int getPlayModeIconRes() {
        // Falls back to the sequential-play icon when the mode is null. NORMAL uses the same icon.
        int modeIcon = R.mipmap.jaltalor_player_btn_shunxubofang;
        PlaybackMode mode = player.getPlaybackMode();
        if (mode != null) {
            switch (mode) {
                case NORMAL:
                    modeIcon = R.mipmap.jaltalor_player_btn_shunxubofang;
                    break;
                case SHUFFLE:
                    modeIcon = R.mipmap.jaltalor_player_btn_suijibofang;
                    break;
                case SINGLE_REPEAT:
                    modeIcon = R.mipmap.jaltalor_player_btn_danquxunhuan;
                    break;
            }
        }
        return modeIcon;
    }

    protected void playPrevious() {
        // With exactly one track, restarts it from 0 and resumes it if paused, instead of asking
        // the player for a previous track. A null or longer list goes to playPrevious.
        List<Playable> playableArray = player.getPlaylist();
        if (playableArray != null && playableArray.size() == 1) {
            player.seekTo(0);
            if (!player.isPlaying()) player.play();
        } else player.playPrevious();
    }

    protected void playNext() {
        // Same single-track rule as playPrevious. Otherwise it advances with playNext.
        List<Playable> playableArray = player.getPlaylist();
        if (playableArray != null && playableArray.size() == 1) {
            player.seekTo(0);
            if (!player.isPlaying()) player.play();
        } else player.playNext();
    }

    protected void togglePlayPause() {
        player.togglePlay();
    }

    protected void updatePlayStateIcon() {
        int res;
        // Same icon pairing as the listener: play_normal while playing and play_selected while
        // paused.
        if (player.isPlaying()) res = R.mipmap.jaltalor_player_btn_play_normal;
        else res = R.mipmap.jaltalor_player_btn_play_selected;
        playStateIcon.setImageResource(res);
    }

    @NonNull
    public DownloadButtonController createDownloadController() {
        // With downloads disabled for the flavor, the button is hidden and per-track updates do
        // nothing.
        if (FlavorConfig.isDownloadDisabled()) {
            return new DownloadButtonController() {
                @Override
                public void bindView() {
                    findViewById(R.id.iv_download).setVisibility(View.INVISIBLE);
                }

                @Override
                public void updateForTrack(Playable playable) {
                }
            };
        }
        // bindView hides the button until updateForTrack decides. The button's tag holds true once
        // the track is downloaded or queued.
        return new DownloadButtonController() {
            private ImageView downloadButton;

            @Override
            public void bindView() {
                downloadButton = findViewById(R.id.iv_download);
                downloadButton.setVisibility(View.INVISIBLE);
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDownloadClicked(v);
                    }
                });
            }

            @Override
            public void updateForTrack(Playable playable) {
                PlayerExtra lastData = player.getPlayerExtra();
                // Hides the button when the player has no extra, the extra has no data, or its
                // type is 9. Otherwise the button is shown.
                if (lastData == null || lastData.data == null || lastData.type == 9) {
                    downloadButton.setVisibility(View.INVISIBLE);
                    return;
                }
                downloadButton.setVisibility(View.VISIBLE);

                // A track counts as downloaded either by its own type or by the download manager.
                // The Boolean tag set here is what onDownloadClicked checks first.
                if (playable.getType() == Playable.TYPE_DOWNLOADED || TrackDownloadManager.isDownloaded(playable)) {
                    downloadButton.setImageResource(R.mipmap.jaltalor_player_download_btn_selected);
                    downloadButton.setTag(true);
                } else {
                    downloadButton.setImageResource(R.mipmap.jaltalor_player_download_btn_normal);
                    downloadButton.setTag(false);
                }
            }

            /**
             * 点击下载按钮的回调
             */
            protected boolean onDownloadClicked(@NonNull View v) {
                // The tag is read back through toString and Boolean.valueOf. Only a tag whose text
                // is true blocks the click, with the already-listed toast.
                if (v.getTag() != null && Boolean.valueOf(v.getTag().toString())) {//已下载或者已经加入下载列表
                    ToastUtils.show(R.string.jaltalor_tip_download_list_exist);
                    return false;
                }

                Playable playable = player.getCurrentPlayable();
                PlayerExtra lastData = player.getPlayerExtra();
                if (playable == null || lastData == null) {
                    return false;
                }
                // Only album data can start a task. For other data nothing is queued, yet the
                // method still returns true, as it does when addTask returns false.
                if (lastData.data instanceof Album) {
                    Album album = (Album) lastData.data;
                    if (TrackDownloadManager.getInstance().addTask(playable, album)) {
                        // On success the tag and icon switch to downloaded, so a second tap hits
                        // the early return above. A bus message with code 2 is posted, and a
                        // created playlist dialog is told the track id.
                        v.setTag(true);
                        downloadButton.setImageResource(R.mipmap.jaltalor_player_download_btn_selected);
                        ToastUtils.show(R.string.jaltalor_tip_download_list_added);
                        MessageBus.getInstance().post(2, new BusMessage(0, ""));
                        if (playlistDialog != null) {
                            playlistDialog.onDownloadAdded(playable.getId());
                        }
                    }
                }
                return true;
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids other than the five bound in initViews are ignored.
        int id = v.getId();
        if (id == R.id.iv_play_state) {//播放状态：播放或者暂停
            togglePlayPause();
        } else if (id == R.id.iv_next) {//下一首
            playNext();
        } else if (id == R.id.iv_pre) {//上一首
            playPrevious();
        } else if (id == R.id.iv_play_mode) {//播放模式
            switchPlayMode();
        } else if (id == R.id.iv_playlist) {//播放列表
            showPlaylist();
        }
    }

    /**
     * activity生命周期
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Full screen is set before the layout is inflated, and the window background is cleared
        // after. initPlayer, initViews and initData must run in this order because each relies on
        // fields the previous one sets.
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this);
        setContentView(R.layout.jaltalor_activity_music_player);
        getWindow().setBackgroundDrawable(null);

        initPlayer();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance added in initPlayer so the player stops calling into
        // this activity's views. The rotator is then released.
        player.removePlayerListener(playerListener);
        rotator.release();
    }

    /**
     * bindView is called once from initViews, and updateForTrack on every bindTrack.
     */
    public interface DownloadButtonController {
        void bindView();

        void updateForTrack(Playable playable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports page key "5" as started. onStop stops the same key, so the pair brackets the
        // time the screen is visible.
        PageStatReporter.of("5").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatReporter.of("5").stop();
    }
}
