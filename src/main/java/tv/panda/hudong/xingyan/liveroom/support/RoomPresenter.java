package tv.panda.hudong.xingyan.liveroom.support;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

import tv.panda.hudong.library.bean.BlessingBagData;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomStatus;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.TokenData;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.GuideMsgEvent;
import tv.panda.hudong.library.eventbus.MyInfoEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.SystemMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.DebugInfo;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.CommonApi;
import tv.panda.hudong.library.net.api.LuckpackApi;
import tv.panda.hudong.library.net.api.StreamApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.net.api.XingyanApi;
import tv.panda.hudong.xingyan.liveroom.view.listener.RoomViewCallback;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Presenter of the PK live room (XYPKLiveRoomFragment): loads the room's data and hands the
 * results to the fragment through RoomViewCallback; puts the room's guide and system messages
 * into its chat.
 */
public class RoomPresenter {

    /** Frames of the animation played when a PK's punishment starts. */
    public final int[] pkStartAnims = {
            R.drawable.xy_pk_start_anim1, R.drawable.xy_pk_start_anim2, R.drawable.xy_pk_start_anim3,
            R.drawable.xy_pk_start_anim4, R.drawable.xy_pk_start_anim5, R.drawable.xy_pk_start_anim6,
            R.drawable.xy_pk_start_anim7, R.drawable.xy_pk_start_anim8, R.drawable.xy_pk_start_anim9,
            R.drawable.xy_pk_start_anim10, R.drawable.xy_pk_start_anim11, R.drawable.xy_pk_start_anim12,
            R.drawable.xy_pk_start_anim13, R.drawable.xy_pk_start_anim14, R.drawable.xy_pk_start_anim15,
            R.drawable.xy_pk_start_anim16, R.drawable.xy_pk_start_anim17, R.drawable.xy_pk_start_anim18,
            R.drawable.xy_pk_start_anim19, R.drawable.xy_pk_start_anim20, R.drawable.xy_pk_start_anim21,
            R.drawable.xy_pk_start_anim22, R.drawable.xy_pk_start_anim23, R.drawable.xy_pk_start_anim24,
            R.drawable.xy_pk_start_anim25, R.drawable.xy_pk_start_anim26, R.drawable.xy_pk_start_anim27,
            R.drawable.xy_pk_start_anim28, R.drawable.xy_pk_start_anim29, R.drawable.xy_pk_start_anim30,
            R.drawable.xy_pk_start_anim31, R.drawable.xy_pk_start_anim32, R.drawable.xy_pk_start_anim33,
            R.drawable.xy_pk_start_anim34, R.drawable.xy_pk_start_anim35, R.drawable.xy_pk_start_anim36,
            R.drawable.xy_pk_start_anim37, R.drawable.xy_pk_start_anim38, R.drawable.xy_pk_start_anim39,
            R.drawable.xy_pk_start_anim40, R.drawable.xy_pk_start_anim41, R.drawable.xy_pk_start_anim42,
            R.drawable.xy_pk_start_anim43, R.drawable.xy_pk_start_anim44, R.drawable.xy_pk_start_anim45,
            R.drawable.xy_pk_start_anim46, R.drawable.xy_pk_start_anim47, R.drawable.xy_pk_start_anim48,
            R.drawable.xy_pk_start_anim49};

    private RoomViewCallback view;

    public void attach(RoomViewCallback view) {
        this.view = view;
    }

    private static String xyTime() {
        return TokenDataPreferences.getInstance().getXy_time();
    }

    private static String xyToken() {
        return TokenDataPreferences.getInstance().getXy_token();
    }

    public void loadBaseInfo(String xid) {
        Api.getService(XingYanApi.class).requestBaseinfo(xid).startSub(new XYObserver<RoomBaseInfo>() {
            @Override
            public void onSuccess(RoomBaseInfo data) {
                if (data != null && data.getRoominfo() != null) {
                    RoomInfoHelper.getInstance().setCurrentRoomid(data.getRoominfo().getRoomid());
                }
                if (view != null) {
                    view.setRoomBaseInfo(data);
                }
            }

            @Override
            public void onApiError(int code, String message, String errorResult) {
                if (view != null && !TextUtils.isEmpty(message)) {
                    view.showToast(message);
                }
            }
        });
    }

