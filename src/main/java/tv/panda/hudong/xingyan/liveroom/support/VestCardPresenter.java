/*
 * Requests use of a vest card prop in the current room and updates the card view from the reply.
 * On success it refetches the user's own info for the current room, stores it in RoomInfoHelper,
 * and shows the view; API errors either trigger a token refresh, force a new login, or show a
 * toast. setView must be called before a reply arrives, since view is used without a null check.
 */
package tv.panda.hudong.xingyan.liveroom.support;

import android.content.Context;
import android.text.TextUtils;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.net.api.XingyanApi;
import tv.panda.hudong.xingyan.liveroom.view.listener.RoomToggleListener;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class VestCardPresenter {

    private RoomToggleListener view;

    @Inject
    VestCardPresenter() {
    }

    public void setView(RoomToggleListener view) {
        this.view = view;
    }


    /**
     * delayTime is sent as a decimal string, room_id and roomId go to two separate request
     * parameters in that order, and the prop type is fixed to "vest_card".
     */
    public void requestVestCard(final Context context, final String mine_xyid, String room_id, int delayTime, String roomId, String hostId){
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GiftApi.class)
                .requestPropStatus(xy_time, xy_token, mine_xyid, room_id, roomId,
                        "vest_card", hostId, String.valueOf(delayTime))
                .startSub(new XYObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The info refresh runs on its own, so the view is shown without waiting
                        // for the new info.
                        refreshMyInfo(context);
                        view.show();
                    }

                    @Override
                    public void onApiError(int errno, String errmsg, String data) {
                        // The base observer's handling runs first; the switch then adds per-code
                        // actions.
                        super.onApiError(errno, errmsg, data);
                        switch (errno) {
                            case 801:
                                // 801 posts a RefreshTokenEvent for a listener elsewhere to renew
                                // the token; the view is left as it is.
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;

                            case 200:
                                // 200 logs the account out and starts a new login with this
                                // context, then asks the user to sign in again and hides the view.
                                PlayerService service = ((AppServices)context.getApplicationContext()).getAccountService();
                                if (service != null) {
                                    service.logout();
                                    service.login(context);
                                }
                                ToastUtil.show(context, "请重新登录");
                                view.hide();
                                break;

                            default:
                                // Other codes show the server message, or a fixed unknown-reason
                                // string when errmsg is empty.
                                String s = TextUtils.isEmpty(errmsg) ? context.getString(R.string.xy_stealth_card_stealth_prop_status_fail_reason_unknown) : errmsg;
                                ToastUtil.show(context, s);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Network failures get only the base observer's handling, with no toast or
                        // view change here.
                        super.onFailure(e);
                    }
                });
    }

    //背心卡刷新个人信息
    private void refreshMyInfo(final Context context){
        // The ids are read when the card request succeeds, so they follow whichever room
        // RoomInfoHelper holds at that moment.
        String AMuid = RoomInfoHelper.getInstance().getCurrentXid();
        String liveRoomId = RoomInfoHelper.getInstance().getCurrentHostId();
        String lsid = RoomInfoHelper.getInstance().getCurrentRoomid();
        Api.getService(XingyanApi.class)
                .requestMyInfo(AMuid, liveRoomId, lsid)
                .startSub(new XYObserver<MyInfo>(){
                    @Override
                    public void onSuccess(MyInfo myInfo) {
                        saveMineInfo(myInfo);
                    }

                    @Override
                    public void onApiError(int errno, String errmsg, String data) {
                        super.onApiError(errno, errmsg, data);
                        switch (errno){
                            // 201 logs the user out without starting a new login; other codes get
                            // only the base handling.
                            case 201:
                                PlayerService service = ((AppServices)context.getApplicationContext()).getAccountService();
                                if (service != null) {
                                    service.logout();
                                }
                                break;
                        }
                    }
                });
    }

    private void saveMineInfo(MyInfo info){
        // A null result leaves the stored info unchanged.
        if (info != null){
            RoomInfoHelper.getInstance().setMineInfo(info);
        }
    }
}
