/*
 * Callbacks through which the presenter updates the list screen; refreshData comes from
 * RefreshData.
 */
package tv.panda.hudong.list.xingxiu;

import java.util.List;

import tv.panda.hudong.library.protocol.RefreshData;
import tv.panda.hudong.list.model.ListItem;

public interface XingXiuView extends RefreshData {

    void showItems(List<ListItem> items);

    void showError();

    void showEmpty();

    void hideStatus();

    void stopRefreshing();
}
