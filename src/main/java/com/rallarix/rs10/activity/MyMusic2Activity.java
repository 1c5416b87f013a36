/*
 * Lists the user's favourite songs, each with a checkbox and play controls, to choose which song
 * URLs go into a saved set. initViews builds the list from a copy of the shared
 * MediaCache.SelectedMusic and loads the saved URL set keyed by the user id. initData clears that
 * cache, fetches the favourite list, refills the cache and gives the adapter a fresh copy.
 * Checkbox changes edit selectedUrls in memory only; onMoreClick stores them and finishes with
 * result code 211. Pausing the screen stops any playback.
 */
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

public class MyMusic2Activity
  extends BaseBarActivity
  implements CustomAppBar.OnAppBarClickListener
{
  private MusicListAdapter adapter;
  private long alarmId;
  private ListView listView;
  /**
   * Row whose play icon is shown; -1 means no row.
   */
  private int playingPosition = -1;
  private RequestCallback requestCallback;
  /**
   * URLs of the checked songs: rows read this set to set their checkbox, and the checkbox
   * listeners add to it or remove from it.
   */
  private Set<String> selectedUrls;
  
  private void updateControlButtons()
  {
    // The app bar's control button is clickable only while the shared cache holds at least one
    // song. onResume and each successful load run this check again.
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
    // The adapter gets a copy, so later changes to MediaCache.SelectedMusic appear only when
    // setData is called again.
    adapter = new MusicListAdapter(this, new ArrayList(MediaCache.SelectedMusic), R.layout.item_my_music2_list_layout);
    listView.setAdapter(adapter);
    listView.setEmptyView(findViewById(R.id.empty_view));
    alarmId = UserInfoHelper.getUserId(activity);
    selectedUrls = AlarmMusicStore.load(activity, alarmId);
  }
  
  @Override
  protected void initData()
  {
    final ProgressDialog progressDialog = new ProgressDialog(this);
    progressDialog.setMessage(getResources().getString(R.string.loading));
    progressDialog.show();
    // The cache is cleared before the request, so a failed or offline load leaves it empty while
    // the adapter keeps showing its earlier copy.
    MediaCache.SelectedMusic.clear();
    requestCallback = new RequestCallback()
    {
      @Override
      public void onFail(int code, String msg)
      {
        progressDialog.dismiss();
      }
      
      @Override
      public void onResponse(Object response)
      {
        List list = (List)response;
        // A null or empty response still refreshes the adapter below, so the list shows its empty
        // view.
        if ((list != null) && (list.size() != 0)) {
          MediaCache.SelectedMusic.addAll(list);
        }
        adapter.setData(new ArrayList(MediaCache.SelectedMusic));
        adapter.notifyDataSetChanged();
        updateControlButtons();
        progressDialog.dismiss();
      }
    };
    if (NetworkState.isConnected) {
      SDKhelper.getInstance().queryFavouriteList(requestCallback);
    } else {
      ToastUtils.showShort(R.string.network_is_not_available);
      progressDialog.dismiss();
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Any activity returning here triggers a full reload, whatever the request or result code.
    initData();
  }
  
  @Override
  public void onBackClick(View view)
  {
    super.onBackClick(view);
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
  public void onMoreClick(View view)
  {
    LogUtils.a("on more click-->mAlarmMusics" + selectedUrls);
    AlarmMusicStore.save(activity, selectedUrls, alarmId);
    setResult(211, new Intent());
    finish();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Playback is stopped only when the player reports a URL that is playing.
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
    public MusicListAdapter(Context context, List<MediaEntity> data, int layoutId)
    {
      super(context, data, layoutId);
    }
    
    @Override
    public void convert(BaseViewHolder2 holder, final MediaEntity item, final int position)
    {
      holder.setText(R.id.item_title_tv, item.getName());
      ((CheckBox)holder.getView(R.id.alarm_music_cb)).setOnCheckedChangeListener(null);
      if (selectedUrls.contains(item.getUrl())) {
        holder.setChecked(R.id.alarm_music_cb, true);
      } else {
        holder.setChecked(R.id.alarm_music_cb, false);
      }
      if (position == playingPosition) {
        holder.setVisible(R.id.alarm_music_play_iv, true);
      } else {
        holder.setVisible(R.id.alarm_music_play_iv, false);
      }
      // playIcon stops the song only if it is the one playing, then hides itself without redrawing
      // the other rows.
      final ImageView playIcon = (ImageView)holder.getView(R.id.alarm_music_play_iv);
      playIcon.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          String playingUrl = AudioPlayer.getInstance().getPlayingUrl();
          if ((playingUrl != null) && (playingUrl.equals(item.getUrl()))) {
            AudioPlayer.getInstance().stop();
          }
          playingPosition = -1;
          playIcon.setVisibility(View.INVISIBLE);
        }
      });
      ((ImageView)holder.getView(R.id.alarm_music_pause_iv)).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          // Starting a song records its row and redraws all rows, so only that row shows the play
          // icon. For example, tapping row 2 while row 0 plays sets playingPosition to 2 and hides
          // row 0's icon.
          AudioPlayer.getInstance().play(activity, item.getUrl());
          playingPosition = position;
          notifyDataSetChanged();
        }
      });
      ((CheckBox)holder.getView(R.id.alarm_music_cb)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
      {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
          if (isChecked) {
            selectedUrls.add(item.getUrl());
          } else {
            selectedUrls.remove(item.getUrl());
          }
        }
      });
    }
  }
}
