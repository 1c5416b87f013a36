/*
 * Shows a robot's message history in a list and keeps it current. initData issues a forward query
 * from id -1, a timer polls every five seconds for messages newer than the last one held, and
 * pull-to-refresh fetches messages older than the first one held. Each response is merged into
 * msgList, which the adapter displays. For every message received, its voice is downloaded as PCM
 * and converted to a WAV file under babyTalkPath unless that WAV already exists. Playback is
 * stopped on pause, and the timer is cancelled on destroy.
 */
package com.rallarix.rs10.activity;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.ChatMsg;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.adapter.ChatAdapter;
import com.rallarix.rs10.constant.AppConstants;
import com.rallarix.rs10.util.FileUtils;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BabyTalkActivity extends BaseBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = BabyTalkActivity.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Held oldest-first: forward results are appended after the last entry, and backward results
     * are prepended.
     */
    private List<ChatMsg> msgList = new ArrayList<>();
    private Timer refreshTimer;
    private ChatAdapter adapter;
    /**
     * Robot id captured once in initViews and used for every query.
     */
    private long robotRid;


    @Override
    public int getLayoutId() {
        return R.layout.activity_baby_talk;
    }

    @Override
    protected void initViews() {
        super.initViews();

        refreshLayout = findView(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);

        listView = findView(R.id.chat_msg_listview);
        adapter = new ChatAdapter(this, msgList);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(this);

        // Without a current robot there is nothing to query, so the screen closes and no timer is
        // started.
        if (RobotManager.getInstance().getRobot() == null) {
            ToastUtil.showToast(this, getString(R.string.get_robot_info_fail));
            finish();
        } else {
            robotRid = RobotManager.getInstance().getRobot().getRid();

            // First run after 5000 ms, then every 5000 ms; a java.util.Timer runs its tasks on its
            // own background thread.
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // Each poll starts from the newest held message's i value, or from -1 when
                    // nothing is held yet.
                    LogUtil.e(TAG, "TimerTask");

                    //一直往后拉，直到最后一条信息
                    if (msgList != null && msgList.size() != 0)
                        loadMessages(msgList.get(msgList.size() - 1).getI(), true);
                    else
                        loadMessages(-1, true);
                }
            }, 5000, 5000);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // The first load runs forward from -1; initialLoad is still true, so a non-empty response
        // also scrolls to the end.
        loadMessages(-1, true);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops the polling, which would otherwise keep issuing queries after the
        // screen is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        super.onDestroy();
    }

    /**
     * @param forward true：从旧到新
     */
    private void loadMessages(long msgId, final boolean forward) {

        // msgId is the boundary message's i value, or -1. Forward polls ignore failures, while a
        // backward refresh failure stops the spinner and shows the error.
        LogUtil.e(TAG, ("queryBabyTalk" + msgId + forward));

        SDKhelper.getInstance().queryBabyTalk(robotRid, msgId, forward, new RequestCallback() {
            @Override
            public void onFail(int errCode, String errMsg) {
                if (!forward) {
                    refreshLayout.setRefreshing(false);
                    ToastUtil.showMessage(BabyTalkActivity.this, errMsg);
                }
            }

            @Override
            public void onResponse(Object response) {

                // The poll and a refresh both lock the activity, so their responses merge into
                // msgList one at a time.
                synchronized (BabyTalkActivity.this) {

                    @SuppressWarnings("unchecked")
                    final List<ChatMsg> list = (List<ChatMsg>) response;

                    if (list != null)
                        LogUtil.e(TAG, "queryBabyTalk success size " + list.size());

                    if (list != null && list.size() != 0) {
                        final List<ChatMsg> newList = new ArrayList<>();

                        if (forward) {
                            newList.addAll(msgList);
                            // Only messages with i greater than the newest held one are appended,
                            // so repeated polls add no duplicates. Example: held 3,4,5 and
                            // response 4,5,6,7 appends 6 and 7. With an empty list, Long.MIN_VALUE
                            // lets every message through.
                            long lastI = msgList.isEmpty() ? Long.MIN_VALUE : msgList.get(msgList.size() - 1).getI();
                            for (ChatMsg m : list) {
                                if (m.getI() > lastI)
                                    newList.add(m);
                            }
                        } else {
                            // The result is the response followed by the held list: response 1,2
                            // with held 3,4,5 gives 1,2,3,4,5.
                            newList.addAll(list);
                            newList.addAll(msgList);
                        }

                        // A new list is built and swapped in, then given to the adapter before it
                        // is told the data changed.
                        msgList = newList;

                        adapter.setMsgList(msgList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty poll returns early and leaves scrolling, the spinner and
                        // initialLoad untouched, so an empty first load keeps initialLoad true. An
                        // empty refresh shows a no-more-data message and then still stops the
                        // spinner.
                        if(forward) {
                            return;
                        }else{
                            ToastUtil.showMessage(BabyTalkActivity.this,getString(R.string.no_more_data));
                        }
                    }

                    // After a forward merge, the list scrolls to its last item.
                    if (forward)
                        listView.smoothScrollToPosition(msgList.size()-1);

                    if (initialLoad) {
                        listView.smoothScrollToPosition(msgList.size()-1);
                    }

                    refreshLayout.setRefreshing(false);

                    // Cleared after the first response that gets past the empty-poll return.
                    initialLoad = false;

                    if (list != null && list.size() != 0) {
                        // Voice files are fetched for every message in this response, including
                        // ones a forward merge skipped as already held; an existing WAV prevents a
                        // repeat download.
                        final File file = new File(AppConstants.babyTalkPath);

                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        // download each voice
                        for (final ChatMsg msg : list) {
                            // The WAV name is built from the message id and its i value, so each
                            // message maps to one file under babyTalkPath.
                            final String fp = TextHelper.buildWavFileName(msg.getId(), msg.getI());

                            final String wavPath = AppConstants.babyTalkPath + "/" + fp;
                            final File wavFile = new File(wavPath);

                            if (!wavFile.exists()) {

                                // The download is written to a PCM path derived from the WAV path
                                // and converted to the WAV only on success. A failed download
                                // leaves no WAV, so a later response tries it again.
                                final File pcmFile = new File(TextHelper.toPcmPathFromFile(wavPath));
                                SDKhelper.getInstance().downloadBabyVoice(msg.getText_url(), pcmFile, new RequestCallback() {
                                    @Override
                                    public void onFail(int errCode, String errMsg) {
                                        LogUtil.e(TAG, "downloadBabyVoice fail " + errMsg);
                                    }

                                    @Override
                                    public void onResponse(Object response) {
                                        LogUtil.e(TAG, "downloadBabyVoice success");
                                        FileUtils.pcmToWav(pcmFile, wavFile);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * True until the first response that reaches the scroll step; that response scrolls the list
     * to its last item.
     */
    boolean initialLoad = true;

    @Override
    public void onRefresh() {

        // Pull-to-refresh asks for messages before the oldest held one. With nothing held there is
        // no boundary, so the spinner is simply stopped.
        if (msgList != null && msgList.size() != 0)
            loadMessages(msgList.get(0).getI(), false);
        else
            refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops adapter playback when the screen leaves the foreground, using the adapter's own
        // player and playing view.
        if(adapter.isPlaying){
            adapter.stopPlaying(adapter.player,adapter.playingView);
        }
    }
}
