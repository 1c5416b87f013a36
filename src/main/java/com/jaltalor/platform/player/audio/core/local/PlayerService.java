/*
 * Runs a local audio player inside an Android service and exposes it to other components through
 * an AIDL binder. A static instance, set by ensureInitialized and cleared in onDestroy, is the
 * only route from the static stub and listener classes back to the service; binder calls forward
 * to instance.player and return null, 0 or false once no instance exists. Player events go to a
 * PlayTimeTracker, which sums played seconds, has a PlayRecorder build and save a PlayRecord per
 * track, and then forwards each event to the remote AIDL listener. Start intents and broadcast
 * actions are mapped to player calls, and broadcasts also refresh the notification from a
 * subclass-supplied PlayInfo.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jaltalor.platform.database.record.PlayRecordDao;
import com.jaltalor.platform.database.record.entity.PlayRecord;
import com.jaltalor.platform.utils.IdUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.player.audio.IAidlPlayerListener;
import com.jaltalor.platform.player.audio.IAidlPlayerService;
import com.jaltalor.platform.player.audio.helper.MediaButtonHelper;
import com.jaltalor.platform.player.audio.helper.PlayRecordCallback;
import com.jaltalor.platform.player.audio.helper.PlaybackSettings;
import com.jaltalor.platform.player.audio.core.Player;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;

import java.util.List;

/**
 * 本地播放服务。
 */
public class PlayerService extends Service {

    /**
     * Explicit intent aimed at this service; a caller sets one of the player action strings on it
     * so onStartCommand can dispatch it through handleAction.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, PlayerService.class);
    }

    /**
     * Reassigned on every ensureInitialized call and set to null first thing in onDestroy, so the
     * stub, RemoteListener and PlayRecorder all see null after destruction and fall back to their
     * defaults.
     */
    private static PlayerService instance;

    public static PlayerService getInstance() {
        return instance;
    }

    private Player player;
    private boolean isForeground;
    private PlayerServiceStub binder;
    /**
     * Only ever assigned a PlayTimeTracker in ensureInitialized, which is what lets
     * setAidlPlayerListener cast it to RemoteListener.
     */
    private PlayerListener listener;
    private MediaButtonHelper mediaButtonHelper;
    private RecordCallback recordCallback;
    private PlayerNotification notification;
    /**
     * Written by the binder's setPlaylist; while true, PlayRecorder.onRecordStart creates no
     * record.
     */
    private boolean isUserSdkMode = false;

    /**
     * Holds no reference to the service; every method reads the static instance at call time, so
     * calls arriving after onDestroy do nothing or return a default instead of touching a released
     * player.
     */
    static class PlayerServiceStub extends IAidlPlayerService.Stub {

        @Override
        public void setListener(IAidlPlayerListener listener) throws RemoteException {
            Logger.print("PlayerServiceStubImpl setListener()", listener, instance);
            if (instance != null)
                instance.setAidlPlayerListener(listener);
        }

        /**
         * Applies the mode to the running player and also persists it, so a player created later
         * by ensureInitialized starts in the same mode.
         */
        @Override
        public void setPlaybackMode(PlaybackMode playbackMode) throws RemoteException {
            if (instance != null) {
                instance.player.setPlaybackMode(playbackMode);
                PlaybackSettings.getInstance(instance).setPlaybackMode(playbackMode);
            }
        }

        @Override
        public void setPlaylist(List<Playable> playables, boolean isUserSdkMode) throws RemoteException {
            if (instance != null) {
                // The flag is stored before the list is handed over, so record starts reported
                // after this call are filtered with the new mode.
                instance.isUserSdkMode = isUserSdkMode;
                instance.player.setPlaylist(playables);
            }
        }

        @Override
        public void playAt(int index, boolean play) throws RemoteException {
            if (instance != null)
                instance.player.playAt(index, play);
        }

        @Override
        public void setRepeat(boolean repeat) throws RemoteException {
            if (instance != null)
                instance.player.setRepeat(repeat);
        }

        @Override
        public List<Playable> getPlaylist() throws RemoteException {
            if (instance != null)
                return instance.player.getPlaylist();
            // Callers must handle null here, as with getPlaybackMode and getCurrentPlayable below.
            return null;
        }

        @Override
        public void setShuffle(boolean shuffle) throws RemoteException {
            if (instance != null)
                instance.player.setShuffle(shuffle);
        }

        @Override
        public void setVolume(float left, float right) throws RemoteException {
            if (instance != null)
                instance.player.setVolume(left, right);
        }

