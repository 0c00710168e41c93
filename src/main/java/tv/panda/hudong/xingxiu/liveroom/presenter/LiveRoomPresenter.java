/*
 * Drives a live room screen. It requests room data from the Api services and turns each response
 * into LiveState changes for stateListener, starting playback through the activity with the saved
 * stream URL when a room is live. It also loads the user's info, refreshes the token, and loads
 * activities, bamboo config, share messages and quick-gift config, passing results to the
 * activity, the listeners or the RoomInfoHelper singleton. It owns a gift panel, a week-card
 * dialog and a captcha dialog. The gift panel is created once by createGiftPanel, and every other
 * panel method does nothing until then. Claiming bamboo can start a captcha flow that ends in a
 * retry with a captcha token.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.Date;

import tv.panda.hudong.library.bean.AuthCode;
import tv.panda.hudong.library.bean.CommonActivityInfo;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.PkHostInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.RoomStatus;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.bean.TokenData;
import tv.panda.hudong.library.bean.VideoInfo;
import tv.panda.hudong.library.biz.bamboo.BambooApi;
import tv.panda.hudong.library.biz.bamboo.BambooConf;
import tv.panda.hudong.library.biz.bamboo.BambooController;
import tv.panda.hudong.library.biz.bamboo.BambooInit;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.biz.hero.HeroExp;
import tv.panda.hudong.library.biz.hero.HeroSkillMainStationApi;
import tv.panda.hudong.library.biz.quickgift.QuickGiftApi;
import tv.panda.hudong.library.biz.quickgift.QuickGiftModel;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.MyInfoEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.CommonApi;
import tv.panda.hudong.library.net.api.ShareApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.presenter.CaptchaPresenter;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.UseWeekCardExpireDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.api.AnchorApi;
import tv.panda.hudong.xingxiu.liveroom.authcode.AuthCodeDialog;
import tv.panda.hudong.xingxiu.liveroom.view.activity.XXLiveRoomActivityImpl;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.GiftAndParcelPanel;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

/**
 * 直播间
 */
public class LiveRoomPresenter implements HeroExpCountdownPresenter.HeroExpListener {

    /**
     * Receives every state change this class reports; one request can report LIVE_LOADING and then
     * a later state.
     */
    private LiveStateListener stateListener;

    private ActivityListener activityListener;

    /**
     * The last value passed to applyRoomBaseInfo, null if that response was null; createGiftPanel
     * reads it for the panel's source tag.
     */
    private RoomBaseInfo roomBaseInfo;

    /**
     * URL handed to startPlay. applyRoomBaseInfo writes it, loadRoomStatus replaces it with a
     * non-empty backup, and setStreamUrl overrides it.
     */
    private String streamUrl;

    private XXLiveRoomActivityImpl liveActivity;

    /**
     * Null until createGiftPanel runs; the panel methods check for null and do nothing before
     * then.
     */
    private GiftAndParcelPanel giftPanel;

    /**
     * Created on the first reminder and reused for later ones, keeping the context it was first
     * built with.
     */
    private UseWeekCardExpireDialog weekCardDialog;

    /**
     * The captcha dialog opened most recently by showAuthCode; the receiveBamboo callbacks refresh
     * or dismiss it.
     */
    private AuthCodeDialog authCodeController;

    public LiveRoomPresenter(XXLiveRoomActivityImpl liveActivity, LiveStateListener stateListener, ActivityListener activityListener) {
        this.liveActivity = liveActivity;
        this.stateListener = stateListener;
        this.activityListener = activityListener;
    }

