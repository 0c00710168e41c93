/*
 * Display contract for a list body: replace, append or clear items, and switch between loading,
 * retry, empty and content states; RefreshData adds the refresh entry point.
 */
package tv.panda.hudong.xingyan.list.view;

import java.util.List;

import tv.panda.hudong.library.protocol.RefreshData;
import tv.panda.hudong.xingyan.list.model.ListItemModel;

public interface ListContentView extends RefreshData {
    void clearList();
    void appendList(List<ListItemModel> listItemModelList);
    void setList(List<ListItemModel> listItemModelList);
    void showLoading();
    void hideLoading();
    void showRetry();
    void showEmptyState();
    void hideEmptyState();
    void showContent();
}
