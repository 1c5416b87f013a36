/*
 * Holds process-wide media playback state in static fields: a play list, a separate play queue,
 * the current index and mode, the robot's last reported MediaState, and a throttle for control
 * actions. setMediaState derives playing from that state and the robot's online status.
 * insertEntities adds or moves entries at the queue's head or tail, and allowAction lets one
 * action through per 1.5 seconds.
 */
package com.rallarix.rs10.media;

import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.entity.MediaState;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayHelper {

    public static List<MediaEntity> playList = new ArrayList<>();
    public static List<MediaEntity> queue = new ArrayList<>();
    public static int playIndex = 0;
    public static int playMode;

    /**
     * modeIcons and modeLabels are parallel arrays: the same index gives one mode's icon and
     * label, four modes in all.
     */
    public static int[] modeIcons = {R.drawable.ic_play_single_loop, R.drawable.ic_play_order,
            R.drawable.ic_play_loop, R.drawable.ic_play_random};

    public static int[] modeLabels = {R.string.single_play, R.string.order_play,
            R.string.loop_play, R.string.random_play};


    private static MediaState mediaState;    // 机器端最新的状态

    public static boolean playing;  // 播放状态，false（停止或暂停），true（正在播放）
    private static long lastActionTime = 0;   // 按钮操作时间，防止多次操作

    public synchronized static MediaState getMediaState() {
        return mediaState;
    }

    public synchronized static void setMediaState(MediaState ms) {
        mediaState = ms;
        // playing is true only when the robot is online, a state exists and its state code is 1;
        // any other code reads as not playing.
        playing = RobotManager.isOnline() && mediaState != null && 1 == mediaState.getState();
    }


    /**
     * 设置播放队列
     */
    public static void setQueue(List<MediaEntity> list) {
        // A null list just empties the queue; otherwise the elements are copied in, so later
        // changes to the caller's list do not alter the queue.
        if (list == null) {
            list = new ArrayList<>();
        }
        queue.clear();
        queue.addAll(list);
    }


    /**
     * 将一组数据插入到播放队列的头部/尾部
     *
     * @param head 是否插入到头部
     * @param list 待插入的列表
     */
    public synchronized static void insertEntities(boolean head, List<MediaEntity> list) {
        // 插入头部逻辑
        if (head) {
            // pos marks the next head slot, so inserted items keep their list order at the front.
            // Entries not yet queued are added as new MediaEntity objects built from name and url.
            // Queued ones are removed and re-added as the caller's object. Example: queue [C, A]
            // with list [A, B] gives [A, B, C].
            int pos = 0;
            for (MediaEntity entity : list) {
                if (!queue.contains(entity)) {
                    queue.add(pos, new MediaEntity(entity.getName(), entity.getUrl()));
                    pos++;
                } else {
                    queue.remove(entity);
                    queue.add(pos, entity);
                    pos++;
                }
            }
        } else {
            // 插入尾部逻辑
            for (MediaEntity entity : list) {
                if (!queue.contains(entity)) {
                    queue.add(new MediaEntity(entity.getName(), entity.getUrl()));
                } else {
                    queue.remove(entity);
                    queue.add(entity);
                }
            }
        }
    }


    /**
     * Searches playList, not queue, comparing URLs with equals.
     */
    public static boolean containsUrl(String url) {
        for (MediaEntity entity : playList) {
            if (entity.getUrl().equals(url))
                return true;
        }
        return false;
    }

    /**
     * 时间间隔控制，单位毫秒（防止多次快速点击发送控制消息）
     *
     * @return true 允许操作
     */
    public static boolean allowAction() {
        long cur = System.currentTimeMillis();
        // Example: actions at 0 ms and 1000 ms give true then false, and one at 1600 ms gives true
        // again. Rejected calls do not move lastActionTime, and the first call passes because
        // lastActionTime starts at 0.
        if (cur - lastActionTime > 1500) {
            lastActionTime = cur;
            return true;
        }

        return false;
    }

}
