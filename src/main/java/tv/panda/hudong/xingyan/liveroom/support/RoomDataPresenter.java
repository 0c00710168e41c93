package tv.panda.hudong.xingyan.liveroom.support;

import android.text.TextUtils;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.TokenData;
import tv.panda.hudong.library.biz.bamboo.BambooApi;
import tv.panda.hudong.library.biz.bamboo.BambooConf;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.MyInfoEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.model.SlideRoomInfo;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.ShareApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.liveroom.net.api.XingyanApi;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.xingyan.xingyan_glue.impl.XYLiveRoomActivityImpl;

/**
 * The data of the xingyan room activity (XYLiveRoomActivityImpl) itself, beside its room pages:
 * the rooms to slide between, the user's own info in the room, the bamboo gift, the token and the
 * share reports.
 */
public class RoomDataPresenter {

    private XYLiveRoomActivityImpl roomActivity;
    private AppServices appServices;

    @Inject
    public RoomDataPresenter() {
    }

    public void setRoomActivity(XYLiveRoomActivityImpl roomActivity) {
        this.roomActivity = roomActivity;
    }

    public void loadSlideList(String xid, String ptype) {
        Api.getService(XingyanApi.class).requestSlideList(xid, ptype).startSub(new XYObserver<SlideRoomInfo>() {
            @Override
            public void onSuccess(SlideRoomInfo data) {
                if (roomActivity != null) {
                    roomActivity.showSlideList(data);
                }
            }
        });
    }

    public void loadMyInfo(AppServices appServices, String xid, String hostId, String xtype) {
        this.appServices = appServices;
        if (appServices == null || !appServices.getAccountService().isLogin()) {
            return;
        }
        String roomId = RoomInfoHelper.getInstance().getCurrentRoomid();
        Api.getService(XingYanApi.class).requestMyInfo(xid, hostId, xtype, roomId).startSub(new XYObserver<MyInfo>() {
            @Override
            public void onSuccess(MyInfo myInfo) {
                RoomInfoHelper.getInstance().setMineInfo(myInfo);
                XYEventBus.getEventBus().post(new MyInfoEvent());
            }
        });
    }

    public void loadBambooConf() {
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(BambooApi.class).requestBambooConf(xyTime, xyToken).startSub(new XYObserver<BambooConf>() {
            @Override
            public void onSuccess(BambooConf bambooConf) {
                if (bambooConf != null) {
                    GiftInfo bambooGiftInfo = bambooConf.toGiftInfo();
                    if (bambooGiftInfo != null) {
                        RoomInfoHelper.getInstance().setBambooGiftInfo(bambooGiftInfo);
                    }
                }
            }
        });
    }

    /**
     * isLogin: the user has just logged in, so the own info of the current room is loaded again
     * with the new token.
     */
    public void refreshToken7(final boolean isLogin) {
        Api.getService(XingYanApi.class).refreshToken().startSub(new XYObserver<TokenData>() {
            @Override
            public void onSuccess(TokenData tokenData) {
                if (tokenData == null) {
                    return;
                }
                TokenDataPreferences.getInstance().setXy_time(tokenData.getXy_time());
                TokenDataPreferences.getInstance().setXy_token(tokenData.getXy_token());
                if (isLogin && appServices != null) {
                    loadMyInfo(appServices, RoomInfoHelper.getInstance().getCurrentXid(),
                            RoomInfoHelper.getInstance().getCurrentHostId(), "2");
                }
            }
        });
    }

    public void postShare3(String xid, String platform) {
        if (TextUtils.isEmpty(xid)) {
            return;
        }
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(ShareApi.class).postShare(xyTime, xyToken, xid, platform).startSub();
    }
}
