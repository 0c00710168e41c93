/*
 * Holds the playback video list for display. Each incoming item is stamped with type 0 and stored.
 * getItemsWithFooter returns the items followed by one shared footer item of type 10000, whose
 * loadType carries the load-more state.
 */
package tv.panda.hudong.xingyan.playback.presenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.model.PlaybackListVideoList;

/**
 * Mvp 回放列表数据model
 *
 */
public class PlaybackListModel {

    private List<PlaybackListVideoList.VideoItem> items = new ArrayList();
    private List<PlaybackListVideoList.VideoItem> displayItems = new ArrayList();
    private PlaybackListVideoList.VideoItem loadMoreItem;

    @Inject
    PlaybackListModel() {

    }

    /**
     * A null or empty list is ignored, so the previous items stay. A non-empty list is kept by
     * reference, so later appendItems calls add to the caller's list.
     */
    public void setItems(List<PlaybackListVideoList.VideoItem> items) {
        if(items != null && items.size() != 0) {
            for (PlaybackListVideoList.VideoItem item : items) {
                if (item != null) {
                    item.type = 0;
                }
            }
            this.items = items;
        }
    }

    public void appendItems(List<PlaybackListVideoList.VideoItem> items) {
        if(items != null && items.size() != 0) {
            for (PlaybackListVideoList.VideoItem item : items) {
                if (item != null) {
                    item.type = 0;
                }
            }
            this.items.addAll(items);
        }
    }

    /**
     * Returns null when there are no items. Otherwise the same displayItems list is cleared and
     * refilled on each call; for example, 3 items give 4 entries, the last being the footer.
     */
    public List<PlaybackListVideoList.VideoItem> getItemsWithFooter() {
        if(items == null || items.size() == 0) {
            return null;
        }
        else {
            displayItems.clear();
            displayItems.addAll(items);
            displayItems.add(createLoadMoreItem());
            return displayItems;
        }
    }

    /**
     * The footer is created once and then reused, so a later setLoadType changes the footer
     * already present in the list returned by getItemsWithFooter.
     */
    private PlaybackListVideoList.VideoItem createLoadMoreItem() {
        if(loadMoreItem == null) {
            loadMoreItem = new PlaybackListVideoList.VideoItem();
            loadMoreItem.loadType = 0;
            loadMoreItem.type = 10000;
        }
        return loadMoreItem;
    }

    public void setLoadType(int loadType) {
        if (loadMoreItem == null) {
            loadMoreItem = createLoadMoreItem();
        }
        loadMoreItem.loadType = loadType;
    }
}
