/*
 * Screen contract for the main list: data display, load-state switches, the anchor entry, the
 * prompt, menu animations and navigation targets.
 */
package tv.panda.hudong.xingyan.list.view;

import android.content.Context;

import java.util.List;

import tv.panda.hudong.library.protocol.RefreshDataAndBackTop;
import tv.panda.hudong.xingyan.list.model.BannerModel;
import tv.panda.hudong.xingyan.list.model.ListItemModel;

/**
 * View contract driven by XYListPresenter and RefreshScheduler. showList gets the first page on
 * refresh and showMoreList each later page. isShow gates the delayed location lookup.
 */
public interface XYListView extends RefreshDataAndBackTop {

    boolean isShow();
    Context getContext();
    void showList(List<ListItemModel> listItemModelList);
    void showMoreList(List<ListItemModel> listItemModelList);
    void showBanner(List<BannerModel> bannerModelList);
    void showXXList();
    void showActivity(ListItemModel listItemModel);
    void showNear(List<ListItemModel> listItemModelList);
    void showAnchor(int status);
    void showEmpty();
    void showError();

    void goAnchor();

    void goDetail();

    void goHistory();

    void goFollow();

    void loadMore();

    /**
     * Called after a failed loadMore, once the presenter has rolled its page counter back.
     */
    void loadError();

    /**
     * Called when a later page is empty; the same page is requested on the next loadMore.
     */
    void noMoreData();

    void goneLoadStatus();

    void goneRefresh();

    /**
     * Called together with refreshData by the scheduler after a pause longer than two minutes, and
     * by the scroll-to-top event.
     */
    void showRefresh();

    @Override
    void refreshData();

    void goneAnchor();

    void showMenuView();

    void goneMenuView(boolean isShow);

    void showFloatRedView();

    void showMenuTips();

    void goneMenuTips();

    /**
     * The scheduler hides the prompt 5 s after showing it and shows it again 180 s after hiding
     * it.
     */
    void gonePrompt();

    void showPrompt();

    void showMenuEntranceMove();

    void showMenuEntranceNormal();

    void showAnchorButtonMove();

    void showAnchorButtonNormal();
}
