/*
 * Shows a help picture for network connection in a PhotoView, chosen by the robot type in the
 * fragment arguments. loadPicture shows the loading state and sends one reusable pictureCallback
 * to the SDK. On a good response the callback has Glide decode the picture URL as a bitmap, sizes
 * photoView to the screen width and sets the bitmap in. setLoadState switches between the loading,
 * success and failure groups and starts or stops a Timer that animates dots on the loading text,
 * and onDestroy stops that timer and unregisters the callback.
 */
package com.rallarix.rs10.fragment;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.uk.co.senab.photoview.PhotoView;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.HelpPictureResp;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.constant.RobotType;
import com.rallarix.y10.R;

import java.util.Timer;
import java.util.TimerTask;

public class HelpConnectFragment extends BaseFragment {

    private PhotoView photoView;
    private ViewGroup loadingGroup, loadFailGroup, successGroup;
    private RobotType robotType;
    private TextView loadingText;
    /**
     * Background timer that drives the dots; null while no animation runs.
     */
    private Timer loadingTimer;
    /**
     * Counts timer ticks and is never reset, so a restarted animation continues the dot cycle
     * where it left off.
     */
    private int tickCount;
    /**
     * A single callback object serves every query, so onDestroy can unregister it whether or not a
     * response ever came.
     */
    private RequestCallback<HelpPictureResp> pictureCallback = new RequestCallback<HelpPictureResp>() {
        @Override
        public void onFail(int requestId, String errMsg) {
            setLoadState(LoadState.LOAD_FAIL);
        }

        @Override
        public void onResponse(HelpPictureResp resp) {
            // A null response or non-zero ret shows the fail view.
            if (resp != null && resp.ret == 0) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                RequestOptions mRequestOptions = RequestOptions.overrideOf(dm.widthPixels, dm.heightPixels);

                // The listener sets the load state, and returning false from it passes the bitmap,
                // or the failure, on to the target below.
                Glide.with(getActivity()).asBitmap().load(resp.getPicUrl()).apply(mRequestOptions)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                LogUtils.a("onResourceReady");
                                setLoadState(LoadState.LOAD_SUCCESS);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                LogUtils.a("onLoadFailed");
                                setLoadState(LoadState.LOAD_FAIL);
                                return false;
                            }
                        })
                        .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE){

                            // Scale the view to the screen width, keeping the bitmap's aspect ratio
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                DisplayMetrics dm = new DisplayMetrics();
                                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();

                                ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
                                // Scales the height by the same factor as the width. With a screen
                                // 1080 wide and a 540 by 960 bitmap, 1080 / 540 = 2.0, and 2.0
                                // times 960 gives 1920; the float cast keeps that ratio from being
                                // cut to an integer.
                                layoutParams.height = (int) ((float) dm.widthPixels / width * height);
                                layoutParams.width = dm.widthPixels;
                                photoView.setLayoutParams(layoutParams);

                                photoView.setImageBitmap(bitmap);
                            }
                        });
            } else {
                setLoadState(LoadState.LOAD_FAIL);
            }
        }
    };

    private void loadPicture() {
        if (robotType != null) {
            // LOADING is set before the query goes out, so a state change from an early response
            // is not overwritten by it.
            setLoadState(LoadState.LOADING);
            SDKhelper.getInstance().queryHelpNetPicture(robotType.toString(), pictureCallback);
        }
    }

    private void setLoadState(LoadState state) {
        switch (state) {
            case LOADING:
                loadingGroup.setVisibility(View.VISIBLE);
                startLoadingAnimation();
                successGroup.setVisibility(View.GONE);
                loadFailGroup.setVisibility(View.GONE);
                break;
            case LOAD_SUCCESS:
                loadingGroup.setVisibility(View.GONE);
                successGroup.setVisibility(View.VISIBLE);
                loadFailGroup.setVisibility(View.GONE);
                stopLoadingAnimation();
                break;
            case LOAD_FAIL:
                loadingGroup.setVisibility(View.GONE);
                successGroup.setVisibility(View.GONE);
                loadFailGroup.setVisibility(View.VISIBLE);
                stopLoadingAnimation();
                break;
        }
    }

    // Appends 0..3 dots to the loading text every 500 ms
    private void startLoadingAnimation() {
        loadingTimer = new Timer();
        // The task runs on the timer's own thread, first 500 ms after scheduling and then every
        // 500 ms, so the text is built there and only setText is posted to the UI thread.
        loadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickCount++;
                String loadingStr = getString(R.string.help_list_loading);
                final StringBuilder sb = new StringBuilder(loadingStr);
                // tickCount % 4 gives 0 to 3 dots: ticks 1, 2 and 3 show one, two and three dots,
                // and tick 4 shows none.
                for (int i = 0; i < tickCount % 4; i++) {
                    sb.append(".");
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick builds a new final StringBuilder, which the posted Runnable
                        // reads.
                        loadingText.setText(sb);
                    }
                });
            }
        }, 500, 500);
    }

    private void stopLoadingAnimation() {
        // The null check lets both final states and onDestroy call this after the timer is already
        // gone.
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        photoView = v.findViewById(R.id.iv);
        // A missing argument leaves robotType null, and loadPicture then sends no query.
        robotType = (RobotType) getArguments().getSerializable("intent_extra_type");
        loadingGroup = v.findViewById(R.id.view_group_loading);
        loadFailGroup = v.findViewById(R.id.view_group_load_fail);
        successGroup = v.findViewById(R.id.view_group_load_success);
        TextView queryTv = v.findViewById(R.id.tv_query);
        loadingText = v.findViewById(R.id.tv_loading);
        // Tapping the query text sends the request again.
        queryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPicture();
            }
        });

        loadPicture();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help_connect;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopLoadingAnimation();

        // Detaches the shared callback so later SDK responses no longer reach this fragment's
        // views.
        SDKhelper.getInstance().unregisterCallback(pictureCallback);
    }

    /**
     * The three mutually exclusive view states setLoadState can show.
     */
    private enum LoadState {
        LOADING,
        LOAD_SUCCESS,
        LOAD_FAIL;
    }
}