    /**
     * 加载直播间基本信息
     *
     * @param rid 房间号
     */
    public void loadRoomBaseInfo(String rid) {
        // Loading is reported before the request, so the screen shows it while waiting; a live
        // room reports it again just before playback.
        stateListener.onLiveStateChanged(LiveState.LIVE_LOADING);
        Api.getService(XingYanApi.class).requestBaseinfo(rid).startSub(new XYObserver<RoomBaseInfo>() {
            @Override
            public void onSuccess(RoomBaseInfo data) {
                handleRoomBaseInfo(data);
            }

            private void handleRoomBaseInfo(RoomBaseInfo data) {

                // 设置当前直播间id
                if (data != null && data.getRoominfo() != null) {
                    // Stores the room id before the state is applied, so that loadMyInfo, which
                    // reads it from the singleton, sends this room.
                    RoomInfoHelper.getInstance().setCurrentRoomid(data.getRoominfo().getRoomid());
                }

                // Also runs with null data, so a null response ends as LIVE_DATA_ERROR rather than
                // being ignored.
                applyRoomBaseInfo(data);
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                super.onApiError(code, msg, data);
                // API errors only report the error state; the network toast below is shown for
                // transport failures only.
                stateListener.onLiveStateChanged(LiveState.LIVE_DATA_ERROR);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                stateListener.onLiveStateChanged(LiveState.LIVE_DATA_ERROR);
                ToastUtil.show(liveActivity.getContext2(), "网络已断开");
            }
        });
    }

