package tv.panda.hudong.xingyan.list.view;

import java.util.List;

import tv.panda.hudong.library.protocol.RefreshData;
import tv.panda.hudong.xingyan.list.model.ListItemModel;

/**
 * 我的关注 (FollowActivity) as FollowPresenter, FollowListenerPresenter and the list's row binder
 * drive it.
 */
public interface FollowView extends RefreshData {
    void hideLoadStatus();

    void showError();

    void showEmpty();

    /** The next page. */
    void reloadFollowList();

    /** A page failed: scrolling may ask again. */
    void onCancelFollowSuccess();

    /** The last page is in. */
    void onFollowSuccess();

    void stopRefresh();

    void onListLoaded(List<ListItemModel> items);

    void onMoreLoaded(List<ListItemModel> items);

    /** -1 recounts the selection; a row position toggles that row. */
    void updateSelection(int position);

    /** Browse or edit (select rows to unfollow). */
    int getListState();

    void showLoadingDialog();

    void dismissLoadingDialog();
}