    /**
     * Refreshes the xingyan token of the logged-in user, then has the view reload the room.
     */
    public void refreshToken() {
        Api.getService(XingYanApi.class).refreshToken().startSub(new XYObserver<TokenData>() {
            @Override
            public void onSuccess(TokenData tokenData) {
                if (tokenData != null) {
                    TokenDataPreferences.getInstance().setXy_time(tokenData.getXy_time());
                    TokenDataPreferences.getInstance().setXy_token(tokenData.getXy_token());
                }
                if (view != null) {
                    view.OnRefreshToken();
                }
            }

            @Override
            public void onApiError(int code, String message, String errorResult) {
                if (view != null) {
                    view.OnRefreshToken();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (view != null) {
                    view.OnRefreshToken();
                }
            }
        });
    }

    public void loadRoomTempStatus(String xid, String hostId) {
        if (TextUtils.isEmpty(xid) || TextUtils.isEmpty(hostId)) {
            return;
        }
        Api.getService(XingYanApi.class).requestRoomTempStatus(xid, hostId).startSub(new XYObserver<RoomTempStatusInfo>() {
            @Override
            public void onSuccess(RoomTempStatusInfo data) {
                if (data != null && view != null) {
                    view.setRoomTempStatus(data);
                }
            }
        });
    }

    /**
     * Whether room xid is live (and its backup stream), for the player.
     */
    public void loadRoomStatus(String xid) {
        Api.getService(CommonApi.class).requestRoomStatus(xid).startSub(new XYObserver<RoomStatus>() {
            @Override
            public void onSuccess(RoomStatus data) {
                if (view != null) {
                    view.showRoomStatus(data);
                }
            }

            @Override
            public void onApiError(int code, String message, String errorResult) {
                if (view != null) {
                    view.showRoomStatusError();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (view != null) {
                    view.showRoomStatusError();
                }
            }
        });
    }

    /**
     * The viewer's own info in this room (logged-in users only); its pay status picks the gift
     * button's picture.
     */
    public void loadMyInfo(Context context, String xid, String hostId, String xtype, String roomId) {
        if (context == null) {
            return;
        }
        final PlayerService accountService = ((AppServices) context.getApplicationContext()).getAccountService();
        if (!accountService.isLogin()) {
            return;
        }
        Api.getService(XingYanApi.class).requestMyInfo(xid, hostId, xtype, roomId).startSub(new XYObserver<MyInfo>() {
            @Override
            public void onSuccess(MyInfo myInfo) {
                RoomInfoHelper.getInstance().setMineInfo(myInfo);
                if (view != null && myInfo != null && myInfo.getUser() != null) {
                    view.showPayStatus(myInfo.getUser().paystatus);
                }
                XYEventBus.getEventBus().post(new MyInfoEvent());
            }

            @Override
            public void onApiError(int code, String message, String errorResult) {
                if (code == 201) {
                    accountService.logout();
                }
            }
        });
    }

    public void follow(Context context, final String hostId) {
        Api.getService(XingYanApi.class).requestFollow(hostId, xyTime(), xyToken()).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String result) {
                if (view != null) {
                    view.followAnchor();
                }
            }

            @Override
            public void onApiError(int code, String message, String errorResult) {
                if (code == 801) {
                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                } else if (view != null) {
                    view.showToast(TextUtils.isEmpty(message) ? "关注失败" : message);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (view != null) {
                    view.showToast("关注失败");
                }
            }
        });
    }

    public void receiveBlessingBag(Context context, String xid, String step, String giftId, int queue) {
        Api.getService(LuckpackApi.class).requestBlessingBagGetGift(xyTime(), xyToken(), xid, step, giftId)
                .startSub(new XYObserver<BlessingBagData>() {
                    @Override
                    public void onSuccess(BlessingBagData data) {
                        if (view != null) {
                            view.showBlessingBagGift(data);
                        }
                    }
                });
    }

    /**
     * Lifts the rectification of room xid (room managers only).
     */
    public void removeReform(String xid) {
        Api.getService(XingyanApi.class).requestRemoveReform(xid, 0, "", xyTime(), xyToken())
                .startSub(new XYObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (view != null) {
                            view.onRemoveFeform(result == null ? "" : result);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String errorResult) {
                        if (view != null && !TextUtils.isEmpty(message)) {
                            view.showToast(message);
                        }
                    }
                });
    }

    public void loadDebugInfo(String xid, String rid) {
        Api.getService(StreamApi.class).requestDebugInfo(xyToken(), xyTime(),
                String.valueOf(new Random().nextInt(1000)), rid, xid).startSub(new XYObserver<DebugInfo>() {
            @Override
            public void onSuccess(DebugInfo debugInfo) {
                if (debugInfo != null && view != null) {
                    view.showDebugInfo(debugInfo);
                }
            }
        });
    }

    /**
     * Puts a white guide line with action id into the chat of room xid.
     */
    public void sendGuideMsg(String text, String id, String xid) {
        if (text == null || id == null) {
            return;
        }
        XYMsg msg = new XYMsg();
        msg.type = "guide";
        XYMsg.GuideMsg data = new XYMsg.GuideMsg();
        data.text = text;
        data.color = "#FFFFFF";
        XYMsg.MsgAction action = new XYMsg.MsgAction();
        action.id = id;
        data.action = action;
        msg.data = data;
        XYEventBus.getEventBus().post(new GuideMsgEvent(xid, GsonUtils.toJson(msg)));
    }

    public void sendPkGuideMsg(String text, String xid) {
        sendGuideMsg(text, "open_guide_pk", xid);
    }

    /**
     * Tells the room's chat that the hosts agree on the PK's subject and punishment themselves.
     */
    public void sendPkSystemMsg(String xid) {
        if (TextUtils.isEmpty(xid)) {
            return;
        }
        XYMsg.SystemMsg msg = new XYMsg.SystemMsg();
        msg.color = "#FF535B";
        msg.style = "lv2";
        msg.texts = new XYMsg.SystemText[1];
        msg.texts[0] = new XYMsg.SystemText();
        msg.texts[0].color = "#FF535B";
        msg.texts[0].text = "请双方主播自行约定PK主题以及PK结束后的惩罚方式";
        XYEventBus.getEventBus().post(new SystemMsgEvent(2011, xid, GsonUtils.toJson(msg)));
    }
}
