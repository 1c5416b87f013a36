/*
 * Shows a help picture for binding a device, chosen by the robot type passed in the fragment
 * arguments. loadPicture wraps the SDK's callback-based picture query in an RxJava Observable,
 * maps the response to its picture URL and hands that URL to Glide. setLoadState switches between
 * a loading view, the image and a failure view. The loading text is animated by an interval stream
 * that starts with the LOADING state and stops at either final state or in onDestroy. onDestroy
 * also unregisters the pending callback and disposes the request stream.
 */
package com.rallarix.rs10.fragment;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.entity.HelpPictureResp;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.constant.RobotType;
import com.rallarix.y10.R;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class HelpBindDeviceFragment extends BaseFragment {

    /**
     * setLoadState keeps exactly one of loadingGroup, imageView and loadFailGroup visible at a
     * time.
     */
    private ViewGroup loadingGroup, loadFailGroup;
    private TextView loadingText;
    private ImageView imageView;
    /**
     * Holds the running dots animation and is null when none runs, so stopLoadingAnimation can be
     * called again once the animation has already stopped.
     */
    private Disposable loadingDisposable;
    private RobotType robotType;
    /**
     * Kept so onDestroy can unregister it from the SDK; each request replaces it with a new
     * callback tied to that request's emitter.
     */
    private RequestCallback<HelpPictureResp> pictureCallback;
    /**
     * Subscription to the latest picture request; onDestroy disposes it so results no longer reach
     * this fragment's views.
     */
    private Disposable requestDisposable;

    // Appends 0..3 dots to the loading text every 500 ms
    private void startLoadingAnimation() {
        // interval emits 0, 1, 2, ... starting 500 ms after subscription, so count % 4 cycles the
        // dots: 0 gives the bare text, 3 gives three dots and 4 wraps back to none. The mapping
        // runs on interval's background scheduler, and observeOn moves setText back to the main
        // thread.
        loadingDisposable = Flowable.interval(500, TimeUnit.MILLISECONDS).map(new Function<Long, String>() {
            @Override
            public String apply(Long count) {
                String  loadingStr = getString(R.string.help_list_loading);
                StringBuilder sb = new StringBuilder(loadingStr);
                for (int i = 0; i < count % 4; i++) {
                    sb.append(".");
                }
                return sb.toString();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                loadingText.setText(s);
            }
        });
    }

    /**
     * Touches views, so it must run on the main thread; each state sets all three visibilities and
     * starts or stops the dots to match.
     */
    private void setLoadState(LoadState state) {
        switch (state) {
            case LOADING:
                loadingGroup.setVisibility(View.VISIBLE);
                startLoadingAnimation();
                imageView.setVisibility(View.GONE);
                loadFailGroup.setVisibility(View.GONE);
                break;
            case LOAD_SUCCESS:
                loadingGroup.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                loadFailGroup.setVisibility(View.GONE);
                stopLoadingAnimation();
                break;
            case LOAD_FAIL:
                loadingGroup.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                loadFailGroup.setVisibility(View.VISIBLE);
                stopLoadingAnimation();
                break;
        }
    }

    private void stopLoadingAnimation() {
        if (loadingDisposable != null) {
            loadingDisposable.dispose();
            loadingDisposable = null;
        }
    }

    private void loadPicture() {
        if (robotType != null) {
            // subscribeOn the main thread makes this body, which sets LOADING and sends the query,
            // run on the main thread.
            requestDisposable = Observable.create(new ObservableOnSubscribe<HelpPictureResp>() {
                @Override
                public void subscribe(final ObservableEmitter<HelpPictureResp> emitter) {
                    setLoadState(LoadState.LOADING);
                    pictureCallback = new RequestCallback<HelpPictureResp>() {
                        @Override
                        public void onResponse(HelpPictureResp resp) {
                            // A null response or a non-zero ret becomes an error, so the error
                            // consumer shows the fail view; the message of the Throwable is never
                            // read.
                            if (resp != null && resp.ret == 0) {
                                emitter.onNext(resp);
                            } else {
                                emitter.onError(new Throwable(""));
                            }
                        }

                        @Override
                        public void onFail(int requestId, String errMsg) {
                            emitter.onError(new Throwable("" + requestId));
                        }
                    };

                    // The SDK reports through pictureCallback, and robotType's toString value
                    // selects the picture.
                    SDKhelper.getInstance().queryHelpBindPicture(robotType.toString(), pictureCallback);
                }
            }).map(new Function<HelpPictureResp, String>() {
                @Override
                public String apply(HelpPictureResp pictureResp) {
                    // In RxJava 2 a null value returned from map becomes a NullPointerException
                    // error, which also ends in LOAD_FAIL.
                    return pictureResp.getPicUrl();
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String url) {
                            DisplayMetrics dm = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

                            // Caps the decoded size at the screen's pixel size, for example 1080
                            // by 1920 on such a display.
                            RequestOptions mRequestOptions = RequestOptions.overrideOf(dm.widthPixels, dm.heightPixels);

                            // Success is decided by this listener, not by the stream, because a
                            // URL arriving only means the download can begin. Returning false from
                            // both callbacks lets Glide go on to place the drawable or its failure
                            // in imageView.
                            Glide.with(getActivity())
                                    .load(url)
                                    .apply(mRequestOptions)
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            LogUtils.a("onResourceReady");
                                            setLoadState(LoadState.LOAD_SUCCESS);
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            LogUtils.a("onLoadFailed");
                                            setLoadState(LoadState.LOAD_FAIL);
                                            return false;
                                        }
                                    }).into(imageView);

                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // Errors from the query, from a bad response and from the mapping all
                            // land here.
                            setLoadState(LoadState.LOAD_FAIL);
                        }
                    });
        }
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        imageView = v.findViewById(R.id.iv);
        loadingGroup = v.findViewById(R.id.view_group_loading);
        loadFailGroup = v.findViewById(R.id.view_group_load_fail);
        TextView queryTv = v.findViewById(R.id.tv_query);
        loadingText = v.findViewById(R.id.tv_loading);
        // Tapping the query text runs the whole request again.
        queryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPicture();
            }
        });

        // A missing argument leaves robotType null, and loadPicture then sends nothing;
        // getArguments itself must be non-null or this line throws.
        robotType = (RobotType) getArguments().getSerializable("intent_extra_type");
        loadPicture();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help_bind_device;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the dots, detaches the callback so the SDK no longer holds this fragment's
        // emitter, then disposes the stream; pictureCallback is still null here if no request was
        // ever sent.
        stopLoadingAnimation();

        SDKhelper.getInstance().unregisterCallback(pictureCallback);

        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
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
