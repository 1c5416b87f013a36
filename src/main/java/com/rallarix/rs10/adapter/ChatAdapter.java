/*
 * Lists chat messages with their time, text and answer, and plays a message's voice when its audio
 * area is tapped. A tap stops any current playback, then either plays a cached WAV file or
 * downloads the PCM audio through SDKhelper, converts it to WAV and plays it. Playback state lives
 * in isPlaying, player, playingView and playingMsgId; playVoice sets it and stopPlaying resets it.
 * The speaker icon animates while a clip plays.
 */
package com.rallarix.rs10.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.ChatMsg;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.constant.AppConstants;
import com.rallarix.rs10.util.FileUtils;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

import java.io.File;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
    private Context context;
    private List<ChatMsg> msgList;
    private AnimationDrawable voiceAnimation = null;
    private MediaPlayer tempPlayer = null;
    public MediaPlayer player = null;
    public boolean isPlaying = false;
    public ImageView playingView;
    /**
     * Holds the value of getI() for the message being played; 0 means none, which the click
     * handler also treats as a different message.
     */
    private long playingMsgId;

    public ChatAdapter(Context ctx, List<ChatMsg> list) {
        context = ctx;
        msgList = list;

    }

    private void startVoiceAnimation(final ImageView v) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                v.setImageResource(R.drawable.voice_to_icon);
                voiceAnimation = (AnimationDrawable) v.getDrawable();
                voiceAnimation.start();
            }
        });
    }

    /**
     * Stops the icon animation, restores the static icon, stops and releases the given player if
     * there is one, then clears the playing state and refreshes the list. The completion listener
     * passes null because it has already released its player.
     */
    public void stopPlaying(MediaPlayer player, ImageView v) {
        voiceAnimation.stop();
        v.setImageResource(R.mipmap.chatto_voice_playing);
        if (player != null) {
            player.stop();
            player.release();
        }
        isPlaying = false;
        playingMsgId = 0;
        notifyDataSetChanged();
    }

    public void playVoice(String path, ChatMsg msg, final ImageView v) {
        LogUtil.e("RS10", "playVoice " + path);
        // A missing file only shows a toast asking the user to try later, and the playback state
        // is left unchanged.
        if (!new File(path).exists()) {
            ToastUtil.show(context, context.getString(R.string.is_download_voice_click_later));
        } else {
            playingMsgId = msg.getI();

            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            tempPlayer = new MediaPlayer();
            audioManager.setMode(AudioManager.MODE_NORMAL);//使用免提外放
            audioManager.setSpeakerphoneOn(true);//使用扬声器外放
            tempPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                tempPlayer.setDataSource(path);
                tempPlayer.prepare();
                tempPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        stopPlaying(null, v);
                    }
                });
                // The state is published before start() so that a tap during playback can find and
                // stop this player.
                isPlaying = true;
                playingView = v;
                player = tempPlayer;
                tempPlayer.start();
                this.startVoiceAnimation(v);
            } catch (Exception e) {
                e.printStackTrace();
                // The new player is released here only if it failed before being stored in player;
                // once stored, it is left for stopPlaying to release.
                if (player != tempPlayer) {
                    tempPlayer.release();
                }
            }
        }
    }

    public void setMsgList(List<ChatMsg> list) {
        this.msgList = list;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChatViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_msg_layout, null);
            holder = new ChatViewHolder();
            holder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            holder.playAudioLayout = (LinearLayout) convertView.findViewById(R.id.play_audio);
            holder.contentView = (TextView) convertView.findViewById(R.id.text);
            holder.answerView = (TextView) convertView.findViewById(R.id.answer);
            holder.iconView = ((ImageView) convertView.findViewById(R.id.iv_icon));
            holder.robotIconView = ((ImageView) convertView.findViewById(R.id.robot_iv));
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        final ChatMsg msg = msgList.get(position);
        holder.robotIconView.setImageResource(RobotManager.getCurrentAvatarRes());
        holder.timeView.setText(msg.getTime());
        holder.contentView.setText(msg.getText());
        holder.answerView.setText(msg.getAnswer());
        holder.playAudioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the message that is playing just stops it. Tapping another message stops
                // the current clip and goes on to play the new one.
                if (isPlaying) {
                    if (playingMsgId == 0 || playingMsgId != msg.getI()) {
                        stopPlaying(player, playingView);
                    } else {
                        stopPlaying(player, playingView);
                        return;
                    }
                }

                // Makes sure the cache folder exists before the WAV path inside it is built.
                File file = new File(AppConstants.babyTalkPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The cached file name is built from the message's getId() and getI(), so each
                // message maps to its own WAV file.
                final String fileName = TextHelper.buildWavFileName(msg.getId(), msg.getI());
                final String fileWavName= AppConstants.babyTalkPath + "/" + fileName;
                final File fileWav = new File(fileWavName);
                // A cached WAV is played straight away only when it exists and canExecute() is
                // true; otherwise the audio is fetched again.
                if (fileWav.exists() && fileWav.canExecute()) {
                    LogUtil.e("RS10","fileWav.canExcute:"+fileWav.canExecute());
                    playVoice(fileWav.getAbsolutePath(), msg, holder.iconView);
                    return;
                }
                // The PCM download goes to the path TextHelper derives from the WAV name. It is
                // converted into the WAV before playing, so the next tap finds the cached file.
                final File pcm = new File(TextHelper.toPcmPathFromFile(fileWavName));
                SDKhelper.getInstance().downloadBabyVoice(msg.getText_url(), pcm, new RequestCallback() {
                    @Override
                    public void onResponse(Object data) {
                        LogUtil.e("RS10","downloadBabyVoice success ");
                        FileUtils.pcmToWav(pcm,fileWav);
                        playVoice(fileWav.getAbsolutePath(), msg, holder.iconView);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LogUtil.e("RS10","downloadBabyVoice fail "+msg);
                    }
                });
            }
        });
        return convertView;
    }

    class ChatViewHolder {
        TextView timeView;
        TextView contentView;
        TextView answerView;
        ImageView iconView;
        LinearLayout playAudioLayout;
        ImageView robotIconView;
    }

}
