package com.rallarix.rs10.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupMemberInfo;
import com.rallarix.robot.entity.InviteMessage;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.GroupChatManager;
import com.rallarix.rs10.activity.ChatActivity;
import com.rallarix.rs10.activity.CreateChatGroupActivity;
import com.rallarix.rs10.activity.InviteMsgsActivity;
import com.rallarix.rs10.activity.JoinChatGroupActivity;
import com.rallarix.rs10.adapter.GroupInfoAdapter;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.wrapper.InviteWrapper;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatGroupFragment extends BaseFragment implements View.OnClickListener {
    private List<GroupMemberInfo> groupMemberInfos;
    private GroupInfoAdapter adapter;
    private View emptyView;
    private RecyclerView recyclerView;
    private ImageView addDeviceView;
    private ChatGroupAddDialogFragment addDialog;
    private View unreadDot;

    /**
     * Added in initView and removed in onDestroy. Any group change reloads the list.
     */
    private GroupChatManager.GroupChangeListener groupChangeListener = new GroupChatManager.GroupChangeListener() {
        @Override
        public void onGroupChanged() {
            queryChatGroups();
        }
    };

    private void showAddDialog() {
        addDialog = new ChatGroupAddDialogFragment();
        addDialog.setClickListener(this);
        // The dialog is a platform DialogFragment, so it goes through the activity's platform
        // fragment manager. It is laid over android.R.id.content and put on the back stack, so
        // Back also removes it.
        getActivity().getFragmentManager().beginTransaction()
                .add(android.R.id.content, addDialog)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Only the most recently shown dialog is kept, so this dismisses that one. It does nothing if
     * no dialog was ever shown.
     */
    private void dismissAddDialog() {
        if (addDialog != null) {
            addDialog.dismiss();
        }
    }

    private void queryChatGroups() {
        SDKhelper.getInstance().queryChatGroup(new RequestCallback() {
            @Override
            public void onResponse(Object responseMsg) {
                groupMemberInfos = (List<GroupMemberInfo>) responseMsg;
                // Unread counts are copied onto each group before setNewData, so the adapter has
                // them on the first bind. A null or empty reply shows emptyView instead.
                boolean hasData = groupMemberInfos != null && groupMemberInfos.size() != 0;
                if (hasData) {
                    for (GroupMemberInfo info : groupMemberInfos) {
                        info.setUnReadNum(GroupChatManager.getInstance().getUnreadCount(info.getGid()));
                    }
                }
                emptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
                adapter.setNewData(groupMemberInfos);
            }

            @Override
            public void onFail(int requestCode, String message) {

            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Shows the unread dot if any invitation is unread for the current user. It stops at the
        // first match and never hides the dot; only tv_verify does that.
        SDKhelper.getInstance().queryInviteMsg(new RequestCallback() {
            @Override
            public void onResponse(Object responseMsg) {
                List<InviteMessage> list = (List<InviteMessage>) responseMsg;
                LogUtil.e(SimpleClickListener.TAG, "queryInviteMsg:" + list.toString());
                if( list.size() != 0){
                    for ( InviteMessage inviteMessage : list ){
                        if( inviteMessage.isUnread(UserInfoHelper.getUserId(getActivity()))){
                            unreadDot.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFail(int requestCode, String message) {
                LogUtil.e(SimpleClickListener.TAG, "fail " + requestCode +"," + message);
            }
        });
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Starts empty so the adapter has a list before queryChatGroups replaces it.
        groupMemberInfos = new ArrayList<>();

        addDeviceView = findView(view, R.id.add_device_iv);
        addDeviceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
        //聊天
        recyclerView = findView(view, R.id.chat_group_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new GroupInfoAdapter(getActivity(), groupMemberInfos, R.layout.item_chat_group_info_layout);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupMemberInfo groupMemberInfo = (GroupMemberInfo) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putLong("gid", groupMemberInfo.getGid());
                bundle.putString("gname", groupMemberInfo.getGroup_name());
                bundle.putInt("unReadNum", groupMemberInfo.getUnReadNum());
                LogUtil.e(SimpleClickListener.TAG, "gid:" + groupMemberInfo.getGid());
                // The group id, name and unread count reach ChatActivity under the keys gid, gname
                // and unReadNum.
                ActivityNavigator.startActivityWithBundleAndFinish(getActivity(), ChatActivity.class, "no_finish", bundle);
            }
        });
        recyclerView.setAdapter(adapter);
        GroupChatManager.getInstance().addRefreshListener(groupChangeListener);
        emptyView = findView(view, R.id.empty_view);

        // These ids also exist in the add dialog, so onClick handles both this fragment's own
        // views and the clicks the dialog forwards.
        view.findViewById(R.id.tv_create_group).setOnClickListener(this);
        view.findViewById(R.id.tv_add_group).setOnClickListener(this);
        view.findViewById(R.id.tv_verify).setOnClickListener(this);
        unreadDot = findView(view, R.id.ic_unread_dot);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_group_fragment_layout;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Request codes used: 10 for create, 11 for join, 12 for invitations.
        switch (v.getId()){
            case R.id.tv_add_group:
                ActivityNavigator.startActivityForResult(getActivity(), JoinChatGroupActivity.class,
                        11);
                dismissAddDialog();
                break;
            case R.id.tv_create_group:
                Bundle bundle = new Bundle();
                bundle.putString("from", "CeCallFragment");
                ActivityNavigator.startActivityWithBundle(getActivity(), CreateChatGroupActivity.class, bundle, 10);
                dismissAddDialog();
                break;
            case R.id.tv_verify:
                ActivityNavigator.startActivityForResult(getActivity(), InviteMsgsActivity.class,
                        12);
                dismissAddDialog();
                unreadDot.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupChatManager.getInstance().removeRefreshListener(groupChangeListener);
    }

    /**
     * Sticky, so the last posted InviteWrapper is delivered again at every onStart registration,
     * and invitations are checked again each time.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(InviteWrapper inviteWrapper) {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after initView, so the list refreshes when returning from the
        // chat, create or join screens.
        queryChatGroups();
    }
}
