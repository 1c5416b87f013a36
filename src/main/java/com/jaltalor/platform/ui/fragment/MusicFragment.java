/*
 * Inflates a layout with a loading indicator, an error text and a content container, and on first
 * view creation starts a channel request through StatisticsRequest. On success,
 * getChildrenFragment turns the channel list into a child fragment that replaces whatever the
 * container holds. On failure, showError puts the message in the error view, and a tap on that
 * view starts the request again. The subscription of the latest request is kept so onDestroyView
 * can unsubscribe it.
 */
package com.jaltalor.platform.ui.fragment;

import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.g.ClassUtils;
import com.jaltalor.platform.h.b.StatisticsRequest;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.ui.f.PageLoader;
import com.jaltalor.rxcore.Subscription;

import java.util.ArrayList;

/**
 * The SDK's music home: loads the channel list and shows the child page that
 * {@link #getChildrenFragment} makes of it; a failed load shows the reason, a tap on it loads again.
 */
public class MusicFragment extends Fragment {

    private View loadingView;
    private TextView errorView;
    /**
     * Holds only the most recent request; a retry tap overwrites it.
     */
    private Subscription subscription;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jaltalor_fragment_music, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.pb_music_loading);
        errorView = view.findViewById(R.id.tv_music_error);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannels();
            }
        });
        // After recreation the child fragment manager restores the earlier child, so the container
        // is already filled and no new request is made.
        if (getChildFragmentManager().findFragmentById(R.id.layout_music_content) == null) {
            loadChannels();
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void loadChannels() {
        // Each load resets the view state: the indicator is shown and the error is hidden.
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        PageLoader pageLoader = new PageLoader();
        // getContext is non-null only while the fragment is attached. loadChannels runs from
        // onViewCreated or from a tap on the error view, and both happen while attached.
        Application application = (Application) getContext().getApplicationContext();
        subscription = new StatisticsRequest(pageLoader, application, ClassUtils.getName(getClass()), new StatisticsRequest.ResultCallback() {
            @Override
            public void showSuccessView(ArrayList<Channel> channelList, boolean refresh, int mRefreshPageCount, int mLoadMorePageCount, String errorInfo) {
                // The callback may arrive after the fragment was removed; in that case the views
                // and the child manager are left alone.
                if (!isAdded()) return;
                loadingView.setVisibility(View.GONE);
                Fragment child = getChildrenFragment(channelList);
                // commitAllowingStateLoss lets the replace go through even after state was saved,
                // at the cost that the change may be missing on restore.
                getChildFragmentManager().beginTransaction().replace(R.id.layout_music_content, child).commitAllowingStateLoss();
            }

            @Override
            public void showErrorView(String errorInfo, boolean refresh) {
                if (!isAdded()) return;
                showError(errorInfo);
            }
        }).execute();
    }

    /**
     * The page for the loaded channels; by default the first channel's page.
     */
    protected Fragment getChildrenFragment(ArrayList<Channel> channels) {
        // An empty or null list still yields a blank Fragment, so the container is filled while
        // the loading indicator stays hidden.
        return channels == null || channels.isEmpty() ? new Fragment() : ChannelFragment.newInstance(channels.get(0));
    }

    protected void showError(String msg) {
        loadingView.setVisibility(View.GONE);
        errorView.setText(msg);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Stops the callback from reaching views that are about to be dropped.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
