/*
 * View contract for anchor-side lists: loading and empty-state toggles, plus a refreshData
 * redeclared from RefreshData.
 */
package tv.panda.hudong.xingyan.anchor.view;

import tv.panda.hudong.library.protocol.RefreshData;

/**
 * 主播端刷新view
 */
public interface AnchorRefreshView extends RefreshData{
    void showLoading();
    void hideLoading();
    void showEmpty();
    void hideEmpty();

    @Override
    void refreshData();
}
