/*
 * Drives a lottery panel for one room. It fetches the anchor's lottery state, follows lottery
 * messages from the event bus, runs a one-second countdown, and sends gifts, bamboo or fan cards.
 * Every result is fanned out to each registered LotteryView, and null entries are skipped. mStatus
 * and mLeftTime are written by the REST response, the event handlers and CountdownHandler, so
 * whichever writes last wins. Event handlers drop every message until setXid gives a non-empty id,
 * and detachedFromWindow undoes attachedToWindow's registration and clears pending countdown
 * ticks.
 */
package tv.panda.hudong.library.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.GiftSend;
import tv.panda.hudong.library.biz.bamboo.BambooApi;
import tv.panda.hudong.library.eventbus.LotteryAuditEvent;
import tv.panda.hudong.library.eventbus.LotteryBingoEvent;
import tv.panda.hudong.library.eventbus.LotteryCancelEvent;
import tv.panda.hudong.library.eventbus.LotteryJoinEvent;
import tv.panda.hudong.library.eventbus.LotteryStartEvent;
import tv.panda.hudong.library.eventbus.MsgEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.FansTeamUserBuyModel;
import tv.panda.hudong.library.model.LotteryAnchorShow;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.FansTeamApi;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.api.LotteryApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.dialog.FansTeamGetRewardDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.view.LotteryView;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.PandaApp;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

public class LotteryPresenter {

    private final static String TAG = "LotteryPresenter";

    private Context mContext;
    /**
     * Views receive every update in insertion order. Nothing ever removes an entry, and null
     * entries are skipped inside each loop rather than rejected when added.
     */
    private List<LotteryView> mLotteryViews = new ArrayList<>();

    // 便于消息订阅者过滤
    private String mXid;

    // 用于请求是否参与过
    private String mHostId;

    /**
     * Lottery state as last written: -1 until a response or event arrives, 0 after a start event,
     * 10 after an audit event, 1 once the countdown reaches zero, and 2 after a bingo or cancel
     * event. requestAnchorShow copies the server's value as it is.
     */
    private int mStatus = -1;

    private static final int WHAT_COUNTDOWN = 100;
    /**
     * Bamboo is always sent 100 at a time and other gifts one at a time. The fan-card request
     * carries no count.
     */
    private static final int DEFAULT_BAMBOO_COUNT = 100;
    private static final int DEFAULT_GIFT_COUNT = 1;

    private CountdownHandler mCountdownHandler;
    /**
     * Seconds left on the countdown. It is taken from left_time of the latest anchor show data and
     * decremented once per tick by CountdownHandler.
     */
    private int mLeftTime;
    /**
     * Holds only the most recent reward dialog; each successful fan-card purchase replaces it with
     * a new one.
     */
    private FansTeamGetRewardDialog getRewardDialog;

    public LotteryPresenter(Context context) {
        mContext = context;
        // The handler is created with no Looper argument, so it binds to the Looper of the thread
        // running this constructor, and every countdown tick runs on that thread.
        mCountdownHandler = new CountdownHandler(this);
    }


    public void addView(LotteryView view) {
        mLotteryViews.add(view);
    }

    public void setXid(String xid) {
        mXid = xid;
    }

    public void setHostId(String hostId) {
        mHostId = hostId;
    }

    public int getStatus(){
        return mStatus;
    }

