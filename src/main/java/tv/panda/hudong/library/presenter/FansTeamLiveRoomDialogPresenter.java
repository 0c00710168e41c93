/*
 * Drives the live-room fans-team dialog. requestInfo always fetches the host's fans info and
 * fetches the user's info only when someone is logged in. intoBadgeList opens a single badge-list
 * dialog that is reused, and closing it refreshes this info. sendTrueLoveCard buys the card,
 * refreshes the info and shows a reward dialog, and a balance error (code 2010) opens a recharge
 * prompt instead of a toast. mHostId and xid come from the last requestInfo call, and
 * useCleanBadgeFlag links a badge change to a later requestMyInfo.
 */
package tv.panda.hudong.library.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.FansTeamFansInfoModel;
import tv.panda.hudong.library.model.FansTeamUserBuyModel;
import tv.panda.hudong.library.model.FansTeamUserInfoModel;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.FansTeamApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.FansTeamLiveRoomDialogView;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.ui.dialog.FansTeamBadgeListDialog;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

public class FansTeamLiveRoomDialogPresenter {

    //直播间粉丝团房间dialog的View接口
    private FansTeamLiveRoomDialogView view;
    /**
     * Set by requestInfo and reused by the callbacks that refresh the dialog after a purchase or
     * after the badge list closes.
     */
    private String mHostId;
    private String xid;
    private Context mContext;

    private PlayerService accountService;

    private FansTeamBadgeListDialog badgeListDialog;
    /**
     * Set when the badge list reports a status change and read when that list is dismissed. It is
     * cleared only when requestMyInfo succeeds, so a failed refresh is tried again on the next
     * dismissal.
     */
    private boolean useCleanBadgeFlag = false;

    /**
     * Built on first use and reused for each later balance error.
     */
    private CommonDialog mMaobiLessDialog;


    public FansTeamLiveRoomDialogPresenter(FansTeamLiveRoomDialogView view, Context context) {
        this.view = view;
        this.mContext = context;
        // The account service is taken once here, which requires the application object to
        // implement AppServices.
        accountService = ((AppServices)mContext.getApplicationContext()).getAccountService();
    }

    //请求直播间粉丝团用户数据，和粉丝团数据
    public void requestInfo(String hostId, String xid) {
        this.mHostId = hostId;
        this.xid = xid;
        // With an empty host id nothing is requested and the view keeps its current content.
        if (!TextUtils.isEmpty(mHostId)) {
            requestFansInfo(mHostId);
            if (accountService.isLogin()){
                requestUserInfo(mHostId);
            }else {
                // A logged-out user gets showUserInfo(null) instead of a request.
                view.showUserInfo(null);
            }
        }
    }

