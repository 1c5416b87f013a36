/*
 * Click handler for one voice-message row in a chat list. The static fields are shared by all
 * handlers, so only one voice plays at a time: a click stops whatever is playing, and a second
 * click on the row that is playing just stops it. For a sent message, the state decides between
 * retrying a failed send and playing the local file. For a received message, it decides between
 * playing the file and downloading it. Each outcome is written both to the VoiceMessage object and
 * through VoiceMessageManager, and the adapter is refreshed so rows show the new state.
 */
package com.rallarix.rs10.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.SpeechManager;
import com.rallarix.rs10.constant.AppConstants;
import com.rallarix.rs10.db.voicemessage.VoiceMessageManager;
import com.rallarix.rs10.entity.VoiceMessage;
import com.rallarix.rs10.util.FileUtils;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

import java.io.File;

public class VoiceMessageHandler implements View.OnClickListener {
    private static final String TAG = VoiceMessageHandler.class.getSimpleName();
    /**
     * Holds the animation of the most recently started row; stopPlaying stops it through whichever
     * handler is current.
     */
    private static AnimationDrawable animationDrawable = null;
    /**
     * Shared by all rows; onClick reads it to decide whether some other playback must be stopped
     * first.
     */
    public static boolean isPlaying = false;
    /**
     * Id of the message being played, or 0 when nothing plays. It is set before preparing, and
     * every stop or failure path puts it back to 0.
     */
    public static long playingId;
    /**
     * The handler that owns the running playback. onClick stops playback through it, not through
     * the clicked handler.
     */
    public static VoiceMessageHandler currentHandler = null;

    /**
     * Belongs to this row only; it is null after a completed playback or a failed start.
     */
    private MediaPlayer mediaPlayer = null;
    private VoiceMessage message;
    private BaseAdapter adapter;
    private ImageView iconView;
    private Context context;

    /**
     * The animated drawable is chosen by direction, and getDrawable must be read after
     * setImageResource to get that new drawable. It is then kept in the shared field so a later
     * stop can reach it.
     */
    private void startAnimation(){
        if(message.getIsReceive()){
            iconView.setImageResource(R.drawable.voice_from_icon);
        }else{
            iconView.setImageResource(R.drawable.voice_to_icon);
        }
        animationDrawable = (AnimationDrawable) iconView.getDrawable();
        animationDrawable.start();
    }

    /**
     * Expects startAnimation to have run earlier, since it stops the shared animation before
     * restoring the still icon for the message direction.
     */
    public void stopPlaying(){
        animationDrawable.stop();
        if(message.getIsReceive()){
            iconView.setImageResource(R.mipmap.chatfrom_voice_playing);
        }else{
            iconView.setImageResource(R.mipmap.chatto_voice_playing);
        }
        // The completion listener has already released and nulled the player by this point, so
        // this block runs only for a manual stop.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        playingId = 0;
        // The shared flags are cleared before the list refresh, so redrawn rows no longer see this
        // message as playing.
        adapter.notifyDataSetChanged();
    }

