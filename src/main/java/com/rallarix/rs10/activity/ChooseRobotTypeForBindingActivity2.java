/*
 * Lets the user pick a robot type to bind: a banner of five product images above a list of five
 * rows. Tapping row n puts robotTypes[n].code into a "robot_type" extra for AddBindActivity. If
 * the screen was opened with get_robot_type true, that intent is returned as a RESULT_OK result
 * and the screen closes; otherwise AddBindActivity is started. robotTypes, the adapter's robotInfo
 * rows and the banner images are kept in the same order, so one position refers to the same type
 * in all three.
 */
package com.rallarix.rs10.activity;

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
import com.rallarix.rs10.constant.RobotType;
import com.rallarix.rs10.loader.GlideImageLoader;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示机器人列表，待用户选择
 */
public class ChooseRobotTypeForBindingActivity2 extends BaseBarActivity {

    @BindView(R.id.banner)
    Banner mBanner;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Read from the get_robot_type extra in onCreate, which defaults to false.
     */
    private boolean returnResult;

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(activity, AddBindActivity.class);
            intent.putExtra("robot_type", robotTypes[position].code);
            if (returnResult) {
                setResult(RESULT_OK, intent);
                finish();
            }else{
                startActivity(intent);
            }
        }
    };

    /**
     * Indexed by the adapter position, so it needs at least as many entries as robotInfo has rows.
     */
    private static final RobotType[] robotTypes = new RobotType[]{
            RobotType.Y10D, RobotType.Y10L, RobotType.Y10E, RobotType.Y10B, RobotType.Y10C};

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_robot_type_for_binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setUpViews, because it assigns mBanner and mRecyclerView.
        ButterKnife.bind(this);
        setUpViews();

        returnResult = getIntent().getBooleanExtra("get_robot_type", false);
    }

    private void setUpViews() {
        initBanner();
        initRecyclerView();
    }

    private void initRecyclerView() {
        RobotTypeAdapter adapter = new RobotTypeAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initBanner() {
        mBanner.setImageLoader(new GlideImageLoader());
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.add_robot_banner_10d);
        images.add(R.drawable.add_robot_banner_10l);
        images.add(R.drawable.add_robot_banner_10e);
        images.add(R.drawable.add_robot_banner_10b);
        images.add(R.drawable.add_robot_banner_10c);
        mBanner.setImages(images);
        mBanner.start();
    }

    class RobotTypeAdapter extends RecyclerView.Adapter {

        private Context context;

        /**
         * Each row holds {icon drawable, name string, description string}, and the row count is
         * the item count.
         */
        private final int[][] robotInfo = new int[][]{
                new int[]{R.drawable.ic_robot_type_10d, R.string.yuanyuan_robot, R.string.early_education_robot},
                new int[]{R.drawable.ic_robot_type_10l, R.string.fangxiaoyong_robot, R.string.habit_formation_robot},
                new int[]{R.drawable.ic_robot_type_10e, R.string.panpan_robot, R.string.science_education_robot},
                new int[]{R.drawable.ic_robot_type_10b, R.string.tuantuan_robot, R.string.early_education_robot},
                new int[]{R.drawable.ic_robot_type_10c, R.string.mengmeng_robot, R.string.early_education_robot},
        };

        private OnItemClickListener clickListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemVH(parent, viewType);
        }

        public ItemVH createItemVH(ViewGroup parent, int viewType) {
            // The context comes from the parent so inflation uses the RecyclerView's theme.
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.item_bind_robot_type, parent, false);
            ItemVH vh = new ItemVH(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemVH((ItemVH) holder, position);
        }

        public void bindItemVH(ItemVH vh, int position) {
            vh.mRobotIv.setImageResource(robotInfo[position][0]);
            vh.mRobotTypeTv.setText(robotInfo[position][1]);
            vh.mRobotDesc.setText(robotInfo[position][2]);
            // Copied into a final local so the anonymous listener can report the position this
            // holder was bound at.
            final int pos = position;
            vh.mRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No listener is set before setOnItemClickListener, so taps are ignored until
                    // then.
                    if (clickListener != null) {
                        clickListener.onItemClick(pos);
                    }
                }
            });
        }

        public void setOnItemClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return robotInfo.length;
        }
    }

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
            // Assigns the four annotated fields from the inflated row through the matching binding
            // class.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Reports the tapped row's adapter position, which indexes robotTypes.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
