/*
 * A playback-list screen's view contract: initial list, empty and error states, paged loading with
 * load-more, no-more-data and load-error states, and hiding the refresh and load indicators, on
 * top of RefreshDataAndBackTop.
 */
package tv.panda.hudong.xingyan.playback.view.contract;

import java.util.List;

import tv.panda.hudong.library.model.PlaybackListVideoList;
import tv.panda.hudong.library.protocol.RefreshDataAndBackTop;

public interface PlaybackListView extends RefreshDataAndBackTop{
    void showEmpty();

    void showError();

    void showList(List<PlaybackListVideoList.VideoItem> videoItems);

    void showMoreList(List<PlaybackListVideoList.VideoItem> videoItems);

    void loadMore();

    void noMoreData();

    void loadError();

    void goneRefresh();

    void goneLoadStatus();
}
