/*
 * Contract for a paged badge list dialog. The first page arrives through showList along with a
 * separate badge, and later pages arrive through showMoreList. The other methods switch between
 * empty, error, load-more and refresh states.
 */
package tv.panda.hudong.library.view;

import java.util.List;

import tv.panda.hudong.library.model.FansTeamUserBadgeListModel;
import tv.panda.hudong.library.protocol.RefreshData;

public interface FansTeamBadgeListDialogView extends RefreshData {

    void showList(List<FansTeamUserBadgeListModel.ItemsBean> list, FansTeamUserBadgeListModel.ItemsBean badge);

    void showMoreList(List<FansTeamUserBadgeListModel.ItemsBean> list);

    void showEmpty();

    void showError();

    void dismiss();

    void loadMore();

    void loadError();

    void noMoreData();

    void goneRefresh();

    void goneLoadStatus();
}
