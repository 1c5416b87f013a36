/*
 * Shows four help pages as tabs in one fragment container. A tab click goes to selectTab, which
 * marks only that tab view as selected and passes the tab's index to showFragment. showFragment
 * hides the fragment shown before, then either shows again the fragment stored under the index's
 * tag or creates it with the robot type from the launching intent. currentTab holds the shown
 * index and starts at -1, meaning nothing is shown, so initViews binds views and reads the robot
 * type before it selects the first tab.
 */
package com.rallarix.rs10.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallarix.rs10.constant.RobotType;
import com.rallarix.rs10.fragment.BaseFragment;
import com.rallarix.rs10.fragment.HelpAfterSellFragment;
import com.rallarix.rs10.fragment.HelpBindDeviceFragment;
import com.rallarix.rs10.fragment.HelpConnectFragment;
import com.rallarix.rs10.fragment.HelpVideoFragment;
import com.rallarix.y10.R;

public class HelpFunctionActivity
  extends BaseBarActivity
{
  /**
   * A tab's position in this array is the index that showFragment maps to a page and to the tag
   * "fragment_<index>".
   */
  private static final int[] TAB_IDS = { R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4 };
  private int currentTab = -1;
  private RobotType robotType;
  
  private Fragment currentFragment()
  {
    return getSupportFragmentManager().findFragmentByTag(fragmentTag(currentTab));
  }
  
  private String fragmentTag(int index)
  {
    return "fragment_" + index;
  }
  
  private int indexOfTab(int tabId)
  {
    for (int i = 0; i < TAB_IDS.length; i++) {
      if (TAB_IDS[i] == tabId) {
        return i;
      }
    }
    // An id that is not in TAB_IDS falls back to index 0, the first tab.
    return 0;
  }
  
  private void selectTab(int tabId)
  {
    // Every tab view is deselected except the one with the matching id, and the page switches only
    // after the loop passes the last entry.
    for (int i = 0;; i++)
    {
      if (i >= TAB_IDS.length)
      {
        showFragment(indexOfTab(tabId));
        return;
      }
      int id = TAB_IDS[i];
      if (id == tabId) {
        findViewById(id).setSelected(true);
      } else {
        findViewById(id).setSelected(false);
      }
    }
  }
  
  private void showFragment(int index)
  {
    // Choosing the tab that is already shown returns early, so no empty transaction is committed.
    if (currentTab == index) {
      return;
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    if (currentTab != -1)
    {
      Fragment current = fragmentManager.findFragmentByTag(fragmentTag(currentTab));
      if (current != null) {
        transaction.hide(current);
      }
    }
    String tag = fragmentTag(index);
    // Lookup by tag reuses a page created earlier. For example, going tab 1 → tab 3 → tab 1 adds
    // two fragments and then only hides and shows them.
    Fragment fragment = fragmentManager.findFragmentByTag(tag);
    if (fragment == null)
    {
      switch (index)
      {
      default: 
        break;
      case 2: 
        fragment = new HelpBindDeviceFragment();
        break;
      case 1: 
        fragment = new HelpVideoFragment();
        break;
      case 0: 
        fragment = new HelpConnectFragment();
        break;
      case 3: 
        fragment = new HelpAfterSellFragment();
        break;
      }
      // Only indexes 0 to 3 create a page. Any other index leaves fragment null, and the commit
      // then only hides the old page.
      if (fragment != null)
      {
        Bundle args = new Bundle();
        args.putSerializable("intent_extra_type", robotType);
        fragment.setArguments(args);
        transaction.add(R.id.main_fragment_container, fragment, tag);
      }
    }
    else
    {
      transaction.show(fragment);
    }
    transaction.commit();
    currentTab = index;
  }
  
  @OnClick({R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4})
  public void click(View view)
  {
    selectTab(view.getId());
  }
  
  @Override
  public int getLayoutId()
  {
    return R.layout.activity_help_function;
  }
  
  @Override
  protected void initViews()
  {
    super.initViews();
    ButterKnife.bind(this);
    robotType = ((RobotType)getIntent().getSerializableExtra("intent_extra_type"));
    selectTab(R.id.tab_1);
  }
  
  @Override
  public void onBackPressed()
  {
    // the visible fragment may consume the back press first
    if ((currentTab != -1) && (((BaseFragment)currentFragment()).handleBackPressed())) {
      return;
    }
    super.onBackPressed();
  }
}
