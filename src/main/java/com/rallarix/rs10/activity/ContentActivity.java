/*
 * Shows one of several content-browsing fragments, chosen by the ContentType passed in the intent
 * extras under "content_type", above a small playback bar with play/pause and playlist buttons, a
 * title and a spinning cover icon. initViews sets up the app bar and fragment for that type. The
 * four list-style types register their fragment under a tag equal to the enum name, so
 * collectMediaList, addAllToFavorites and the fragment lookups can find it again later. Playback
 * state is shared through the static MediaPlayHelper.playing flag and
 * MediaPlayHelper.getMediaState(), and is updated by acknowledged play commands, sticky EventBus
 * MediaStateWrapper events and onResume. The app-bar menu button rebuilds the media list from the
 * current fragment and then offers bulk actions on it.
 */
package com.rallarix.rs10.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.rallarix.robot.entity.AlbumEntity;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.entity.MediaState;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.wrapper.MediaStateWrapper;
import com.rallarix.rs10.util.AudioPlayer;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.rs10.constant.ContentType;
import com.rallarix.rs10.constant.PlayCmd;
import com.rallarix.rs10.entity.AlbumContentEntity;
import com.rallarix.rs10.fragment.ContentCategoryFragment;
import com.rallarix.rs10.fragment.CustomAlbumCategoryFragment;
import com.rallarix.rs10.fragment.CustomAlbumContentFragment;
import com.rallarix.rs10.fragment.HimalayaAlbumContentFragment;
import com.rallarix.rs10.fragment.HimalayaAlbumListFragment;
import com.rallarix.rs10.fragment.HimalayaSearchFragment;
import com.rallarix.rs10.fragment.MainHimalayaFragment;
import com.rallarix.rs10.fragment.TextbookTabFragment;
import com.rallarix.rs10.fragment.SearchMoreFragment;
import com.rallarix.rs10.view.ItemChooseDialog;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContentActivity extends BaseBarActivity implements View.OnClickListener {

    /**
     * Last known media state, re-read from MediaPlayHelper on resume and after each acknowledged
     * command, or taken from an event payload; it may be null.
     */
    private MediaState mediaState;
    private ImageView playButton;
    private ImageView listButton;
    private AppCompatTextView titleText;
    private ContentType contentType;
    private ImageView musicIcon;
    private ObjectAnimator rotateAnimator;
    /**
     * Null until the first menu click, then rebuilt on every menu click by collectMediaList; it
     * stays empty for content types without a tagged list fragment.
     */
    private List<MediaEntity> mediaList;
    private FrameLayout contentContainer;
    private FragmentManager fragmentManager;
    /**
     * Created and committed once inside initViews; no other method in this class uses it.
     */
    private FragmentTransaction fragmentTransaction;
    private Bundle extras;

    /**
     * Sends play or pause to the robot with zero for the three numeric arguments. The UI changes
     * only in onResponse, so the button does not toggle until the robot answers. A failure is
     * ignored and leaves the UI as it was, and commands other than play and pause get no UI
     * update.
     */
    private void sendPlayCommand(final PlayCmd playCmd) {
        RobotManager.getInstance().sendPlayCmd(playCmd, 0, 0, 0, new RequestCallback() {
            @Override
            public void onFail(int errorCode, String errorDescription) {

            }

            @Override
            public void onResponse(Object obj) {
                // Re-reads the shared state so its state field can be kept in step with the
                // command: 1 for playing, 0 for paused, the same encoding updatePlayState uses.
                mediaState = MediaPlayHelper.getMediaState();
                if (playCmd == PlayCmd.play) {
                    MediaPlayHelper.playing = true;
                    updatePlayState(1);
                    if (mediaState != null) {
                        mediaState.setState(1);
                    }
                } else if (playCmd == PlayCmd.pause) {
                    MediaPlayHelper.playing = false;
                    updatePlayState(0);
                    if (mediaState != null) {
                        mediaState.setState(0);
                    }
                }
            }
        });
    }

    /**
     * Starts or stops an endless spin of the cover icon. Starting uses the current angle, so a
     * restart while spinning at 90° animates 90 to 450 and carries on without a jump. Any running
     * animator is cancelled first so two animators do not drive the same property. Stopping snaps
     * the icon back to 0°.
     */
    private void setIconRotating(boolean rotating) {
        float currentRotation = musicIcon.getRotation();
        if (rotating) {
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }
            rotateAnimator = ObjectAnimator.ofFloat(musicIcon, "rotation", currentRotation, currentRotation + 360f);
            // One full turn every 5 seconds at constant speed, repeated until cancelled.
            rotateAnimator.setDuration(5000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.start();
        } else {
            if (rotateAnimator != null) {
                rotateAnimator.cancel();
            }
            musicIcon.setRotation(0);
        }

    }

    /**
     * Shows the current robot's avatar as the cover; it is called only from initViews.
     */
    private void refreshCover() {
        int avatarRes = RobotManager.getCurrentAvatarRes();
        musicIcon.setImageResource(avatarRes);
    }

    /**
     * Converts the items held by the tagged fragment for the current content type into MediaEntity
     * name/URL pairs. Himalaya tracks use their getPlayUrl64 URL, and custom album entries use
     * their content URL. Any other content type leaves the list empty, and showMenuDialog then
     * shows an error toast instead of the dialog.
     */
    private void collectMediaList() {
        mediaList = new ArrayList<>();
        switch (contentType) {
            case HIMALAYA_ALBUM_SEARCH:
                List<Track> tracks = getHimalayaSearchFragment().getTracks();
                for (Track track : tracks) {
                    mediaList.add(new MediaEntity(track.getTrackTitle(), track.getPlayUrl64()));
                }
                break;
            case HIMALAYA_ALBUM_CONTENT:
                List<Track> trackList = getHimalayaAlbumFragment().getTrackList();
                for (Track track : trackList) {
                    mediaList.add(new MediaEntity(track.getTrackTitle(), track.getPlayUrl64()));
                }
                break;
            case CUSTOM_ALBUM_CONTENT:
                List<AlbumContentEntity> contents = getCustomAlbumFragment().getContents();
                for (AlbumContentEntity content : contents) {
                    mediaList.add(new MediaEntity(content.getContentName(), content.getContentUrl()));
                }
                break;
            case CUSTOM_ALBUM_SEARCH:
                List<AlbumContentEntity> albums = getSearchMoreFragment().getAlbums();
                for (AlbumContentEntity album : albums) {
                    mediaList.add(new MediaEntity(album.getContentName(), album.getContentUrl()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each lookup uses the same tag string that initViews passes to replace(). The tag and the
     * string here must stay identical, or findFragmentByTag returns null.
     */
    private SearchMoreFragment getSearchMoreFragment() {
        return (SearchMoreFragment) getSupportFragmentManager().findFragmentByTag("CUSTOM_ALBUM_SEARCH");
    }

    private CustomAlbumContentFragment getCustomAlbumFragment() {
        return (CustomAlbumContentFragment) getSupportFragmentManager().findFragmentByTag("CUSTOM_ALBUM_CONTENT");
    }

    private HimalayaAlbumContentFragment getHimalayaAlbumFragment() {
        return (HimalayaAlbumContentFragment) getSupportFragmentManager().findFragmentByTag("HIMALAYA_ALBUM_CONTENT");
    }

    private HimalayaSearchFragment getHimalayaSearchFragment() {
        return (HimalayaSearchFragment) getSupportFragmentManager().findFragmentByTag("HIMALAYA_ALBUM_SEARCH");
    }

    /**
     * A null or empty list shows an error toast instead of the dialog. Dialog positions map to
     * actions by index: 0 calls sendPlayList with false, 1 calls it with true, and 2 adds all to
     * favorites. Reordering the labels changes which action runs.
     */
    private void showMenuDialog() {
        if (mediaList == null || mediaList.size() == 0) {
            ToastUtil.showError(this,getString(R.string.no_search_result));
            return;
        }
        ItemChooseDialog dialog = new ItemChooseDialog(this, new String[]{"全部在设备播放", "全部添加至播放列表", "全部收藏至歌单"},
                1, new ItemChooseDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(int id, int pos, String value) {
                switch (pos) {
                    case 0:
                        RobotManager.getInstance().sendPlayList(activity, mediaList, false);
                        break;
                    case 1:
                        RobotManager.getInstance().sendPlayList(activity, mediaList, true);
                        break;
                    case 2:
                        addAllToFavorites();
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Copies mediaList into a separate list, so a later collectMediaList, which assigns a new
     * mediaList, does not change what the callback passes on. On success the same items go to the
     * current fragment through its own method, and a success toast is shown. On failure only an
     * error toast appears.
     */
    private void addAllToFavorites() {
        final List<MediaEntity> favorites = new ArrayList<>();
        for (MediaEntity entity : mediaList) {
            favorites.add(entity);
        }
        RobotManager.getInstance().updateFavouriteList(favorites, new RequestCallback() {
            @Override
            public void onFail(int i, String s) {
                ToastUtil.showError(activity, R.string.add_to_favorite_fail);
            }

            @Override
            public void onResponse(Object obj) {
                // contentType is set only in initViews, so the fragment chosen here is the one
                // whose items were sent.
                switch (contentType) {
                    case HIMALAYA_ALBUM_SEARCH:
                        getHimalayaSearchFragment().appendMedia(favorites);
                        break;
                    case HIMALAYA_ALBUM_CONTENT:
                        getHimalayaAlbumFragment().addMediaList(favorites);
                        break;
                    case CUSTOM_ALBUM_CONTENT:
                        getCustomAlbumFragment().appendMedia(favorites);
                        break;
                    case CUSTOM_ALBUM_SEARCH:
                        getSearchMoreFragment().setMediaList(favorites);
                        break;
                    default:
                        break;
                }
                ToastUtil.show(ContentActivity.this, getResources().getString(R.string.add_to_favorite_list_success));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_content;
    }

    /**
     * Writes to the playback bar's title view, not the window title; a null or empty title keeps
     * the previous text.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        playButton = findView(R.id.play_btn);
        listButton = findView(R.id.list_btn);
        titleText = findView(R.id.music_title);
        musicIcon = findViewById(R.id.music_ic);
        playButton.setOnClickListener(this);
        listButton.setOnClickListener(this);

        // Requires extras holding a ContentType under "content_type"; the switch below depends on
        // it.
        extras = getIntent().getExtras();
        contentType = (ContentType) extras.getSerializable("content_type");

        contentContainer = findView(R.id.content_fragment_container);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        refreshCover();

        // Each case sets the app-bar title and decides whether the menu and control buttons show,
        // then queues a fragment. The menu button is made visible only for the four tagged list
        // types, which are the ones collectMediaList can read.
        switch (contentType) {
            case HIMALAYA:
                appBar.setTitleText("喜马拉雅资源库");
                appBar.setMenuBtnVisible(View.GONE);
                // For HIMALAYA and CUSTOM_CONTENT_CATEGORY the control button acts as search:
                // onMoreClick opens this activity again with the matching search type.
                appBar.setControlBtnText("搜索");
                MainHimalayaFragment mainHimalayaFragment = new MainHimalayaFragment();
                fragmentTransaction.replace(R.id.content_fragment_container, mainHimalayaFragment);
                break;
            case HIMALAYA_ALBUM_SEARCH:
                appBar.setTitleText("搜索");
                appBar.setControlBtnVisible(View.GONE);
                appBar.setMenuBtnVisible(View.VISIBLE);
                HimalayaSearchFragment searchFragment = new HimalayaSearchFragment();
                fragmentTransaction.replace(R.id.content_fragment_container, searchFragment, "HIMALAYA_ALBUM_SEARCH");
                break;
            case HIMALAYA_ALBUM_LIST:
                appBar.setTitleText(extras.getString("tag_name"));
                appBar.setControlBtnVisible(View.GONE);
                appBar.setMenuBtnVisible(View.GONE);
                HimalayaAlbumListFragment albumListFragment = new HimalayaAlbumListFragment();
                // Passes the whole extras bundle on as the fragment's arguments.
                albumListFragment.setArguments(extras);
                fragmentTransaction.replace(R.id.content_fragment_container, albumListFragment);
                break;
            case HIMALAYA_ALBUM_CONTENT:
                appBar.setTitleText("专辑列表");
                appBar.setControlBtnVisible(View.GONE);
                appBar.setMenuBtnVisible(View.VISIBLE);
                HimalayaAlbumContentFragment albumFragment = new HimalayaAlbumContentFragment();
                albumFragment.setArguments(extras);
                fragmentTransaction.replace(R.id.content_fragment_container, albumFragment, "HIMALAYA_ALBUM_CONTENT");
                break;
            case CUSTOM_TEXTBOOK_CONTENT:
                appBar.setTitleText("课本");
                appBar.setControlBtnVisible(View.GONE);
                appBar.setMenuBtnVisible(View.GONE);
                fragmentTransaction.replace(R.id.content_fragment_container, new TextbookTabFragment());
                break;
            case CUSTOM_CONTENT_CATEGORY:
                appBar.setTitleText("内容分类");
                appBar.setMenuBtnVisible(View.GONE);
                appBar.setControlBtnText("搜索");
                // -1 is used when the intent carries no recommendTypeId.
                int categoryId = extras.getInt("recommendTypeId", -1);
                ContentCategoryFragment categoryFragment = new ContentCategoryFragment();
                categoryFragment.setCategoryId(categoryId);
                fragmentTransaction.replace(R.id.content_fragment_container, categoryFragment);
                break;
            case CUSTOM_ALBUM_LIST:
                appBar.setTitleText(extras.getString("typeName"));
                appBar.setControlBtnVisible(View.GONE);
                appBar.setMenuBtnVisible(View.GONE);
                CustomAlbumCategoryFragment customAlbumCategoryFragment = new CustomAlbumCategoryFragment();
                customAlbumCategoryFragment.setArguments(extras);
                fragmentTransaction.replace(R.id.content_fragment_container, customAlbumCategoryFragment);
                break;
            case CUSTOM_ALBUM_CONTENT:
                // This type needs an AlbumEntity under "album"; its name becomes the app-bar
                // title.
                AlbumEntity album = (AlbumEntity) extras.getSerializable("album");
                appBar.setTitleText(album.getAlbumName());
                appBar.setControlBtnVisible(View.GONE);
                appBar.setMenuBtnVisible(View.VISIBLE);
                CustomAlbumContentFragment customAlbumContentFragment = new CustomAlbumContentFragment();
                customAlbumContentFragment.setArguments(extras);
                fragmentTransaction.replace(R.id.content_fragment_container, customAlbumContentFragment, "CUSTOM_ALBUM_CONTENT");
                break;
            case CUSTOM_ALBUM_SEARCH:
                appBar.setTitleText("搜索");
                appBar.setControlBtnVisible(View.GONE);
                appBar.setMenuBtnVisible(View.VISIBLE);
                SearchMoreFragment searchMoreFragment = new SearchMoreFragment();
                fragmentTransaction.replace(R.id.content_fragment_container, searchMoreFragment, "CUSTOM_ALBUM_SEARCH");
            default:
                break;
        }

        // A single commit covers whichever fragment was queued; if no case matched, an empty
        // transaction is committed and no fragment appears.
        fragmentTransaction.commit();
    }

    /**
     * Treats 1 as playing and any other value as not playing, and writes that into the shared
     * MediaPlayHelper.playing flag. The button icon, title visibility and icon spin are then all
     * derived from the flag. The title text is refreshed from the shared media state first, but
     * the title view is hidden whenever nothing is playing.
     */
    public void updatePlayState(int playState) {
        MediaState musicState = MediaPlayHelper.getMediaState();
        if (musicState != null) {
            setTitle(musicState.getMusicOrVideoname());
        }
        MediaPlayHelper.playing = (playState == 1);
        playButton.setImageResource(MediaPlayHelper.playing ? R.drawable.ic_pause : R.drawable.ic_play);
        titleText.setVisibility(MediaPlayHelper.playing ? View.VISIBLE : View.GONE);
        setIconRotating(MediaPlayHelper.playing);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Play/pause decides from the shared playing flag, not from this screen's mediaState, and
        // does nothing while MediaPlayHelper.allowAction() returns false.
        switch (v.getId()) {
            case R.id.play_btn:
                if (MediaPlayHelper.allowAction()) {
                    if (MediaPlayHelper.playing) {
                        sendPlayCommand(PlayCmd.pause);
                    } else {
                        sendPlayCommand(PlayCmd.play);
                    }
                }
                break;
            case R.id.list_btn:
                ActivityNavigator.startActivityByAction(this, PlayListActivity.class, "no_finish");
                break;
            default:
                break;
        }
    }

    /**
     * Stops the local AudioPlayer and cancels the infinite spin animator when the screen is
     * destroyed, so the animation does not keep running on a dead view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioPlayer.getInstance().stop();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    /**
     * Sticky, so the most recent MediaStateWrapper is delivered at registration as well as later
     * ones. It is handled on the main thread because it touches views. A wrapper holding a null
     * state is ignored, and the previous mediaState is overwritten with null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMediaStateChangeEvent(MediaStateWrapper wrapper) {
        mediaState = wrapper.mediaState;
        if (mediaState != null) {
            setTitle(mediaState.getMusicOrVideoname());
            updatePlayState(mediaState.getState());
        }
    }

    /**
     * Always rebuilds the list from the live fragment before showing the dialog, so the bulk
     * actions use what is currently loaded.
     */
    @Override
    public void onMenuClick(View v) {
        collectMediaList();
        showMenuDialog();
    }

    /**
     * Only HIMALAYA and CUSTOM_CONTENT_CATEGORY react. Each opens this activity again with the
     * matching search type in a fresh bundle and the "no_finish" action. Other types ignore the
     * click.
     */
    @Override
    public void onMoreClick(View v) {
        switch (contentType) {
            case HIMALAYA:
                Bundle bundle = new Bundle();
                bundle.putSerializable("content_type", ContentType.HIMALAYA_ALBUM_SEARCH);
                ActivityNavigator.startActivityWithBundleAndFinish(this, ContentActivity.class, "no_finish", bundle);
                break;
            case CUSTOM_CONTENT_CATEGORY:
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("content_type", ContentType.CUSTOM_ALBUM_SEARCH);
                ActivityNavigator.startActivityWithBundleAndFinish(this, ContentActivity.class, "no_finish", bundle2);
                break;
            default:
                break;
        }
    }

    /**
     * Re-syncs the UI on return. When a state exists and the shared flag says playing, the stored
     * state drives the UI. Otherwise the UI is forced to the stopped look with 0, which also
     * clears MediaPlayHelper.playing even if it was true with a null state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mediaState = MediaPlayHelper.getMediaState();
        if (mediaState != null && MediaPlayHelper.playing) {
            updatePlayState(mediaState.getState());
            setTitle(mediaState.getMusicOrVideoname());
        } else {
            updatePlayState(0);
        }
    }
}
