/*
 * Shows a screen with two add-device images, and both open ChooseRobotTypeForBindingActivity for a
 * result with request code 1000. onCreateView binds the annotated fields and the click handler
 * through ButterKnife. It keeps the Unbinder so that onDestroyView can release them.
 */
package com.rallarix.rs10.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rallarix.rs10.activity.ChooseRobotTypeForBindingActivity;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.y10.R;

public class NoDeviceFragment extends BaseFragment {

    @BindView(R.id.add_device_iv)
    ImageView mAddDeviceIv;

    @BindView(R.id.add_device)
    ImageView mAddDevice;

    private Unbinder mUnbinder;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_no_device;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        assert view != null;
        // Binding has to follow the view created by the superclass, because ButterKnife looks up
        // the ids inside that view.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the bound views and listeners before the superclass tears the view down.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @OnClick(value = {R.id.add_device_iv, R.id.add_device})
    public void onViewClick(View view) {
        ActivityNavigator.startActivityForResult(getActivity(), ChooseRobotTypeForBindingActivity.class, 1000);
    }
}
