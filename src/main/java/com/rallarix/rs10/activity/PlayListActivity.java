/*
 * Shows the robot's play queue and controls playback on the robot. It loads the favourite list and
 * then the play list through RobotManager and stores the results in MediaPlayHelper's static
 * fields. It sends play, pause, next, previous, mode and point-play commands, and their responses
 * update those fields and the controls. The progress dialog opened in initViews stays up until
 * loadPlayList succeeds or fails. Play state also arrives through sticky EventBus
 * MediaStateWrapper events and is re-read from MediaPlayHelper on every onResume, so the static
 * playing flag, mode and queue are the shared state the screen mirrors.
 */
package com.rallarix.rs10.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallarix.robot.entity.ContentPlayEntity;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.entity.MediaState;
import com.rallarix.robot.entity.QueryPlayListResp;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.adapter.PlayListAdapter;
import com.rallarix.rs10.wrapper.MediaStateWrapper;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.constant.PlayCmd;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayListActivity extends BaseBarActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private PlayListAdapter playListAdapter;
    private MediaState mediaState;
    private ImageView prevView;
    private ImageView nextView;
    private ImageView playPauseView;
    private ImageView repeatView;
    private ProgressDialog progressDialog;
    private View controlContainer;
    private AppCompatTextView musicTitleView;
    private ImageView playingIcon;

    /**
     * Shorthand for commands that carry no item index; index 0 is sent.
     */
    private void sendCommand(final PlayCmd cmd, final int mode) {
        sendCommand(cmd, mode, 0);
    }

    /**
     * Sends cmd to the robot and updates MediaPlayHelper and the controls only on a successful
     * response; a failure changes nothing on screen. The second argument passed to sendPlayCmd is
     * fixed at 0.
     */
    private void sendCommand(final PlayCmd cmd, final int mode, final int index) {
        RobotManager.getInstance().sendPlayCmd(cmd, 0, mode, index, new RequestCallback() {
            @Override
            public void onFail(int code, String msg) {

            }

            @Override
            public void onResponse(Object response) {
                // Re-reads the shared state on every response, because loadPlayList or a state
                // event can replace it while the request is pending.
                mediaState = MediaPlayHelper.getMediaState();
                if (PlayCmd.play == cmd) {
                    MediaPlayHelper.playing = true;
                    updatePlayState(1);
                    if (mediaState != null) {
                        mediaState.setState(1);
                    }
                } else if (PlayCmd.pause == cmd) {
                    MediaPlayHelper.playing = false;
                    updatePlayState(0);
                    if (mediaState != null) {
                        mediaState.setState(0);
                    }
                } else if (PlayCmd.prev == cmd || PlayCmd.next == cmd) {
                    MediaPlayHelper.playing = true;
                    updatePlayState(1);
                    if (mediaState != null) {
                        mediaState.setState(1);
                        ContentPlayEntity entity = new Gson().fromJson(response.toString(), ContentPlayEntity.class);
                        mediaState.setIndex(entity.getIndex());
                        mediaState.setMusicOrVideoname(entity.getName());
                        showPlayingTitle(mediaState.getMusicOrVideoname());
                    }
                } else if (PlayCmd.mode == cmd) {
                    mediaState = MediaPlayHelper.getMediaState();
                    if (mediaState != null) {
                        mediaState.setMode(mode);
                        // The icon changes only after the robot accepts the mode; onClick has
                        // already advanced playMode before sending.
                        showRepeatMode(mode);
                    }
                } else if (PlayCmd.point_play == cmd) {
                    // A successful point play only shows a toast here; the play state and title
                    // are not touched.
                    ToastUtil.showLong(activity, R.string.play_success);
                }
            }
        });
    }

    /**
     * Stores mode as the shared playMode and uses it as an index into modeIcons, so mode must lie
     * in 0..modeIcons.length-1.
     */
    private void showRepeatMode(int mode) {
        MediaPlayHelper.playMode = mode;
        repeatView.setImageResource(MediaPlayHelper.modeIcons[mode]);
    }

    /**
     * Hides the playback controls when the shared queue is null or empty and shows them otherwise.
     */
    private void updateEmptyView() {
        boolean enable = MediaPlayHelper.queue == null || MediaPlayHelper.queue.size() == 0;
        controlContainer.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_list;
    }

    /**
     * The title and animated icon appear only when title is non-empty and the shared playing flag
     * is set. Otherwise the title is cleared and the animation is stopped and hidden. The icon's
     * drawable must be an AnimationDrawable, or the cast throws.
     */
    public void showPlayingTitle(String title) {
        if (!TextUtils.isEmpty(title) && MediaPlayHelper.playing) {
            musicTitleView.setText(title);
            playingIcon.setVisibility(View.VISIBLE);
            AnimationDrawable drawable = (AnimationDrawable) playingIcon.getDrawable();
            drawable.start();
        } else {
            musicTitleView.setText("");
            AnimationDrawable drawable = (AnimationDrawable) playingIcon.getDrawable();
            drawable.stop();
            playingIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The app-bar action opens the playlist editor with request code 23, and onActivityResult
        // answers that code by reloading from the robot.
        appBar.setOnMoreClickListener(new CustomAppBar.OnMoreClickListener2() {
            @Override
            public void onMoreClick(View v) {
                ActivityNavigator.startActivityForResult(PlayListActivity.this, EditPlayListActivity.class, 23);
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        playListAdapter = new PlayListAdapter(this, null, R.layout.item_play_list_layout);
        recyclerView.setAdapter(playListAdapter);
        // The empty-view layout is attached to the RecyclerView's parent and appears while the
        // adapter has no items.
        playListAdapter.setEmptyView(R.layout.empty_view_layout, (ViewGroup) recyclerView.getParent());
        playListAdapter.setOnItemClickListener(this);

        musicTitleView = (AppCompatTextView) findView(R.id.music_title);
        playingIcon = (ImageView) findView(R.id.playing_iv);
        playPauseView = (ImageView) findView(R.id.play_pause_iv);
        nextView = (ImageView) findView(R.id.play_next_iv);
        prevView = (ImageView) findView(R.id.play_prev_iv);
        repeatView = (ImageView) findView(R.id.play_repeat_iv);
        controlContainer = findViewById(R.id.play_control_container);
        playPauseView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        prevView.setOnClickListener(this);
        repeatView.setOnClickListener(this);
        // The dialog is shown before initData starts the two chained requests. loadPlayList
        // dismisses it on success or failure, and onDestroy dismisses it if the screen closes
        // first.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();

        initData();
    }

    /**
     * State 1 means playing and 0 means paused; any other value leaves both the flag and the
     * button untouched. Pausing also clears the title through showPlayingTitle.
     */
    public void updatePlayState(int state) {
        if (state == 1) {
            MediaPlayHelper.playing = true;
            playPauseView.setImageResource(R.drawable.ic_pause);
        } else if (state == 0) {
            MediaPlayHelper.playing = false;
            playPauseView.setImageResource(R.drawable.ic_play);
            showPlayingTitle("");
        }
    }

    @Override
    protected void initData() {
        loadMediaList();
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 23 is the code used when opening EditPlayListActivity; the lists are fetched again
        // whatever its result code.
        if (requestCode == 23) {
            loadMediaList();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button acts only when MediaPlayHelper.allowAction() returns true. Play/pause
        // chooses its command from the shared playing flag.
        switch (v.getId()) {
            case R.id.play_pause_iv:
                if (MediaPlayHelper.allowAction()) {
                    sendCommand(MediaPlayHelper.playing ? PlayCmd.pause : PlayCmd.play, 0);
                }
                break;
            case R.id.play_next_iv:
                if (MediaPlayHelper.allowAction()) {
                    sendCommand(PlayCmd.next, 0);
                }
                break;
            case R.id.play_prev_iv:
                if (MediaPlayHelper.allowAction()) {
                    sendCommand(PlayCmd.prev, 0);
                }
                break;
            case R.id.play_repeat_iv:
                if (MediaPlayHelper.allowAction()) {
                    // The prefix increment binds before %, so the mode steps forward and wraps.
                    // For example, with three icons, mode 2 becomes 3 % 3 = 0. The shared value
                    // changes before the robot answers.
                    MediaPlayHelper.playMode = ++MediaPlayHelper.playMode % MediaPlayHelper.modeIcons.length;
                    sendCommand(PlayCmd.mode, MediaPlayHelper.playMode);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (MediaPlayHelper.allowAction()) {
            // Plays the tapped row by sending its position as the index, together with the current
            // repeat mode.
            sendCommand(PlayCmd.point_play, MediaPlayHelper.playMode, position);
        }
    }

    /**
     * The subscription is sticky and runs on the main thread, so the last posted state is applied
     * as soon as the activity registers and the views can be touched directly. The title is set
     * before updatePlayState, which clears it again when the state is 0.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMediaStateChangeEvent(MediaStateWrapper wrapper) {
        mediaState = wrapper.mediaState;
        showPlayingTitle(mediaState.getMusicOrVideoname());
        updatePlayState(mediaState.getState());
        showRepeatMode(mediaState.getMode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the list from the shared queue each time the screen returns, and enables the
        // app-bar control only for a non-empty queue.
        playListAdapter.setNewData(MediaPlayHelper.queue);
        if (MediaPlayHelper.queue.size() == 0) {
            appBar.setControlBtnClickable(false);
        } else {
            appBar.setControlBtnClickable(true);
        }
        repeatView.setImageResource(MediaPlayHelper.modeIcons[MediaPlayHelper.playMode]);
        mediaState = MediaPlayHelper.getMediaState();
        // Restores the full state only when a state exists and the shared flag says playing;
        // otherwise the screen shows paused with no title.
        if (mediaState != null && MediaPlayHelper.playing) {
            updatePlayState(mediaState.getState());
            showPlayingTitle(mediaState.getMusicOrVideoname());
            showRepeatMode(mediaState.getMode());
        } else {
            updatePlayState(0);
            showPlayingTitle("");
        }
        updateEmptyView();
    }

    private void loadMediaList() {
        // First step of the load chain. The favourite list goes into MediaPlayHelper.playList, or
        // an empty list when none comes back. loadPlayList runs after both success and failure, so
        // the chain always reaches the step that closes the dialog.
        RobotManager.getInstance().queryFavouriteList(new RequestCallback() {
            @Override
            public void onFail(int code, String msg) {
                loadPlayList();
            }

            @Override
            public void onResponse(Object response) {
                List<MediaEntity> list = (List<MediaEntity>) response;
                if (list == null || list.size() == 0) {
                    MediaPlayHelper.playList = new ArrayList<>();
                } else {
                    MediaPlayHelper.playList = list;
                }
                loadPlayList();
            }
        });
    }

    private void loadPlayList() {
        RobotManager.getInstance().queryPlayList(new RequestCallback() {
            @Override
            public void onFail(int code, String msg) {
                progressDialog.dismiss();
            }

            @Override
            public void onResponse(Object response) {
                // Builds a fresh MediaState from the response and publishes it through
                // MediaPlayHelper.setMediaState before the queue is replaced.
                QueryPlayListResp resp = (QueryPlayListResp) response;
                MediaState state = new MediaState();
                state.setCurrentVol(resp.getVolume());
                state.setMode(resp.getMode());
                state.setMusicOrVideoname(resp.getName());
                state.setMsg(resp.getMsg());
                state.setIndex(resp.getIndex());

                // The reported play state is used only when a play list string came back;
                // otherwise the state is taken from the local playing flag as 1 or 0.
                if (!TextUtils.isEmpty(resp.getPlayList())) {
                    state.setState(resp.getState());
                } else {
                    if (MediaPlayHelper.playing) {
                        state.setState(1);
                    } else {
                        state.setState(0);
                    }
                }
                MediaPlayHelper.setMediaState(state);
                // The play list arrives as a JSON string and is parsed with a TypeToken into a
                // List of MediaEntity. That list becomes both the shared queue and the adapter's
                // data.
                Type type = new TypeToken<List<MediaEntity>>() {
                }.getType();
                List<MediaEntity> list = new Gson().fromJson(resp.getPlayList(), type);
                MediaPlayHelper.setQueue(list);
                playListAdapter.setNewData(list);
                updateEmptyView();
                appBar.setControlBtnClickable(MediaPlayHelper.queue.size() != 0);
                progressDialog.dismiss();
            }
        });
    }
}
