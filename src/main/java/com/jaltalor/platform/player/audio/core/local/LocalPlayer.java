/*
 * A process-wide singleton that binds PlayerService with the application context on the first
 * getInstance and forwards player commands to the bound IAidlPlayerService. Until the binding
 * connects, commands are dropped or answered from local state. setPlaylist and skipTo are kept in
 * playlist and pendingIndex and replayed in onServiceConnected. Events come back through
 * remoteListener, which copies each one to every registered PlayerListener. setPlaylist and skipTo
 * also write the list, its extra and the index to preferences, which loadPlayCache reads back.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltalor.platform.player.audio.IAidlPlayerListener;
import com.jaltalor.platform.player.audio.IAidlPlayerService;
import com.jaltalor.platform.player.audio.core.PlayManager;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.helper.PlaybackSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client side of PlayerService: binds it, hands it the playlist and passes its events to the
 * listeners on the main thread. The last playlist is cached so the player screen can come back to it.
 */
public class LocalPlayer implements PlayManager {

    /**
     * Guarded by the class monitor: getInstance is static synchronized and release locks
     * LocalPlayer.class.
     */
    private static LocalPlayer instance;
    /**
     * Weak so that a finished activity stored here can still be garbage collected; it starts
     * empty, so getActivity returns null.
     */
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write so iteration in remoteListener is not disturbed by listeners added or removed
     * meanwhile, even from inside a callback.
     */
    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();
    private IAidlPlayerService service;
    /**
     * Always a private copy, never null.
     */
    private List<Playable> playlist = new ArrayList<>();
    private PlayerExtra playerExtra;
    /**
     * -1 means no queued playAt; skipTo sets it while unbound and onServiceConnected consumes it.
     */
    private int pendingIndex = -1;
    /**
     * The index asked for by skipTo or reported by onTrackChanged; -1 when unknown, and
     * setPlaylist resets it.
     */
    private int currentIndex = -1;
    /**
     * The play flag that goes with pendingIndex.
     */
    private boolean pendingPlay;

    private final IAidlPlayerListener.Stub remoteListener = new IAidlPlayerListener.Stub() {
        @Override
        public void onTrackBuffering(final int progress) {
            for (PlayerListener l : listeners) l.onTrackBuffering(progress);
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isAuto) {
            // indexOf gives -1 when the track is not in the current playlist, which the unbound
            // fallback in getCurrentPlayable treats as no track.
            currentIndex = playlist.indexOf(playable);
            for (PlayerListener l : listeners) l.onTrackChanged(playable, isAuto);
        }

        @Override
        public boolean onTrackCompletion() {
            for (PlayerListener l : listeners) l.onTrackCompletion();
            // The screens only watch; the service goes on to the next track by the playback mode.
            return false;
        }

        @Override
        public void onTrackPause() {
            for (PlayerListener l : listeners) l.onTrackPause();
        }

        @Override
        public void onTrackProgress(int duration, int position) {
            for (PlayerListener l : listeners) l.onTrackProgress(duration, position);
        }

        @Override
        public boolean onTrackStart() {
            for (PlayerListener l : listeners) l.onTrackStart();
            return true;
        }

        @Override
        public void onTrackStop() {
            for (PlayerListener l : listeners) l.onTrackStop();
        }

        @Override
        public void onTrackStreamError(int errorType, int code) {
            for (PlayerListener l : listeners) l.onTrackStreamError(errorType, code);
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IAidlPlayerService.Stub.asInterface(binder);
            try {
                // The listener is registered first so that events caused by the replayed playlist
                // below already reach it.
                service.setListener(remoteListener);
                // Replays what was set while unbound: first the playlist, then the queued index,
                // since playAt needs the list in place.
                if (!playlist.isEmpty()) {
                    service.setPlaylist(playlist, isUserSdk());
                    if (pendingIndex >= 0) service.playAt(pendingIndex, pendingPlay);
                }
            } catch (RemoteException ignored) {
            }
            // Cleared even after a RemoteException, so a queued index is replayed at most once.
            pendingIndex = -1;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here on, calls are no-ops or local fallbacks until onServiceConnected runs
            // again.
            service = null;
        }
    };

