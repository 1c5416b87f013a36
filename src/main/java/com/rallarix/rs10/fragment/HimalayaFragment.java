/*
 * Shows one category as a vertical list whose first row is a grid of the category's tags and whose
 * other rows each show one tag with up to three albums. loadData reads the category id from the
 * arguments, requests the tags, then issues one three-album request per tag. Each answer becomes a
 * bundle appended to bundleList, which the album adapter holds and redraws on each setData. When
 * there are more than nine tags the tag grid collapses to three rows behind a toggle cell. Tapping
 * a tag, a row's more label or an album slot builds an argument bundle and opens ContentActivity
 * through openContent.
 */
package com.rallarix.rs10.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.rallarix.rs10.activity.ContentActivity;
import com.rallarix.rs10.adapter.AdapterViewHolder;
import com.rallarix.rs10.adapter.BaseItemAdapter;
import com.rallarix.rs10.constant.ContentType;
import com.rallarix.rs10.entity.HimalayaBundleEntity;
import com.rallarix.rs10.entity.HimalayaListEntity;
import com.rallarix.rs10.loader.GlideLoaderUtils;
import com.rallarix.rs10.util.ActivityNavigator;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.rs10.view.NoScrollGridView;
import com.rallarix.y10.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HimalayaFragment extends BaseFragment {
    private HimalayaAlbumAdapter albumAdapter;
    private HimalayaTagAdapter tagAdapter;
    /**
     * Shared by reference with the album adapter through setData. Bundles are appended in the
     * order album responses arrive, not in tag order.
     */
    private List<HimalayaBundleEntity> bundleList = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Read from the arguments in loadData and reused by every album request and every navigation
     * to a tag's album list.
     */
    private long categoryId;
    /**
     * Number of tags in the last tag response, which is also the number of album requests issued.
     */
    private int tagCount;

    private void openContent(Bundle args) {
        // Every navigation from this screen passes through here, so the content type and other
        // keys in args decide what ContentActivity shows.
        ActivityNavigator.startActivityWithBundleAndFinish(getActivity(),
                ContentActivity.class, "no_finish", args);
    }

    /**
     * Feeds the header's tag grid. Its count differs from its data size: positions past the last
     * tag are padding cells, and the last cell may be the expand toggle.
     */
    private class HimalayaTagAdapter extends BaseItemAdapter {
        /**
         * Starts collapsed; only toggleExpanded flips it.
         */
        private boolean expanded = false;

        HimalayaTagAdapter(Context context, List<Tag> data, int layoutResId) {
            super(context, data, layoutResId);
        }

        private boolean isExpandable() {
            return getRawCount() > 9;
        }

        /**
         * Size of the backing tag list, independent of the capped or padded count that getCount
         * reports; a null list counts as 0.
         */
        private int getRawCount() {
            List data = getItems();
            return data == null ? 0 : data.size();
        }

        public void convertTag(AdapterViewHolder helper, Tag item, int position) {
            // The toggle check comes first because, when collapsed, the last visible cell still
            // has a real tag behind it. With 12 tags, cell 8 shows the arrow instead of the ninth
            // tag.
            if (isMoreItem(position)) {
                helper.setImageResource(R.id.item_tag_iv, expanded ? R.drawable.ic_arrow_up_pink : R.drawable.ic_arrow_down_pink);
                helper.findView(R.id.item_tag_tv).setVisibility(View.GONE);
                helper.findView(R.id.item_tag_iv).setVisibility(View.VISIBLE);
            } else if (item != null) {
                helper.setText(R.id.item_tag_tv, item.getTagName());
                helper.findView(R.id.item_tag_tv).setVisibility(View.VISIBLE);
                helper.findView(R.id.item_tag_iv).setVisibility(View.GONE);
            } else {
                // A null item is a padding cell past the last tag. INVISIBLE rather than GONE
                // keeps both views' space, so padding cells take the same room as tag cells.
                helper.findView(R.id.item_tag_tv).setVisibility(View.INVISIBLE);
                helper.findView(R.id.item_tag_iv).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void convertItem(AdapterViewHolder helper, Object item, int position) {
            convertTag(helper, (Tag) item, position);
        }

        /**
         * True only for the last cell reported by getCount, and only with more than nine tags. The
         * toggle therefore moves between cell 8 and the end of the expanded grid as expanded
         * flips.
         */
        boolean isMoreItem(int position) {
            return position == getCount() - 1 && isExpandable();
        }

        public Tag getTagAt(int position) {
            // Returns null for padding positions rather than reading past the list, which lets
            // convertTag and the click handler treat those cells as empty.
            return position >= getRawCount() ? null : (Tag) super.getItem(position);
        }

        void toggleExpanded() {
            expanded = !expanded;
            // notifyDataSetChanged makes the grid ask getCount again, which is what switches it
            // between three rows and the full set.
            notifyDataSetChanged();
        }

        /**
         * 9 tags or fewer: the count is the tag count. More than 9 and collapsed: capped at 9,
         * three rows. Expanded: enough full rows of three for every tag plus the toggle. For
         * example, 10 tags gives 4 rows, so 12 cells; cell 10 is padding and cell 11 is the toggle.
         */
        @Override
        public int getCount() {
            final int selfCount = super.getCount();
            int count = selfCount;
            if (count > 9) {
                if (expanded) {
                    // Integer division plus one adds a row even when the tag count is a multiple
                    // of three. For example, 12 tags give 5 rows and 15 cells: cells 12 and 13 are
                    // padding and cell 14 is the toggle.
                    count = selfCount / 3 + 1;
                    count = count * 3;
                } else {
                    count = Math.min(9, count);
                }
            }
            BuglyLogger.debug("count: " + count);
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Routed through getTagAt so the grid receives null for padding cells.
            return getTagAt(position);
        }
    }

    private class HimalayaAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The same list object as bundleList once setData has run. It is null before that, in
         * which case only the header row exists.
         */
        private List<HimalayaBundleEntity> bundles;

        private void bindHeader(HeaderVH holder) {
            // tagAdapter is null until the tag response arrives, so the header is bound again by
            // the setData call made after the adapter is created.
            holder.mTagGridView.setAdapter(tagAdapter);
            holder.mTagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The toggle cell flips expansion in place. Any other cell opens the album
                    // list for its tag in this category, and padding cells, whose tag is null, do
                    // nothing.
                    if (tagAdapter.isMoreItem(position)) {
                        tagAdapter.toggleExpanded();
                    } else {
                        Bundle args = new Bundle();
                        Tag tag = tagAdapter.getTagAt(position);
                        if (tag != null) {
                            args.putString("tag_name", tag.getTagName());
                            args.putLong("id", categoryId);
                            args.putSerializable("content_type", ContentType.HIMALAYA_ALBUM_LIST);
                            openContent(args);
                        }
                    }
                }
            });
        }

        private void bindItem(ItemViewHolder holder, HimalayaBundleEntity item) {
            // Entry 0 of a bundle is the tag label entry and entries 1 onward are albums, the
            // layout built in handleAlbums.
            List<HimalayaListEntity> mList = item.mList;
            int size = mList == null ? 0 : mList.size();
            if (size > 0) {
                final HimalayaListEntity tagEntry = mList.get(0);
                holder.mTagTv.setText(tagEntry.getTag());
                // The more label opens the same tag album list as the matching tag cell in the
                // header.
                holder.mMoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到列表
                        Bundle args = new Bundle();
                        args.putString("tag_name", tagEntry.getTag());
                        args.putLong("id", categoryId);
                        args.putSerializable("content_type", ContentType.HIMALAYA_ALBUM_LIST);
                        openContent(args);
                    }
                });

                for (int i = 0; i < 3; i++) {
                    // Slot i shows album entry i + 1. With a tag entry and two albums, size is 3,
                    // so slots 0 and 1 are filled and slot 2 is hidden.
                    if (i < size - 1) {
                        final Album album = mList.get(i + 1).getAlbum();
                        holder.titleViews[i].setText(album.getAlbumTitle());
                        GlideLoaderUtils.loadImage(HimalayaFragment.this.getActivity(), holder.imageViews[i], album.getCoverUrlSmall());
                        holder.containers[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle args = new Bundle();
                                args.putParcelable("album", album);
                                args.putSerializable("content_type", ContentType.HIMALAYA_ALBUM_CONTENT);
                                openContent(args);
                            }
                        });
                        // Visibility is set in both branches because holders are recycled and may
                        // still carry a slot's state from an earlier bundle.
                        holder.containers[i].setVisibility(View.VISIBLE);
                    } else {
                        holder.containers[i].setVisibility(View.GONE);
                    }
                }
            }
        }

        public void setData(List<HimalayaBundleEntity> data) {
            this.bundles = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Row 0 is always the tag header, so the count is one more than the bundle count, and
            // 1 before any data has been set.
            if (bundles == null) {
                return 1;
            }
            return bundles.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the header and type 2 a bundle row; both onCreateViewHolder and
            // onBindViewHolder key off these two values.
            return position == 0 ? 1 : 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
            if (getItemViewType(position) == 1) {
                bindHeader((HeaderVH) hold);
            } else {
                // Subtract one for the header row: position 3 binds bundles.get(2).
                bindItem((ItemViewHolder) hold, bundles.get(position - 1));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            boolean isTagGroup = viewType == 1;
            int layoutId = isTagGroup ? R.layout.himalaya_list_head_layout : R.layout.list_item_hima_bundle_item;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

            return isTagGroup ? new HeaderVH(view) : new ItemViewHolder(view);
        }
    }

    /**
     * Static, so a holder keeps no reference to the fragment; ButterKnife fills its grid field
     * from the row view.
     */
    static class HeaderVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tag_grid_view)
        NoScrollGridView mTagGridView;

        HeaderVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_iv0)
        ImageView mItemIv0;
        @BindView(R.id.item_tv0)
        TextView mItemTv0;
        @BindView(R.id.item_container0)
        LinearLayout mItemContainer0;
        @BindView(R.id.item_iv1)
        ImageView mItemIv1;
        @BindView(R.id.item_tv1)
        TextView mItemTv1;
        @BindView(R.id.item_container1)
        LinearLayout mItemContainer1;
        @BindView(R.id.item_iv2)
        ImageView mItemIv2;
        @BindView(R.id.item_tv2)
        TextView mItemTv2;
        @BindView(R.id.item_container2)
        LinearLayout mItemContainer2;

        /**
         * Index-aligned views of the three album slots, which let bindItem fill slot i in a loop.
         */
        private final ImageView[] imageViews;
        private final TextView[] titleViews;
        private final LinearLayout[] containers;
        @BindView(R.id.tag_tv)
        TextView mTagTv;
        @BindView(R.id.more_tv)
        TextView mMoreTv;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Must follow ButterKnife.bind; built earlier, the arrays would hold the still-unset
            // null fields.
            imageViews = new ImageView[]{mItemIv0, mItemIv1, mItemIv2};
            titleViews = new TextView[]{mItemTv0, mItemTv1, mItemTv2};
            containers = new LinearLayout[]{mItemContainer0, mItemContainer1, mItemContainer2};
        }
    }

    /**
     * Requests the first page of three albums for one tag and appends the result as a bundle. With
     * a null tag the tag filter is left out and a fixed default label is used for the row.
     */
    void loadAlbumsForTag(long categoryId, final String tag) {
        Map<String, String> map = new HashMap<>();
        map.put("category_id", "" + categoryId);
        map.put("calc_dimension", "1");
        if (tag != null) {
            map.put("tag_name", tag);
        }
        map.put("page", "1");
        map.put("count", "3");
        // Each tag's request runs independently. A failure only logs and adds no bundle, so that
        // tag simply gets no row.
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                handleAlbums(albumList);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                BuglyLogger.error("精选出错" + errorCode + "--->" + errorMsg);
            }

            public void handleAlbums(AlbumList albums) {
                HimalayaBundleEntity bundle = new HimalayaBundleEntity();
                HimalayaListEntity tagEntry = new HimalayaListEntity();
                tagEntry.setType(0);
                tagEntry.setTag(tag == null ? "精选" : tag);
                bundle.add(tagEntry);

                // The bundle's first entry is the type 0 label, followed by one type 1 entry per
                // returned album; bindItem relies on this order.
                for (int i = 0; i < albums.getAlbums().size(); i++) {
                    HimalayaListEntity entry = new HimalayaListEntity();
                    entry.setType(1);
                    entry.setAlbum(albums.getAlbums().get(i));
                    bundle.add(entry);
                }
                bundleList.add(bundle);

                // The adapter holds this same list object, so every appended bundle is already
                // visible to it; each arrival is notified at once, so a failed request for another
                // tag leaves no row unshown.
                albumAdapter.setData(bundleList);
            }
        });
    }

    @Override
    protected void loadData() {
        // Shown until the tag request either succeeds or fails; album requests do not affect it.
        progressBar.setVisibility(View.VISIBLE);
        Bundle args = getArguments();
        // getArguments must be set. A missing id key reads as 0.
        categoryId = args.getLong("id");

        Map<String, String> map = new HashMap<>();
        map.put("category_id", "" + categoryId);//分类id
        map.put("type", "0");
        CommonRequest.getTags(map, new IDataCallBack<TagList>() {
            @Override
            public void onSuccess(TagList tagList) {
                handleTags(tagList);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure no album requests are made, and the list keeps only its header.
                progressBar.setVisibility(View.GONE);
            }

            public void handleTags(TagList tags) {
                tagCount = tags.getTagList().size();
                // One album request per tag, issued before the tag adapter below exists.
                for (int i = 0; i < tagCount; i++) {
                    loadAlbumsForTag(categoryId, tags.getTagList().get(i).getTagName());
                }
                // 填充给tag
                tagAdapter = new HimalayaTagAdapter(getContext(), tags.getTagList(), R.layout.item_tag_gridview_layout);
                // Rebinds the header so its grid picks up the tag adapter just created. Album
                // bundles may still arrive afterwards and refresh the list again.
                albumAdapter.setData(bundleList);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        // loadData relies on progressBar and albumAdapter being set here, so it must run after
        // initView.
        progressBar = (ProgressBar) findView(root, R.id.progress_bar);
        // 初始化
        RecyclerView recyclerView = (RecyclerView) findView(root, R.id.list_view);
        albumAdapter = new HimalayaAlbumAdapter();
        recyclerView.setAdapter(albumAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.himalaya_fragment_layout;
    }

}