        @Override
        public void seekTo(int progress) throws RemoteException {
            if (instance != null)
                instance.player.seekTo(progress);
        }

        @Override
        public void play() throws RemoteException {
            if (instance != null)
                instance.player.play();
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            if (instance != null)
                return instance.player.isPlaying();
            return false;
        }

        @Override
        public void stop() throws RemoteException {
            if (instance != null)
                instance.player.stop();
        }

        @Override
        public void pause() throws RemoteException {
            if (instance != null)
                instance.player.pause();
        }

        @Override
        public boolean togglePlay() throws RemoteException {
            if (instance != null)
                return instance.player.togglePlay();
            return false;
        }

        @Override
        public void playNext() throws RemoteException {
            if (instance != null)
                instance.player.playNext();
        }

        @Override
        public void playPrevious() throws RemoteException {
            if (instance != null)
                instance.player.playPrevious();
        }

        @Override
        public PlaybackMode getPlaybackMode() throws RemoteException {
            if (instance != null)
                return instance.player.getPlaybackMode();
            return null;
        }

        @Override
        public Playable getCurrentPlayable() throws RemoteException {
            if (instance != null)
                return instance.player.getCurrentPlayable();
            return null;
        }

        @Override
        public int getDuration() throws RemoteException {
            if (instance != null)
                return instance.player.getDuration();
            // Without a service the numeric getters report 0 and the boolean ones false, which
            // reads the same as an idle player.
            return 0;
        }

        @Override
        public int getPosition() throws RemoteException {
            if (instance != null)
                return instance.player.getPosition();
            return 0;
        }

        @Override
        public int getBufferProgress() throws RemoteException {
            if (instance != null)
                return instance.player.getBufferProgress();
            return 0;
        }

        @Override
        public int getPlayCount() throws RemoteException {
            if (instance != null)
                return instance.player.getPlayCount();
            return 0;
        }

        @Override
        public boolean isBuffering() throws RemoteException {
            if (instance != null)
                return instance.player.isBuffering();
            return false;
        }
    }

    /**
     * Bridges local player events to the AIDL listener; every callback is skipped when no remote
     * listener is set, and any RemoteException goes to handleRemoteException.
     */
    static class RemoteListener implements PlayerListener {

        private IAidlPlayerListener remoteListener;

        /**
         * Clearing the field makes later events skip the remote call, and stopping the player
         * keeps playback from continuing once the remote listener has failed.
         */
        public void handleRemoteException(RemoteException e) {
            Logger.debug("PlayListener", "handleRemoteException()", e);
            remoteListener = null;
            if (null != getInstance()
                    && getInstance().player != null) {
                getInstance().player.stop();
            }
        }

        public void setListener(IAidlPlayerListener listener) {
            this.remoteListener = listener;
        }

