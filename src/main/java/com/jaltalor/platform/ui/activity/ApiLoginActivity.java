/*
 * Full-screen login screen with two tabs, phone number and account, each backed by a fragment
 * placed in the same layout_login container. onCreate first recovers any fragments the manager
 * restored after recreation, then wraps the two tab views in a TabSwitcher. Selecting a tab
 * restyles both tabs and calls showPhoneLogin or showAccountLogin. Those methods add their
 * fragment lazily and hide the other one, so only one form is visible at a time. select(0) opens
 * the phone tab on launch.
 */
package com.jaltalor.platform.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.ui.base.activity.BaseActivity;
import com.jaltalor.platform.ui.fragment.AccountLoginFragment;
import com.jaltalor.platform.ui.fragment.PhoneLoginFragment;

public class ApiLoginActivity extends BaseActivity {
    private TabSwitcher tabSwitcher;
    private AccountLoginFragment accountLoginFragment;
    private PhoneLoginFragment phoneLoginFragment;

    /**
     * Adds the phone fragment only on first use, under its class-name tag, which is the tag
     * onCreate searches for after recreation. It then shows it and hides the account fragment in
     * one transaction.
     */
    public void showPhoneLogin() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (null == phoneLoginFragment) {
            phoneLoginFragment = new PhoneLoginFragment();
            transaction.add(R.id.layout_login, phoneLoginFragment, PhoneLoginFragment.class.getName());
        }
        transaction.show(phoneLoginFragment);
        if (accountLoginFragment != null) {
            transaction.hide(accountLoginFragment);
        }
        transaction.commit();
    }

    /**
     * Mirror of showPhoneLogin for the account form, using the same container and the same tag
     * scheme.
     */
    public void showAccountLogin() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (null == accountLoginFragment) {
            accountLoginFragment = new AccountLoginFragment();
            transaction.add(R.id.layout_login, accountLoginFragment, AccountLoginFragment.class.getName());
        }
        transaction.show(accountLoginFragment);
        if (phoneLoginFragment != null) {
            transaction.hide(phoneLoginFragment);
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this);
        setContentView(R.layout.jaltalor_activity_login_api);
        // Picks up fragments restored after a recreation. Without this the fields would be null,
        // and the show methods would add a second copy over the restored one.
        phoneLoginFragment = (PhoneLoginFragment) getSupportFragmentManager()
                .findFragmentByTag(PhoneLoginFragment.class.getName());
        accountLoginFragment = (AccountLoginFragment) getSupportFragmentManager()
                .findFragmentByTag(AccountLoginFragment.class.getName());
        tabSwitcher = new TabSwitcher(findViewById(R.id.rb_phone_number), findViewById(R.id.rb_account)) {

            @Override
            protected void onTabDeselected(View v) {
                TextView textView = (TextView) v;
                // A deselected tab gets 60% white (alpha 0x99) and normal weight; the selected tab
                // gets opaque white and bold.
                textView.setTextColor(0x99ffffff);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            protected void onTabSelected(View v) {
                TextView textView = (TextView) v;
                textView.setTextColor(0xffffffff);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                int id = v.getId();
                // Maps the clicked view id to its form; an id outside these two gets styled but
                // shows nothing.
                if (id == R.id.rb_phone_number) {
                    showPhoneLogin();
                } else if (id == R.id.rb_account) {
                    showAccountLogin();
                }
            }
        };
        // Index 0 is the phone-number view, the first one passed to the constructor.
        tabSwitcher.select(0);
    }

    /**
     * tab切换器，动态设置tab选中状态
     */
    abstract class TabSwitcher implements View.OnClickListener {
        View[] tabViews;
        /**
         * -1 means nothing is selected yet, so the first select() skips onTabDeselected.
         */
        int selectedIndex = -1;

        public TabSwitcher(View... tabs) {
            tabViews = tabs;
            int index = 0;
            for (int count = tabs.length; index < count; index++) {
                View tab = tabs[index];
                // Each tab's tag is its array index, which onClick casts back to Integer.
                tab.setTag(index);
                tab.setOnClickListener(this);
            }
        }

        void select(int index) {
            // Reselecting the current tab fires no callbacks. select(-1) fires none either, but
            // still stores -1, which clears the selection silently.
            if (index != -1 && selectedIndex != index) {
                if (selectedIndex != -1)
                    onTabDeselected(tabViews[selectedIndex]);
                onTabSelected(tabViews[index]);
            }
            selectedIndex = index;
        }

        protected abstract void onTabDeselected(View views);

        protected abstract void onTabSelected(View views);

        @Override
        public void onClick(View v) {
            // Relies on the Integer tag set in the constructor; a view without it would fail this
            // cast.
            select((Integer) v.getTag());
        }
    }
}
