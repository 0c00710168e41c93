/*
 * Uses a vest card for the current user in a room and then refreshes the user's own info.
 * useVestCard sends a "vest_card" prop status request through GiftApi with the stored token. On
 * success it calls refreshMyInfo and tells the PlayerControlView to show loading; on API errors it
 * reacts by code. refreshMyInfo reloads MyInfo for the room currently held by RoomInfoHelper and
 * stores it back there. setView must be called first, since the callbacks use the view field
 * without a check.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.Context;
import android.text.TextUtils;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.PlayerControlView;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class StealthCardPresenter {
    private PlayerControlView view;

    @Inject
    StealthCardPresenter() {
    }

    public void setView(PlayerControlView view) {
        this.view = view;
    }

    public void useVestCard(final Context context, String roomId, String hostId, int vestCardNumber, String rankid, String gamematchid) {
        String xytime = TokenDataPreferences.getInstance().getXy_time();
        String xytoken = TokenDataPreferences.getInstance().getXy_token();
        GiftApi giftApi = Api.getService(GiftApi.class);
        // vestCardNumber is sent as its decimal string, e.g. 3 becomes "3". rankid and gamematchid
        // are passed through unchanged.
        giftApi.requestPropStatus(xytime, xytoken, roomId, hostId, rankid, "vest_card", gamematchid, String.valueOf(vestCardNumber))
                .startSub(new XYObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        onStealthCardUsed((String) response);
                    }

                    void onStealthCardUsed(String status) {
                        // The info refresh is started before showLoading. Its result arrives later
                        // on its own callback, separate from this one.
                        refreshMyInfo(context);
                        view.showLoading();
                    }

                    @Override
                    public void onApiError(int code, String msg, String content) {
                        super.onApiError(code, msg, content);
                        // Each code gets one reaction. 200 logs the user out, opens login, shows a
                        // toast and hides the loading view. 801 only posts a RefreshTokenEvent.
                        // Any other code toasts the server msg, or the unknown-reason string
                        // resource when msg is empty.
                        switch (code) {
                            case 200: {
                                PlayerService accountService = ((AppServices) context.getApplicationContext()).getAccountService();
                                // When getAccountService returns null, logout and login are
                                // skipped, but the toast and hideLoading still run.
                                if (accountService != null) {
                                    accountService.logout();
                                    accountService.login(context);
                                }
                                ToastUtil.show(context, "请重新登录");

                                view.hideLoading();
                            }
                            break;
                            case 801: {
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                            }
                            break;
                            default:
                                ToastUtil.show(context,
                                        TextUtils.isEmpty(msg) ? context.getString(R.string.xx_stealth_card_stealth_prop_status_fail_reason_unknown) : msg);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                    }
                });
    }

    //刷新我的信息
    private void refreshMyInfo(final Context context) {
        // The ids come from RoomInfoHelper's current room, not from the roomId and hostId passed
        // to useVestCard, so the refresh targets whichever room is current when it runs.
        String xid = RoomInfoHelper.getInstance().getCurrentXid();
        String rid = RoomInfoHelper.getInstance().getCurrentHostId();
        String source = "1";
        String roomid = RoomInfoHelper.getInstance().getCurrentRoomid();

        XingYanApi xingYanApi = Api.getService(XingYanApi.class);
        xingYanApi.requestMyInfo(xid, rid, source, roomid).startSub(new XYObserver() {
            @Override
            public void onSuccess(Object response) {
                onMyInfoLoaded((MyInfo) response);
            }

            void onMyInfoLoaded(MyInfo myInfo) {
                saveMineInfo(myInfo);
            }

            @Override
            public void onApiError(int code, String msg, String content) {
                super.onApiError(code, msg, content);
                // Only code 201 gets extra handling here: it logs the user out without reopening
                // login. Any other code gets only the superclass handling.
                switch (code) {
                    case 201: {
                        PlayerService accountService = ((AppServices) context.getApplicationContext()).getAccountService();
                        if (accountService != null) {
                            accountService.logout();
                        }
                    }
                    break;
                }
            }
        });
    }

    private void saveMineInfo(MyInfo myInfo) {
        // to save my info
        if (myInfo != null) {
            // Reached only for a non-null MyInfo; a null response leaves the info stored in
            // RoomInfoHelper unchanged.
            RoomInfoHelper.getInstance().setMineInfo(myInfo);
        }
    }
}