    /**
     * 请求主播树粉丝团用户数据
     */
    private void requestUserInfo(String mHostId) {
        Api.getService(FansTeamApi.class).requestFansTeamUserInfo(mHostId)
                .startSub(new XYObserver<FansTeamUserInfoModel>() {
                    @Override
                    public void onSuccess(FansTeamUserInfoModel model) {
                        // The model is passed on as received, so it can be null.
                        view.showUserInfo(model);
                    }

                    @Override
                    public void onApiError(int code, String message, String requestId) {
                        super.onApiError(code, message, requestId);
                        ToastUtil.show(mContext, message);
                        // Code 200 here only logs out, without opening login as the purchase path
                        // does.
                        switch (code) {
                            case 200:
                                if (accountService != null){
                                    accountService.logout();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // Failures of the user-info call show no toast.
                        super.onFailure(throwable);
                    }
                });
    }

    /**
     * 请求主播树粉丝团信息
     */
    private void requestFansInfo(String mHostId) {
        Api.getService(FansTeamApi.class).requestFansTeamFansInfo(mHostId)
                .startSub(new XYObserver<FansTeamFansInfoModel>() {
                    @Override
                    public void onSuccess(FansTeamFansInfoModel model) {
                        view.showFansInfo(model);
                    }

                    @Override
                    public void onApiError(int code, String message, String requestId) {
                        super.onApiError(code, message, requestId);
                        ToastUtil.show(mContext, message);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        if (throwable != null){
                            if (throwable instanceof IOException) {
                                ToastUtil.show(mContext, R.string.hd_fans_team_fans_team_response_error);
                            } else {
                                ToastUtil.show(mContext, "服务器异常");
                            }
                        }
                    }
                });
    }

    /**
     * 进入到勋章列表
     */
    public void intoBadgeList(String hostid, String xid) {
        // The dialog is built once with the hostid and xid of the first call. Later calls reuse it
        // and pass their current values through show.
        if (badgeListDialog == null) {
            badgeListDialog = new FansTeamBadgeListDialog(mContext, hostid, xid);
            badgeListDialog.setOnFansTeamBadgeStatusUpdateListener(new FansTeamBadgeListDialog.FansTeamBadgeStatusUpdateListener() {
                @Override
                public void onUpdateBadgeStatus() {
                    // Only marks the change here; the my-info refresh waits until the badge list
                    // is dismissed.
                    useCleanBadgeFlag = true;
                }

                @Override
                public void onGoLogin() {
                    view.dismiss();
                }

                @Override
                public void dismiss() {
                    // Refreshes with the stored fields and not with this method's arguments, so it
                    // reflects the last requestInfo call.
                    if (mHostId != null){
                        requestInfo(mHostId, FansTeamLiveRoomDialogPresenter.this.xid);
                    }
                    if (useCleanBadgeFlag) {
                        // The fourth argument, passed on as xtype, is the xid captured from the
                        // intoBadgeList call that built the dialog.
                        requestMyInfo(mContext, FansTeamLiveRoomDialogPresenter.this.xid, mHostId, xid);
                    }
                }
            });
        }
        badgeListDialog.show(hostid, xid, mContext);
    }

    /**
     * 送真爱卡
     */
    public void sendTrueLoveCard(String mHostId) {

        // When nobody is logged in, the else branch closes this dialog and opens login instead of
        // buying.
        if (accountService.isLogin()){
            String loginUserRid = getLoginUserRid();
            // A missing rid, or a rid equal to the host id, blocks the purchase with a toast, so
            // users cannot buy a card for themselves.
            if (loginUserRid == null || loginUserRid.equals(mHostId)) {
                ToastUtil.show(mContext, R.string.hd_lottery_send_gift_error_send_self);
                return;
            }
            // This local xid comes from the stored token data and hides the field of the same
            // name, which is used only in the refresh below.
            String xid = TokenDataPreferences.getInstance().getXy_time();
            String token = TokenDataPreferences.getInstance().getXy_token();
            Api.getService(FansTeamApi.class).requestFansTeamUserBuy(mHostId, xid, token)
                    .startSub(new XYObserver<FansTeamUserBuyModel>() {
                        @Override
                        public void onSuccess(FansTeamUserBuyModel model) {
                            // The parameter mHostId hides the field, so the refresh is addressed
                            // explicitly through the fields set by requestInfo.
                            requestInfo(FansTeamLiveRoomDialogPresenter.this.mHostId, FansTeamLiveRoomDialogPresenter.this.xid);
                            view.showGetRewardDialog(model);

                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            super.onFailure(throwable);
                            if (throwable != null){
                                if (throwable instanceof IOException) {
                                    ToastUtil.show(mContext, R.string.hd_fans_team_fans_team_response_error);
                                } else {
                                    ToastUtil.show(mContext, "服务器异常,操作失败");
                                }
                            }
                        }

                        @Override
                        public void onApiError(int code, String message, String requestId) {
                            super.onApiError(code, message, requestId);
                            // For code 2010 the toast is skipped because the recharge dialog below
                            // takes its place.
                            if (code != 2010){//猫币不足不展示
                                ToastUtil.show(mContext, message);
                            }
                            // Code 200 logs out and reopens login; 801 closes the dialog and posts
                            // RefreshTokenEvent. Other codes stop after the toast.
                            switch (code) {
                                case 200:
                                    if (accountService != null){
                                        accountService.logout();
                                        accountService.login(mContext);
                                    }
                                    break;

                                case 801:
                                    view.dismiss();
                                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                    break;
                                case 2010:/* 余额不足 */
                                    showMaobiLessDialog();
                                    break;

                            }
                        }

                    });

        }else {
            view.dismiss();
            accountService.login(mContext);
        }

    }

    /**
     * Returns the logged-in user's rid as a string, or null when there is no service or no user
     * info, and a null result blocks the purchase above.
     */
    private String getLoginUserRid() {
        if (accountService != null) {
            UserInfo2 userInfo = accountService.getUserInfo();
            return userInfo != null ? String.valueOf(userInfo.rid) : null;
        }
        return null;
    }

    public void showMaobiLessDialog() {
        if (mMaobiLessDialog == null) {
            // The positive button goes to charge and the negative button only dismisses; touching
            // outside the dialog does not close it.
            mMaobiLessDialog = new CommonDialog.Builder(mContext)
                    .setMessage(R.string.xx_gift_and_parcel_panel_maobi_less_dialog_message)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.xx_gift_and_parcel_panel_maobi_less_dialog_positive
                            , (dialog, which) -> {
                                charge(mContext);
                            })
                    .setNegativeButton(R.string.xx_gift_and_parcel_panel_maobi_less_dialog_negative
                            , (dialog, which) -> {
                                mMaobiLessDialog.dismiss();
                            })
                    .create();
        }

        // Guards against showing the dialog twice when balance errors come back to back.
        if (!mMaobiLessDialog.isShowing()) {
            mMaobiLessDialog.show();
        }
    }

    public void charge(Context context) {
        // Returns with no effect when either the context or the account service is missing.
        if (context == null || accountService == null) {
            return;
        }
        if (!accountService.isLogin()) {
            accountService.login(context);
        } else {
            // prepareCharge is called before openCharge; a logged-out user is sent to login
            // instead.
            accountService.prepareCharge();
            accountService.openCharge(context);
        }
    }


    //获取我的信息
    public void requestMyInfo(Context context, String xid, String mHostId, String xtype) {
        // The room id comes from the shared room helper at call time, not from this presenter.
        String roomid = RoomInfoHelper.getInstance().getCurrentRoomid();
        Api.getService(XingYanApi.class).requestMyInfo(xid, mHostId, xtype, roomid)
                .startSub(new XYObserver<MyInfo>() {
                    @Override
                    public void onSuccess(MyInfo myinfo) {
                        // Stores the result in the shared helper and clears the flag, so the next
                        // badge-list dismissal skips this request unless the badge changes again.
                        RoomInfoHelper.getInstance().setMineInfo(myinfo);
                        useCleanBadgeFlag = false;
                    }

                    @Override
                    public void onApiError(int code, String message, String requestId) {
                        super.onApiError(code, message, requestId);
                        switch (code) {
                            case 201:
                                // Code 201 logs out through the account service of the passed
                                // context and then closes the dialog.
                                PlayerService aS = ((AppServices) context.getApplicationContext()).getAccountService();
                                if (aS != null){
                                    aS.logout();
                                }
                                view.dismiss();
                                break;
                        }

                    }

                });
    }
}
