package tv.panda.hudong.list.pk;

import java.util.List;

import tv.panda.hudong.library.protocol.RefreshData;
import tv.panda.hudong.list.model.ListItem;

/**
 * The refreshData method comes from RefreshData.
 */
public interface PKView extends RefreshData {

    void showError();

    void showList(List<ListItem> items);

    void showEmpty();

    void hideLoading();

    void onRefreshDone();
}
