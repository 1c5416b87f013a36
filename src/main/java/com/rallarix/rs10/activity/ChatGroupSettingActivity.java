/*
 * Shows and edits one chat group's settings: its avatar, its name, and a four-column grid of
 * members ending in an invite tile. initViews reads the group id from the Intent and the user id
 * from preferences, then builds the views and registers two GroupChatManager listeners, which
 * onDestroy removes again. initData starts two independent SDKhelper queries: members, which also
 * sets the caller's role and chooses between the dissolve and quit buttons, and group info, which
 * fills the header. Child screens report back through onActivityResult, and group events push
 * reloads through the listeners.
 */
package com.rallarix.rs10.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupInfo;
import com.rallarix.robot.entity.GroupInviteReply;
import com.rallarix.robot.entity.GroupMemberDetailInfo;
import com.rallarix.robot.entity.GroupRobotRemoveResp;
import com.rallarix.robot.entity.GroupUserRemoveResp;
import com.rallarix.robot.entity.JoinGroupUser;
import com.rallarix.robot.entity.RespAddRobot;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.robot.utils.SharePreUtil;
import com.rallarix.rs10.GroupChatManager;
import com.rallarix.rs10.loader.GlideLoaderUtils;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BitmapUtil;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The role field starts at 0 and is only set by loadMembers, so the role checks and the role sent
 * with requests rely on the member list having loaded.
 */
public class ChatGroupSettingActivity extends BaseBarActivity implements View.OnClickListener {
    private static final String TAG = ChatGroupSettingActivity.class.getSimpleName();
    private ImageView avatarView;
    private TextView nicknameView;
    private Button dissolveButton;
    private Button quitButton;
    private GroupMemberAdapter memberAdapter;
    private List<GroupMemberDetailInfo> members;
    private RecyclerView memberRecycler;
    private int role;
    private long groupId;
    private long userId;
    private GroupInfo groupInfo;
    private String avatarUrl;
    /**
     * Reloads the member grid only when an invite reply has state 1; other states leave the grid
     * unchanged.
     */
    private GroupChatManager.InviteReplyListener inviteListener = new GroupChatManager.InviteReplyListener() {
        @Override
        public void onInviteReply(GroupInviteReply reply) {
            if(reply.getState()==1) {
                loadMembers();
            }
        }
    };
    /**
     * Group events are filtered by groupId only for dissolve and rename; robot and user add and
     * remove events reload this group's members whatever group they concern.
     */
    private GroupChatManager.GroupEventListener groupListener = new GroupChatManager.GroupEventListener() {
        @Override
        public void onGroupDissolved(long gid, String owner) {
            if(gid==groupId) {
                finish();
            }
        }

        @Override
        public void onGroupNameUpdated(GroupInfo info) {
            if(info.getGid()==groupId) {
                groupInfo = info;
                refreshHeader();
            }
        }

        @Override
        public void onGroupRobotRemoved(GroupRobotRemoveResp resp) {
            loadMembers();
        }

        @Override
        public void onGroupUserRemoved(GroupUserRemoveResp resp) {
            loadMembers();
        }

        @Override
        public void onGroupUserJoined(JoinGroupUser user) {
            loadMembers();
        }

        @Override
        public void onGroupUserAdded(RespAddRobot robot) {
            loadMembers();
        }
    };

