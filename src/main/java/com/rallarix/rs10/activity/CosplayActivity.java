/*
 * Runs a chat-style screen where the user sends text to the current robot by typing, by speaking,
 * or by picking a saved custom input, and sees sent messages that are stored locally. initViews
 * wires the views and listeners, and initData loads the custom inputs from the SDK.
 * onActivityResult reloads the inputs when CustomizationActivity reports result 111 for request
 * 11. A successful send stores a CosplayMessage through CosplayMessageDao and hands it to
 * CosplayHandler, which appends it to the list on the handler's thread. Pull-to-refresh prepends
 * older stored messages, and onDestroy unregisters the SDK callbacks, the speech listener and
 * pending handler messages.
 */
package com.rallarix.rs10.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.BaseResp;
import com.rallarix.robot.entity.CustomInput;
import com.rallarix.robot.entity.GroupRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.SpeechRecognizer;
import com.rallarix.rs10.adapter.CosplayMessageAdapter;
import com.rallarix.rs10.adapter.CustomizationAdapter;
import com.rallarix.rs10.db.dao.CosplayMessageDao;
import com.rallarix.rs10.util.NetworkState;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.entity.CosplayMessage;
import com.rallarix.rs10.view.ConfirmDialog;
import com.rallarix.rs10.view.InputLayoutManager;
import com.rallarix.rs10.view.VoiceRecorderView;
import com.rallarix.y10.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CosplayActivity extends BaseBarActivity {

    @BindView(R.id.list_view)
    ListView mListView;
    @BindView(R.id.et_text)
    EditText mTextEt;
    @BindView(R.id.iv_switch)
    ImageView mSwitchIv;
    @BindView(R.id.tv_speak)
    TextView mSpeakTv;
    @BindView(R.id.tv_choose_costomization)
    TextView mChooseCostomizationTv;
    @BindView(R.id.ll_customize_container)
    LinearLayout mConstomizeContainerLl;
    @BindView(R.id.rv_customizations)
    RecyclerView mCustomizationsRv;
    @BindView(R.id.rl_content)
    RelativeLayout mContentRl;

    /**
     * Holds the displayed message list. Every update builds a new list copy, passes it to
     * setMessages and then calls notifyDataSetChanged.
     */
    private CosplayMessageAdapter messageAdapter;

    private SpeechRecognizer speechRecognizer;
    /**
     * Most recent recognizer listener, kept so onDestroy can remove it from the recognizer.
     */
    private SpeechRecognizer.SpeechRecognizerListener speechListener;

    @BindView(R.id.voice_recorder)
    VoiceRecorderView mVoiceRecorderView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Items are the server's custom inputs followed by getDefaultCustomInputs. A click sends the
     * item's text with its id, and a long press offers deletion.
     */
    private CustomizationAdapter customizationAdapter;

    private InputMethodManager inputMethodManager;

    /**
     * Kept so onDestroy can dismiss a delete confirmation that is still showing.
     */
    private ConfirmDialog confirmDialog;

    /**
     * CosplayHandler created in initViews. SDK callbacks post their toasts and list updates
     * through it.
     */
    private Handler handler;

    /**
     * Coordinates the text field, choose view, customize container and refresh layout, and decides
     * whether a back press is consumed.
     */
    private InputLayoutManager inputLayoutManager;

    @Override
    public int getLayoutId() {
        return R.layout.cosplay_activity;
    }

    @OnClick(R.id.iv_add_customization)
    public void addCostomization() {
        // Request code 11 pairs with result code 111, which onActivityResult checks and which
        // CustomizationActivity sets after a successful add.
        startActivityForResult(new Intent(this, CustomizationActivity.class), 11);
    }

    /**
     * Asks the SDK to delete the input by id. A null input does nothing. On ret 0 the input is
     * removed from a copy of the adapter's items, and the copy replaces the adapter's list. The
     * removal uses List.remove(Object), so it depends on CustomInput equality.
     */
    private void deleteCustomInput(final CustomInput input) {
        if (input == null) {
            return;
        }
        // Stored in a field so onDestroy can unregister it.
        deleteCallback = new RequestCallback<BaseResp>() {
            @Override
            public void onResponse(BaseResp baseResp) {
                handleResponse(baseResp);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.showShort(R.string.delete_fail);
            }

            public void handleResponse(BaseResp response) {
                if (response.getRet() == 0) {
                    List<CustomInput> inputs = new ArrayList<>(customizationAdapter.getItems());
                    inputs.remove(input);
                    customizationAdapter.setItems(inputs);
                    customizationAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort(R.string.delete_fail);
                }
            }
        };
        SDKhelper.getInstance().deleteCustomInput(input.getId(), deleteCallback);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        super.initViews();
        ButterKnife.bind(this);
        // Created before any listener below can send, because sendTextMessage and its callbacks
        // post through it.
        handler = new CosplayHandler(this);
        speechRecognizer = SpeechRecognizer.getInstance();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mCustomizationsRv.setLayoutManager(new LinearLayoutManager(this));
        customizationAdapter = new CustomizationAdapter(new ArrayList<CustomInput>(), this);
        customizationAdapter.setListener(new CustomizationAdapter.ItemEventListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A custom item sends its own id, while typed and spoken text send -1.
                sendTextMessage(customizationAdapter.getItem(position).getText(), customizationAdapter.getItem(position).getId());
            }

            @Override
            public boolean onItemLongClick(View v, final int position) {
                // position is captured at the long press and read again only when the user
                // confirms with OK.
                confirmDialog = new ConfirmDialog(CosplayActivity.this,
                        null,
                        getString(R.string.customization_sure_to_delete),
                        getString(R.string.confirm),
                        getString(R.string.cancel),
                        0,
                        new ConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onChoice(int selectedIndex, boolean fromOk) {
                                if (fromOk) {
                                    deleteCustomInput(customizationAdapter.getItem(position));
                                }
                            }
                        });
                confirmDialog.show();
                return true;
            }
        });
        mCustomizationsRv.setAdapter(customizationAdapter);
        // Starts with the stored messages from loadInitialMessages, followed by the hint entry
        // whose id is -1.
        messageAdapter = new CosplayMessageAdapter(this, loadInitialMessages());
        mListView.setAdapter(messageAdapter);

        // 触摸隐藏键盘
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard();
                    inputLayoutManager.setVisible(false);
                }
                // Returning false lets the ListView still handle the touch and scroll.
                return false;
            }
        });

        mTextEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is consumed; any other action falls through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendTextMessage(mTextEt.getText().toString(), -1);
                    return true;
                }
                return false;
            }
        });
        // Assigned during initViews, before any touch can reach the list listener above that uses
        // it.
        inputLayoutManager = InputLayoutManager.builder(this)
                .setSwipeRefreshLayout(mSwipeRefreshLayout)
                .setInputView(mTextEt)
                .setChooseView(mChooseCostomizationTv)
                .setContainerView(mConstomizeContainerLl)
                .build();

        mSpeakTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The label switches to the release prompt on press and back on release or cancel.
                // Every event is then passed on to the recorder view.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mSpeakTv.setText(R.string.release_to_temination);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mSpeakTv.setText(R.string.press_to_speak);
                        break;
                }
                boolean result = mVoiceRecorderView.handleTouch(v, event, new VoiceRecorderView.VoiceRecordListener() {
                    @Override
                    public void onVoiceRecordComplete(final String filePath, int recordTime) {
                        LogUtils.i("onVoiceRecordComplete");
                        // A recording made while offline is dropped with a toast, and recognition
                        // never starts.
                        if (!NetworkState.isConnected) {
                            ToastUtils.showShort(R.string.network_is_not_available);
                            return;
                        }
                        // Each listener removes itself from the recognizer once it reports a
                        // result or an error. Recognized text is sent like typed text, with id -1.
                        speechListener = new SpeechRecognizer.SpeechRecognizerListener() {
                            @Override
                            public void onResult(String result, String rid) {
                                speechRecognizer.removeListener(this);
                                sendTextMessage(result, -1);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                speechRecognizer.removeListener(this);
                            }
                        };
                        speechRecognizer.addListener(speechListener);
                        speechRecognizer.recognize(filePath, speechListener);
                    }
                });
                // The recorder view's return value decides whether the touch is consumed.
                return result;
            }
        });

        // Set up the styling dots of SwipeRefreshLayout.
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE, Color.GREEN);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Chooses the id to page back from. With one message it is that message's id.
                // Otherwise it is the first message's id, or the second's if the first is the hint
                // with -1; for example, [hint -1, msg 42] gives 42. A null or empty list keeps -1.
                // The rows queried with a count of 5 are placed ahead of the current messages.
                List<CosplayMessage> messages = messageAdapter.getMessages();
                long lastId = -1;
                if (messages != null && messages.size() > 0) {
                    if (messages.size() == 1) {
                        lastId = messages.get(0).getId();
                    } else {
                        lastId = messages.get(0).getId();
                        if (lastId == -1) {
                            lastId = messages.get(1).getId();
                        }
                    }
                }
                List<CosplayMessage> databases = CosplayMessageDao.getInstance().queryMessages(lastId, 5);
                if (databases != null) {
                    List<CosplayMessage> newMessages = new ArrayList<>(databases);
                    if (messages != null) {
                        newMessages.addAll(messages);
                    }
                    messageAdapter.setMessages(newMessages);
                    messageAdapter.notifyDataSetChanged();
                }
                // Runs on every path, even when the query returns null, so the spinner stops.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after initViews has created customizationAdapter, which the query callback fills.
        loadCustomInputs();
    }

    @OnClick(R.id.iv_switch)
    public void inputSwitch() {
        // The activated state flips the icon. The visibility of the speak button decides which
        // mode is entered.
        mSwitchIv.setActivated(!mSwitchIv.isActivated());
        // Switching to voice hides the keyboard and the customize container. Switching back shows
        // the text field and choose view but leaves the container hidden.
        if (mSpeakTv.getVisibility() == View.GONE) {
            hideKeyboard();
            mTextEt.setVisibility(View.GONE);
            mChooseCostomizationTv.setVisibility(View.GONE);
            mSpeakTv.setVisibility(View.VISIBLE);
            mConstomizeContainerLl.setVisibility(View.GONE);
        } else {
            mTextEt.setVisibility(View.VISIBLE);
            mChooseCostomizationTv.setVisibility(View.VISIBLE);
            mSpeakTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == 111) {
            loadCustomInputs();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen only closes when inputLayoutManager reports that it did not consume the
        // press.
        if (!inputLayoutManager.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters each SDK callback this screen stored, so later responses are not delivered
        // to it.
        SDKhelper.getInstance().unregisterCallback(deleteCallback);
        SDKhelper.getInstance().unregisterCallback(queryCallback);
        SDKhelper.getInstance().unregisterCallback(sendCallback);
        if (speechRecognizer != null) {
            speechRecognizer.removeListener(speechListener);
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        // Drops queued toasts and REFRESH_MESSAGE_LIST messages that have not run yet.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Holds the activity weakly so queued messages do not keep it reachable. Messages that arrive
     * after it has been collected are ignored.
     */
    private static class CosplayHandler extends Handler {
        private final static int REFRESH_MESSAGE_LIST = 0x14d;
        private final WeakReference<CosplayActivity> activityRef;

        CosplayHandler(CosplayActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // msg.obj is the CosplayMessage that sendCallback built and stored.
                case REFRESH_MESSAGE_LIST:
                    CosplayMessage message = (CosplayMessage) msg.obj;
                    activityRef.get().appendMessage(message);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies the adapter list, adds the message at the end and scrolls to it; with 4 items, it
     * scrolls to index 4. It returns early if the adapter or its list is not ready. The text field
     * is cleared only here, that is, after a send has been answered.
     */
    private void appendMessage(CosplayMessage message) {
        if (messageAdapter == null || messageAdapter.getMessages() == null) {
            return;
        }
        List<CosplayMessage> messages = messageAdapter.getMessages();
        List<CosplayMessage> newMessages = new ArrayList<>(messages);
        newMessages.add(message);
        messageAdapter.setMessages(newMessages);
        messageAdapter.notifyDataSetChanged();
        mListView.smoothScrollToPosition(newMessages.size() - 1);
        mTextEt.setText("");
    }

    private RequestCallback<BaseResp> sendCallback;
    /**
     * Sends text to the current robot with id, either the custom input's id or -1, and shows a
     * loading indicator until a callback answers. Empty or null text, or a missing robot, ends
     * with a toast posted through handler, and nothing is sent.
     */
    private void sendTextMessage(final String text, final long id) {
        LogUtils.a("sendTextMessage");
        if (TextUtils.isEmpty(text)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(R.string.should_not_be_null);
                }
            });
            return;
        }
        GroupRobot robot = RobotManager.getInstance().getRobot();
        if (robot != null) {
            // Replaced on each send, so onDestroy unregisters the latest one.
            sendCallback = new RequestCallback<BaseResp>() {
                @Override
                public void onResponse(BaseResp baseResp) {
                    handleResponse(baseResp);
                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort(R.string.send_fail);
                        }
                    });
                    hideLoading();
                }

                // Hides the loading indicator and stores the text with the current time. The row
                // id returned by insert becomes the message id, and the message then goes through
                // the handler to appendMessage.
                public void handleResponse(final BaseResp response) {
                    hideLoading();
                    CosplayMessage message = new CosplayMessage();
                    message.setContent(text);
                    message.setTime(System.currentTimeMillis());
                    long id = CosplayMessageDao.getInstance().insert(message);
                    message.setId(id);
                    handler.sendMessage(handler.obtainMessage(CosplayHandler.REFRESH_MESSAGE_LIST, message));
                }
            };
            SDKhelper.getInstance().sendCosplayMessage(robot.getRid(), text, id, sendCallback);
            // Shown after the request is issued; both callback paths call hideLoading.
            showLoading(R.string.sending_message);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShort(R.string.no_robot);
                }
            });
        }
    }

    /**
     * Queries stored messages with id -1 and a count of 3 and copies them into a fresh list; a
     * null or empty result gives an empty list. The hint entry is then added. Its id of -1 is what
     * onRefresh skips when choosing where to page from.
     */
    private List<CosplayMessage> loadInitialMessages() {
        List<CosplayMessage> messages = CosplayMessageDao.getInstance().queryMessages(-1, 3);
        List<CosplayMessage> newMessages = new ArrayList<>();
        if (messages != null && messages.size() != 0) {
            newMessages.addAll(messages);
        }
        // the hint always comes last
        CosplayMessage message = new CosplayMessage();
        message.setContent(getString(R.string.cosplay_hint_1));
        message.setTime(System.currentTimeMillis());
        message.setId(-1);
        newMessages.add(message);
        return newMessages;
    }

    private RequestCallback<BaseResp> deleteCallback;
    private RequestCallback<List<CustomInput>> queryCallback;
    private void loadCustomInputs() {
        // On success the adapter shows the server list followed by the defaults. On failure, or if
        // the list is null, it shows only the defaults. Each path sets a new list and notifies the
        // adapter.
        queryCallback = new RequestCallback<List<CustomInput>>() {
            @Override
            public void onResponse(List<CustomInput> inputs) {
                handleResponse(inputs);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                customizationAdapter.setItems(new ArrayList<>(getDefaultCustomInputs()));
                customizationAdapter.notifyDataSetChanged();
            }

            public void handleResponse(List<CustomInput> customInputs) {
                if (customInputs != null) {
                    List<CustomInput> newCustomInputs = new ArrayList<>(customInputs);
                    newCustomInputs.addAll(getDefaultCustomInputs());
                    customizationAdapter.setItems(newCustomInputs);
                } else {
                    customizationAdapter.setItems(new ArrayList<>(getDefaultCustomInputs()));
                }
                customizationAdapter.notifyDataSetChanged();
            }
        };
        GroupRobot robot = RobotManager.getInstance().getRobot();
        if (robot != null) {
            SDKhelper.getInstance().queryCustomInput(robot.getRid(), queryCallback);
        } else {
            // Without a robot no query is made, and the adapter keeps its current items.
            ToastUtils.showShort(R.string.no_robot);
        }
    }

    /**
     * Returns an empty list, so the adapter shows only server items.
     */
    private List<CustomInput> getDefaultCustomInputs() {
        return new ArrayList<>();
    }

    /**
     * Skips the call when the window's soft input mode equals the hidden state or no view has
     * focus, because the window token is taken from the focused view.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
