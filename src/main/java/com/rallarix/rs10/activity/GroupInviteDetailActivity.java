/*
 * Shows one group invitation or join request, read from the launching intent under "inviteMsg".
 * When a reply is still pending and the stored current user is the invited party, it lets them
 * accept or refuse. initViews fills the views and decides which buttons appear. Both reply buttons
 * call replyInvite, which sends the answer through SDKhelper. On success replyInvite updates the
 * same buttons, adds the group locally on accept, and sets result code 31 for the caller.
 * disableAcceptButton is shared by the settled branch of initViews and the success callback, so a
 * settled invitation shows a greyed, disabled primary button.
 */
package com.rallarix.rs10.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.InviteMessage;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.GroupChatManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

public class GroupInviteDetailActivity extends BaseBarActivity implements CustomAppBar.OnBackClickListener {
    /**
     * Read from shared preferences under "usr_id", defaulting to 0. It is compared with the
     * message's inviter and invitee ids to decide where "me" is shown and whether reply buttons
     * appear.
     */
    private long userId;
    private CustomAppBar customAppBar;
    private ImageView groupIconView;
    private TextView groupNameView;
    private ImageView fromIconView;
    private TextView fromNameView;
    private ImageView toIconView;
    private TextView toNameView;
    private TextView postscriptView;
    private Button primaryButton;
    private Button refuseButton;
    /**
     * Set once in initViews from the intent. If the extra is absent, this stays null and the first
     * getType call throws a NullPointerException.
     */
    private InviteMessage inviteMessage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_invite_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        inviteMessage = (InviteMessage) getIntent().getSerializableExtra("inviteMsg");
        customAppBar = (CustomAppBar) findView(R.id.app_bar);
        groupIconView = (ImageView) findView(R.id.iv_group);
        groupNameView = (TextView) findView(R.id.tv_group_name);
        fromIconView = (ImageView) findView(R.id.iv_from);
        fromNameView = (TextView) findView(R.id.tv_from_name);
        toIconView = (ImageView) findView(R.id.iv_to);
        toNameView = (TextView) findView(R.id.tv_to_name);
        postscriptView = (TextView) findView(R.id.tv_postscript);
        primaryButton = (Button) findView(R.id.bt_1);
        refuseButton = (Button) findView(R.id.bt_2);
        userId = SharePreUtil.getLong(this, "usr_id", 0L);
        int type = inviteMessage.getType();
        int state = inviteMessage.getState();
        // A type of 1 gets the request-to-join title. Every other value, including 0, gets the
        // invitation title.
        if (type == 1) {
            customAppBar.setTitleText(getString(R.string.request_join_group));
        } else {
            customAppBar.setTitleText(getString(R.string.invite_join_group));
        }
        groupNameView.setText(inviteMessage.getGroup_name());
        // Each side of the invitation shows the "me" string when its id equals the current user.
        // Otherwise it shows the name carried in the message.
        if (inviteMessage.getInvite_id() == userId) {
            fromNameView.setText(R.string.me);
        } else {
            fromNameView.setText(inviteMessage.getInvite_name());
        }
        if (inviteMessage.getInvited_id() == userId) {
            toNameView.setText(R.string.me);
        } else {
            toNameView.setText(inviteMessage.getInvited_name());
        }
        postscriptView.setText(inviteMessage.getPostscript());
        // Both conditions are needed. For example, an inviter opening their own pending invite
        // fails the second check and falls to the else branch, which shows a disabled waiting text
        // instead of reply buttons.
        if (inviteMessage.isWaitForResponse() && inviteMessage.getInvited_id() == userId) {
            primaryButton.setText(R.string.accept);
            primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyInvite(true);
                }
            });
            refuseButton.setVisibility(View.VISIBLE);
            refuseButton.setText(R.string.refuse);
            refuseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replyInvite(false);
                }
            });
        } else {
            // Types 1 and 0 pick differently worded status texts. If the state is neither 1 nor 2
            // and the message is not waiting, or the type is any other value, the primary button
            // keeps its layout text.
            refuseButton.setVisibility(View.GONE);
            disableAcceptButton();
            if (type == 1) {
                if (state == 1) {
                    primaryButton.setText(R.string.accepted);
                } else if (state == 2) {
                    primaryButton.setText(R.string.refused);
                } else if (inviteMessage.isWaitForResponse()) {
                    primaryButton.setText(R.string.wait_confirm);
                }
            } else if (type == 0) {
                if (state == 1) {
                    primaryButton.setText(R.string.oppo_accepted);
                } else if (state == 2) {
                    primaryButton.setText(R.string.oppo_refused);
                } else if (inviteMessage.isWaitForResponse()) {
                    primaryButton.setText(R.string.oppo_wait_confirm);
                }
            }
        }
    }

    /**
     * Maps the flag to a reply state and sends it along with the message's id fields and type. The
     * buttons stay unchanged until a callback arrives.
     */
    private void replyInvite(final boolean accpet) {
        // 1 = accept, 2 = refuse
        int state = accpet ? 1 : 2;
        SDKhelper.getInstance().chatInviteReply(inviteMessage.getI(), inviteMessage.getGid(), inviteMessage.getInvite_id(), inviteMessage.getInvited_id(), state, inviteMessage.getType(), new RequestCallback() {
            @Override
            public void onFail(int code, String msg) {
                // Failure leaves both buttons enabled, so the user can try again. The toast shows
                // the returned code and message.
                ToastUtil.show(GroupInviteDetailActivity.this, "fail " + code + "," + msg);
            }

            @Override
            public void onResponse(Object obj) {
                // Success moves the screen to its settled look, and the refuse button is hidden,
                // so the same answer cannot be sent again from this screen.
                disableAcceptButton();
                if (accpet) {
                    primaryButton.setText(R.string.accepted);
                } else {
                    primaryButton.setText(R.string.refused);
                }
                refuseButton.setVisibility(View.GONE);
                // Only an accept reply adds the group locally.
                if (accpet) {
                    GroupChatManager.getInstance().appendGroup(inviteMessage.getGid());
                }
                // The result is set but the activity is not finished. The user sees the outcome,
                // and the caller receives 31 when the screen closes.
                setResult(31);
            }
        });
    }

    private void disableAcceptButton() {
        primaryButton.setEnabled(false);
        primaryButton.setBackground(getResources().getDrawable(R.drawable.shape_grey_btn_bg));
    }
}
