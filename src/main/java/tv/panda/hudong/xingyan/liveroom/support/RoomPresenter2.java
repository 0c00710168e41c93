package tv.panda.hudong.xingyan.liveroom.support;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Random;

import tv.danmaku.ijk.media.player.widget.media.IjkVideoView;
import tv.panda.hudong.library.bean.AuthCode;
import tv.panda.hudong.library.bean.BlessingBagData;
import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.TokenData;
import tv.panda.hudong.library.biz.bamboo.BambooApi;
import tv.panda.hudong.library.biz.bamboo.BambooController;
import tv.panda.hudong.library.biz.bamboo.BambooInit;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.hero.HeroSkillMainStationApi;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.FollowHostEvent;
import tv.panda.hudong.library.eventbus.FollowStatusEvent;
import tv.panda.hudong.library.eventbus.MyInfoEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.DebugInfo;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.LuckpackApi;
import tv.panda.hudong.library.net.api.StreamApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.presenter.CaptchaPresenter;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.dialog.AuthCodeDialog;
import tv.panda.hudong.xingyan.liveroom.dialog.ShareDialog;
import tv.panda.hudong.xingyan.liveroom.net.api.XingyanApi;
import tv.panda.hudong.xingyan.liveroom.view.ClearScreenLayout;
import tv.panda.hudong.xingyan.liveroom.view.listener.RoomUiListener;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Presenter of the xingyan live room (XYLiveRoomFragment): loads the room's data from the server
 * and hands the results to the fragment through RoomUiListener.
 */
public class RoomPresenter2 {

    private RoomUiListener view;
    /** xid of the last base info request; the end page's recommendations leave this room out. */
    private String xid;
    private ShareDialog shareDialog;
    private AuthCodeDialog authCodeDialog;

    public void setView(RoomUiListener view) {
        this.view = view;
    }

    private static String xyTime() {
        return TokenDataPreferences.getInstance().getXy_time();
    }

    private static String xyToken() {
        return TokenDataPreferences.getInstance().getXy_token();
    }

    private static PlayerService accountService(Context context) {
        return ((AppServices) context.getApplicationContext()).getAccountService();
    }

    /**
     * Base info of room xid; a failure shows the reconnect layout.
     */
    public void loadRoomBaseInfo(String xid) {
        this.xid = xid;
        Api.getService(XingYanApi.class).requestBaseinfo(xid).startSub(new XYObserver<RoomBaseInfo>() {
            @Override
            public void onSuccess(RoomBaseInfo data) {
                if (data != null && data.getRoominfo() != null) {
                    RoomInfoHelper.getInstance().setCurrentRoomid(data.getRoominfo().getRoomid());
                }
                if (view != null) {
                    view.updateRoomBaseInfo(data);
                }
            }

            @Override
            public void onApiError(int code, String message, String errorResult) {
                if (view != null) {
                    view.onLoadingEnd();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (view != null) {
                    view.onLoadingEnd();
                }
            }
        });
    }

    /**
     * Refreshes the xingyan token of the logged-in user, then has the view load the room again.
     */
    public void refreshToken9() {
        Api.getService(XingYanApi.class).refreshToken().startSub(new XYObserver<TokenData>() {
            @Override
            public void onSuccess(TokenData tokenData) {
                if (tokenData != null) {
                    TokenDataPreferences.getInstance().setXy_time(tokenData.getXy_time());
                    TokenDataPreferences.getInstance().setXy_token(tokenData.getXy_token());
                }
                if (view != null) {
                    view.onLoadingStart();
                }
            }

            @Override
            public void onApiError(int code, String message, String errorResult) {
                if (view != null) {
                    view.onLoadingStart();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (view != null) {
                    view.onLoadingStart();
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
                    view.showRoomTempStatus(data);
                }
            }
        });
    }

    /**
     * The viewer's own info in this room (logged-in users only); its pay status picks the gift
     * button's picture.
     */
    public void loadMyInfo(final Context context, String xid, String hostId) {
        if (context == null || !accountService(context).isLogin()) {
            return;
        }
        String roomId = RoomInfoHelper.getInstance().getCurrentRoomid();
        Api.getService(XingYanApi.class).requestMyInfo(xid, hostId, "2", roomId).startSub(new XYObserver<MyInfo>() {
            @Override
            public void onSuccess(MyInfo myInfo) {
                RoomInfoHelper.getInstance().setMineInfo(myInfo);
                if (view != null) {
                    view.showMyInfo(myInfo);
                    if (myInfo != null && myInfo.getUser() != null) {
                        view.setViewerCount(myInfo.getUser().paystatus);
                    }
                }
                XYEventBus.getEventBus().post(new MyInfoEvent());
            }

            @Override
            public void onApiError(int code, String message, String errorResult) {
                if (code == 201) {
                    accountService(context).logout();
                }
            }
        });
    }

    public void loadRoomExpPower(String hostId) {
        if (!TextUtils.isEmpty(hostId)) {
            Api.getService(HeroSkillMainStationApi.class).getRoomExpPower(hostId).startSub();
        }
    }

    /**
     * Host info for the end page.
     */
    public void loadCommonHostInfo(String xid) {
        Api.getService(XingYanApi.class).requestHostInfo(xid).startSub(new XYObserver<HostInfo>() {
            @Override
            public void onSuccess(HostInfo hostInfo) {
                if (hostInfo != null && view != null) {
                    view.showHostInfo(hostInfo);
                }
            }
        });
    }

    /**
     * Rooms recommended on the end page of the room loaded last.
     */
    public void loadRecommendRooms() {
        Api.getService(XingyanApi.class).requestRecommendRooms(xid).startSub(new XYObserver<RoomBaseInfo>() {
            @Override
            public void onSuccess(RoomBaseInfo data) {
                if (view != null) {
                    view.showRoomBaseInfo(data);
                }
            }

            @Override
            public void onApiError(int code, String message, String errorResult) {
                if (view != null) {
                    view.showRoomBaseInfo(null);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (view != null) {
                    view.showRoomBaseInfo(null);
                }
            }
        });
    }

    public void checkFollow(String hostId) {
        Api.getService(XingYanApi.class).requestFollowCheck(hostId).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String result) {
                XYEventBus.getEventBus().post(new FollowStatusEvent("1".equals(result)));
            }
        });
    }

