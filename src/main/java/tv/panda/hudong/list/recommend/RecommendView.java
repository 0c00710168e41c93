/*
 * Calls the presenter makes on its screen; refreshData comes from RefreshData and restarts the
 * first-page load.
 */
package tv.panda.hudong.list.recommend;

import java.util.List;

import tv.panda.hudong.library.protocol.RefreshData;
import tv.panda.hudong.list.model.ListItem;

public interface RecommendView extends RefreshData{

    void showItems(List<ListItem> items);
    void showError();
    void showEmpty();
    void hideLoading();
    void stopRefresh();
}
