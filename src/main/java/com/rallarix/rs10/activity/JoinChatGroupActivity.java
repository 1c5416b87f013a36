/*
 * Searches the chat groups linked to a phone number and opens a chosen group's details. The app
 * bar's control button, labelled as search, triggers onMoreClick, which checks the input, calls
 * queryChatGroupListByPhone with "RS10" and replaces the GroupAdapter data with the groups found.
 * Tapping a row opens ChatGroupInfoActivity with that GroupOwner as "item" under request code 21.
 * A result code of 22 from the opened screen also closes this one.
 */
package com.rallarix.rs10.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.GroupOwner;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.loader.GlideLoaderUtils;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.TextHelper;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

public class JoinChatGroupActivity extends BaseBarActivity implements CustomAppBar.OnMoreClickListener2 {

    private static final String TAG = JoinChatGroupActivity.class.getSimpleName();
    private EditText searchEdit;
    private List<GroupOwner> groupOwners;
    private RecyclerView recyclerView;
    private GroupAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_chat_group;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The adapter starts with this empty list, so nothing is shown before the first search.
        groupOwners = new ArrayList<>();
        searchEdit = (EditText) findView(R.id.et);
        appBar.setControlBtnText(getString(R.string.search));

        recyclerView = (RecyclerView) findView(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(JoinChatGroupActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GroupAdapter(JoinChatGroupActivity.this, groupOwners, R.layout.item_chat_group_info_layout);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The GroupOwner travels as a Serializable extra under "item".
                bundle.putSerializable("item", (GroupOwner) adapter.getItem(position));
                ActivityNavigator.startActivityWithBundle(JoinChatGroupActivity.this, ChatGroupInfoActivity.class, bundle, 21);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This checks the result code rather than the request code, so a result of 22 from any
        // launched screen finishes this activity.
        if (resultCode == 22) {
            finish();
        }
    }

    @Override
    public void onMoreClick(View v) {
        super.onMoreClick(v);
        String param = searchEdit.getText().toString();
        // An empty input and an input rejected by TextHelper.isValidPhone each show their own
        // toast and return before any query is sent.
        if (TextUtils.isEmpty(param)) {
            ToastUtil.show(JoinChatGroupActivity.this, R.string.please_input_phone_number);
            return;
        } else if (!TextHelper.isValidPhone(param)) {
            ToastUtil.show(JoinChatGroupActivity.this, R.string.phone_number_wrong);
            return;
        }
        long phone = Long.parseLong(param);
        SDKhelper.getInstance().queryChatGroupListByPhone("RS10", phone, new RequestCallback() {
            @Override
            public void onFail(int id, String error) {
                // Every failure is shown as "not registered" and clears the list.
                ToastUtil.show(JoinChatGroupActivity.this, R.string.not_register);
                adapter.setNewData(null);
            }

            @Override
            public void onResponse(Object result) {
                LogUtil.e(TAG, "queryChatGroupListByPhone");
                // The response replaces the groupOwners field; the unchecked cast assumes the SDK
                // returns a List of GroupOwner.
                groupOwners = (List<GroupOwner>) result;
                // A null or empty result clears whatever groups were shown before.
                if (groupOwners != null && groupOwners.size() != 0) {
                    adapter.setNewData(groupOwners);
                } else {
                    adapter.setNewData(null);
                }
            }
        });

    }

    private class GroupAdapter extends BaseQuickAdapter<GroupOwner, BaseViewHolder> {


        public GroupAdapter(Context context, List<GroupOwner> l, int layoutResId) {
            // BaseQuickAdapter takes the layout id first and the data second; mContext is set here
            // because bindItem reads strings through it.
            super(layoutResId, l);
            this.mContext = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupOwner item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder holder, GroupOwner groupOwner) {
            holder.setText(R.id.tv_group_name, groupOwner.getGroup_name());
            // Joins the number with a localized suffix, for example 3 followed by the group_member
            // string.
            holder.setText(R.id.tv_member_num, String.valueOf(groupOwner.getUser_num()) + mContext.getString(R.string.group_member));
            holder.setText(R.id.tv_device_num, String.valueOf(groupOwner.getRobot_num()) + mContext.getString(R.string.group_device));
            holder.setText(R.id.tv_member_device_count, formatDeviceCount(groupOwner));
            ImageView avatar = (ImageView) holder.getView(R.id.avatar);
            // Loads the group's head image, with ic_avatar_group_1 used both as the placeholder
            // and on error.
            GlideLoaderUtils.loadImageWithOptions(JoinChatGroupActivity.this.activity, avatar, groupOwner.getHead_uri(),
                    R.drawable.ic_avatar_group_1, R.drawable.ic_avatar_group_1, true);
        }

        @NonNull
        private Spanned formatDeviceCount(GroupOwner groupOwner) {
            // Formats chat_group_member_device_count with the user and robot counts, then parses
            // the text as HTML so that markup in the string resource is rendered.
            return Html.fromHtml(mContext.getResources().getString(R.string.chat_group_member_device_count,
                    groupOwner.getUser_num(), groupOwner.getRobot_num()));
        }

    }

}
