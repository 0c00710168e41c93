package tv.panda.hudong.list.video;

import java.util.List;

import tv.panda.hudong.library.protocol.RefreshData;
import tv.panda.hudong.list.model.ListItem;

/**
 * Callbacks the presenter uses to drive the screen. refreshData comes from RefreshData and is used
 * for stale reloads.
 */
public interface VideoView extends RefreshData {
    void showList(List<ListItem> items);
    void showError();
    void showEmpty();
    void hideStatus();
    void stopRefresh();
}