    /**
     * Turns base info into one final state, checked in order: null info or null room info gives
     * LIVE_DATA_ERROR; status "2" gives a toast, a delayed close and LIVE_FORBIDDEN; play status
     * "0" gives LIVE_END; missing video info or an empty stream URL gives LIVE_DATA_ERROR.
     * Example: status "1", play status "1" and a non-empty URL pass every check, so the URL is
     * saved, LIVE_LOADING is reported and playStream starts it.
     */
    private void applyRoomBaseInfo(RoomBaseInfo roomBaseInfo) {
        // Stored before the null check, so a null response also clears earlier info and
        // createGiftPanel then sets no source tag.
        this.roomBaseInfo = roomBaseInfo;
        if (roomBaseInfo == null) {
            stateListener.onLiveStateChanged(LiveState.LIVE_DATA_ERROR);
        } else {

            // 为直播间界面设置房间基本信息
            liveActivity.setRoomInfo(roomBaseInfo);

            RoomInfo roomInfo = roomBaseInfo.getRoominfo();
            if (roomInfo == null) {
                stateListener.onLiveStateChanged(LiveState.LIVE_DATA_ERROR);
            } else {
                // "2"表示主播已被封禁
                if ("2".equals(roomInfo.getStatus())) {
                    ToastUtil.show(liveActivity.getContext2(), "此主播已被封禁");
                    // 稍后关闭
                    new Handler().postDelayed(ActionRunnable.create(this), 1000);

                    // Reported at once; the posted close runs about 1000 ms later on the Looper of
                    // the thread that called this.
                    stateListener.onLiveStateChanged(LiveState.LIVE_FORBIDDEN);
                } else {
                    // "0"表示未播放
                    if ("0".equals(roomInfo.getPlaystatus())) {
                        // An ended room saves no URL, so any earlier streamUrl is kept.
                        stateListener.onLiveStateChanged(LiveState.LIVE_END);
                    } else {
                        VideoInfo videoinfo = roomBaseInfo.getVideoinfo();
                        if (videoinfo == null) {
                            stateListener.onLiveStateChanged(LiveState.LIVE_DATA_ERROR);
                        } else {
                            String streamUrl = videoinfo.getStreamurl();

                            // 保存直播间播放url
                            if (!TextUtils.isEmpty(streamUrl)) {
                                // Only a non-empty URL replaces the field, and playback starts
                                // right after it is saved.
                                this.streamUrl = streamUrl;
                                stateListener.onLiveStateChanged(LiveState.LIVE_LOADING);
                                playStream();
                            } else {
                                stateListener.onLiveStateChanged(LiveState.LIVE_DATA_ERROR);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Backs out of the room unless the activity is missing or already finishing, so a late delayed
     * close does nothing on a closing screen.
     */
    final void releaseLiveRoom() {
        if (liveActivity != null && !liveActivity.isActivityFinishing()) {
            liveActivity.onBackPressed();
        }
    }

    /**
     * Passes streamUrl as it stands, with no check; before any load or setStreamUrl call it is
     * still null.
     */
    public void playStream() {
        liveActivity.startPlay(streamUrl);

        Date date = new Date();
    }

    /**
     * 刷新直播间临时状态数据
     *
     * @param rid    房间号
     * @param hostid 主播id
     */
    public void loadRoomTempStatus(String rid, String hostid) {
        // Logged before validation, so calls that are dropped for empty ids still show up in the
        // log.
        Log.i("LiveRoomPresenter", "call requestRoomTempstatus, xid:" + rid
                + ", hostId:" + hostid);

        // If either id is empty, no request is sent and the activity gets no callback.
        if (TextUtils.isEmpty(rid) || TextUtils.isEmpty(hostid)) {
            return;
        }

        Api.getService(XingYanApi.class).requestRoomTempStatus(rid, hostid).startSub(new XYObserver<RoomTempStatusInfo>() {
            @Override
            public void onSuccess(RoomTempStatusInfo data) {
                Log.i("LiveRoomPresenter", "onSuccess");
                handleTempStatus(data);
            }

            private void handleTempStatus(RoomTempStatusInfo data) {

                // A null response is dropped, so the activity keeps its previous temporary status.
                if (data != null) {
                    liveActivity.onRoomTempStatus(data);
                }
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                super.onApiError(code, msg, data);
                Log.w("LiveRoomPresenter", "onApiError, code:" + code
                        + ", message:" + msg
                        + ", data:" + data);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                Log.e("LiveRoomPresenter", "onFailure");
                e.printStackTrace();
            }
        });
    }

    /**
     * 刷新token
     */
    public void refreshToken4() {
        // The saved token pair is read at call time by postShare2, loadBambooConf and
        // receiveBamboo, so only requests started after this succeeds use the new values.
        Api.getService(XingYanApi.class).refreshToken().startSub(new XYObserver<TokenData>() {
            @Override
            public void onSuccess(TokenData tokenData) {
                saveToken(tokenData);
            }

            private void saveToken(TokenData tokenData) {
                // Both values are saved together, and only when the response is non-null, so a
                // null response keeps the old pair.
                if (tokenData != null) {
                    TokenDataPreferences.getInstance().setXy_time(tokenData.getXy_time());
                    TokenDataPreferences.getInstance().setXy_token(tokenData.getXy_token());
                }
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                super.onApiError(code, msg, data);
                // API codes 200 and 201 log the account out; the cast assumes getContext2 returns
                // an AppServices and would throw ClassCastException otherwise.
                if (code == 200 || code == 201) {
                    AppServices context2 = (AppServices)liveActivity.getContext2();
                    context2.getAccountService().logout();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }

    /**
     * 加载个人信息
     */
    public void loadMyInfo(Context context, String xy_time, String xy_token, String userid) {
        // With no context or no logged-in user, no request is made and no MyInfoEvent is posted.
        if (context == null || !isLoggedIn(context)) {
            return;
        }

        // Read from the singleton that loadRoomBaseInfo fills; it may be null or a previous room's
        // id if base info has not loaded yet.
        String rid = RoomInfoHelper.getInstance().getCurrentRoomid();

        Api.getService(XingYanApi.class).requestMyInfo(xy_time, xy_token, userid, rid)
                .startSub(new XYObserver<MyInfo>() {
                    @Override
                    public void onSuccess(MyInfo myInfo) {
                        handleMyInfo(myInfo);
                    }

                    private void handleMyInfo(MyInfo myInfo) {

                        // Stored first, so subscribers to the MyInfoEvent posted below read the
                        // new info from RoomInfoHelper.
                        RoomInfoHelper.getInstance().setMineInfo(myInfo);

                        // 处理周卡状态
                        handleWeekCardStatus(context, myInfo);

                        XYEventBus.getEventBus().post(new MyInfoEvent());
                    }

                    @Override
                    public void onApiError(int code, String msg, String data) {
                        super.onApiError(code, msg, data);
                        // Only code 201 gets handling beyond the default; it logs out through the
                        // application's account service.
                        switch (code) {
                            case 201:
                                PlayerService accountService = ((AppServices) context.getApplicationContext()).getAccountService();
                                if (accountService != null) {
                                    accountService.logout();
                                }
                                break;
                        }
                    }
        });
    }

    /**
     * 获取rid对应的主播的直播状态
     */
    public void loadRoomStatus(String xid) {
        // Loading is reported first. Every outcome then reports a new state, and API errors and
        // network failures still try to play.
        stateListener.onLiveStateChanged(LiveState.LIVE_LOADING);
        Api.getService(CommonApi.class).requestRoomStatus(xid).startSub(new XYObserver<RoomStatus>() {
            @Override
            public void onApiError(int code, String msg, String data) {
                // Unlike the other observers, this one skips the default error handling. It
                // reports the error and still plays the current streamUrl, which may be an older
                // URL or null.
                stateListener.onLiveStateChanged(LiveState.LIVE_DATA_ERROR);
                playStream();
            }

            @Override
            public void onSuccess(RoomStatus data) {
                handleRoomStatus(data);
            }

            private void handleRoomStatus(RoomStatus data) {
                if (data != null) {

                    // status 1表示此直播间在直播
                    if ("1".equals(data.getStatus())) {
                        // For a live room, a non-empty backup URL replaces streamUrl; an empty one
                        // keeps the earlier URL. Example: backup "" leaves the URL from base info
                        // in place.
                        String backup = data.getBackup();
                        // 不为空才进行替换
                        if (!TextUtils.isEmpty(backup)) {
                            streamUrl = backup;
                        }

                        stateListener.onLiveStateChanged(LiveState.LIVE_LOADING);
                        playStream();
                    } else {
                        // Any non-null status other than "1" counts as ended, and playback is not
                        // started.
                        stateListener.onLiveStateChanged(LiveState.LIVE_END);
                    }
                } else {
                    stateListener.onLiveStateChanged(LiveState.LIVE_DATA_ERROR);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                stateListener.onLiveStateChanged(LiveState.LIVE_DATA_ERROR);
                playStream();
            }
        });
    }

    /**
     * Shows each week-card reminder once, using three saved flags. Example: status 1 with
     * effect_day 5 sets all three flags to true. A later effect_day of 3 shows the 3-day dialog
     * and clears its flag. Then effect_day 1 shows the 1-day dialog, and status -1 shows the
     * expired one. Any return to more than 3 days sets the flags again. Missing temp status or
     * week card data stops early.
     */
    public void handleWeekCardStatus(Context context, MyInfo myInfo) {

        if (myInfo == null || myInfo.getTempstatus() == null || myInfo.getTempstatus().week_card == null) {
            return;
        }

        int status = myInfo.getTempstatus().week_card.status;
        int effectDay = myInfo.getTempstatus().week_card.effect_day;


        // The constants are strings parsed with Integer.valueOf at each check and unboxed to int
        // for ==.
        String xy_week_card_status = "1";            // status = 1, 周卡在有效期内
        String xy_week_card_3_day = "3";             // effect_day = 3, 周卡还可以使用3天
        String xy_week_card_1_day = "1";             // effect_day = 1, 周卡还可以使用1天
        String xy_week_card_expire_status = "-1";    // status = -1, 周卡过期

        // Flags are set again only while more than 3 days remain; at 3 or fewer they stay as left,
        // so repeated loads don't show the same reminder again.
        if (Integer.valueOf(xy_week_card_status) == status && Integer.valueOf(xy_week_card_3_day) < effectDay) {
            DataPreferences.saveBooleanValue(context, "is_xingxiu_remind_week_card_will_expire_3", true);
            DataPreferences.saveBooleanValue(context, "is_xingxiu_remind_week_card_will_expire_1", true);
            DataPreferences.saveBooleanValue(context, "is_xingxiu_remind_week_card_expired", true);
        }

        // 还有3天到期
        boolean isRemindExpire3 = DataPreferences.getBooleanValue(context, "is_xingxiu_remind_week_card_will_expire_3");
        // Fires only at exactly 3 days with the flag set, and clears the flag right after showing.
        if (Integer.valueOf(xy_week_card_status) == status && Integer.valueOf(xy_week_card_3_day) == effectDay && isRemindExpire3) {
            showWeekCardExpireDialog(context, status, effectDay);
            DataPreferences.saveBooleanValue(context, "is_xingxiu_remind_week_card_will_expire_3", false);
        }

        // 还有1天到期
        boolean isRemindExpire1 = DataPreferences.getBooleanValue(context, "is_xingxiu_remind_week_card_will_expire_1");
        // Same rule at exactly 1 day, with its own flag, so the 3-day reminder doesn't block this
        // one.
        if (Integer.valueOf(xy_week_card_status) == status && Integer.valueOf(xy_week_card_1_day) == effectDay && isRemindExpire1) {
            showWeekCardExpireDialog(context, status, effectDay);
            DataPreferences.saveBooleanValue(context, "is_xingxiu_remind_week_card_will_expire_1", false);
        }

        // 周卡过期
        boolean isRemindExpired = DataPreferences.getBooleanValue(context, "is_xingxiu_remind_week_card_expired");
        // The expired check ignores effectDay and depends only on status -1 and its flag.
        if (Integer.valueOf(xy_week_card_expire_status) == status && isRemindExpired) {
            showWeekCardExpireDialog(context, status, effectDay);
            DataPreferences.saveBooleanValue(context, "is_xingxiu_remind_week_card_expired", false);
        }
    }

    private void showWeekCardExpireDialog(Context context, int status, int effectDay) {
        // Built once with the first context; later reminders only update the data and show the
        // same dialog again.
        if (null == weekCardDialog) {
            weekCardDialog = new UseWeekCardExpireDialog(context);
        }

        weekCardDialog.setData(status, effectDay, "1");

        weekCardDialog.show();
    }

    /**
     * 获取更新后的昵称
     */
    public void updateNickname(Context context, Intent intent) {
        Log.i("LiveRoomPresenter", "call updateNickname");
        // Null arguments, an empty nickname or a missing account or user all return without a
        // change.
        if (context == null || intent == null) {
            return;
        }
        String stringExtra = intent.getStringExtra("nickname");
        if (TextUtils.isEmpty(stringExtra)) {
            return;
        }

        PlayerService accountService = getAccountService2(context);
        if (accountService != null) {

            // Sets the nickname on the UserInfo2 that the account service returns; nothing here
            // saves it elsewhere.
            UserInfo2 userInfo = accountService.getUserInfo();
            if (userInfo != null) {

                // 更新昵称
                userInfo.nickName = stringExtra;
            }
        }
    }

    private AppServices getVideoLiveApp(Context context) {
        // Null for a null context; otherwise the application context cast to AppServices.
        return context == null ? null : (AppServices) context.getApplicationContext();
    }

    private PlayerService getAccountService2(Context context) {
        // Null when the context or the application is missing; callers check for null before use.
        PlayerService ret = null;
        if (context != null) {
            AppServices videoLiveApp = getVideoLiveApp(context);
            if (videoLiveApp != null) {
                ret = videoLiveApp.getAccountService();
            }
        }

        return ret;
    }

    private boolean isLoggedIn(Context context) {
        // Counts as logged out when the context or the account service is missing.
        boolean ret = false;
        if (context != null) {
            PlayerService accountService2 = getAccountService2(context);
            if (accountService2 != null) {
                ret = accountService2.isLogin();
            }
        }

        return ret;
    }

    private void login(Context context) {

        // Login is skipped with no message when there is no context or account service.
        if (context != null) {
            PlayerService accountService = getAccountService2(context);
            if (accountService != null) {
                accountService.login(context);
            }
        }
    }

    /**
     * Takes effect at the next playStream; it does not restart playback by itself.
     */
    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * 请求分享成功
     *
     * @param platform 平台
     */
    public void postShare2(final String rid, String platform) {
        // An empty room id sends nothing. The token pair is read now, and the response is not
        // observed.
        if (TextUtils.isEmpty(rid)) {
            return;
        }
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(ShareApi.class).postShare(xy_time, xy_token, platform, rid).startSub();
    }

    /**
     * 加载直播间活动信息
     *
     * @param rid 房间号
     * @param uid 用户id
     */
    public void loadActivity(String rid, String uid) {
        // The listener is called only for a non-null result with a non-empty activity list; errors
        // use XYObserver's default handling.
        Api.getService(AnchorApi.class).getActivity(rid, uid).startSub(new XYObserver<CommonActivityInfo>() {
            @Override
            public void onSuccess(CommonActivityInfo activityInfo) {
                handleActivity(activityInfo);
            }

            private void handleActivity(CommonActivityInfo activityInfo) {

                if (activityInfo != null) {
                    if (activityInfo.activitylist != null && activityInfo.activitylist.size() > 0) {
                        activityListener.onActivityInfoLoaded(activityInfo);
                    }
                }
            }
        });
    }

    /**
     * 获取竹子服务器端配置数据
     */
    public void loadBambooConf() {
        // The token is read when the request is built, so a refresh that finishes later does not
        // change this request.
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(BambooApi.class).requestBambooConf(xy_time, xy_token).startSub(new XYObserver<BambooConf>() {
            @Override
            public void onSuccess(BambooConf bambooConf) {

                handleBambooConf(bambooConf);
            }

            /**
             * 处理响应结果
             */
            private void handleBambooConf(BambooConf bambooConf) {
                if (bambooConf != null) {
                    // Only a non-null converted GiftInfo replaces the stored bamboo gift;
                    // otherwise the previous one stays.
                    GiftInfo bambooGiftInfo = bambooConf.toGiftInfo();
                    if (bambooGiftInfo != null) {
                        RoomInfoHelper.getInstance().setBambooGiftInfo(bambooGiftInfo);
                    }
                }
            }
        });
    }

    /**
     * 获取分享提示语配置
     */
    public void loadAppShareMsg() {
        Api.getService(XingYanApi.class).requestAppShareMsg().startSub(new XYObserver<String[]>() {

            @Override
            public void onSuccess(String[] data) {
                handleAppShareMsg(data);
            }

            private void handleAppShareMsg(String[] data) {

                saveAppShareMsg(data);
            }
        });
    }

    /**
     * 保存分享信息
     */
    private void saveAppShareMsg(String[] shareMsgData) {
        // Arrays that the CommonUtil check treats as empty are ignored, keeping earlier share
        // messages.
        if (CommonUtil.isEmptyStringArray(shareMsgData)) {
            return;
        }

        RoomInfoHelper.getInstance().setAppShareMsg(shareMsgData);
    }

    public void createGiftPanel(Context context, GiftTemplateController giftTemplateController,
                                String rid, String uid) {
        HDLogger.t("LiveRoomPresenter").d("createGiftAndParcelPanel");

        // Built only once; later calls with a different context, controller, rid or uid are
        // ignored.
        if (giftPanel == null) {
            giftPanel = new GiftAndParcelPanel(context, giftTemplateController, rid, uid);

            // The source tag is set only if room base info has already loaded; a panel built
            // earlier never gets one from this method.
            if (roomBaseInfo != null && roomBaseInfo.getRoominfo() != null) {
                giftPanel.setSourceTag(roomBaseInfo.getRoominfo().getRoomid());
            }
        }
    }

    public void showGiftPanel(Context context) {
        HDLogger.t("LiveRoomPresenter").d("showGiftAndParcelPanel");

        if (context == null) {
            return;
        }

        // A logged-out user gets the login flow and the statistics dot, and the panel is not shown
        // in that call.
        if (!isLoggedIn(context)) {
            login(context);
            // 打开礼物面板统计打点
            DotUtil.dot(context, "xxzbj0001", 2);
        } else {
            if (giftPanel != null) {
                giftPanel.show();
            }
        }
    }

    public void closeGiftPanel() {
        if (giftPanel != null) {
            giftPanel.showGiftPanel();
        }
    }

    /**
     * 礼物面板是否正在显示
     */
    public boolean isGiftPanelShowing() {
        // False before the panel is created.
        return giftPanel != null && giftPanel.isShowing();
    }

    /**
     * pk期间
     *
     * @param myData    我方pk数据
     * @param otherData 对方pk数据
     */
    public void setPkHostInfos(PkHostInfo myData, PkHostInfo otherData) {
        HDLogger.t("LiveRoomPresenter").d("setPkHostInfos");

        // PK data sent before the panel exists is dropped, not held for later.
        if (giftPanel != null) {
            giftPanel.setPkData(myData, otherData);
        }
    }

    /**
     * 显示礼物面板
     */
    public void showGiftPanelFor(Context context, String uid) {
        // Unlike showGiftPanel, this returns before any login prompt when the panel has not been
        // created.
        if (context == null || giftPanel == null) {
            return;
        }

        if (!isLoggedIn(context)) {
            login(context);
        } else {
            // The vote target is set before show, so the panel opens with it in place.
            giftPanel.setPkVoteWho(uid);
            giftPanel.show();
        }
    }

    public void hideGiftPanel() {
        if (giftPanel != null) {
            giftPanel.cancelPk();
        }
    }

    /**
     * 设置商铺配置信息
     */
    public void setShopConf(RoomTempStatusInfo.ShopConf shopConf) {
        if (giftPanel != null) {
            giftPanel.showMallIcon(shopConf);
        }
    }

    /**
     * 更新英雄经验信息
     *
     * @param visible 是否显示
     * @param exp     英雄经验相关信息
     */
    public void updateHeroExp(boolean visible, HeroExp exp) {
        // The experience is set before updateHeroInfo, so the refresh uses the new value.
        if (giftPanel != null) {
            giftPanel.setHeroExp(exp);
            giftPanel.updateHeroInfo(visible);
        }
    }

    /**
     * 获取快捷礼物配置
     */
    public void loadQuickGift(String myUserId) {
        // Only a non-null model is forwarded to the activity; the error handlers add nothing to
        // the defaults.
        Api.getService(QuickGiftApi.class).getQuickGift(myUserId, "1").startSub(new XYObserver<QuickGiftModel>() {
            @Override
            public void onSuccess(QuickGiftModel data) {

                handleQuickGift(data);
            }

            private void handleQuickGift(QuickGiftModel quickGiftModel) {
                if (quickGiftModel != null) {
                    liveActivity.onQuickGift(quickGiftModel);
                }
            }

            @Override
            public void onApiError(int code, String msg, String data) {
                super.onApiError(code, msg, data);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
            }
        });
    }

    /**
     * 领取竹子
     *
     * @param context      上下文
     * @param authCode     验证码实体类
     * @param captchaToken 包含验证码信息的Token值
     * @param rid          房间号
     * @param userid       用户id
     * @param sign         签名
     */
    public void receiveBamboo(final Context context, final AuthCode authCode, final String captchaToken,
                              final String rid, final String userid, final String sign) {
        // The room id is sent both hashed with MD5 and raw, together with the token pair saved at
        // call time.
        String md5_xid = Md5Utils.md5(rid);
        final String xy_time = TokenDataPreferences.getInstance().getXy_time();
        final String xy_token = TokenDataPreferences.getInstance().getXy_token();
        // A first attempt has no AuthCode and sends an empty key; a retry passes the key of the
        // captcha the user answered.
        String authCodeKey = "";
        if (authCode != null) {
            authCodeKey = authCode.getCaptcha_key();
        }
        Api.getService(BambooApi.class).requestReceiveStar(md5_xid, xy_time, xy_token, userid,
                sign, rid, "0", captchaToken, authCodeKey)
                .startSub(new XYObserver<Object>() {
                    @Override
                    public void onSuccess(Object aVoid) {
                        // 更新竹子数量
                        BambooController.getInstance().refreshBambooNum(context);

                        // 更新领取竹子初始化数据
                        BambooController.getInstance().refreshBambooInitData(context, userid, sign);

                        // The toast uses whatever BambooInit the controller holds at this moment,
                        // and is skipped if it has none.
                        BambooInit bambooInit = BambooController.getInstance().getBambooInit();
                        if (bambooInit != null) {
                            int receiveNum = bambooInit.getNum();
                            String showInBamboo = context.getResources().getString(R.string.bamboo_receive_num_hint_txt, String.valueOf(receiveNum));
                            ToastUtil.show(context, showInBamboo);
                        }

                        // After a successful claim, any open captcha dialog is closed.
                        if (authCodeController != null) {
                            authCodeController.dismiss();
                        }

                    }

                    @Override
                    public void onApiError(int code, String msg, String data) {
                        // 更新竹子数量
                        BambooController.getInstance().refreshBambooNum(context);

                        // 更新领取竹子初始化数据
                        BambooController.getInstance().refreshBambooInitData(context, userid, sign);

                        // Each code gets its own action. Codes 20017 and 20018 return early, so
                        // the captcha dialog stays open with a new image; every other branch goes
                        // on to dismiss it below.
                        switch (code) {
                            case 200:                // 提示用户重新登录
                                PlayerService accountService = ((AppServices) context.getApplicationContext()).getAccountService();
                                if (accountService != null) {
                                    accountService.logout();
                                    accountService.login(context);
                                }
                                ToastUtil.show(context, "请重新登录");
                                break;
                            case 801: // XY_TOKEN过期
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;
                            case 210:                // 绑定手机
                                XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_bambo_dialog));
                                break;
                            case 20019: // 竹子已达上限
                                ToastUtil.show(context, "今日已领完，明日再来！");
                                break;
                            case 20021:
                                // This only asks for a captcha; the dismiss below closes a dialog
                                // that was already open, not one from this request.
                                startCaptchaVerify(context, rid, userid, sign);
                                break;
                            case 20017:                   // 验证码错误, 刷新验证码
                            case 20018:
                                if (authCodeController != null) {
                                    authCodeController.refresh();
                                }
                                ToastUtil.show(context, "验证码错误");
                                return;
                            case 20022:                // 实名认证
                                // Opens the real-name verification page in the app's web view.
                                WebViewUtil.openPandaWebViewActivity(context, "https://m.live.example/u/attestmember.html");
                                break;
                            default:
                                ToastUtil.show(context, "领取失败");
                                break;
                        }

                        if (authCodeController != null) {
                            authCodeController.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // 更新竹子数量
                        BambooController.getInstance().refreshBambooNum(context);

                        // 更新领取竹子初始化数据
                        BambooController.getInstance().refreshBambooInitData(context, userid, sign);

                        // A network failure also refreshes the counts and closes any captcha
                        // dialog before the toast.
                        if (authCodeController != null) {
                            authCodeController.dismiss();
                        }
                        ToastUtil.show(context, "网络连接失败");
                    }
                });
    }

    /**
     * 启动验证码验证流程
     */
    private void startCaptchaVerify(Context context, String xid, String uid, String tx_pd_sign) {
        // 需要附加验证码
        AppServices appServices = (AppServices) context.getApplicationContext();
        // A new CaptchaPresenter is made for each call; its result goes to a CaptchaResultCallback
        // that holds this presenter and the claim's arguments.
        CaptchaPresenter captchaPresenter = new CaptchaPresenter();
        captchaPresenter.setView(CaptchaResultCallback.create(this, context, xid, uid, tx_pd_sign));
        captchaPresenter.getCaptchaCode(appServices);
    }

    /**
     * 展示验证码验证对话框
     */
    final void showAuthCode(Context context, String xid, String uid, String tx_pd_sign, AuthCode authCode) {
        // Replaces the field without dismissing any dialog it held before; the callback holds the
        // claim's arguments for the retry.
        authCodeController = new AuthCodeDialog(context, authCode, AuthCodeCallback.create(this, context, xid, uid, tx_pd_sign));
        authCodeController.show();
    }

    /**
     * 带验证码重新领取
     */
    void retryReceiveBamboo(Context context, String xid, String uid, String tx_pd_sign, AuthCode
            authcode, String captcha) {
        // 再次尝试领取竹子
        receiveBamboo(context, authcode, captcha, xid, uid, tx_pd_sign);
    }


    @Override
    public void onCountdownFinished() {
        // When the countdown ends, the experience is cleared and the hero info is hidden, the same
        // as calling updateHeroExp(false, null).
        if (giftPanel != null) {
            giftPanel.setHeroExp(null);
            giftPanel.updateHeroInfo(false);
        }
    }

    public void loadRoomExpPower(String rid) {
        // An empty rid sends nothing, and the response is not observed.
        if (!TextUtils.isEmpty(rid)) {
            Api.getService(HeroSkillMainStationApi.class).getRoomExpPower(rid).startSub();
        }
    }

    @Override
    public void onHeroExpUpdated(HeroExp exp) {
    }

    public interface LiveStateListener {
        /**
         * Called on the thread that runs the request callbacks, once per state change.
         */
        void onLiveStateChanged(LiveState state);
    }

    /**
     * 直播状态
     */
    public enum LiveState {
        /**
         * This class reports only LIVE_LOADING, LIVE_DATA_ERROR, LIVE_END and LIVE_FORBIDDEN; the
         * other values are never reported here.
         */
        LIVE_START,
        LIVE_LOADING,    // 正在加载
        LIVE_DATA_ERROR, // 地址为空等数据问题
        LIVE_END,        // 主播结束直播了
        LIVE_HOST_LEAVE, // 主播离开
        LIVE_HOST_COME,  // 主播归来
        LIVE_FORBIDDEN,   // 主播被禁播
        LIVE_RECTIFICATION,      // 直播间整改中
        LIVE_RECTIFICATION_END,  // 直播间整改结束

    }

    public interface ActivityListener {
        /**
         * Called only from loadActivity, and only with a non-empty activity list.
         */
        void onActivityInfoLoaded(CommonActivityInfo activityInfo);
    }
}
