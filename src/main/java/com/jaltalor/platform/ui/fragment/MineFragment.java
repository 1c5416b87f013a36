/*
 * Builds a fixed five-row menu whose first row reflects the stored login: the nickname, else the
 * uid, else a login prompt. Rows are plain strings, and onItemClick dispatches on the row text.
 * Three rows open JumpProxyActivity with a JumpProxy of a numeric type, the downloads row starts a
 * page in place, and the account row asks the platform to check the login. The list is rebuilt in
 * onResume, so a login finished elsewhere shows on return.
 */
package com.jaltalor.platform.ui.fragment;

import android.content.Intent;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.account.UserProfile;
import com.jaltalor.platform.account.UserStore;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.databinding.TitledListBinding;
import com.jaltalor.platform.sdk.fragment.DownloadManagerFragment;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.base.fragment.TitledListFragment;

import java.util.Arrays;

/**
 * The user centre: the account (a tap logs in when nobody is), purchased and subscribed albums,
 * recent plays and downloads.
 */
public class MineFragment extends TitledListFragment<String> {

    private static final String PURCHASED = "已购专辑";
    private static final String SUBSCRIBED = "我的订阅";
    private static final String RECENT = "最近播放";
    private static final String DOWNLOADS = "下载管理";

    @Override
    protected TitledListBinding createBinding() {
        return new TitledListBinding(getContext());
    }

    @Override
    protected String getPageTitle() {
        return "我的";
    }

    @Override
    protected CharSequence getItemText(String item) {
        return item;
    }

    /**
     * A profile without a nickname shows its uid as text; for example, uid 1234 gives the row
     * "1234".
     */
    private String accountRow() {
        UserProfile profile = UserStore.getInstance().getUserProfile();
        return profile == null ? "登录" : (profile.getNickname() == null ? String.valueOf(profile.getUid()) : profile.getNickname());
    }

    @Override
    protected void loadItems() {
        setItems(Arrays.asList(accountRow(), PURCHASED, SUBSCRIBED, RECENT, DOWNLOADS));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only once a view exists, so the first resume before view creation does nothing
        // here.
        if (getView() != null) loadItems();
    }

    @Override
    protected void onItemClick(String item) {
        int type;
        switch (item) {
            case PURCHASED:
                type = 4;
                break;
            case SUBSCRIBED:
                type = 3;
                break;
            case RECENT:
                type = 5;
                break;
            case DOWNLOADS:
                startPage(DownloadManagerFragment.getInstance(true));
                return;
            // The account row has no fixed label because its text changes with the login state, so
            // it is the case that falls through to default.
            default:
                JaltalorPlatform.checkLogin(getActivity(), null);
                return;
        }
        // The remaining three rows each pass their JumpProxy type number under the "jumpProxy"
        // extra.
        Intent intent = new Intent(getActivity(), JumpProxyActivity.class);
        intent.putExtra("jumpProxy", new JumpProxy(type));
        startActivity(intent);
    }
}
