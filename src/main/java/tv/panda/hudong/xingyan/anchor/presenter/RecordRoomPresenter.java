/*
 * Loads data for the recorded-stream room screen into a RoomTempStatusView: the lottery list, the
 * room's temporary status and the current user's info. requestLottery uses lotteryPending as a
 * gate so only one lottery request runs at a time, and each outcome reopens it. loadRoomTempStatus
 * spreads one status object over several view handlers. loadMyInfo stores the user info in
 * RoomInfoHelper and logs the account out when the API returns code 201. setView must be called
 * first, since the callbacks use the view.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.content.Context;

import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.LotteryAnchorShow;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.LotteryApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.xingyan.anchor.view.RoomTempStatusView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * @description: 录播流界面
 */

public class RecordRoomPresenter {

    private RoomTempStatusView view;
    /**
     * True means no lottery request is in flight. Example: on two quick calls, the second sees
     * false and returns without a request.
     */
    private boolean lotteryPending = true;

    @Inject
    public RecordRoomPresenter() {
    }

    public void setView(RoomTempStatusView view) {
        this.view = view;
    }


    public void requestLottery(String platform) {
        if (lotteryPending) {
            lotteryPending = false;
            HDLogger.t("XYRecordRoomPresenter").d("requestLottery");
            Api.getService(LotteryApi.class).requestAnchorShow("2", platform)
                    .startSub(new XYObserver<List<LotteryAnchorShow>>() {
                        @Override
                        public void onSuccess(List<LotteryAnchorShow> datas) {
                            view.showLotteryDialog(datas);
                            HDLogger.t("XYRecordRoomPresenter").d("onSuccess");
                            // Reopened only after the view has the data, so a later call can
                            // request again.
                            lotteryPending = true;
                        }

                        @Override
                        public void onApiError(int code, String errorDesc, String data) {
                            lotteryPending = true;
                            ToastUtil.show(view.getContext(), errorDesc);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            lotteryPending = true;
                            ToastUtil.show(view.getContext(), "系统繁忙，请稍后再试");
                        }
                    });
        }
    }

    public void loadRoomTempStatus(String platform, String roomId) {
        Api.getService(XingYanApi.class).requestRoomTempStatus(platform, roomId)
                .startSub(new XYObserver<RoomTempStatusInfo>() {
                    @Override
                    public void onSuccess(RoomTempStatusInfo info) {
                        handleRoomStatus(info);
                    }

                    // A null info shows nothing; otherwise each section is passed to its own
                    // handler, and the whole object goes to handleTempStatus last.
                    private void handleRoomStatus(RoomTempStatusInfo info) {
                        if (info != null) {
                            view.handleLottery(info.hlottery_xy);
                            view.handlePkImg(info.pk);
                            view.handleGiftPack(info.giftpack);
                            view.handleRoomNotice(info.roomnotice);
                            view.handleTempStatus(info);
                        }
                    }
                });
    }

    /**
     * The ids and token are passed straight to the request; context is used only on the error
     * path.
     */
    public void loadMyInfo(final Context context, String guid, String token, String xid, String rid) {
        Api.getService(XingYanApi.class).requestMyInfo(guid, token, xid, rid)
                .startSub(new XYObserver<MyInfo>() {
                    @Override
                    public void onSuccess(MyInfo myInfo) {
                        saveMyInfo(myInfo);
                    }

                    private void saveMyInfo(MyInfo myInfo) {
                        RoomInfoHelper.getInstance().setMineInfo(myInfo);
                    }

                    @Override
                    public void onApiError(int code, String errorDesc, String data) {
                        // Only code 201 is acted on, by logging out of the account service; other
                        // API error codes are ignored here.
                        switch (code) {
                            case 201:
                                // The application object is cast to AppServices to reach the
                                // account service, and both it and the service are null-checked
                                // before logout.
                                AppServices app = (AppServices) context.getApplicationContext();
                                if (app != null) {
                                    PlayerService playerService = app.getAccountService();
                                    if (playerService != null) {
                                        playerService.logout();
                                    }
                                }
                                break;
                        }
                    }

                });
    }
}
