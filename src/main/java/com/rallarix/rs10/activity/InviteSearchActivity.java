/*
 * Shows the profile of a user found by phone and lets the current user invite them to a chat group
 * with an editable message. The ChatQueryByPhone comes in the "item" extra, and its user field is
 * a JSON string that Gson turns into ChatUserInfo. If that user is already a member, the invite
 * button is disabled. Otherwise a tap sends chatInvite, shows a toast for the outcome and closes
 * the screen whether the invite succeeded or failed.
 */
package com.rallarix.rs10.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.ChatQueryByPhone;
import com.rallarix.robot.entity.ChatUserInfo;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.y10.R;

public class InviteSearchActivity extends BaseBarActivity {

    private ImageView avatarView;
    private TextView nicknameView;
    private TextView sexView;
    private TextView phoneView;
    private Button inviteButton;
    private long groupId;
    private long num;
    private String message;
    private EditText messageEdit;
    private ChatQueryByPhone chatQuery;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_search;
    }

    @Override
    protected void initViews() {
        super.initViews();
        chatQuery = (ChatQueryByPhone) getIntent().getSerializableExtra("item");
        // "gid" and "num" default to 0 when the extras are absent; both are passed unchanged to
        // chatInvite.
        groupId = getIntent().getLongExtra("gid", 0);
        num = getIntent().getLongExtra("num", 0);
        inviteButton = (Button) findView(R.id.bt_invite);
        messageEdit = (EditText) findViewById(R.id.et_msg);
        final String n = UserInfoHelper.getNickname(InviteSearchActivity.this);
        // Prefills the message from the i_am string with the own nickname, or with an empty string
        // when no nickname is stored.
        messageEdit.setText(getResources().getString(R.string.i_am, n == null ? "" : n));
        nicknameView = (TextView) findView(R.id.tv_nickname);
        phoneView = (TextView) findView(R.id.tv_phone);
        sexView = (TextView) findView(R.id.tv_sex);
        Gson gson = new Gson();
        // getUser() holds the found user as JSON text, not as an object.
        ChatUserInfo user = gson.fromJson(chatQuery.getUser(), ChatUserInfo.class);
        BuglyLogger.debug("user info: " + user);
        nicknameView.setText(user.getNickname());
        phoneView.setText(user.getPhone());
        sexView.setText(user.getSex());
        avatarView = (ImageView) findViewById(R.id.avatar);
        // The default blue avatar serves both as the placeholder while loading and as the image on
        // error.
        Glide.with(InviteSearchActivity.this)
                .load(user.getCompleteAvatarUrl())
                .apply(RequestOptions.placeholderOf(R.drawable.ic_avatar_blue)
                .error(R.drawable.ic_avatar_blue))
                .into(avatarView);

        if (chatQuery.isUserIsMember()) {
            inviteButton.setText(R.string.already_in_this_group);
            inviteButton.setEnabled(false);
        } else {
            inviteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message is read at tap time, so edits to the prefilled text are sent.
                    message = messageEdit.getText().toString();
                    SDKhelper.getInstance().chatInvite(groupId, num, message, new RequestCallback() {
                        @Override
                        public void onFail(int id, String error) {
                            BuglyLogger.debug(id + ", " + error);
                            // Error id 6 is reported as an invitation that was already sent; every
                            // other failure gets the generic failure toast.
                            if (id == 6) {
                                ToastUtil.show(InviteSearchActivity.this,
                                        getString(R.string.invitation_already_sent));
                            } else {
                                ToastUtil.show(InviteSearchActivity.this,
                                        getString(R.string.send_invitation_failed));
                            }
                            // The screen closes on failure as well as on success.
                            finish();
                        }

                        @Override
                        public void onResponse(Object result) {
                            ToastUtil.show(InviteSearchActivity.this,
                                    getString(R.string.send_invitation_successful));
                            finish();
                        }
                    });
                }
            });
        }
    }
}
