/*
 * Lists play records from PlayRecordDao on a titled page, each row showing the track title and the
 * album title. Tapping a row opens that record's album as an AlbumFragment page, using the album
 * id and album title stored in the record.
 */
package com.jaltalor.platform.ui.fragment.recent;

import com.jaltalor.platform.database.record.PlayRecordDao;
import com.jaltalor.platform.database.record.entity.PlayRecord;
import com.jaltalor.platform.databinding.RecentPlayBinding;
import com.jaltalor.platform.databinding.TitledListBinding;
import com.jaltalor.platform.ui.base.fragment.TitledListFragment;
import com.jaltalor.platform.ui.fragment.content.AlbumFragment;

/**
 * Recently played tracks, newest first; a tap opens the track's album.
 */
public class HomeFragment extends TitledListFragment<PlayRecord> {

    @Override
    protected TitledListBinding createBinding() {
        return new RecentPlayBinding(getContext());
    }

    @Override
    protected String getPageTitle() {
        return "最近播放";
    }

    @Override
    protected CharSequence getItemText(PlayRecord item) {
        // A record titled "Ep 1" from the album "Tales" reads "Ep 1 · Tales".
        return item.getTitle() + " · " + item.getAlbumTitle();
    }

    @Override
    protected void onItemClick(PlayRecord item) {
        startPage(AlbumFragment.newInstance(item.getAlbumId(), item.getAlbumTitle()));
    }

    @Override
    protected void loadItems() {
        // Rows appear in the order queryAll returns them; this method does not reorder them.
        setItems(PlayRecordDao.getInstance(getContext()).queryAll());
    }
}
