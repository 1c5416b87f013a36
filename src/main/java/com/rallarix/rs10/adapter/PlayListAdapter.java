/*
 * Lists media entities with a favourite checkbox and keeps checkedStates as a parallel list, one
 * Boolean per item, true when MediaPlayHelper.containsUrl matches the item's URL. The constructor,
 * addData and setNewData keep that list aligned with the data, and each bind reads the row's entry
 * by adapter position. Toggling a box sends an add or delete favourite request for that single
 * entity through RobotManager. The entry is updated only when the request succeeds.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 歌曲播放列表
 */
public class PlayListAdapter extends BaseQuickAdapter {

    private final Context context;
    private List<Boolean> checkedStates = new ArrayList<>();

    private String imageUrl;

    public PlayListAdapter(Context ctx, List<MediaEntity> data, int resId) {
        super(resId, data);
        this.context = ctx;
        // Reassigns only the local variable so the loop can run; the library has already received
        // the original argument.
        if (data == null)
            data = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (MediaPlayHelper.containsUrl(data.get(i).getUrl()))
                checkedStates.add(true);
            else checkedStates.add(false);
        }
    }

    public void bindMediaEntity(BaseViewUrlHolder helper, MediaEntity entity) {
        helper.setText(R.id.name_tv, entity.getName());
        // Without imageUrl the image view is not set here.
        if (!TextUtils.isEmpty(imageUrl)) {
            helper.loadImage(context, R.id.item_iv, imageUrl);
        }
        CheckBox checkba = helper.getView(R.id.check_box);

        // The adapter position indexes checkedStates directly, with no header offset.
        final int position = helper.getAdapterPosition();
        // The tag is set before setChecked because the previous binding's listener is still
        // attached to a recycled box when setChecked fires. That listener then sees a tag that
        // differs from its captured position and does nothing. E.g. a holder bound at 3 and then
        // at 8 has tag 8, so the old listener, with position 3, skips.
        checkba.setTag(position);
        checkba.setChecked(checkedStates.get(position));

        checkba.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                int i = (int) buttonView.getTag();
                if (i == position) {
                    // 发送添加收藏或取消收藏请求
                    final int finalI = i;
                    List<MediaEntity> favList = new ArrayList<>();
                    favList.add(new MediaEntity(entity.getName(), entity.getUrl()));
                    if (isChecked) {
                        RobotManager.getInstance().updateFavouriteList(favList, new RequestCallback() {
                            @Override
                            public void onFail(int resCode, String message) {
                                // Failure leaves checkedStates unchanged, so the box shows the
                                // stored state again on its next bind.
                                ToastUtil.show(mContext, mContext.getString(R.string.add_fail));
                            }

                            @Override
                            public void onResponse(Object message) {
                                checkedStates.set(finalI, isChecked);
                            }
                        });
                    } else {
                        RobotManager.getInstance().deleteFavouriteList(favList, new RequestCallback() {
                            @Override
                            public void onFail(int resCode, String message) {
                                ToastUtil.show(mContext, mContext.getString(R.string.delete_fail));
                            }

                            @Override
                            public void onResponse(Object message) {
                                checkedStates.set(finalI, isChecked);
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void addData(@NonNull Collection newData) {
        // Unchecked cast; states are appended before super.addData, so the new entries follow the
        // existing ones at the same indices as the new items.
        List<MediaEntity> items = (List<MediaEntity>) newData;
        for (int i = 0; i < items.size(); i++) {
            if (MediaPlayHelper.containsUrl(items.get(i).getUrl()))
                checkedStates.add(true);
            else checkedStates.add(false);
        }
        super.addData(newData);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindMediaEntity((BaseViewUrlHolder) helper, (MediaEntity) item);
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new BaseViewUrlHolder(view);
    }

    @Override
    public void setNewData(@Nullable List data) {
        // A null list leaves checkedStates as it was; a non-null list rebuilds it before the data
        // changes.
        if (data != null) {
            checkedStates.clear();
            for (int i = 0; i < data.size(); i++) {
                if (MediaPlayHelper.containsUrl(((MediaEntity)data.get(i)).getUrl()))
                    checkedStates.add(true);
                else checkedStates.add(false);
            }
        }
        super.setNewData(data);
    }
}
