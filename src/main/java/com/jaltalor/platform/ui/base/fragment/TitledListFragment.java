/*
 * Skeleton for the SDK's list pages: onCreateView builds the subclass's TitledListBinding and
 * wraps its root in a swipe-detecting frame, then onViewCreated sets up the title bar, installs a
 * text-row adapter over the shared items list and calls loadItems. Subclasses answer loadItems
 * with setItems or showEmpty, which both rewrite items and refresh the adapter, so they must run
 * only after onViewCreated has created the adapter. startPage pushes a further page either through
 * the host JaltalorActivity's helper or by a fragment transaction.
 */
package com.jaltalor.platform.ui.base.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltalor.platform.databinding.TitledListBinding;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.ui.view.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list page of the SDK: the binding's title bar and a list of text rows; a tap on a row
 * goes to onItemClick. A full page can be swiped right to go back.
 */
public abstract class TitledListFragment<T> extends Fragment {

    /**
     * Typed as Object and cast in binding(), so whatever is stored here must be a
     * TitledListBinding.
     */
    protected Object bindingView;
    /**
     * Rows shown by the adapter; subclasses should change it through setItems or showEmpty so the
     * adapter is notified.
     */
    protected final List<T> items = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    protected abstract TitledListBinding createBinding();

    protected abstract String getPageTitle();

    protected abstract CharSequence getItemText(T item);

    protected abstract void onItemClick(T item);

    /**
     * Fills the list (setItems) or shows why not (showEmpty).
     */
    protected abstract void loadItems();

    protected TitledListBinding binding() {
        return (TitledListBinding) bindingView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        bindingView = createBinding();
        // The wrapping frame, not binding().root, becomes the fragment's view, so startPage's
        // getView().getParent() sees the frame's container.
        return attachSwipe(binding().root);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleView();
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                // Padding is given in pixels, not dp.
                text.setPadding(32, 32, 32, 32);
                text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final T item = items.get(position);
                ((TextView) holder.itemView).setText(getItemText(item));
                // The listener is set again on each bind, so a recycled row opens its current
                // item.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(item);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        binding().list.setAdapter(adapter);
        // Loading starts only after the adapter is attached, since setItems and showEmpty call it.
        loadItems();
    }

    /**
     * Wraps the page so a swipe to the right closes it.
     */
    protected View attachSwipe(View contentView) {
        // Gestures are watched in a parent frame so a swipe is seen even when it starts on a list
        // row.
        FrameLayout frame = new FrameLayout(contentView.getContext()) {
            private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // A fling counts as going back only when it moves more than 200 pixels to the
                    // right and is faster horizontally than vertically, e.g. 250 to the right at
                    // velocities 900 and 100 goes back; a null first event or a missing activity
                    // skips it.
                    if (e1 != null && e2.getX() - e1.getX() > 200 && Math.abs(velocityX) > Math.abs(velocityY) && getActivity() != null) {
                        getActivity().onBackPressed();
                        return true;
                    }
                    return false;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Returning false after feeding the detector keeps every touch flowing on to the
                // list and its rows.
                detector.onTouchEvent(ev);
                return false;
            }
        };
        frame.addView(contentView);
        return frame;
    }

    protected void initTitleView() {
        CommonTitleView titleView = binding().titleView;
        titleView.bindStyle(CommonTitleView.darkStyle(getPageTitle()));
        titleView.setActivity(getActivity());
    }

    /**
     * Shows the page on the host's SDK page stack, or in place of this page.
     */
    protected void startPage(Fragment page) {
        // The helper route wins when present; otherwise the page replaces the container holding
        // this page and joins the back stack. With no view or no parent view neither branch runs
        // and the page is not shown.
        if (getActivity() instanceof JaltalorActivity && ((JaltalorActivity) getActivity()).getJaltalorActivityHelper() != null) {
            ((JaltalorActivity) getActivity()).getJaltalorActivityHelper().startFragment(page);
        } else if (getView() != null && getView().getParent() instanceof View) {
            getFragmentManager().beginTransaction().replace(((View) getView().getParent()).getId(), page)
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    protected void setItems(List<T> list) {
        items.clear();
        // A null list just empties the page; the empty view then shows whatever text it last had.
        if (list != null) items.addAll(list);
        adapter.notifyDataSetChanged();
        binding().emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void showEmpty(CharSequence text) {
        items.clear();
        adapter.notifyDataSetChanged();
        binding().emptyView.setText(text);
        // Unlike setItems, this always shows the empty view, even if the text is empty.
        binding().emptyView.setVisibility(View.VISIBLE);
    }
}
