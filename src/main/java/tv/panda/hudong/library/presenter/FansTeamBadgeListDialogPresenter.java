/*
 * Loads the fans-team badge list into the dialog view, one page at a time. requestList resets
 * paging to page 1 and first fetches the current user's fans-team entry for the host. It converts
 * that entry into a list item and only then requests the first badge page, so that page is shown
 * together with the converted item. loadMore moves pageNo forward before each request and moves it
 * back on an empty page or an error, so pageNo always names the last page that loaded. pageNo and
 * hostId are the state these paths share, and calling requestList again restarts paging from page
 * 1.
 */
package tv.panda.hudong.library.presenter;

import android.content.Context;

import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.FansTeamUserBadgeListModel;
import tv.panda.hudong.library.model.FansTeamUserCurrentModel;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.FansTeamApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.view.FansTeamBadgeListDialogView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 功能描述: 粉丝团勋章列表的Presenter
 */
public class FansTeamBadgeListDialogPresenter {

    /**
     * Page size sent with every badge-list request, for the first page and for each loadMore
     * alike.
     */
    public static final int PAGENUM = 20;
    /**
     * One-based page cursor. After requestList it is 1 and one loadMore makes it 2; if page 2
     * comes back empty it drops back to 1, so the next loadMore asks for page 2 again.
     */
    private int pageNo = 1;

    //粉丝团勋章列表dialog的View接口
    private FansTeamBadgeListDialogView view;
    private String hostId;

    private Context mContext;
    /**
     * Fetched lazily from the application object, and only in the error branch of
     * requestFansTeamUserCurrent.
     */
    private PlayerService accountService;

    public FansTeamBadgeListDialogPresenter(FansTeamBadgeListDialogView view, Context context) {
        this.view = view;
        this.mContext = context;
    }

    /**
     * 请求粉丝团的勋章列表数据
     */
    public void requestList(String hostid) {
        // Reset before the request chain starts, because requestFirstPageBadgeList sends whatever
        // pageNo currently holds.
        pageNo = 1;
        hostId = hostid;

        // The first page is requested only from this call's success callback, so an API error or
        // failure here leaves the list unrequested.
        requestFansTeamUserCurrent(hostId);
    }

    /**
     * 请求列表第一页勋章列表
     */
    private void requestFirstPageBadgeList(final FansTeamUserBadgeListModel.ItemsBean currentAnchorItemBean) {
        // The badge-list request takes no host id; the host only shapes the anchor item built from
        // the current-user call.
        Api.getService(FansTeamApi.class).requestFansTeamUserBadgeList(pageNo, PAGENUM)
                .startSub(new XYObserver<FansTeamUserBadgeListModel>() {
                    @Override
                    public void onSuccess(FansTeamUserBadgeListModel model) {
                        view.goneRefresh();
                        view.goneLoadStatus();

                        // A null model, null items and an empty list all end in showEmpty, and
                        // currentAnchorItemBean is then not shown.
                        if (model != null && model.getItems() != null && model.getItems().size() > 0) {
                            view.showList(model.getItems(), currentAnchorItemBean);
                        } else {
                            view.showEmpty();
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String requestId) {
                        view.goneRefresh();
                        // An API error toasts the server's message and shows the empty state,
                        // while a transport failure below shows the error state instead.
                        ToastUtil.show(mContext, message);
                        view.showEmpty();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        view.goneRefresh();
                        throwable.printStackTrace();
                        view.showError();
                    }
                });
    }

    /**
     * 加载更多
     */
    public void loadMore(String hostid) {
        // Incremented before the request so that the request carries the next page number.
        pageNo++;
        hostId = hostid;
        Api.getService(FansTeamApi.class).requestFansTeamUserBadgeList(pageNo, PAGENUM)
                .startSub(new XYObserver<FansTeamUserBadgeListModel>() {
                    @Override
                    public void onSuccess(FansTeamUserBadgeListModel model) {
                        if (model != null && model.getItems() != null && model.getItems().size() != 0) {
                            view.showMoreList(model.getItems());
                        } else {
                            view.noMoreData();
                            // Rolled back so that a later loadMore retries the same page rather
                            // than skipping past it.
                            pageNo--;
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String requestId) {
                        view.loadError();
                        // Same rollback on error, so a retry asks for the page that failed.
                        pageNo--;
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        throwable.printStackTrace();
                        view.loadError();
                        pageNo--;
                    }
                });
    }

    /**
     * 请求主播粉丝团用户数据
     */
    public void requestFansTeamUserCurrent(final String hostId) {
        Api.getService(FansTeamApi.class).requestFansTeamUserCurrent(hostId)
                .startSub(new XYObserver<FansTeamUserCurrentModel>() {
                    @Override
                    public void onSuccess(FansTeamUserCurrentModel model) {
                        // The converter returns null for a null model, and the first page is still
                        // requested with a null anchor item.
                        FansTeamUserBadgeListModel.ItemsBean currentAnchorItemBean = userCurrentModelToBadgeListModelItemBean(model);
                        requestFirstPageBadgeList(currentAnchorItemBean);
                    }

                    @Override
                    public void onApiError(int code, String message, String requestId) {
                        view.goneRefresh();
                        view.showEmpty();

                        // Code 200 logs the account out, opens login and closes the dialog; 801
                        // closes the dialog and posts RefreshTokenEvent; any other code only
                        // toasts the message.
                        switch (code) {
                            case 200:
                                if (accountService == null){
                                    // The cast holds only when the application object implements
                                    // AppServices, and a different application class throws
                                    // ClassCastException here.
                                    AppServices appServices = (AppServices)mContext.getApplicationContext();
                                    accountService = appServices.getAccountService();
                                }
                                if (accountService != null){
                                    accountService.logout();
                                    accountService.login(mContext);
                                }

                                view.dismiss();
                                break;
                            case 801:
                                view.dismiss();
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;
                            default:
                                ToastUtil.show(mContext, message);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        view.goneRefresh();
                        throwable.printStackTrace();
                        view.showError();
                        ToastUtil.show(mContext,"服务器异常");
                        // A transport failure on this first call shows the error state, toasts and
                        // then closes the dialog.
                        view.dismiss();
                    }
                });
    }

    /**
     * 粉丝团用户信息界面对象转换为  粉丝团勋章列表主播信息内部对象
     */
    private FansTeamUserBadgeListModel.ItemsBean userCurrentModelToBadgeListModelItemBean(FansTeamUserCurrentModel userCurrentModel) {
        // Copies seven fields from the current-user model into a fresh list item, leaving all
        // other item fields at their defaults. A null input returns null.
        FansTeamUserBadgeListModel.ItemsBean badgeListItemBean = null;
        if (userCurrentModel == null) {
            return badgeListItemBean;
        }
        badgeListItemBean = new FansTeamUserBadgeListModel.ItemsBean();
        badgeListItemBean.setHostid(userCurrentModel.getHostid());
        badgeListItemBean.setPlaystatus(userCurrentModel.getPlaystatus());
        badgeListItemBean.setNickName(userCurrentModel.getNickName());
        badgeListItemBean.setBadgename(userCurrentModel.getBadgename());
        badgeListItemBean.setBadgedays(userCurrentModel.getBadgedays());
        badgeListItemBean.setBadgestatus(userCurrentModel.getBadgestatus());
        badgeListItemBean.setLvlinfo(userCurrentModel.getLvlinfo());
        return badgeListItemBean;
    }
}
