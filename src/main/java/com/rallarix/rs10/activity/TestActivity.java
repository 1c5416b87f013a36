/*
 * Manual test screen whose buttons mostly fire one hard-coded call each. Two of them write to and
 * read from a local voice-message store opened under the name "test". The rest send SDKhelper
 * chat-group, robot, messaging and voice-download requests with fixed values. initViews
 * initializes the store before it attaches any listener. A single EditText supplies input to the
 * bind, rename and remove-group requests, and only the query handler and the invite and download
 * callbacks write results to the log.
 */
package com.rallarix.rs10.activity;

import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.db.voicemessage.VoiceMessageManager;
import com.rallarix.rs10.entity.VoiceMessage;
import com.rallarix.y10.R;

import java.io.File;
import java.util.List;

public class TestActivity extends BaseBarActivity {

    private static final String TAG = TestActivity.class.getSimpleName();
    /**
     * Local message store, obtained as a singleton and initialized in initViews; the insert and
     * query listeners read this field at click time, which always comes after initialization.
     */
    private VoiceMessageManager database;

    @Override
    public int getLayoutId() {
        return R.layout.activity_test;
    }

    @Override
    protected void initViews() {
        super.initViews();
        LogUtil.e(TAG, "packageName:" + getPackageName());
        // Initialization runs here with the application context, before any listener is attached,
        // so no click can reach the store before init has been called.
        database = VoiceMessageManager.getInstance();
        database.init(getApplicationContext(), "test");


        findViewById(R.id.bt_insert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click stores two messages, contents "1" then "2", each stamped with the
                // current time; both timestamps can be equal when the two calls fall in the same
                // millisecond, so nothing here guarantees distinct times.
                VoiceMessage m = new VoiceMessage();
                m.setTime(System.currentTimeMillis());
                m.setContent("1");
                database.saveMessage(m);
                VoiceMessage m2 = new VoiceMessage();
                m2.setTime(System.currentTimeMillis());
                m2.setContent("2");
                database.saveMessage(m2);
            }
        });

        findViewById(R.id.bt_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current time, 1L and 5 to the recent-messages query and logs the
                // string form of the returned list at error level.
                List<VoiceMessage> list = database.queryRecentMessagesLimit(System.currentTimeMillis(), 1L, 5);
                LogUtil.e(TAG, "query:" + list.toString());
            }
        });

        findViewById(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ((Button) findView(R.id.bt_create_group)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKhelper.getInstance().createChatGroup("test", new RequestCallback() {
                    @Override
                    public void onResponse(Object obj) {
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                });
            }
        });

        ((Button) findView(R.id.bt_query_group)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKhelper.getInstance().queryChatGroup(new RequestCallback() {
                    @Override
                    public void onResponse(Object obj) {
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                });
            }
        });

        ((Button) findView(R.id.bt_get_robot_info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests robot info for the fixed value 9395L; neither outcome is acted on.
                SDKhelper.getInstance().getRobotInfo(9395L, new RequestCallback() {
                    @Override
                    public void onResponse(Object obj) {
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                });
            }
        });

        // Declared final so the anonymous listeners below can capture it; its text is read at
        // click time rather than here, so edits made after the screen opens are what gets sent.
        final EditText editText = findView(R.id.et);
        ((Button) findView(R.id.bt_bind_robot)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the field's current text unparsed as the first argument, possibly empty,
                // together with the fixed values 16L and "111".
                SDKhelper.getInstance().bindRobot(editText.getText().toString(), 16L, "111", new RequestCallback() {
                    @Override
                    public void onResponse(Object obj) {
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                });
            }
        });

        ((Button) findView(R.id.bt_query_group_members)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same fixed 16L value that the history, latest-message, invite and send
                // requests below also pass.
                SDKhelper.getInstance().queryChatGroupMember(16L, new RequestCallback() {
                    @Override
                    public void onResponse(Object obj) {
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                });
            }
        });


        ((Button) findView(R.id.bt_history)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKhelper.getInstance().queryChatHistory(100L, 16L, new RequestCallback() {
                    @Override
                    public void onResponse(Object obj) {
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                });
            }
        });


        ((Button) findView(R.id.bt_msg_recent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKhelper.getInstance().queryChatHistoryLatest(16L, new RequestCallback() {
                    @Override
                    public void onResponse(Object obj) {
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                });
            }
        });

        ((Button) findView(R.id.bt_invite)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Of all the SDK callbacks on this screen, only this one logs a successful
                // response, writing the response object's string form at error level.
                SDKhelper.getInstance().chatInvite(16L, 18123851227L, "hello", new RequestCallback() {
                    @Override
                    public void onResponse(Object obj) {
                        LogUtil.e(TAG, obj.toString());
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                });
            }
        });

        ((Button) findView(R.id.bt_invite_reply)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ((Button) findView(R.id.bt_modify_group_name)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the field text as is, unlike remove-group below, which first parses it
                // into a long; 2 and 32L are fixed.
                SDKhelper.getInstance().chatModifyGroupName(2, 32L, editText.getText().toString(), new RequestCallback() {
                    @Override
                    public void onResponse(Object obj) {
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                });
            }
        });

        ((Button) findView(R.id.bt_remove_group)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field must hold a decimal long. Empty or non-numeric text makes
                // Long.parseLong throw NumberFormatException, and the click is then ignored
                // before any request is made.
                final long groupId;
                try {
                    groupId = Long.parseLong(editText.getText().toString());
                } catch (NumberFormatException e) {
                    LogUtil.e(TAG, "remove group: invalid id");
                    return;
                }
                // Reached only with a successfully parsed id; the first argument is the same fixed
                // 2 that the rename request uses.
                SDKhelper.getInstance().chatDeleteGroup(2, groupId, new RequestCallback() {
                    @Override
                    public void onResponse(Object obj) {
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                    }
                });
            }
        });

        ((Button) findView(R.id.bt_send_msg)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The audio path is built by string concatenation of the external storage root and
                // /voicepath/test.amr; nothing here checks that the file exists before the request
                // is sent.
                SDKhelper.getInstance().chatSendMsg(16L, "12345。", Environment.getExternalStorageDirectory() + "/voicepath/test.amr", new RequestCallback() {
                    @Override
                    public void onResponse(Object obj) {

                    }

                    @Override
                    public void onFail(int errCode, String msg) {

                    }
                });
            }
        });


        ((Button) findView(R.id.bt_download_voice)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination sits in the same /voicepath folder as the send test's file; only
                // the File object is built here, and no directory is created beforehand.
                File file = new File(Environment.getExternalStorageDirectory() + "/voicepath/download.amr");
                // The remote key is fixed; both outcomes are logged, and a failure is written with
                // its error code and message separated by a comma.
                SDKhelper.getInstance().downloadVoice("voice/smalltalk/2017-06-30/1498802961298000.amr", file, new RequestCallback() {
                    @Override
                    public void onResponse(Object obj) {
                        LogUtil.e(TAG, "downloadVoice onResponse");

                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        LogUtil.e(TAG, "downloadVoice onFail:" + errCode + "," + msg);
                    }
                });
            }
        });


    }

}