    /**
     * 主播是否开启福袋
     *
     * @param roomId
     */
    public void requestAnchorShow(String roomId, String hostId) {

        // Takes status and left_time from the first element only, but hands the whole list to each
        // view's fillStatus, even when it is empty. It does not start the countdown:
        // startCountdown must be called separately for mLeftTime to tick.
        Api.getService(LotteryApi.class).requestAnchorShow(roomId, hostId).startSub(new XYObserver<List<LotteryAnchorShow>>() {

            @Override
            public void onSuccess(List<LotteryAnchorShow> t) {
                HDLogger.t(TAG).d("onSuccess");
                if (!CommonUtil.isEmptyList(t)) {
                    LotteryAnchorShow lotteryAnchorShow = t.get(0);
                    if (lotteryAnchorShow != null) {
                        mStatus = lotteryAnchorShow.status;
                        mLeftTime = lotteryAnchorShow.left_time;
                    }
                }

                if (!CommonUtil.isEmptyList(mLotteryViews)) {
                    for (LotteryView view : mLotteryViews) {
                        if (view != null) {
                            view.fillStatus(t);
                        }
                    }
                }
            }

            // API errors and transport failures are only logged; views and stored state keep their
            // previous values.
            @Override
            public void onApiError(int errNo, String errMsg, String originData) {
                super.onApiError(errNo, errMsg, originData);
                HDLogger.t(TAG).w("onApiError, code:" + errNo + ", message:" + errMsg);
            }


            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                HDLogger.t(TAG).e("onFailure");
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 启动倒计时
     */
    public void startCountdown() {
        // The first tick fires after one second. A pending tick is not cleared here, so each extra
        // call starts another chain, and mLeftTime then drops once per chain every second.
        if (mCountdownHandler != null) {
            mCountdownHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
        }
    }

    /**
     * 关闭倒计时
     */
    public void stopCountdown() {
        if (mCountdownHandler != null) {
            removeCountdownMessage();
        }
    }

    /**
     * 送出礼物或免费竹
     *
     * @param context
     * @param giftId
     * @param xid
     */
    public void sendGift(Context context, String giftId, String xid, String hostId) {
        HDLogger.t(TAG).d("call sendGift , giftId:" + giftId + ", xid:" + xid + ", hostId:" + hostId);
        // When checkSendGift returns false it may already have started login or shown a self-gift
        // toast. In that case no button is disabled and nothing is sent.
        if (checkSendGift(context, giftId, xid, hostId)) {
            // Send buttons are disabled before the request starts; the onComplete callback of each
            // of the three request methods turns them back on.
            for (LotteryView view : mLotteryViews) {
                if (view != null) {
                    view.setSendGiftEnable(false);
                }
            }

            String xyTime = TokenDataPreferences.getInstance().getXy_time();
            String xyToken = TokenDataPreferences.getInstance().getXy_token();

            // fanscard与bamboo是两种特殊礼物
            String sign = generateSendGiftSign(getLoginUserRid(context), hostId, giftId, 1);
            // The sign is built for a count of 1, matching DEFAULT_GIFT_COUNT, but only the
            // default branch passes it on. Any giftId other than the two literals goes through the
            // ordinary gift endpoint.
            switch (giftId) {
                case "bamboo":
                    requestSendBamboo(context, xyTime, xyToken, xid, hostId, DEFAULT_BAMBOO_COUNT);
                    break;
                case "fanscard":
                    requestSendFansCard(context, xyTime, xyToken, hostId);
                    break;
                default:
                    requestSendGift(context, xyTime, xyToken, hostId, giftId, DEFAULT_GIFT_COUNT, sign);
                    break;
            }

        }
    }


    /**
     * 充值
     *
     * @param context
     */
    public void charge(Context context) {
        Log.i(TAG, "call charge");
        if (context != null) {
            PlayerService service = getAccountService(context);
            // Acts only when a context, an account service and a non-null first view all exist;
            // otherwise it returns without feedback.
            if (service != null && !CommonUtil.isEmptyList(mLotteryViews) && mLotteryViews.get(0) != null) {
                // A logged-out user is sent to login instead of the charge page. For a logged-in
                // user, cached user info is cleared first and then the charge page opens.
                if (!service.isLogin()) {
                    service.login(context);
                } else {
                    service.clearUserInfo();
                    service.openCharge(context);
                }
            }
        }
    }

    public void attachedToWindow() {
        // The isRegistered check means repeated attach calls register this presenter only once.
        if (!XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().register(this);
        }
    }

    public void detachedFromWindow() {
        if (XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().unregister(this);
        }

        // Clearing pending ticks stops the countdown from updating views after detach. mLeftTime
        // is kept, so a later startCountdown resumes from the stored value.
        removeCountdownMessage();
    }

    /**
     * Parses the room's message body as one LotteryAnchorShow and forces status 10 whatever the
     * body says. It then takes left_time and wraps the object in a one-item list so views can
     * reuse fillStatus. A null parse result is ignored.
     */
    public void onEventMainThread(LotteryAuditEvent event) {
        if (event != null && checkMsgEvent(event)) {
            LotteryAnchorShow lotteryAnchorShow = (LotteryAnchorShow) GsonUtil.fromJson(event.getMsgBody(mXid), new TypeToken<LotteryAnchorShow>() {
            }.getType());
            if (lotteryAnchorShow != null) {
                mStatus = 10;
                mLeftTime = lotteryAnchorShow.left_time;
                List<LotteryAnchorShow> list = new ArrayList<>();
                list.add(lotteryAnchorShow);

                if (!CommonUtil.isEmptyList(mLotteryViews)) {
                    for (LotteryView view : mLotteryViews) {
                        if (view != null) {
                            view.fillStatus(list);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same flow as the audit handler, but it forces status 0. It does not start the countdown
     * either.
     */
    public void onEventMainThread(LotteryStartEvent event) {
        if (event != null && checkMsgEvent(event)) {
            LotteryAnchorShow lotteryAnchorShow = (LotteryAnchorShow) GsonUtil.fromJson(event.getMsgBody(mXid), new TypeToken<LotteryAnchorShow>() {
            }.getType());
            if (lotteryAnchorShow != null) {
                mStatus = 0;
                mLeftTime = lotteryAnchorShow.left_time;
                List<LotteryAnchorShow> list = new ArrayList<>();
                list.add(lotteryAnchorShow);

                if (!CommonUtil.isEmptyList(mLotteryViews)) {
                    for (LotteryView view : mLotteryViews) {
                        if (view != null) {
                            view.fillStatus(list);
                        }
                    }
                }
            }
        }
    }

    /**
     * Join messages only reach the views through changeJoin; status and remaining time stay
     * unchanged.
     */
    public void onEventMainThread(LotteryJoinEvent event) {
        if (event != null && checkMsgEvent(event)) {
            XYMsg.LotteryJoinMsg lotteryJoinMsg = (XYMsg.LotteryJoinMsg) GsonUtil.fromJson(event.getMsgBody(mXid), new TypeToken<XYMsg.LotteryJoinMsg>() {
            }.getType());
            if (lotteryJoinMsg != null) {

                if (!CommonUtil.isEmptyList(mLotteryViews)) {
                    for (LotteryView view : mLotteryViews) {
                        if (view != null) {
                            view.changeJoin(lotteryJoinMsg);
                        }
                    }
                }
            }
        }
    }

    /**
     * A win sets status 2, and each view is reset before showWinDialog is called on it. The
     * countdown is not stopped here.
     */
    public void onEventMainThread(LotteryBingoEvent event) {
        if (event != null && checkMsgEvent(event)) {
            XYMsg.LotteryBingoMsg lotteryBingoMsg = (XYMsg.LotteryBingoMsg) GsonUtil.fromJson(event.getMsgBody(mXid), new TypeToken<XYMsg.LotteryBingoMsg>() {
            }.getType());
            if (lotteryBingoMsg != null) {
                mStatus = 2;

                if (!CommonUtil.isEmptyList(mLotteryViews)) {
                    for (LotteryView view : mLotteryViews) {
                        if (view != null) {
                            view.reset();
                            view.showWinDialog(lotteryBingoMsg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancel also sets status 2. Each view is reset and then given the cancelled lottery's id.
     */
    public void onEventMainThread(LotteryCancelEvent event) {
        if (event != null && checkMsgEvent(event)) {
            XYMsg.LotteryCancelMsg lotteryCancelMsg = (XYMsg.LotteryCancelMsg) GsonUtil.fromJson(event.getMsgBody(mXid), new TypeToken<XYMsg.LotteryCancelMsg>() {
            }.getType());
            if (lotteryCancelMsg != null) {
                mStatus = 2;

                if (!CommonUtil.isEmptyList(mLotteryViews)) {
                    for (LotteryView view : mLotteryViews) {
                        if (view != null) {
                            view.reset();
                            view.cancel(lotteryCancelMsg.id);
                        }
                    }
                }
            }
        }
    }

    /**
     * 给礼物或免费竹前的检测
     *
     * @param context
     * @param giftId
     * @param xid
     * @return
     */
    private boolean checkSendGift(Context context, String giftId, String xid, String hostId) {
        boolean isSendGiftValid = false;

        // Returns true only when all four inputs are present, at least one view exists, an account
        // service exists, the user is logged in and the host is not the user.
        if (context != null && !TextUtils.isEmpty(giftId) && !TextUtils.isEmpty(xid) && !TextUtils.isEmpty(hostId)) {
            if (!CommonUtil.isEmptyList(mLotteryViews)) {
                PlayerService service = getAccountService(context);
                if (service != null) {
                    if (!service.isLogin()) {
                        service.login(context);
                    } else if (hostId.equals(getLoginUserRid(context))) {
                        ToastUtil.show(context, R.string.hd_lottery_send_gift_error_send_self);
                    } else {
                        isSendGiftValid = true;
                    }
                }
            }
        }
        return isSendGiftValid;
    }

    /**
     * 获取账户相关的Service
     *
     * @param context
     * @return
     */
    private PlayerService getAccountService(Context context) {
        PlayerService service = null;
        if (context != null) {
            PandaApp panda = getPandaApp(context);
            if (panda != null) {
                service = panda.getAccountService();
            }
        }
        return service;
    }

    /**
     * 获取panda
     *
     * @param context
     * @return
     */
    private PandaApp getPandaApp(Context context) {
        // Casts the application context, so the app's Application must be a PandaApp; otherwise
        // this throws ClassCastException.
        return context == null ? null : (PandaApp) context.getApplicationContext();
    }

    /**
     * 获取用户ID
     *
     * @param context
     * @return
     */
    private String getLoginUserRid(Context context) {
        String userRid = null;
        PlayerService accountService = getAccountService(context);
        if (accountService != null) {
            UserInfo2 userInfo2 = accountService.getUserInfo();
            if (userInfo2 != null) {
                // String.valueOf turns the rid into text, so rid 12345 becomes "12345", the form
                // checkSendGift compares with hostId.
                userRid = String.valueOf(userInfo2.rid);
            }
        }
        return userRid;
    }

    /**
     * 签名
     *
     * @param uid
     * @param anchorId
     * @param giftId
     * @param giftCount
     * @return
     */
    private String generateSendGiftSign(String uid, String anchorId, String giftId, int giftCount) {
        // Joins the four values with "|" plus a fixed suffix and hashes the text with MD5. For uid
        // "7", anchor "9", gift "g1" and count 1, the hashed input starts with 7|9|g1|1|.
        return Md5Utils.md5(uid + "|" + anchorId + "|" + giftId + "|" + giftCount + "|YOUR_GIFT_SIGN_KEY");
    }

    /**
     * 赠送免费竹
     *
     * @param context
     * @param xyTime
     * @param xyToken
     * @param xid
     * @param hostId
     * @param giftCount
     */
    private void requestSendBamboo(final Context context, String xyTime, String xyToken, String xid, String hostId, int giftCount) {
        Log.i(TAG, "call requestSendBamboo, xid:" + xid + ", hostId:" + hostId + ", giftCount:" + giftCount);
        // Sends the bamboo count with two empty trailing arguments. On success only a toast is
        // shown; no lottery state is refreshed.
        Api.getService(BambooApi.class).requestGiveBamboo(xyTime, xyToken, xid, hostId, giftCount, "", "").startSub(new XYObserver<Object>() {
            @Override
            public void onSuccess(Object model) {
                HDLogger.t(TAG).d("onSuccess");
                ToastUtil.show(context, R.string.hd_lottery_send_bamboo_success);
            }


            @Override
            public void onApiError(int errNo, String errMsg, String originData) {
                super.onApiError(errNo, errMsg, originData);
                HDLogger.t(TAG).w("onApiError, code:" + errNo + ", message:" + errMsg + ", data:" + originData);
                // Code 200 logs the user out and back in, and 801 posts a RefreshTokenEvent. Any
                // other code shows the server text, or the local failure string when that text is
                // empty. The request is not retried in any case.
                switch (errNo) {
                    case 200:
                        // 账户问题
                        PlayerService accountService = getAccountService(context);
                        if (accountService != null) {
                            accountService.logout();
                            accountService.login(context);
                            ToastUtil.show(context, R.string.xx_common_login_again);
                        }
                        break;
                    case 801:
                        // token失效，重新请求token
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        // context is non-null here because checkSendGift rejects a null context
                        // before any request starts.
                        String errorMsg = context.getString(R.string.hd_lottery_send_bamboo_fail);
                        if (!TextUtils.isEmpty(errMsg)) {
                            errorMsg = errMsg;
                        }
                        ToastUtil.show(context, errorMsg);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                HDLogger.t(TAG).e("onFailure");
                throwable.printStackTrace();
                ToastUtil.show(context, R.string.hd_lottery_send_bamboo_fail);
            }

            @Override
            public void onComplete() {
                // Re-enables the send buttons that sendGift disabled; for the bamboo flow this is
                // the only place they come back on.
                super.onComplete();
                HDLogger.t(TAG).e("onComplete");
                if (!CommonUtil.isEmptyList(mLotteryViews)) {
                    for (LotteryView view : mLotteryViews) {
                        if (view != null) {
                            view.setSendGiftEnable(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * 赠送礼物
     *
     * @param context
     * @param xyTime
     * @param xyToken
     * @param anchorId
     * @param giftId
     * @param giftCount
     * @param sign
     */
    private void requestSendGift(final Context context, String xyTime, String xyToken, String anchorId, String giftId, int giftCount, String sign) {
        Log.i(TAG, "call requestSendGift, hostId:" + anchorId + ", giftId:" + giftId + ", giftCount:" + giftCount);
        // Sends one gift with the sign computed in sendGift; the trailing empty string and 0 are
        // passed through unchanged.
        Api.getService(GiftApi.class).requestGiftSend(xyTime, xyToken, anchorId, giftId, giftCount, sign, "", 0).startSub(new XYObserver<GiftSend>() {
            @Override
            public void onSuccess(GiftSend model) {
                HDLogger.t(TAG).d("onSuccess");
                ToastUtil.show(context, R.string.hd_lottery_send_gift_success);
            }


            @Override
            public void onApiError(int errNo, String errMsg, String originData) {
                super.onApiError(errNo, errMsg, originData);
                HDLogger.t(TAG).w("onApiError, code:" + errNo + ", message:" + errMsg + ", data:" + originData);
                // Same handling as the bamboo request, plus code 30001, which opens each view's
                // showMaobiLessDialog instead of showing a toast.
                switch (errNo) {
                    case 200:
                        // 账户问题
                        PlayerService accountService = getAccountService(context);
                        if (accountService != null) {
                            accountService.logout();
                            accountService.login(context);
                            ToastUtil.show(context, R.string.xx_common_login_again);
                        }
                        break;
                    case 30001:
                        // 猫币不足
                        if (!CommonUtil.isEmptyList(mLotteryViews)) {
                            for (LotteryView view : mLotteryViews) {
                                if (view != null) {
                                    view.showMaobiLessDialog();
                                }
                            }
                        }
                        break;
                    case 801:
                        // token失效，重新请求token
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        String errorMsg = context.getString(R.string.hd_lottery_send_gift_fail);
                        if (!TextUtils.isEmpty(errMsg)) {
                            errorMsg = errMsg;
                        }
                        ToastUtil.show(context, errorMsg);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                HDLogger.t(TAG).e("onFailure");
                throwable.printStackTrace();
                ToastUtil.show(context, R.string.hd_lottery_send_gift_fail);
            }

            @Override
            public void onComplete() {
                // Without this, the buttons disabled in sendGift would stay off after a gift
                // request.
                super.onComplete();
                HDLogger.t(TAG).e("onComplete");
                if (!CommonUtil.isEmptyList(mLotteryViews)) {
                    for (LotteryView view : mLotteryViews) {
                        if (view != null) {
                            view.setSendGiftEnable(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * 赠送粉丝卡
     *
     * @param context
     * @param xyTime
     * @param xyToken
     * @param anchorId
     */
    private void requestSendFansCard(final Context context, String xyTime, String xyToken, String anchorId) {
        Log.i(TAG, "call requestSendFansCard, hostId:" + anchorId);
        // The fan-card purchase sends only the anchor id and the token. On success the reward
        // dialog opens before the success toast.
        Api.getService(FansTeamApi.class).requestFansTeamUserBuy(anchorId, xyTime, xyToken).startSub(new XYObserver<FansTeamUserBuyModel>() {
            @Override
            public void onSuccess(FansTeamUserBuyModel model) {
                HDLogger.t(TAG).d("onSuccess");
                showGetRewardDialog(model);
                ToastUtil.show(context, R.string.hd_lottery_send_gift_success);
            }

            @Override
            public void onApiError(int errNo, String errMsg, String originData) {
                super.onApiError(errNo, errMsg, originData);
                HDLogger.t(TAG).w("onApiError, code:" + errNo + ", message:" + errMsg + ", data:" + originData);
                // Mirrors requestSendGift's handling, except that the balance case arrives as code
                // 2010 from this endpoint.
                switch (errNo) {
                    case 200:
                        // 账户问题
                        PlayerService accountService = getAccountService(context);
                        if (accountService != null) {
                            accountService.logout();
                            accountService.login(context);
                            ToastUtil.show(context, R.string.xx_common_login_again);
                        }
                        break;
                    case 2010:
                        // 猫币不足
                        if (!CommonUtil.isEmptyList(mLotteryViews)) {
                            for (LotteryView view : mLotteryViews) {
                                if (view != null) {
                                    view.showMaobiLessDialog();
                                }
                            }
                        }
                        break;
                    case 801:
                        // token失效，重新请求token
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        String errorMsg = context.getString(R.string.hd_lottery_send_gift_fail);
                        if (!TextUtils.isEmpty(errMsg)) {
                            errorMsg = errMsg;
                        }
                        ToastUtil.show(context, errorMsg);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                HDLogger.t(TAG).e("onFailure");
                throwable.printStackTrace();
                ToastUtil.show(context, R.string.hd_lottery_send_gift_fail);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                HDLogger.t(TAG).e("onComplete");
                if (!CommonUtil.isEmptyList(mLotteryViews)) {
                    for (LotteryView view : mLotteryViews) {
                        if (view != null) {
                            view.setSendGiftEnable(true);
                        }
                    }
                }
            }
        });
    }

    private boolean checkMsgEvent(MsgEvent msgEvent) {
        // An event counts only when mXid is set and the event holds a non-empty body for that xid.
        // Messages for other ids, and every message before setXid, are dropped.
        return msgEvent != null && !TextUtils.isEmpty(mXid) && !TextUtils.isEmpty(msgEvent.getMsgBody(mXid));
    }

    private void removeCountdownMessage() {
        // removeMessages clears every queued tick, including those from repeated startCountdown
        // calls.
        if (mCountdownHandler != null && mCountdownHandler.hasMessages(WHAT_COUNTDOWN)) {
            mCountdownHandler.removeMessages(WHAT_COUNTDOWN);
        }
    }

    /**
     * Ticks once per second and holds the presenter only through a soft reference. If the
     * presenter has been collected while a tick is queued, that tick does nothing and no further
     * tick is posted.
     */
    private static class CountdownHandler extends Handler {

        private SoftReference<LotteryPresenter> sLotteryPresenter;

        public CountdownHandler(LotteryPresenter lotteryPresenter) {
            sLotteryPresenter = new SoftReference<LotteryPresenter>(lotteryPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LotteryPresenter lotteryPresenter = sLotteryPresenter.get();
            if (lotteryPresenter != null) {
                // Decrements before checking. With mLeftTime 3 the ticks show 2, then 1, and the
                // third tick reaches 0 and switches to waiting. A value already at 0 or below goes
                // to waiting on the first tick.
                lotteryPresenter.mLeftTime--;
                // 进入等待中状态
                if (lotteryPresenter.mLeftTime <= 0) {
                    if (!CommonUtil.isEmptyList(lotteryPresenter.mLotteryViews)) {
                        for (LotteryView view : lotteryPresenter.mLotteryViews) {
                            if (view != null) {
                                // Status 1 is set inside the loop, so it changes only when at
                                // least one non-null view exists.
                                lotteryPresenter.mStatus = 1;
                                if(lotteryPresenter.mContext!=null){
                                    view.fillStatusTitle(lotteryPresenter.mContext.getString(R.string.hd_lottery_status_waiting));
                                }
                                view.setSendGiftEnable(false);
                                view.setSendGiftBackground(R.drawable.hd_shape_lottery_send_gift_bg_disabled);
                                view.setSendGiftImageAlpha(0.5f);
                                if(lotteryPresenter.mContext!=null){
                                    view.fillJoinListTitle(lotteryPresenter.mContext.getString(R.string.hd_lottery_join_list_waiting));
                                }
                                view.changeWaitingStatus();
                            }
                        }
                    }

                    // No new tick is posted on this branch, so the chain ends here; the removal
                    // also clears ticks from any other chain.
                    lotteryPresenter.removeCountdownMessage();
                } else {
                    if (!CommonUtil.isEmptyList(lotteryPresenter.mLotteryViews)) {
                        for (LotteryView view : lotteryPresenter.mLotteryViews) {
                            if (view != null) {
                                view.fillStatusTitle(CommonUtil.second2FormatTime(lotteryPresenter.mLeftTime));
                            }
                        }
                    }
                    // Posting again from inside the handler keeps the one-second chain going until
                    // mLeftTime reaches 0 or the messages are removed.
                    lotteryPresenter.mCountdownHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
                }
            }
        }
    }

    /**
     * Uses mContext and the mHostId given to setHostId, not the hostId passed to sendGift. A null
     * model opens no dialog.
     */
    private void showGetRewardDialog(FansTeamUserBuyModel fansTeamUserBuyModel) {
        if (fansTeamUserBuyModel != null) {
            getRewardDialog = new FansTeamGetRewardDialog(mContext);
            getRewardDialog.show(fansTeamUserBuyModel, mContext, mHostId);
        }
    }
}
