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
   * The position of an id here is the fragment index: 0..3 feed the switch in showFragment and the
   * tag suffix.
   */
  private static final int[] TAB_IDS = { R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4 };
  /**
   * -1 means no fragment has been shown yet; showFragment and onBackPressed both test for it.
   */
  private int currentTab = -1;
  private RobotType robotType;
  
  private Fragment currentFragment()
  {
    return getSupportFragmentManager().findFragmentByTag(fragmentTag(currentTab));
  }
  
  /**
   * A stable tag such as "fragment_2" lets an already added fragment be found again instead of
   * being created twice.
   */
  private String fragmentTag(int paramInt)
  {
    return "fragment_" + paramInt;
  }
  
  private int indexOfTab(int paramInt)
  {
    for (int i = 0; i < TAB_IDS.length; i++) {
      if (TAB_IDS[i] == paramInt) {
        return i;
      }
    }
    // An unknown id falls back to index 0, the first tab.
    return 0;
  }
  
  /**
   * Only the matching tab is marked selected, then its fragment is shown once the loop ends.
   */
  private void selectTab(int paramInt)
  {
    int[] arrayOfInt = TAB_IDS;
    int j = arrayOfInt.length;
    for (int i = 0;; i++)
    {
      if (i >= j)
      {
        showFragment(indexOfTab(paramInt));
        return;
      }
      int k = arrayOfInt[i];
      if (k == paramInt) {
        findViewById(k).setSelected(true);
      } else {
        findViewById(k).setSelected(false);
      }
    }
  }
  
  private void showFragment(int paramInt)
  {
    // Re-selecting the visible tab returns early, so no transaction is begun or committed.
    if (currentTab == paramInt) {
      return;
    }
    FragmentManager localFragmentManager = getSupportFragmentManager();
    FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
    if (currentTab != -1)
    {
      Fragment localFragment = localFragmentManager.findFragmentByTag(fragmentTag(currentTab));
      if (localFragment != null) {
        localFragmentTransaction.hide(localFragment);
      }
    }
    String str = fragmentTag(paramInt);
    Object localObject2 = localFragmentManager.findFragmentByTag(str);
    Object localObject1 = localObject2;
    // Fragments are created only on their first visit. After that they are only hidden and shown,
    // so each keeps its state.
    if (localObject2 == null)
    {
      switch (paramInt)
      {
      default: 
        localObject1 = localObject2;
        break;
      case 2: 
        localObject1 = new HelpBindDeviceFragment();
        break;
      case 1: 
        localObject1 = new HelpVideoFragment();
        break;
      case 0: 
        localObject1 = new HelpConnectFragment();
        break;
      case 3: 
        localObject1 = new HelpAfterSellFragment();
        break;
      }
      if (localObject1 != null)
      {
        // The robot type read from the launching intent is handed to every tab fragment.
        localObject2 = new Bundle();
        ((Bundle)localObject2).putSerializable("intent_extra_type", robotType);
        ((Fragment)localObject1).setArguments((Bundle)localObject2);
        localFragmentTransaction.add(R.id.main_fragment_container, (Fragment)localObject1, str);
      }
    }
    else
    {
      localFragmentTransaction.show((Fragment)localObject1);
    }
    localFragmentTransaction.commit();
    currentTab = paramInt;
  }
  
  @OnClick({R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4})
  public void click(View paramView)
  {
    selectTab(paramView.getId());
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
