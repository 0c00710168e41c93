/*
 * Callbacks a paged list screen exposes: empty, error and loading states, first and later pages,
 * an activity entry and nearby items, plus the selected type and API for its queries.
 */
package tv.panda.hudong.xingyan.list.view;

import android.content.Context;

import java.util.List;

import tv.panda.hudong.library.protocol.RefreshDataAndBackTop;
import tv.panda.hudong.xingyan.list.model.ListItemModel;

public interface ListBaseView extends RefreshDataAndBackTop {
    Context getContext();
    void showEmpty();
    void showError();
    void showList(List<ListItemModel> listItemModelList);
    void showMoreList(List<ListItemModel> listItemModelList);
    void showActivity(ListItemModel listItemModel);
    void showNear(List<ListItemModel> listItemModelList);
    void goneLoadStatus();
    void noMoreData();
    void loadError();
    void goneRefresh();
    void loadMore();

    String getSelectType();
    String getSelectApi();
}
