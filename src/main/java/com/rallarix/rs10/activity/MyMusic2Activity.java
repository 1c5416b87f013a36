package com.rallarix.rs10.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.adapter.BaseRecyclerAdapter;
import com.rallarix.rs10.adapter.BaseViewHolder2;
import com.rallarix.rs10.cache.MediaCache;
import com.rallarix.rs10.util.AlarmMusicStore;
import com.rallarix.rs10.util.AudioPlayer;
import com.rallarix.rs10.util.NetworkState;
import com.rallarix.rs10.util.UserInfoHelper;
import com.rallarix.rs10.view.CustomAppBar;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists the favourite music and lets the user tick tracks. Ticked URLs are kept per alarmId and
 * written only when the more button is pressed.
 */
public class MyMusic2Activity
  extends BaseBarActivity
  implements CustomAppBar.OnAppBarClickListener
{
  private MusicListAdapter adapter;
  private long alarmId;
  private ListView listView;
  /**
   * -1 means no row shows its play icon.
   */
  private int playingPosition = -1;
  private RequestCallback requestCallback;
  private Set<String> selectedUrls;
  
  private void updateControlButtons()
  {
    // The control button is enabled only while the shared cache holds at least one track.
    if (MediaCache.SelectedMusic.size() == 0) {
      appBar.setControlBtnClickable(false);
    } else {
      appBar.setControlBtnClickable(true);
    }
  }
  
  @Override
  public int getLayoutId()
  {
    return R.layout.activity_my_music2;
  }
  
  @Override
  protected void initViews()
  {
    super.initViews();
    listView = ((ListView)findView(R.id.list_view));
    // The adapter gets a copy of the cache, so clearing the cache in refreshData does not empty
    // the shown list until setData runs.
    MusicListAdapter localMusicListAdapter = new MusicListAdapter(this, new ArrayList(MediaCache.SelectedMusic), R.layout.item_my_music2_list_layout);
    adapter = localMusicListAdapter;
    listView.setAdapter(localMusicListAdapter);
    listView.setEmptyView(findViewById(R.id.empty_view));
    // The user id is the key under which the ticked URLs are loaded and saved.
    alarmId = UserInfoHelper.getUserId(activity);
    selectedUrls = AlarmMusicStore.load(activity, alarmId);
  }
  
  @Override
  protected void initData()
  {
    final ProgressDialog localProgressDialog = new ProgressDialog(this);
    localProgressDialog.setMessage(getResources().getString(R.string.loading));
    localProgressDialog.show();
    // The cache is emptied before the query, so a response replaces the old tracks rather than
    // appending to them.
    MediaCache.SelectedMusic.clear();
    requestCallback = new RequestCallback()
    {
      @Override
      public void onFail(int paramAnonymousInt, String paramAnonymousString)
      {
        // On failure only the dialog closes. The cache stays empty while the adapter keeps its
        // previous copy.
        localProgressDialog.dismiss();
      }
      
      @Override
      public void onResponse(Object paramAnonymousObject)
      {
        List localList = (List)paramAnonymousObject;
        // A null or empty result still refreshes the adapter, leaving the list empty and the
        // control button disabled.
        if ((localList != null) && (localList.size() != 0)) {
          MediaCache.SelectedMusic.addAll(localList);
        }
        adapter.setData(new ArrayList(MediaCache.SelectedMusic));
        adapter.notifyDataSetChanged();
        updateControlButtons();
        localProgressDialog.dismiss();
      }
    };
    if (NetworkState.isConnected) {
      SDKhelper.getInstance().queryFavouriteList(requestCallback);
    } else {
      ToastUtils.showShort(R.string.network_is_not_available);
      localProgressDialog.dismiss();
    }
  }
  
  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Any returning activity triggers a reload, whatever its request or result code.
    initData();
  }
  
  @Override
  public void onBackClick(View paramView)
  {
    super.onBackClick(paramView);
    finish();
  }
  
  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    finish();
  }
  
  @Override
  protected void onDestroy()
  {
    SDKhelper.getInstance().unregisterCallback(requestCallback);
    super.onDestroy();
  }
  
  @Override
  public void onMoreClick(View paramView)
  {
    LogUtils.a("on more click-->mAlarmMusics" + selectedUrls);
    // The selection is persisted only here. The caller receives result code 211 with an empty
    // intent.
    AlarmMusicStore.save(activity, selectedUrls, alarmId);
    setResult(211, new Intent());
    finish();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Leaving the screen stops any track that is still playing.
    if (AudioPlayer.getInstance().getPlayingUrl() != null) {
      AudioPlayer.getInstance().stop();
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    updateControlButtons();
  }
  
  class MusicListAdapter
    extends BaseRecyclerAdapter<MediaEntity>
  {
    public MusicListAdapter(Context paramContext, List<MediaEntity> paramList, int paramInt)
    {
      super(paramContext, paramList, paramInt);
    }
    
    @Override
    public void convert(BaseViewHolder2 paramBaseViewHolder2, final MediaEntity paramMediaEntity, final int paramInt)
    {
      paramBaseViewHolder2.setText(R.id.item_title_tv, paramMediaEntity.getName());
      // Rows are reused, so the checkbox state is set from selectedUrls on every bind.
      ((CheckBox)paramBaseViewHolder2.getView(R.id.alarm_music_cb)).setOnCheckedChangeListener(null);
      if (selectedUrls.contains(paramMediaEntity.getUrl())) {
        paramBaseViewHolder2.setChecked(R.id.alarm_music_cb, true);
      } else {
        paramBaseViewHolder2.setChecked(R.id.alarm_music_cb, false);
      }
      if (paramInt == playingPosition) {
        paramBaseViewHolder2.setVisible(R.id.alarm_music_play_iv, true);
      } else {
        paramBaseViewHolder2.setVisible(R.id.alarm_music_play_iv, false);
      }
      final ImageView localImageView = (ImageView)paramBaseViewHolder2.getView(R.id.alarm_music_play_iv);
      localImageView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          String playingUrl = AudioPlayer.getInstance().getPlayingUrl();
          // Playback stops only if this row's URL is the one playing; the icon is hidden either
          // way.
          if ((playingUrl != null) && (playingUrl.equals(paramMediaEntity.getUrl()))) {
            AudioPlayer.getInstance().stop();
          }
          playingPosition = -1;
          localImageView.setVisibility(View.INVISIBLE);
        }
      });
      ((ImageView)paramBaseViewHolder2.getView(R.id.alarm_music_pause_iv)).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          // Marks this row as playing and redraws all rows, so the previously playing row hides
          // its icon.
          AudioPlayer.getInstance().play(activity, paramMediaEntity.getUrl());
          playingPosition = paramInt;
          notifyDataSetChanged();
        }
      });
      ((CheckBox)paramBaseViewHolder2.getView(R.id.alarm_music_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        @Override
        public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean)
        {
          // selectedUrls is a set, so ticking the same track twice keeps a single entry.
          if (paramAnonymousBoolean) {
            selectedUrls.add(paramMediaEntity.getUrl());
          } else {
            selectedUrls.remove(paramMediaEntity.getUrl());
          }
        }
      });
    }
  }
}
