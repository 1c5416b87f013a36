/*
 * Shows a banner of three images above a list of three robot types, and turns a tapped row into a
 * robot type value. onCreate binds the views, fills the banner and the list, then reads the
 * "get_robot_type" flag that chooses what a tap does. The adapter holds the listener set by
 * initRecycler and reports the tapped list position. The activity maps that position through
 * robotTypeValues and either returns the value to its caller or opens AddBindActivity with it.
 * start always launches this screen for a result and passes startForResult on as that flag.
 */
package com.rallarix.rs10.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.youth.banner.Banner;
import com.rallarix.rs10.loader.GlideImageLoader;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseRobotTypeForBindingActivity extends BaseBarActivity {

    // robot type passed on for each list position
    private static final int[] robotTypeValues = {0, 2, 1};

    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * True when the caller wants the chosen type returned; it is read from the intent in onCreate
     * and checked on each tap.
     */
    private boolean resultMode;


    /**
     * The same intent serves both paths: in result mode it becomes the result data and the
     * activity finishes, otherwise it starts AddBindActivity and this screen stays open beneath
     * it.
     */
    private OnRobotTypeClickListener itemClickListener = new OnRobotTypeClickListener() {
        @Override
        public void onRobotTypeSelected(int robotType) {
            Intent intent = new Intent(activity, AddBindActivity.class);
            intent.putExtra("robot_type", robotTypeValues[robotType]);
            if(resultMode){
                setResult(RESULT_OK,intent);
                finish();
            } else {
                startActivity(intent);
            }
        }
    };

    /**
     * Always uses startActivityForResult, even when startForResult is false; the flag only decides
     * whether a tap returns the type or opens AddBindActivity.
     */
    public static void start(Activity activity, boolean startForResult, int requestCode){
        Intent intent = new Intent(activity, ChooseRobotTypeForBindingActivity.class);
        intent.putExtra("get_robot_type", startForResult);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_robot_type_for_binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initBannerAndList, because mBanner and mRecyclerView stay null until
        // they are bound.
        ButterKnife.bind(this);

        initBannerAndList();

        // Set after the list is built, but taps are handled on the main thread only after onCreate
        // returns, so the flag is in place before any tap.
        resultMode = getIntent().getBooleanExtra("get_robot_type", false);
    }

    private void initBannerAndList(){
        initBanner();
        initRecycler();
    }

    private void initRecycler(){
        RobotTypeAdapter adapter = new RobotTypeAdapter();
        adapter.setOnRobotTypeClickListener(itemClickListener);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Passes three drawable resource ids to the banner, which loads them through GlideImageLoader
     * and starts showing them.
     */
    private void initBanner() {
        mBanner.setImageLoader(new GlideImageLoader());
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.add_robot_banner_10b);
        images.add(R.drawable.add_robot_banner_10c);
        images.add(R.drawable.add_robot_banner_10d);
        mBanner.setImages(images);
        mBanner.start();
    }


    /**
     * Each row of items holds an image, a title and a description resource id, in that order; the
     * row index is the position sent to the listener.
     */
    class RobotTypeAdapter extends RecyclerView.Adapter {
        private final int[][] items = new int[][]{
                // tuantuan
                {
                        R.drawable.ic_robot_avatar_10b,
                        R.string.tuantuan_robot,
                        R.string.early_education_robot
                },

                // yuanyuan
                {
                        R.drawable.ic_robot_avatar_10d,
                        R.string.yuanyuan_robot,
                        R.string.early_education_robot
                },
                // mengmeng
                {
                        R.drawable.ic_robot_avatar_10c,
                        R.string.mengmeng_robot,
                        R.string.early_education_robot
                },
        };

        private OnRobotTypeClickListener listener;
        private Context context;

        public ItemVH createItemViewHolder(ViewGroup parent, int viewType) {
            // Taken from the parent and overwritten each time a row view is created.
            context = parent.getContext();
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_bind_robot_type, parent, false);
            return new ItemVH(itemView);
        }

        /**
         * A new click listener is set on every bind and captures this bind's position; if no
         * listener has been set, a tap does nothing.
         */
        public void bindItemViewHolder(ItemVH vh, final int position) {
            vh.mRobotIv.setImageResource(items[position][0]);
            vh.mRobotTypeTv.setText(items[position][1]);
            vh.mRobotDesc.setText(items[position][2]);

            vh.mRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRobotTypeSelected(position);
                    }
                }
            });
        }

        public void setOnRobotTypeClickListener(OnRobotTypeClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The RecyclerView callbacks only cast and forward to the typed methods above.
            bindItemViewHolder((ItemVH) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

    }

    /**
     * The four row views are bound by ButterKnife in the constructor, so they are non-null as soon
     * as the holder exists.
     */
    class ItemVH extends RecyclerView.ViewHolder {
        @BindView(R.id.robot_iv)
        ImageView mRobotIv;
        @BindView(R.id.robot_type_tv)
        TextView mRobotTypeTv;
        @BindView(R.id.robot_desc)
        TextView mRobotDesc;
        @BindView(R.id.root_layout)
        LinearLayout mRootLayout;

        public ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * robotType here receives the list position, not the value taken from robotTypeValues.
     */
    public interface OnRobotTypeClickListener {
        void onRobotTypeSelected(int robotType);
    }
}