    public void follow(final Context context, final String hostId) {
        Api.getService(XingYanApi.class).requestFollow(hostId, xyTime(), xyToken()).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String result) {
                XYEventBus.getEventBus().post(new FollowHostEvent(xid, hostId, 1));
            }

            @Override
            public void onApiError(int code, String message, String errorResult) {
                handleFollowError(context, code, message, "关注失败");
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtil.show(context, "关注失败");
            }
        });
    }

    public void unfollow(final Context context, final String hostId) {
        Api.getService(XingYanApi.class).requestUnfollow(hostId, xyTime(), xyToken()).startSub(new XYObserver<String>() {
            @Override
            public void onSuccess(String result) {
                XYEventBus.getEventBus().post(new FollowHostEvent(xid, hostId, 0));
            }

            @Override
            public void onApiError(int code, String message, String errorResult) {
                handleFollowError(context, code, message, "取消关注失败");
            }

            @Override
            public void onFailure(Throwable e) {
                ToastUtil.show(context, "取消关注失败");
            }
        });
    }

    private void handleFollowError(Context context, int code, String message, String fallback) {
        if (code == 200) {
            PlayerService accountService = accountService(context);
            accountService.logout();
            accountService.login(context);
            ToastUtil.show(context, "请重新登录");
        } else if (code == 801) {
            XYEventBus.getEventBus().post(new RefreshTokenEvent());
        } else if (code == 210) {
            XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_followed_dialog));
        } else {
            ToastUtil.show(context, TextUtils.isEmpty(message) ? fallback : message);
        }
    }

    /**
     * Claims the gift of a blessing bag step; the view shows what was won.
     */
    public void receiveBlessingBag(Context context, String xid, String step, String giftId, final int queue) {
        Api.getService(LuckpackApi.class).requestBlessingBagGetGift(xyTime(), xyToken(), xid, step, giftId)
                .startSub(new XYObserver<BlessingBagData>() {
                    @Override
                    public void onSuccess(BlessingBagData data) {
                        if (view != null) {
                            view.showBlessingBag(data, queue);
                        }
                    }
                });
    }

    /**
     * Lifts the rectification of room xid (room managers only); the view then hides its notice.
     */
    public void removeReform(String xid, int status, String reason) {
        Api.getService(XingyanApi.class).requestRemoveReform(xid, status, reason, xyTime(), xyToken())
                .startSub(new XYObserver<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (view != null) {
                            view.showNotice(result == null ? "" : result);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String errorResult) {
                        if (view != null && !TextUtils.isEmpty(message)) {
                            view.hideNotice(message);
                        }
                    }
                });
    }

    /**
     * Stream details of room xid for the debug dialog.
     */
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
     * Quick speak phrases: with preload true they are only kept by the view, else the view opens
     * its phrase popup.
     */
    public void loadSpeakContent(final boolean preload) {
        Api.getService(XingyanApi.class).requestQuickSpeak().startSub(new XYObserver<String[]>() {
            @Override
            public void onSuccess(String[] data) {
                if (view == null || CommonUtil.isEmptyStringArray(data)) {
                    return;
                }
                if (preload) {
                    view.showMessageList(Arrays.asList(data));
                } else {
                    view.hideMessageList(Arrays.asList(data));
                }
            }
        });
    }

    /**
     * Refreshes the bamboo state of the logged-in viewer in room xid of host hostId.
     */
    public void showCaptcha(AppServices appServices, String xid, String hostId, String xtype) {
        Context context = appServices.getApplication();
        BambooController.getInstance().refreshBambooNum(context);
        BambooController.getInstance().refreshBambooInitData(context, xid, hostId);
    }

    /**
     * Claims the bamboo of init token in room xid; a captcha is asked for when the server wants
     * one.
     */
    public void receiveBamboo(final Context context, final AuthCode authCode, final String captcha,
                              final String token, final String xid, final String hostId) {
        String authCodeKey = authCode == null ? "" : authCode.getCaptcha_key();
        Api.getService(BambooApi.class).requestReceiveStar(Md5Utils.md5(token), xyTime(), xyToken(), xid,
                hostId, token, "0", captcha, authCodeKey).startSub(new XYObserver<Object>() {
            @Override
            public void onSuccess(Object result) {
                BambooController.getInstance().refreshBambooNum(context);
                BambooController.getInstance().refreshBambooInitData(context, xid, hostId);
                BambooInit bambooInit = BambooController.getInstance().getBambooInit();
                if (bambooInit != null) {
                    ToastUtil.show(context, context.getString(R.string.bamboo_receive_num_hint_txt,
                            String.valueOf(bambooInit.getNum())));
                }
                dismissWebViewDialog();
            }

            @Override
            public void onApiError(int code, String message, String errorResult) {
                BambooController.getInstance().refreshBambooNum(context);
                BambooController.getInstance().refreshBambooInitData(context, xid, hostId);
                switch (code) {
                    case 200:
                        PlayerService accountService = accountService(context);
                        accountService.logout();
                        accountService.login(context);
                        ToastUtil.show(context, "请重新登录");
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    case 210:
                        XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_bambo_dialog));
                        break;
                    case 20019:
                        ToastUtil.show(context, "今日已领完，明日再来！");
                        break;
                    case 20021:
                        askCaptcha(context, token, xid, hostId);
                        return;
                    case 20017:
                    case 20018:
                        if (authCodeDialog != null) {
                            authCodeDialog.refresh();
                        }
                        ToastUtil.show(context, "验证码错误");
                        return;
                    default:
                        ToastUtil.show(context, TextUtils.isEmpty(message) ? "领取失败" : message);
                        break;
                }
                dismissWebViewDialog();
            }

            @Override
            public void onFailure(Throwable e) {
                dismissWebViewDialog();
                ToastUtil.show(context, "网络连接失败");
            }
        });
    }

    private void askCaptcha(final Context context, final String token, final String xid, final String hostId) {
        CaptchaPresenter captchaPresenter = new CaptchaPresenter();
        captchaPresenter.setView(authCode -> {
            dismissWebViewDialog();
            authCodeDialog = new AuthCodeDialog(context, authCode,
                    (code, input) -> receiveBamboo(context, code, input, token, xid, hostId));
            authCodeDialog.showDialog();
        });
        captchaPresenter.getCaptchaCode((AppServices) context.getApplicationContext());
    }

    /**
     * Closes the captcha dialog, if one is open.
     */
    public void dismissWebViewDialog() {
        if (authCodeDialog != null) {
            authCodeDialog.dismiss();
            authCodeDialog = null;
        }
    }

    /**
     * Opens the share sheet of the room.
     */
    public void share(Context context, RoomBaseInfo roomBaseInfo, IjkVideoView videoView,
                      ClearScreenLayout clearScreenLayout, SharePresenter.ScreenCaptureCallback callback) {
        if (context == null || roomBaseInfo == null) {
            return;
        }
        RoomInfo roomInfo = roomBaseInfo.getRoominfo();
        HostInfo hostInfo = roomBaseInfo.getHostinfo();
        if (roomInfo == null || hostInfo == null) {
            return;
        }
        String[] messages = RoomInfoHelper.getInstance().getAppShareMsg(context.getApplicationContext());
        String message = CommonUtil.isEmptyStringArray(messages) ? null : messages[new Random().nextInt(messages.length)];
        String[] titles = {"%s正在直播%s！", "%s正在直播%s！", "不信点开%s看看%s！"};
        String title = String.format(titles[new Random().nextInt(titles.length)], roomInfo.getName(), hostInfo.getNickName());
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        shareDialog.setShareData(message, title, roomInfo.getShareimg(), roomInfo.getShareurl(), videoView,
                clearScreenLayout, hostInfo.getNickName(), roomInfo.getXid(), null, callback);
        shareDialog.show();
    }

    /**
     * Hands activity results on to the share sheet (QQ share and screen capture answer there).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareDialog != null) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