    /**
     * A missing file only shows a Toast and leaves the shared state untouched. Otherwise the
     * player is prepared synchronously, and isPlaying and currentHandler are set before start so
     * any later click can find and stop it.
     */
    public void playVoice(final String filePath){
        LogUtil.e(TAG, "playVoice " + filePath);
        File file = new File(filePath);
        if(!file.exists()){
            ToastUtil.showToast(context, context.getString(R.string.file_not_exist));
        }else {
            playingId = message.getId();
            AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
            mediaPlayer = new MediaPlayer();
            audioManager.setMode(AudioManager.MODE_NORMAL);
            // Playback is sent to the loudspeaker in normal audio mode on the music stream.
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player is released and nulled before stopPlaying, so stopPlaying
                        // skips its own stop and release on a player that is already freed.
                        mediaPlayer.release();
                        mediaPlayer =null;
                        stopPlaying();
                    }
                });
                isPlaying = true;
                VoiceMessageHandler.currentHandler = this;
                mediaPlayer.start();
                startAnimation();
                // Only received messages with a visible unread marker are changed. The database
                // write happens once, the first time the message is unread, and the marker is
                // hidden in either case.
                if(message.getIsReceive() && unreadView != null && unreadView.getVisibility() == View.VISIBLE){
                    if(!message.getIsRead()){
                        message.setIsRead(true);
                        VoiceMessageManager.getInstance().markRead(message.getId());
                    }
                    unreadView.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, context.getString(R.string.play_failed));
                mediaPlayer.release();
                mediaPlayer = null;
                isPlaying = false;
                playingId = 0;
            }
        }
    }

    private ImageView unreadView;

    /**
     * The views and adapter belong to the row this handler was made for; playback and state
     * changes update those views.
     */
    public VoiceMessageHandler(VoiceMessage message, ImageView iconView, ImageView unreadView, BaseAdapter adapter, Context context) {
        this.message = message;
        this.unreadView = unreadView;
        this.adapter = adapter;
        this.iconView = iconView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Text of the Toast shown whenever a download starts instead of playback.
        final String str1 = context.getResources().getString(R.string.is_download_voice_click_later);
        LogUtil.e(TAG, "isPlaying:" + VoiceMessageHandler.isPlaying);
        if (isPlaying) {
            if (VoiceMessageHandler.playingId != 0
                    && VoiceMessageHandler.playingId == message.getId()){
                currentHandler.stopPlaying();
                return;
            } else{
                currentHandler.stopPlaying();
            }
        }

        if(!message.getIsReceive()){//播放自己发送的
            if(message.getState() == 1){//发送失败
                // The database state goes to 0 before the retry, and every failure path writes 1
                // back. message is the session's cached row, so it follows these writes.
                VoiceMessageManager.getInstance().updateState(message.getId(), 0);
                // The retry depends on the derived path: one containing "text" rebuilds audio from
                // the message text, and one containing "voice" resends a recording.
                String amrPath = TextHelper.toPcmPath(message.getLocation());
                // Speech is synthesized from nickname, the "say" string and the content. On
                // success the audio is written as AMR to the message location, the temporary file
                // is deleted, and the message is sent with its original content.
                if(amrPath.contains("text")){
                    final String content = message.getContent();
                    SpeechManager.getInstance().synthesize(
                            message.getNickname()+context.getResources().getString(R.string.say)+content, amrPath, new SpeechManager.SpeechCallback() {
                                @Override
                                public void onError(int code, String errMsg) {
                                    VoiceMessageManager.getInstance().updateState(message.getId(), 1);
                                }

                                @Override
                                public void onSuccess(String text, String amrPath) {
                                    final String savePath = message.getLocation();
                                    try{
                                        FileUtils.writeAmrFromPath(amrPath, savePath);
                                        new File(amrPath).delete();
                                        SDKhelper.getInstance().chatSendMsg(message.getGroup(), content, savePath, new RequestCallback() {
                                            @Override
                                            public void onFail(int code, String msg) {
                                                VoiceMessageManager.getInstance().updateState(message.getId(), 1);
                                                LogUtil.e(TAG, "chatSendMsg fail "+code+","+msg);
                                            }

                                            @Override
                                            public void onResponse(Object response) {
                                                LogUtil.e(TAG, "chatSendMsg success");
                                                // The cached object is updated along with the
                                                // database, so the refresh shows the sent state at
                                                // once.
                                                message.setState(2);
                                                VoiceMessageManager.getInstance().updateState(message.getId(), 2);
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }catch(Exception e){
                                        VoiceMessageManager.getInstance().updateState(message.getId(), 1);
                                        e.printStackTrace();
                                    }
                                }
                            });
                }else if(amrPath.contains("voice")){
                    // An existing AMR file is resent as it is; without one, the audio at amrPath
                    // is recognized to get both text and AMR before sending.
                    if(new File(message.getLocation()).exists()){
                        SDKhelper.getInstance().chatSendMsg(message.getGroup(), message.getContent(), message.getLocation(), new RequestCallback() {
                            @Override
                            public void onFail(int code, String msg) {
                                VoiceMessageManager.getInstance().updateState(message.getId(), 1);
                            }

                            @Override
                            public void onResponse(Object response) {
                                message.setState(2);
                                VoiceMessageManager.getInstance().updateState(message.getId(), 2);
                                adapter.notifyDataSetChanged();
                                LogUtil.e(TAG, "chatSendMsg success");
                            }
                        });
                    }else{
                        SpeechManager.getInstance().recognize(amrPath, new SpeechManager.SpeechCallback() {
                            @Override
                            public void onError(int code, String errMsg) {
                                VoiceMessageManager.getInstance().updateState(message.getId(), 1);
                            }

                            @Override
                            public void onSuccess(final String text, final String amrPath) {
                                try{
                                    FileUtils.writeAmrFromPath(amrPath, message.getLocation());
                                    new File(amrPath).delete();
                                    SDKhelper.getInstance().chatSendMsg(message.getGroup(), text, message.getLocation(), new RequestCallback() {
                                        @Override
                                        public void onFail(int code, String msg) {
                                            VoiceMessageManager.getInstance().updateState(message.getId(), 1);
                                        }

                                        @Override
                                        public void onResponse(Object response) {
                                            // The recognized text replaces the content, and
                                            // updateContent stores it together with state 2 in one
                                            // call.
                                            message.setContent(text);
                                            message.setState(2);
                                            VoiceMessageManager.getInstance().updateContent(message.getId(), text, 2);
                                            adapter.notifyDataSetChanged();
                                            LogUtil.e(TAG, "chatSendMsg success");
                                        }
                                    });
                                }catch(Exception e){
                                    VoiceMessageManager.getInstance().updateState(message.getId(), 1);
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }else if(message.getState() != 0){//状态0为正在上传，不播放
                playVoice(message.getLocation());
            }
        }else{//播放接收到的
            // State 3 means received. If the file is missing or is not a regular file, it is
            // deleted if present and downloaded again. Success does not play it or change the
            // state, so the user has to click again.
            if(message.getState() == 3){
                LogUtil.e(TAG,"STATE_RECEIVE_SUCCESS");
                File file = new File(message.getLocation());
                if(!file.exists() || !file.isFile()){
                    if(file.exists()){
                        file.delete();
                    }

                    Toast.makeText(context, str1, Toast.LENGTH_SHORT).show();
                    SDKhelper.getInstance().downloadVoice(message.getUrl(), file, new RequestCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            LogUtil.e(TAG, "downloadVoice fail "+code+" "+msg);
                        }

                        @Override
                        public void onResponse(Object response) {
                            LogUtil.e(TAG, "downloadVoice success");
                        }
                    });
                }else{
                    playVoice(message.getLocation());
                }
            }else if(message.getState() == 4){//接收失败，重新下载
                // State 4 means the download failed. The voice directory is created if needed and
                // the file is fetched again. Success moves the state to 3 so the next click plays
                // it; failure writes 4 again.
                Toast.makeText(context, str1, Toast.LENGTH_SHORT).show();
                File file = new File(AppConstants.voicePath);
                if(!file.exists()){
                    file.mkdirs();
                }
                File file2 = new File(message.getLocation());
                SDKhelper.getInstance().downloadVoice(message.getUrl(), file2, new RequestCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        LogUtil.e(TAG, "downloadVoice fail "+code+" "+msg);
                        VoiceMessageManager.getInstance().updateState(message.getId(), 4);
                    }

                    @Override
                    public void onResponse(Object response) {
                        LogUtil.e(TAG, "downloadVoice success");
                        message.setState(3);
                        VoiceMessageManager.getInstance().updateState(message.getId(), 3);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
