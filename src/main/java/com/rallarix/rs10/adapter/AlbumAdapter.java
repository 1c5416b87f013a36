/*
 * Lists the tracks of an album with a favourite checkbox per row, backed by a set of selected
 * content URLs. setSelection replaces that set and addSelection extends it from MediaEntity lists,
 * and each bind checks the box when the row's content URL is in the set. Tapping the box sends an
 * add or delete favourite request for that one track through RobotManager. The set changes only on
 * success; a failure shows a toast and redraws the rows, so the box returns to the stored state.
 * All rows share one cover from setImageUrl, or a built-in drawable when it is empty.
 */
package com.rallarix.rs10.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallarix.robot.entity.MediaEntity;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.rs10.media.MediaPlayHelper;
import com.rallarix.rs10.entity.AlbumContentEntity;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.rs10.util.ToastUtil;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 音频adapter
 */
public class AlbumAdapter extends BaseQuickAdapter {
    private final Context context;

    /**
     * One entry per item, appended in addData, true when MediaPlayHelper.containsUrl matches the
     * item's URL.
     */
    private List<Boolean> checkedStates = new ArrayList<>();

    private String imageUrl;
    /**
     * Content URLs of tracks currently in the favourite list; rows compare against this set, not
     * against checkedStates.
     */
    private Set<String> selectedUrls = new HashSet<>();

    public AlbumAdapter(Context ctx, List<AlbumContentEntity> data, int resId) {
        super(resId, data);
        this.context = ctx;
    }

    public void bindItem(BaseViewUrlHolder helper, AlbumContentEntity content) {
        BuglyLogger.debug(content.toString());
        helper.setText(R.id.item_title_tv, content.getContentName());
        if (!TextUtils.isEmpty(imageUrl)) {
            helper.loadImage(context, R.id.item_iv, imageUrl);
        } else {
            helper.setImageResource(R.id.item_iv, R.drawable.erge);
        }

        final CheckBox checkba = helper.getView(R.id.check_box);
        // The tag holds the data index, which is the adapter position minus the header rows, e.g.
        // position 3 with one header gives 2.
        checkba.setTag(helper.getAdapterPosition() - getHeaderLayoutCount());
        checkba.setChecked(isSelected(content));
        checkba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read before the request, so the tap sends an add when the URL was
                // not selected and a delete when it was, whatever the checkbox now shows.
                final boolean wasSelected = isSelected(content);
                List<MediaEntity> favList = new ArrayList<>();
                favList.add(new MediaEntity(content.getContentName(), content.getContentUrl()));
                if (!wasSelected) {
                    RobotManager.getInstance().updateFavouriteList(favList, new RequestCallback() {
                        @Override
                        public void onFail(int resCode, String message) {
                            ToastUtil.show(mContext, mContext.getString(R.string.add_fail));
                            // Rebinding resets the checkbox from the unchanged selection set,
                            // which undoes the toggle from the tap.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onResponse(Object message) {
                            // The checkbox already shows checked from the tap, so only the set is
                            // updated here.
                            markSelected(content);
                            ToastUtil.show(mContext, mContext.getString(R.string.add_to_favorite_list_success));
                        }
                    });
                } else {
                    RobotManager.getInstance().deleteFavouriteList(favList, new RequestCallback() {
                        @Override
                        public void onFail(int resCode, String message) {
                            ToastUtil.show(mContext, mContext.getString(R.string.delete_fail));
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onResponse(Object message) {
                            unmarkSelected(content);
                        }
                    });
                }
            }
        });
    }

    /**
     * A null list clears the selection; a non-null list replaces it.
     */
    public void setSelection(List<MediaEntity> list) {
        refreshSelection(list, true);
    }

    private void refreshSelection(List<MediaEntity> list, boolean update) {
        selectedUrls.clear();
        if (list != null) {
            for (MediaEntity f : list) {
                selectedUrls.add(f.getUrl());
            }
        }
        if (update) notifyDataSetChanged();
    }

    public boolean isUrlSelected(String url) {
        return selectedUrls.contains(url);
    }

    private boolean isSelected(AlbumContentEntity item) {
        return isUrlSelected(item.getContentUrl());
    }

    private void markSelected(AlbumContentEntity item) {
        selectedUrls.add(item.getContentUrl());
    }

    private void unmarkSelected(AlbumContentEntity item) {
        selectedUrls.remove(item.getContentUrl());
    }

    @Override
    public void addData(@NonNull Collection newData) {
        // Unchecked cast: every element must be an AlbumContentEntity or the loop throws
        // ClassCastException. States are appended before super.addData, so the new entries of
        // checkedStates line up with the new items.
        List<AlbumContentEntity> items = (List<AlbumContentEntity>) newData;
        for (int i = 0; i < items.size(); i++) {
            if (MediaPlayHelper.containsUrl(items.get(i).getContentUrl()))
                checkedStates.add(true);
            else checkedStates.add(false);
        }
        super.addData(newData);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Adds to the set without clearing it, then redraws all rows.
     */
    public void addSelection(List<MediaEntity> list) {
        for (MediaEntity f : list) {
            selectedUrls.add(f.getUrl());
        }
        notifyDataSetChanged();
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        // Makes every holder a BaseViewUrlHolder, which convert casts to and bindItem needs for
        // loadImage.
        return new BaseViewUrlHolder(view);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindItem((BaseViewUrlHolder) helper, (AlbumContentEntity)item);
    }
}
