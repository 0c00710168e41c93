/*
 * Runs one luck-pack draw: lottery first validates its arguments, then checks account state, and
 * only when both pass sends the draw request. Listeners get onStartLottery just before the
 * request, then exactly one onEndLottery: true when data comes back, false on an API error or a
 * network failure. On success, a null or empty item list shows the lost dialog; otherwise the win
 * dialog shows the first item. Both dialogs are created lazily and then reused, so they stay tied
 * to the Context passed on the first draw that needed them.
 */
package tv.panda.hudong.library.biz.luckpack;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.BlessingBagData;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.LuckpackApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class NewLuckPackPresenter {

    /**
     * Stays null until the first listener is added, which is why every notify loop checks
     * isEmptyList first.
     */
    private List<OnLotteryListener> mOnLotteryListeners;
    /**
     * Built on first win with that call's Context and reused for every later win.
     */
    private LuckPackLotteryWinDialog mLuckPackLotteryWinDialog;
    private LuckPackLotteryLostDialog mLuckPackLotteryLostDialog;

    /**
     * Duplicates are not filtered, so a listener added twice gets each callback twice.
     */
    public void addOnLotteryListener(OnLotteryListener lotteryListener) {
        if (mOnLotteryListeners == null) mOnLotteryListeners = new ArrayList<>();
        mOnLotteryListeners.add(lotteryListener);
    }

    /**
     * Returns silently when a check fails. checkParam runs first, so bad input (for example num 4)
     * never triggers a login prompt or a toast.
     */
    public void lottery(Context context, boolean isFollow, String sendId, String giftId, int num, int remainTime) {
        if (!checkParam(context, sendId, giftId, num)) return;
        if (!checkStatus(context, isFollow)) return;

        // 请求新抽取祝福袋
        requestLuckPack(context, sendId, num, giftId, remainTime);
    }

    /**
     * num must lie in 1..3 inclusive. A null or empty sendId or giftId fails, and so does a null
     * context.
     */
    private boolean checkParam(Context context, String sendId, String giftId, int num) {
        return context != null
                && !TextUtils.isEmpty(sendId)
                && !TextUtils.isEmpty(giftId)
                && (num >= 1 && num <= 3);
    }

    /**
     * Only the first failing condition acts. Not logged in starts login. A true isFollow always
     * rejects with a toast, so such calls never reach the request. An unbound phone posts an event
     * to show the bind dialog. The application context must be an AppServices, or the cast throws.
     */
    private boolean checkStatus(Context context, boolean isFollow) {

        PlayerService accountService = ((AppServices) context.getApplicationContext()).getAccountService();

        if (accountService == null) {
            return false;
        } else if (!accountService.isLogin()) {
            accountService.login(context);
            return false;
        } else if (isFollow) {
            // The toast text depends on RoomInfoHelper's current follow state, not on the isFollow
            // argument.
            int msgRes = RoomInfoHelper.getInstance().isFollow() ? R.string.xy_luck_pack_entry_follow_remind
                    : R.string.xy_luck_pack_entry_not_follow_remind;
            ToastUtil.show(context, msgRes);
            return false;
        } else if (RoomInfoHelper.isUnBindPhone()) {
            XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_blessing_bag_dialog));
            return false;
        }

        return true;
    }

    /**
     * The stored token and timestamp are read fresh on each call and sent with the request.
     */
    private void requestLuckPack(final Context context, String sendId, int num, String giftId, int remainTime) {

        //签名数据
        String token = TokenDataPreferences.getInstance().getXy_token(); // 签名
        String timestamp = TokenDataPreferences.getInstance().getXy_time(); // 令牌时间

        // Fires before the request is sent, so listeners see a start even when the request fails
        // at once.
        if (!CommonUtil.isEmptyList(mOnLotteryListeners)) {
            for (OnLotteryListener lotteryListener : mOnLotteryListeners) lotteryListener.onStartLottery();
        }

        //请求网络
        Api.getService(LuckpackApi.class).requestBlessingBagGetGift(timestamp, token, sendId, num, giftId)
                .startSub(new XYObserver<BlessingBagData>() {

                    @Override
                    public void onSuccess(BlessingBagData data) {
                        handleRequestLuckPackSuccess(context, data);
                    }

                    @Override
                    public void onApiError(int status, String errMsg, String data) {
                        // 200 logs out, starts login and toasts; 201 posts the bind-phone event;
                        // 801 posts a token-refresh event; any other status shows the generic
                        // network-error toast.
                        switch (status) {
                            case 200:
                                PlayerService accountService = ((AppServices) context.getApplicationContext()).getAccountService();
                                if (accountService != null) {
                                    accountService.logout();
                                    accountService.login(context);
                                }
                                ToastUtil.show(context, "请重新登录");
                                break;
                            case 201:
                                XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_blessing_bag_dialog));
                                break;
                            case 801:
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                break;
                            default:
                                ToastUtil.show(context, R.string.xy_luck_pack_get_gift_net_error);
                                break;
                        }
                        // Runs after every status branch, so each API error ends the lottery with
                        // false.
                        if (!CommonUtil.isEmptyList(mOnLotteryListeners)) {
                            for (OnLotteryListener lotteryListener : mOnLotteryListeners) lotteryListener.onEndLottery(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // A transport failure gets the same toast as an unknown API status and
                        // also ends with false.
                        ToastUtil.show(context, R.string.xy_luck_pack_get_gift_net_error);
                        if (!CommonUtil.isEmptyList(mOnLotteryListeners)) {
                            for (OnLotteryListener lotteryListener : mOnLotteryListeners) lotteryListener.onEndLottery(false);
                        }
                    }
                });
    }

    private void handleRequestLuckPackSuccess(Context context, BlessingBagData data) {

        // true only means the request returned data, not that anything was won; the dialog choice
        // follows.
        if (!CommonUtil.isEmptyList(mOnLotteryListeners)) {
            for (OnLotteryListener lotteryListener : mOnLotteryListeners) lotteryListener.onEndLottery(true);
        }

        // Only the first item is shown; any further items are ignored.
        if (data == null || CommonUtil.isEmptyList(data.items)) {
            showLotteryLostDialog(context);
        } else {
            showLotteryWinDialog(context, data.items.get(0));
        }
    }

    private void showLotteryLostDialog(Context context) {
        // Created once with the first Context and reused after that.
        if (mLuckPackLotteryLostDialog == null) mLuckPackLotteryLostDialog = new LuckPackLotteryLostDialog(context);
        mLuckPackLotteryLostDialog.show();
    }

    private void showLotteryWinDialog(Context context, BlessingBagData.BlessingBagItem winGift) {
        if (mLuckPackLotteryWinDialog == null) mLuckPackLotteryWinDialog = new LuckPackLotteryWinDialog(context);
        // setData runs before show so the reused dialog shows this draw's gift, not the previous
        // one.
        mLuckPackLotteryWinDialog.setData(winGift);
        mLuckPackLotteryWinDialog.show();
    }

    /**
     * onEndLottery is called once per request that reached the network, after onStartLottery.
     */
    public interface OnLotteryListener {
        void onStartLottery();
        void onEndLottery(boolean isSuccess);
    }
}