    /**
     * Encodes the picked bitmap to a string with BitmapUtil and sends it with the current role and
     * groupId; on success the response replaces groupInfo and its head URI is loaded into the
     * avatar view.
     */
    private void uploadAvatar(Bitmap original) {
        String s = BitmapUtil.encodeBitmap(original);
        SDKhelper.getInstance().chatModifyGroupHead(role, groupId, s, new RequestCallback() {
            @Override
            public void onFail(int code, String msg) {
                BuglyLogger.info(code+", "+msg);
                ToastUtil.showToast(activity, getString(R.string.update_avatar_fail));
            }

            @Override
            public void onResponse(Object data) {
                BuglyLogger.info(data.toString());
                groupInfo = (GroupInfo) data;
                GlideLoaderUtils.loadImageWithOptions(activity,avatarView,groupInfo.getHead_uri(), R.drawable.ic_avatar_green,R.drawable.ic_avatar_group, true);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_group_setting;
    }
    /**
     * initMemberList runs first because it creates the members list and adapter that loadMembers
     * later fills; the avatar is first drawn from the URL passed in the Intent until loadGroupInfo
     * supplies the server's value.
     */
    private void initContentViews() {
        initMemberList();
        nicknameView = (TextView) findView(R.id.tv_group_nickname);
        findViewById(R.id.group_name_container).setOnClickListener(this);
        dissolveButton = (Button) findView(R.id.bt_dissolve_group);
        dissolveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDissolveDialog();
            }
        });
        quitButton = (Button) findView(R.id.bt_quit);
        GroupChatManager.getInstance().addInviteListener(inviteListener);
        GroupChatManager.getInstance().addMemberListener(groupListener);
        findViewById(R.id.avatar_container).setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv);
        GlideLoaderUtils.loadImageWithOptions(this,avatarView,avatarUrl, R.drawable.ic_avatar_group,R.drawable.ic_avatar_group, true);
    }

    /**
     * The adapter shares the members list, but loadMembers later swaps in a new list and passes it
     * through setNewData, so this first list only serves until that response.
     */
    private void initMemberList() {
        members = new ArrayList<>();
        memberRecycler = (RecyclerView) findView(R.id.rv);
        memberRecycler.setLayoutManager(new GridLayoutManager(this,4));
        memberAdapter = new GroupMemberAdapter(this, members, R.layout.item_group_member);
        memberRecycler.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                 // The invite placeholder is always appended last by addInviteEntry, so the last
                 // position opens the invite dialog instead of a detail screen.
                 if(position==members.size()-1) {
                    showInviteDialog();
                } else {
                     GroupMemberDetailInfo item = (GroupMemberDetailInfo) adapter.getItem(position);
                     // A member with a user object opens the user detail screen (request 35); any
                     // other member is handled as a robot (request 36), and that branch needs
                     // groupInfo for the group name, so it does nothing before loadGroupInfo
                     // succeeds.
                     if(item.getUser()!=null) {
                         Bundle bundle = new Bundle();
                         bundle.putLong("userId", userId);
                         bundle.putSerializable("item", item);
                         bundle.putInt("role", role);
                         ActivityNavigator.startActivityWithBundle(ChatGroupSettingActivity.this,
                                 GroupUserDetailInfoActivity.class,bundle,35);
                     } else if(groupInfo!=null) {
                         Bundle bundle = new Bundle();
                         bundle.putSerializable("item",item);
                         bundle.putLong("userId",userId);
                         bundle.putString("group_name",groupInfo.getGroup_name());
                         // The robot screen gets the role under the key "user_role", while the
                         // user screen above gets it under "role".
                         bundle.putInt("user_role", role);
                         ActivityNavigator.startActivityWithBundle(ChatGroupSettingActivity.this,
                                 GroupRobotDetailInfoActivity.class,bundle,36);
                     }
                 }
            }
        });
    }

    /**
     * Only the group owner sees the confirm dialog; everyone else gets a toast. On success the
     * screen returns result 4, tells GroupChatManager the group is gone, and closes.
     */
    private void showDissolveDialog() {
        if(role!=SDKhelper.ROLE_GROUP_OWNER) {
            ToastUtil.showToast(this,getString(R.string.only_creator_can_dismiss));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.confirm_dissolve_chat_group_hint);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SDKhelper.getInstance().chatDeleteGroup(role, groupId, new RequestCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            LogUtil.e(TAG,"chatDeleteGroup "+code+","+msg);
                        }

                        @Override
                        public void onResponse(Object data) {
                            LogUtil.e(TAG,"chatDeleteGroup");
                            setResult(4);
                            GroupChatManager.getInstance().dissolveGroup(groupId);
                            finish();
                        }
                    });
                }
            });
            builder.setNegativeButton(R.string.cancel,null);
            builder.show();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        // groupId defaults to 0 when the Intent has no "gid" extra, and every later query and
        // request uses that value.
        groupId = intent.getLongExtra("gid",0);
        userId = SharePreUtil.getLong(this, "usr_id",0);
        avatarUrl = intent.getStringExtra("group_avatar_url");
        initContentViews();
    }

    @Override
    protected void initData() {
        super.initData();
        loadMembers();
        loadGroupInfo();
    }

    /**
     * Replaces groupInfo with the server's copy and redraws the header; on failure only the
     * server's message is shown as a toast.
     */
    private void loadGroupInfo() {
        SDKhelper.getInstance().queryChatGroup(groupId, new RequestCallback() {
            @Override
            public void onFail(int code, String msg) {
                ToastUtil.showToast(activity,msg);
            }

            @Override
            public void onResponse(Object data) {
                groupInfo = (GroupInfo) data;
                refreshHeader();
            }
        });
    }

    /**
     * Needs groupInfo to be non-null; each caller sets it just before calling.
     */
    private void refreshHeader() {
        GlideLoaderUtils.loadImageWithOptions(activity,avatarView,groupInfo.getHead_uri(), R.drawable.ic_avatar_group_1,R.drawable.ic_avatar_group_1, true);
        nicknameView.setText(groupInfo.getGroup_name());
    }

    /**
     * Fetches the member list, sorts it, derives the caller's role from it, and picks which action
     * button to show before the invite tile is appended.
     */
    private void loadMembers() {
        SDKhelper.getInstance().queryChatGroupMember(groupId, new RequestCallback() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil.e(TAG,"queryChatGroupMember"+code+","+msg);
            }

            @Override
            public void onResponse(Object data) {
                LogUtil.e(TAG,"queryChatGroupMember");
                members = (List<GroupMemberDetailInfo>) data;
                // Humans sort before robots; within the same kind a higher role comes first, so a
                // human of role 2 precedes a human of role 1, and both precede any robot.
                Collections.sort(members, new Comparator<GroupMemberDetailInfo>() {
                    @Override
                    public int compare(GroupMemberDetailInfo o1, GroupMemberDetailInfo o2) {
                        if(o1.isRobot()==o2.isRobot()) {
                            return o2.getRole()-o1.getRole();
                        } else {
                            return o1.isRobot()?1:-1;
                        }
                    }
                });
                //重置调整布局
                if(members!=null||members.size()!=0) {
                    // The caller's role is taken from the member whose id equals the stored user
                    // id; if none matches, role keeps its previous value.
                    for(GroupMemberDetailInfo item:members) {
                        if(userId==item.getId()) {
                            role = item.getRole();
                        }
                    }
                    // Owners get the dissolve button; every other role gets the quit button, whose
                    // listener is set again on each reload and captures the role current at that
                    // time.
                    if(role ==SDKhelper.ROLE_GROUP_OWNER) {
                        dissolveButton.setVisibility(View.VISIBLE);
                        quitButton.setVisibility(View.GONE);
                    } else {
                        dissolveButton.setVisibility(View.GONE);
                        quitButton.setVisibility(View.VISIBLE);
                        quitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ChatGroupSettingActivity.this);
                                builder.setMessage(R.string.confirm_quite_chat_group_hint);
                                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A successful quit is handled like dissolving on this
                                        // device: result 4, the same
                                        // GroupChatManager.dissolveGroup call, and the screen
                                        // closes.
                                        SDKhelper.getInstance().chatGroupQuit(groupId, role, new RequestCallback() {
                                            @Override
                                            public void onFail(int code, String msg) {
                                                ToastUtil.showToast(ChatGroupSettingActivity.this,getString(R.string.fail));
                                            }

                                            @Override
                                            public void onResponse(Object data) {
                                                setResult(4);
                                                GroupChatManager.getInstance().dissolveGroup(groupId);
                                                finish();
                                            }
                                        });
                                    }
                                });
                                builder.setNegativeButton(R.string.cancel,null);
                                builder.show();
                            }
                        });
                    }
                    // Runs after sorting, so the placeholder stays last and the position check in
                    // the item click listener holds.
                    addInviteEntry();
                }
            }
        });
    }

    /**
     * An empty list gets no invite tile, which also leaves the grid with no item that opens the
     * invite dialog.
     */
    private void addInviteEntry() {
        if(members==null||members.size()==0) {
            return;
        }
        // role 10 marks the trailing "invite" placeholder item
        GroupMemberDetailInfo info = new GroupMemberDetailInfo();
        info.setRole(10);
        members.add(info);
        LogUtil.e(TAG,"mList:"+members.toString());
        memberAdapter.setNewData(members);
    }

    /**
     * The group id travels in the fragment arguments, so the dialog can rebuild from them after
     * being recreated.
     */
    private void showInviteDialog() {
        InviteGroupMemberDialog dialog = new InviteGroupMemberDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("gid",groupId);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(),InviteGroupMemberDialog.class.getName());
    }

    /**
     * Request 3 with result 4 comes back from the name screen: the new name from "gname" is
     * written into groupInfo, the header is redrawn, and the same Intent is passed up as result 3.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==3&&resultCode==4) {
            if(resultCode==4) {
                groupInfo.setGroup_name(data.getStringExtra("gname"));
                refreshHeader();
                setResult(3,data);
            }
        } else if(resultCode==33) {
            loadMembers();
        } else if(resultCode==34) {
            loadMembers();
        } else if(resultCode==38) {
            loadMembers();
        } else if(resultCode==34) {
            loadMembers();
        } else if(resultCode==59) {
            loadMembers();
        } else if(requestCode==10) {
            if(resultCode==RESULT_OK) {
                Bitmap bitmap = data.getParcelableExtra("avatar_bitmap");
                if(bitmap!=null) {
                    uploadAvatar(bitmap);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true when access is denied, meaning the role is below group admin, after showing a
     * toast; callers go on only when it returns false.
     */
    private boolean checkRole() {
        if(role<SDKhelper.ROLE_GROUP_ADMIN) {
            ToastUtil.showToast(activity,getString(R.string.no_role));
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_container:
                // The eight built-in group avatar drawables are passed as a list so the picker can
                // offer them; the result returns under request code 10.
                if(!checkRole()) {
                    Bundle bundle = new Bundle();
                    ArrayList<Integer> arrayList = new ArrayList<>();
                    arrayList.add(R.drawable.ic_avatar_group_1);
                    arrayList.add(R.drawable.ic_avatar_group_2);
                    arrayList.add(R.drawable.ic_avatar_group_3);
                    arrayList.add(R.drawable.ic_avatar_group_4);
                    arrayList.add(R.drawable.ic_avatar_group_5);
                    arrayList.add(R.drawable.ic_avatar_group_6);
                    arrayList.add(R.drawable.ic_avatar_group_7);
                    arrayList.add(R.drawable.ic_avatar_group_8);
                    bundle.putIntegerArrayList("avatar_res_array", arrayList);
                    ActivityNavigator.startActivityWithBundle(ChatGroupSettingActivity.this, HeadSettingActivity.class, bundle, 10);
                }
                break;
            case R.id.group_name_container:
                // Renaming also waits for groupInfo, because the current name is passed to the
                // edit screen; the result returns under request code 3.
                if(!checkRole() && groupInfo!=null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("gid",groupId);
                    bundle.putInt("role",role);
                    bundle.putString("group_name",groupInfo.getGroup_name());
                    ActivityNavigator.startActivityWithBundle(ChatGroupSettingActivity.this, ModifyGroupNameActivity.class,bundle,3);
                }
                break;
            default:break;
        }
    }

    /**
     * The listeners are removed here because GroupChatManager is a shared instance and would
     * otherwise keep calling into this finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupChatManager.getInstance().removeInviteListener(inviteListener);
        GroupChatManager.getInstance().removeMemberListener(groupListener);
    }

    /**
     * Binds each member into the item_group_member layout; the placeholder and real members take
     * separate paths in convertMember.
     */
    private class GroupMemberAdapter extends BaseQuickAdapter<GroupMemberDetailInfo, BaseViewHolder> {

        public GroupMemberAdapter(Context context, List<GroupMemberDetailInfo> list, int layoutResId) {
            super(layoutResId, list);
            mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupMemberDetailInfo item) {
            convertMember(helper, item);
        }

        protected void convertMember(BaseViewHolder helper, GroupMemberDetailInfo member) {
            // The role 10 placeholder gets the fixed add icon and an empty name, and no other
            // field is read for it.
            if(member.getRole()==10) {
                helper.setImageResource(R.id.civ, R.drawable.tj);
                helper.setText(R.id.tv_member_name,"");
            } else {
                boolean isRobot = member.isRobot();
                // A group nickname, when set, is used for both humans and robots; otherwise robots
                // show their robot nickname and humans their account name.
                if (TextUtils.isEmpty(member.getUser_group_nickname())) {
                    if (isRobot) {
                        helper.setText(R.id.tv_member_name, "" + member.getRobot_group_nickname());
                    } else {
                        helper.setText(R.id.tv_member_name, "" + member.getUser().getName());
                    }
                } else {
                    helper.setText(R.id.tv_member_name, member.getUser_group_nickname());
                }
                // Only the group owner's name is drawn in the orange primary colour; all other
                // roles are grey.
                helper.setTextColor(R.id.tv_member_name, ChatGroupSettingActivity.this.getResources().getColor(member.getRole() == SDKhelper.ROLE_GROUP_OWNER ? R.color.color_primary_orange : R.color.text_grey));
                ImageView view = helper.getView(R.id.civ);
                // Robots always use the built-in robot head, with no placeholder or error image;
                // human avatars are loaded from the user's full avatar URL, with yh as both
                // placeholder and error image.
                if (isRobot) {
                    GlideLoaderUtils.loadImageWithOptions(mContext, view, R.drawable.ic_robot_head, null, null, true);
                } else {
                    String avatarUrl = member.getUser().getCompleteAvatarUrl();
                    BuglyLogger.debug("url: " + avatarUrl);
                    GlideLoaderUtils.loadImageWithOptions(mContext, view, avatarUrl, R.drawable.yh, R.drawable.yh, true);
                }
            }
        }
    }
    /**
     * Offers two ways to grow the group: inviting a user or binding a device. It is static and
     * gets the group id only from its arguments, so it keeps no reference to the activity.
     */
    public static class InviteGroupMemberDialog extends DialogFragment {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle arguments = getArguments();
            // getLong returns 0 when "gid" is missing; the value is boxed into a final Long so
            // both click listeners can capture it.
            final Long gid = arguments.getLong("gid");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_invite_group_member, null);
            view.findViewById(R.id.add_user_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("gid", gid);
                    // Inviting a user goes through startActivityWithBundleAndFinish and expects no
                    // result, so this path does not trigger a member reload in the settings
                    // screen.
                    ActivityNavigator.startActivityWithBundleAndFinish(getActivity(), GroupInviteActivity.class, "", bundle);
                    dismiss();
                }
            });
            view.findViewById(R.id.add_device_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("gid", gid);
                    // Device binding is started with request code 37 on the host activity, and the
                    // dialog dismisses itself right after either choice.
                    ActivityNavigator.startActivityWithBundle(getActivity(), DeviceBindActivity.class, bundle,37);
                    dismiss();
                }
            });
            builder.setView(view);
            return builder.create();
        }
    }
}