    private LocalPlayer(Context context) {
        // The application context keeps the binding independent of any activity's lifecycle.
        this.context = context.getApplicationContext();
        // Binding is asynchronous, so service stays null until onServiceConnected;
        // BIND_AUTO_CREATE creates the service if needed.
        this.context.bindService(PlayerService.newIntent(this.context), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Later calls ignore their context argument and return the existing instance.
     */
    public static synchronized LocalPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new LocalPlayer(context);
        }
        return instance;
    }

    /**
     * The SDK activity that shows content pages now (null when none).
     */
    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        return activityRef.get();
    }

    private boolean isUserSdk() {
        // Decides the isUserSdkMode flag sent with every setPlaylist.
        return playerExtra != null && playerExtra.type == PlayerExtra.TYPE_USER_SDK;
    }

    /**
     * The playlist in memory, or null when nothing was set since start.
     */
    public PlayerExtra getPlayInfo() {
        return playlist.isEmpty() ? null : playerExtra;
    }

    private SharedPreferences cache() {
        return context.getSharedPreferences("jaltalor_play_cache", Context.MODE_PRIVATE);
    }

    /**
     * Restores the last cached playlist; false when there is none.
     */
    public boolean loadPlayCache() {
        // Reads what setPlaylist and skipTo wrote: the list as JSON, the extra's type and tag, and
        // the last index.
        String json = cache().getString("playlist", null);
        if (json == null) return false;
        List<Playable> cached = gson.fromJson(json, new TypeToken<List<Playable>>() {
        }.getType());
        if (cached == null || cached.isEmpty()) return false;
        // type is stored as an int and narrowed back to the byte that PlayerExtra expects.
        byte type = (byte) cache().getInt("type", PlayerExtra.TYPE_DEFAULT);
        // Only the type and tag come back from the cache, and setPlaylist writes them back
        // unchanged.
        setPlaylist(cached, new PlayerExtra(null, cache().getString("tag", ""), type));
        // A negative stored index becomes 0; with auto false, playAt is asked not to play, and the
        // call is queued while unbound.
        skipTo(Math.max(0, cache().getInt("index", 0)), false);
        return true;
    }

    @Override
    public void setPlaylist(List<Playable> playables, PlayerExtra extra) {
        // Copies the list so later changes by the caller do not reach the player; null becomes an
        // empty list.
        playlist = playables == null ? new ArrayList<Playable>() : new ArrayList<>(playables);
        playerExtra = extra;
        // The old index means nothing for the new list; the cached index is left for the next
        // skipTo to set.
        currentIndex = -1;
        // apply writes the preferences asynchronously; a null extra is cached as TYPE_DEFAULT with
        // an empty tag.
        cache().edit().putString("playlist", gson.toJson(playlist))
                .putInt("type", extra == null ? PlayerExtra.TYPE_DEFAULT : extra.type)
                .putString("tag", extra == null ? "" : extra.getTag()).apply();
        // While unbound, onServiceConnected sends this list instead.
        if (service != null) {
            try {
                service.setPlaylist(playlist, isUserSdk());
            } catch (RemoteException ignored) {
            }
        }
    }

    @Override
    public PlayerExtra getPlayerExtra() {
        return playerExtra;
    }

    @Override
    public List<Playable> getPlaylist() {
        // Returns the live internal list, not a copy.
        return playlist;
    }

    /**
     * The audio plays in PlayerService; no session id is passed to this side.
     */
    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void stop() {
        // While unbound, or after a RemoteException, the command is silently dropped; the other
        // forwarding methods follow the same pattern.
        if (service != null) try {
            service.stop();
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void play() {
        if (service != null) try {
            service.play();
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void pause() {
        if (service != null) try {
            service.pause();
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public boolean toggle() {
        return togglePlay();
    }

    public boolean togglePlay() {
        if (service != null) try {
            return service.togglePlay();
        } catch (RemoteException ignored) {
        }
        // false both when unbound and when the remote call fails.
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (service != null) try {
            return service.isPlaying();
        } catch (RemoteException ignored) {
        }
        return false;
    }

    @Override
    public void prev() {
        playPrevious();
    }

    public void playPrevious() {
        if (service != null) try {
            service.playPrevious();
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void next() {
        playNext();
    }

    public void playNext() {
        if (service != null) try {
            service.playNext();
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void seekTo(int progress) {
        if (service != null) try {
            service.seekTo(progress);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void skipTo(int position, boolean auto) {
        // Recorded before the service check so that getCurrentPlayable and the cache reflect the
        // request even while unbound.
        currentIndex = position;
        cache().edit().putInt("index", position).apply();
        if (service == null) {
            // Only the latest request is kept; an earlier queued index is overwritten.
            pendingIndex = position;
            pendingPlay = auto;
            return;
        }
        try {
            service.playAt(position, auto);
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        if (service != null) try {
            return service.getPlaybackMode();
        } catch (RemoteException ignored) {
        }
        // Falls back to the saved setting when unbound or when the call fails.
        return PlaybackSettings.getInstance(context).getPlaybackMode();
    }

    @Override
    public void setPlaybackMode(PlaybackMode mode) {
        if (service != null) try {
            service.setPlaybackMode(mode);
            // Returns here so the local setting is written only when the service could not take
            // the mode.
            return;
        } catch (RemoteException ignored) {
        }
        PlaybackSettings.getInstance(context).setPlaybackMode(mode);
    }

    @Override
    public int getCurrentPlayDuration() {
        return getDuration();
    }

    public int getDuration() {
        if (service != null) try {
            return service.getDuration();
        } catch (RemoteException ignored) {
        }
        // 0 when unbound, which getCurrentPlayProgress maps to progress 0.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (service != null) try {
            return service.getPosition();
        } catch (RemoteException ignored) {
        }
        return 0;
    }

    /**
     * Played part of the current track in per mille.
     */
    @Override
    public int getCurrentPlayProgress() {
        int duration = getDuration();
        // For example, duration 240000 and position 60000 give 60000 * 1000 / 240000 = 250. The
        // long multiplier keeps positions above 2147483 ms (about 36 minutes) from overflowing int
        // before the division.
        return duration <= 0 ? 0 : (int) (getCurrentPosition() * 1000L / duration);
    }

    @Override
    public Playable getCurrentPlayable() {
        if (service != null) try {
            return service.getCurrentPlayable();
        } catch (RemoteException ignored) {
        }
        // Not bound yet: the track it was asked to play.
        return currentIndex >= 0 && currentIndex < playlist.size() ? playlist.get(currentIndex) : null;
    }

    @Override
    public void addListener(PlayerListener listener) {
        addPlayerListener(listener);
    }

    public void addPlayerListener(PlayerListener listener) {
        // Duplicates and null are ignored, so each listener gets each event once.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void removeListener(PlayerListener listener) {
        removePlayerListener(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stops playback and lets go of the service; the next getInstance binds again.
     */
    @Override
    public void release() {
        // Stopped first, while the service is still reachable.
        stop();
        listeners.clear();
        try {
            // Android throws IllegalArgumentException when the connection is not bound, for
            // example when release is called twice.
            context.unbindService(connection);
        } catch (IllegalArgumentException ignored) {
        }
        service = null;
        synchronized (LocalPlayer.class) {
            // Clears the singleton only if it still points here, so a newer instance is not lost.
            if (instance == this) instance = null;
        }
    }
}