        @Override
        public void onTrackBuffering(int progress) {
            if (remoteListener != null) {
                try {
                    remoteListener.onTrackBuffering(progress);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isAuto) {
            if (remoteListener != null) {
                try {
                    remoteListener.onTrackChanged(playable, isAuto);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }

        @Override
        public boolean onTrackCompletion() {
            if (remoteListener != null) {
                try {
                    return remoteListener.onTrackCompletion();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            // Returned both when no remote listener is set and when the remote call threw, so
            // callers cannot tell those cases from a remote false.
            return false;
        }

        @Override
        public void onTrackPause() {
            if (remoteListener != null) {
                try {
                    remoteListener.onTrackPause();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            // The media button state is updated even when no remote listener is attached or the
            // remote call failed.
            if (null != getInstance()) {
                getInstance().mediaButtonHelper.setPaused(true);
            }
        }

        @Override
        public void onTrackProgress(int duration, int position) {
            if (remoteListener != null) {
                try {
                    remoteListener.onTrackProgress(duration, position);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }

        @Override
        public boolean onTrackStart() {
            if (remoteListener != null) {
                try {
                    return remoteListener.onTrackStart();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            return false;
        }

        @Override
        public void onTrackStop() {
            if (remoteListener != null) {
                try {
                    remoteListener.onTrackStop();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }

        @Override
        public void onTrackStreamError(int errorType, int code) {
            if (remoteListener != null) {
                try {
                    remoteListener.onTrackStreamError(errorType, code);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }
    }

    /**
     * A record is begun on a track change and finished on the next save; PlayRecorder keeps at
     * most one pending record between the two.
     */
    private interface PlayRecordable {

        void onRecordStart(Playable playable, boolean isAuto);

        void onRecordSave(int playTimeTotal, int progress);
    }

    public interface RecordCallback {

        void onRecordSaved(boolean success, PlayRecord... records);
    }

    /**
     * currentRecord is created by onRecordStart, completed and written by onRecordSave, then
     * cleared, so each started record is saved at most once.
     */
    static class PlayRecorder implements PlayRecordable {

        private final PlayRecordDao dao;
        private PlayRecord currentRecord;
        private RecordCallback callback;

        public PlayRecorder(Context context) {
            dao = PlayRecordDao.getInstance(context);
        }

        /**
         * A record with zero duration is refused before touching the database, and a DAO result of
         * -1 counts as a failed save.
         */
        private boolean saveRecord(PlayRecord playRecord) {

            final int duration = playRecord.getDuration();

            if (duration == 0) {
                Logger.warn("PlayRecordableImpl", "saveRecordTable() failure ", playRecord.getTitle(), "   getDuration = 0");
                return false;
            }

            long result = dao.save(playRecord);
            if (result == -1) {
                return false;
            }
            return true;
        }

        @Override
        public void onRecordSave(int playTimeTotal, int progress) {
            Logger.debug("PlayRecordableImpl", "onRecordSave() playTimeTotal = " + playTimeTotal + "   progress = " + progress);

            // Null when the track was filtered out in onRecordStart or its record was already
            // saved.
            if (null == currentRecord) {
                return;
            }

            currentRecord.setProgress(progress);
            currentRecord.setPlayTime(playTimeTotal);

            boolean isSuccess = saveRecord(currentRecord);

            if (callback != null) {
                // The callback hears about failed saves too, with the success flag set to false.
                callback.onRecordSaved(isSuccess, currentRecord);
            }

            if (!isSuccess) {
                Logger.warn("PlayRecordableImpl", "onRecordSave() "+currentRecord.getTitle()+"   save database failure!!!");
            }
            // Clearing here turns any further save for the same track into a no-op until
            // onRecordStart creates a new record.
            currentRecord=null;

        }

        public void setCallback(RecordCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRecordStart(Playable playable, boolean isAuto) {

            // Records are made only while the service exists and the playlist was not set in SDK
            // mode; otherwise the pending record is left as it was.
            if (null != PlayerService.getInstance() && !PlayerService.getInstance().isUserSdkMode) {
                // 只有在专辑内的才记录播放记录
                if (playable.getAlbum() == null || "-1".equals(playable.getAlbum().getId())) {
                    Logger.debug("PlayRecordableImpl", "onRecordStart() can not record. title = ", playable.getTitle());
                    return;
                }

                // A playable that passed the album check but whose id fails IdUtils.isValid still
                // gets no record.
                if (!IdUtils.isValid(playable.getId())) {
                    Logger.warn("PlayRecordableImpl", "onRecordStart() can not record. title = ", playable.getTitle(), "   playable.getId() = ", playable.getId());
                    return;
                }

                Logger.debug("PlayRecordableImpl", "onRecordStart() title = ", playable.getTitle());
                currentRecord = new PlayRecord();
                currentRecord.setTrackId(playable.getId());
                currentRecord.setAlbumId(playable.getAlbum().getId());
                currentRecord.setTimestamp(System.currentTimeMillis());
                // Automatic track changes are stored as 1 and user-driven ones as 0.
                currentRecord.setAutoPlay(isAuto ? (byte) 0x1 : (byte) 0x0);
                currentRecord.setStatus((byte) 0x0);
                currentRecord.setTitle(playable.getTitle());
                currentRecord.setDuration(playable.getDuration());
                currentRecord.setSize(playable.getSize());
                currentRecord.setArtist(playable.getArtist());
                currentRecord.setUrl(playable.getUrl());
                currentRecord.setImgUrl(playable.getImgUrl());
                currentRecord.setAlbumTitle(playable.getAlbum().getTitle());
            } else {
                Logger.print("PlayRecordableImpl onRecordStart() isUserSdkMode");
            }
        }
    }

    /**
     * tracking is true from a track change until the next flush; startTime marks the last start or
     * pause in milliseconds, with 0 meaning no mark since the track changed; playedSeconds
     * collects whole seconds.
     */
    static class PlayTimeTracker extends RemoteListener {

        private PlayRecordable recordable;
        private int lastProgress = 0;
        private int playedSeconds = 0;
        private boolean tracking = false;
        private long startTime = 0;

        public PlayTimeTracker(PlayRecordable recordable) {
            this.recordable = recordable;
        }

        /**
         * Adds whole seconds since the last mark, for example 12 for a mark 12,500 ms ago, saves
         * them with the last reported progress, and clears tracking so repeated flushes for one
         * track save nothing more.
         */
        public void flushPlayTime() {
            if (tracking) {
                playedSeconds += (System.currentTimeMillis() - startTime) / 1000;
                recordable.onRecordSave(playedSeconds, lastProgress);
                tracking = false;
            }
        }

        /**
         * The flush must run before onRecordStart. That call replaces currentRecord, so flushing
         * afterwards would save the previous track's time under the new track.
         */
        @Override
        public void onTrackChanged(Playable playable, boolean isAuto) {
            // 首先保存上一首的记录
            flushPlayTime();
            // The counters and the start mark are reset here, so the next start or pause adds
            // nothing from the previous track.
            tracking = true;
            startTime = 0;
            playedSeconds = 0;
            lastProgress = 0;
            recordable.onRecordStart(playable, isAuto);
            // The remote listener is told about the change only after the local bookkeeping for
            // both tracks is done.
            super.onTrackChanged(playable, isAuto);
        }

        @Override
        public boolean onTrackCompletion() {
            // Completion saves the finished track's time before the remote listener answers.
            flushPlayTime();
            return super.onTrackCompletion();
        }

        /**
         * Time since the last start is added, then the mark is reset to now, so the paused
         * interval is later added by onTrackStart when it is under 300 s; e.g. start at 0 s, pause
         * at 40 s adds 40, resume at 100 s adds 60.
         */
        @Override
        public void onTrackPause() {
            if (tracking && startTime > 0) {
                int spaceTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
                playedSeconds += spaceTime;
            }
            startTime = System.currentTimeMillis();
            super.onTrackPause();
        }

        @Override
        public void onTrackProgress(int duration, int progress) {
            // Kept only so flushPlayTime can save where playback last was.
            lastProgress = progress;
            super.onTrackProgress(duration, progress);
        }

        @Override
        public boolean onTrackStart() {
            // A gap of 300 s or more is dropped entirely rather than capped, so resuming 400 s
            // after the last mark adds nothing.
            if (tracking && startTime > 0) {
                int spaceTime = (int) ((System.currentTimeMillis() - startTime) / 1000); //间隔时间
                if (spaceTime < 300) { //如果小于5分钟,则算入播放时长
                    playedSeconds += spaceTime;
                } else {
                    Logger.debug("playRecordableTag", "onTrackStart() spaceTime = " + spaceTime);
                }
            }
            startTime = System.currentTimeMillis();
            return super.onTrackStart();
        }

        @Override
        public void onTrackStop() {
            // Stop and stream error both end the record for the current track with the time
            // counted so far.
            flushPlayTime();
            super.onTrackStop();
        }

        @Override
        public void onTrackStreamError(int errorType, int code) {
            flushPlayTime();
            super.onTrackStreamError(errorType, code);
        }
    }

    /**
     * A subclass gets the action first; only unhandled actions reach the built-in next, previous,
     * toggle and stop cases, and any other action changes nothing but still refreshes the
     * notification.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!handleCustomAction(action)) {
                if ("com.jaltalor.player.next".equals(action)) {
                    player.playNext();
                } else if ("com.jaltalor.player.pre".equals(action)) {
                    player.playPrevious();
                } else if ("com.jaltalor.player.toggle".equals(action)) {
                    player.togglePlay();
                } else if ("com.jaltalor.player.stop".equals(action)) {
                    // stopSelf leads to onDestroy, which clears the notification, so the
                    // notification refresh below is skipped.
                    stopSelf();
                    return;
                }
            }
            updateNotification(action);
        }
    };
    private boolean receiverRegistered;

    /**
     * 子类自定义Notification时，用来处理额外的自定义按钮点击事件。
     */
    protected boolean handleCustomAction(String action) {
        return false;
    }

    /**
     * The default null makes updateNotification return early, so a notification is only refreshed
     * when a subclass supplies PlayInfo.
     */
    protected PlayInfo getPlayInfo() {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Safe to call again here because every part of ensureInitialized is created only when
        // missing; all clients receive the same stub.
        ensureInitialized();
        Logger.debug("PlayerService", "local PlayerService onBind()");
        return binder;
    }

    private void setAidlPlayerListener(IAidlPlayerListener iPlayerListener) {
        Logger.print("PlayerService setAidlPlayerListener()", iPlayerListener, listener);
        // The new listener replaces any earlier one, and passing null stops forwarding; nothing
        // happens before the tracker exists.
        if (listener != null) {
            RemoteListener remoteListener = (RemoteListener) listener;
            remoteListener.setListener(iPlayerListener);
        }
    }

    /**
     * 处理Intent传递的action
     */
    private void handleAction(String action) {
        // Unknown actions match no case and are ignored; the stop action here only stops the
        // player, unlike the broadcast stop, which ends the service.
        if (null == action) return;
        switch (action) {
            case "com.jaltalor.player.play":
                player.play();
                break;
            case "com.jaltalor.player.pause":
                player.pause();
                break;
            case "com.jaltalor.player.stop":
                player.stop();
                break;
            case "com.jaltalor.player.pre":
                player.playPrevious();
                break;
            case "com.jaltalor.player.next":
                player.playNext();
                break;
            case "com.jaltalor.player.toggle":
                player.togglePlay();
                break;
        }
    }

    /**
     * Idempotent: each part is built only when missing, in dependency order, since the recorder
     * needs the callback, the tracker needs the recorder, the player needs the tracker and the
     * media button helper needs the player.
     */
    private void ensureInitialized() {
        instance = this;
        if (binder == null) {
            binder = new PlayerServiceStub();
        }
        if (recordCallback == null) {
            recordCallback = new PlayRecordCallback(getApplicationContext());
            // Called once with success and no records right after the callback is created.
            recordCallback.onRecordSaved(true);
        }
        if (listener == null) {
            PlayRecorder recorder = new PlayRecorder(getApplicationContext());
            recorder.setCallback(recordCallback);
            listener = new PlayTimeTracker(recorder);
        }
        if (player == null) {
            // The player starts in the persisted playback mode and reports all its events to the
            // tracker.
            player = new LocalPlayer2(PlaybackSettings.getInstance(getApplicationContext()).getPlaybackMode());
            player.setPlayerListener(listener);
        }
        if (mediaButtonHelper == null) {
            // The helper is handed back to the player, which the cast requires to be the
            // LocalPlayer2 created here.
            mediaButtonHelper = new MediaButtonHelper(getApplicationContext(),player, MediaButtonIntentReceiver.class);
            ((LocalPlayer2) player).setMediaButtonHelper(mediaButtonHelper);
        }
    }

    /**
     * Needs both PlayInfo and an existing notification; title, subtitle and image are set on every
     * call, but the views are rebuilt only for non-toggle actions or while the notification has no
     * title yet.
     */
    private void updateNotification(String action) {
        final PlayInfo info = getPlayInfo();
        if (null == info || notification == null)
            return;
        final String title = info.getTitle();
        final String album = info.getSubtitle();
        notification.setContent(title, album);
        notification.setImage(info.getImage());
        // 非切换播放，或通知栏尚无标题时，重新构建通知栏视图
        if (!TextUtils.equals(action, "com.jaltalor.player.toggle") || TextUtils.isEmpty(notification.getTitle())) {
            info.build(new PlayInfo.PlayInfoListener() {
                @Override
                public void onBuildCompleted(RemoteViews remoteViews) {
                    // A build that yields null views keeps the current ones.
                    if (null != remoteViews)
                    notification.setRemoteViews(remoteViews);
                }
            });
        }
    }

    /**
     * Passing true to stopForeground also removes the notification, and the field is cleared so
     * later updates skip it.
     */
    private void stopForegroundNotification() {
        isForeground = false;
        if (null != notification) {
            notification.cancel();
            notification = null;
        }
        stopForeground(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ensureInitialized();
        Logger.debug("PlayerService", "local PlayerService onCreate()");
    }

    @Override
    public void onDestroy() {
        Logger.debug("PlayerService", "local PlayerService onDestroy()");
        // Cleared first so binder calls and listener lookups made during teardown already see no
        // service.
        instance = null;
        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }
        stopForegroundNotification();
        if (mediaButtonHelper != null) {
            mediaButtonHelper.release();
        }
        player.stop();
        // After this the service holds no player.
        player = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("PlayerService", "onStartCommand() action = " + (intent == null ? "null" : intent.getAction()));
        if (null == intent) {
            // A null intent, as the system passes when restarting a sticky service, gets the
            // default handling without initializing or dispatching anything.
            return super.onStartCommand(intent, flags, startId);
        }
        ensureInitialized();
        handleAction(intent.getAction());

        // Asks the system to recreate the service after it is killed, which is when the null
        // intent above arrives.
        return START_STICKY;
    }
}
