/*
 * Drives the red-packet send dialog: it fetches the price configurations, makes a three-digit
 * secret, sends the red packet and, on the anchor client, shows the balance afterwards. Each
 * network call goes through Api.getService(...).startSub with an XYObserver, whose onSuccess,
 * onApiError and onFailure push results back to the RedPacketSendView held in mRedPacketSendView.
 * Sending is gated by checkSend, which needs a view, non-empty arguments and a logged-in account
 * service from the application context. The send button is disabled while a send is in flight and
 * re-enabled on any error, while success dismisses the view instead. isAnchorClient decides
 * between opening login or charge screens and only showing toasts.
 */
package tv.panda.hudong.library.biz.redpacket;

import android.content.Context;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.BalanceInfo;
import tv.panda.hudong.library.biz.redpacket.bean.GiftPackConf;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class RedPacketSendPresenter {
    private static final String TAG = "RedPacketSendPresenter";

    /**
     * May be null. Every callback checks it before use, except send, which relies on checkSend
     * having already rejected a null view.
     */
    private RedPacketSendView mRedPacketSendView;

    /**
     * Accepts the dialog type but stores it only as RedPacketSendView, so all later calls go
     * through that interface.
     */
    public RedPacketSendPresenter(RedPacketSendDialog view) {
        mRedPacketSendView = view;
    }

    /**
     * 从配置文档中获取价格配置
     */
    public void requestGiftPackConf(final Context context, String type) {
        if (context == null) {
            return;
        }
        // The returned list goes straight to fillGiftPackConf, and only success enables the send
        // button. On an API error or a failure the view receives null instead, so it must handle a
        // null list, and the button is not enabled.
        Api.getService(RedPacketApi.class)
                .requestConf(type)
                .startSub(new XYObserver<List<GiftPackConf>>() {
                    @Override
                    public void onSuccess(List<GiftPackConf> o) {
                        HDLogger.t(TAG).d("onSuccess");
                        if (mRedPacketSendView != null) {
                            mRedPacketSendView.fillGiftPackConf(o);
                            mRedPacketSendView.setSendButtonEnabled(true);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String detailMessage) {
                        super.onApiError(code, message, detailMessage);
                        HDLogger.t(TAG).w("onApiError, code:" + code + ", message:" + message);
                        // Falls back to a string resource when the server sends no message. The
                        // toast is shown before the view's list is cleared. The plain failure path
                        // below clears the list without any toast.
                        if (TextUtils.isEmpty(message)) {
                            message = context.getString(R.string.hd_red_packet_send_conf_fail_unknown);
                        }
                        ToastUtil.show(context, message);
                        if (mRedPacketSendView != null) {
                            mRedPacketSendView.fillGiftPackConf(null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        super.onFailure(throwable);
                        HDLogger.t(TAG).e("onFailure");
                        throwable.printStackTrace();
                        if (mRedPacketSendView != null) {
                            mRedPacketSendView.fillGiftPackConf(null);
                        }
                    }
                });
    }

    /**
     * 生成一个不超过三位数的密钥
     */
    public void generateSecretKey() {
        // Each of the three passes appends one digit from 0 to 9, so the result is always exactly
        // three characters and may start with zero. For example, the digits 0, 4, 7 give "047".
        // The value reaches the view through fillSecretKey and is not returned.
        StringBuilder builder = new StringBuilder();
        int max = 10;
        int digit = 3;
        for (int i = 0; i < digit; i++) {
            int base = new SecureRandom().nextInt(max);
            builder.append(base);
        }
        if (mRedPacketSendView != null) {
            mRedPacketSendView.fillSecretKey(builder.toString());
        }
    }

    public void send(final Context context, String type, String giftPackConfId, String secret, final boolean isAnchorClient) {
        HDLogger.t(TAG).d("call send");
        // Nothing is sent and no callback fires when checkSend refuses, so the button keeps its
        // current state.
        boolean isSend = checkSend(context, type, giftPackConfId, secret, isAnchorClient);
        if (isSend) {
            // Disabling the button before the request keeps a second tap from starting another
            // send until this one succeeds or fails.
            mRedPacketSendView.setSendButtonEnabled(false);
            ToastUtil.show(context, R.string.hd_red_packet_send_send_loading);
            // xy_time and xy_token are read from TokenDataPreferences at call time and sent along
            // with the request.
            String xy_time = TokenDataPreferences.getInstance().getXy_time();
            String xy_token = TokenDataPreferences.getInstance().getXy_token();
            Api.getService(RedPacketApi.class)
                    .requestSend(type, giftPackConfId, secret, xy_time, xy_token)
                    .startSub(new XYObserver<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            HDLogger.t(TAG).d("onSuccess");
                            if (mRedPacketSendView != null) {
                                // Success dismisses the view, and only the anchor client then asks
                                // for its balance.
                                mRedPacketSendView.dismiss();
                            }
                            if (isAnchorClient) {
                                requestBalance(context, isAnchorClient);
                            }
                        }

                        @Override
                        public void onApiError(int code, String message, String detailMessage) {
                            super.onApiError(code, message, detailMessage);
                            PlayerService playerService = getAccountService(context);
                            String errorMsg;
                            // For code 200 it logs out, reopens login only off the anchor client,
                            // and shows a relogin toast. For 801 it posts RefreshTokenEvent on
                            // XYEventBus and toasts the server message or a fallback. For 201 it
                            // only logs out, with no toast. For 2010 it hands over to
                            // showMaobiLessDialog. Every other code toasts the server message or a
                            // string resource.
                            switch (code) {
                                case 200:
                                    if (playerService != null) {
                                        playerService.logout();
                                        if (!isAnchorClient) {
                                            playerService.login(context);
                                        }
                                    }
                                    ToastUtil.show(context, "请重新登录");
                                    break;
                                case 801:
                                    XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                    errorMsg = "请重新登录";
                                    if (!TextUtils.isEmpty(message)) {
                                        errorMsg = message;
                                    }
                                    ToastUtil.show(context, errorMsg);
                                    break;
                                case 201:
                                    if (playerService != null) {
                                        playerService.logout();
                                    }
                                    break;
                                case 2010:
                                    showMaobiLessDialog(context, isAnchorClient);
                                    break;
                                default:
                                    errorMsg = context.getString(R.string.hd_red_packet_send_send_fail_unknown);
                                    if (!TextUtils.isEmpty(message)) {
                                        errorMsg = message;
                                    }
                                    ToastUtil.show(context, errorMsg);
                                    break;
                            }
                            // Runs after every branch of the switch, so whatever the error code,
                            // the user can try sending again.
                            if (mRedPacketSendView != null) {
                                mRedPacketSendView.setSendButtonEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            super.onFailure(throwable);
                            HDLogger.t(TAG).e("onFailure");
                            throwable.printStackTrace();
                            ToastUtil.show(context, R.string.hd_red_packet_send_send_fail_unknown);
                            if (mRedPacketSendView != null) {
                                mRedPacketSendView.setSendButtonEnabled(true);
                            }
                        }
                    });
        }
    }

    /**
     * Returns true only when the view and context exist, type, giftPackConfId and secret are all
     * non-empty, an account service is found and the user is logged in. Missing arguments fail
     * silently with no toast.
     */
    private boolean checkSend(Context context, String type, String giftPackConfId, String secret, boolean isAnchorClient) {
        if (mRedPacketSendView == null || context == null || TextUtils.isEmpty(type)
                || TextUtils.isEmpty(giftPackConfId) || TextUtils.isEmpty(secret)) {
            return false;
        }
        PlayerService playerService = getAccountService(context);
        if (playerService == null) {
            return false;
        }
        // When the user is not logged in, the non-anchor client opens login while the anchor
        // client only toasts. Either way false is returned and no request is made.
        if (!playerService.isLogin()) {
            // 请重新登录(主播端不需要弹登录框)
            if (!isAnchorClient) {
                playerService.login(context);
            } else {
                ToastUtil.show(context, "请重新登录");
            }
            return false;
        }
        return true;
    }

    /**
     * Called only after a successful send on the anchor client. An empty string is passed as the
     * third request argument.
     */
    private void requestBalance(final Context context, final boolean isAnchorClient) {
        if (context == null) {
            return;
        }
        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GiftApi.class)
                .requestBalance(xy_time, xy_token, "")
                .startSub(new XYObserver<BalanceInfo>() {
                    @Override
                    public void onSuccess(BalanceInfo balanceInfo) {
                        // A null BalanceInfo shows nothing. Otherwise the balance is formatted
                        // into hd_red_packet_send_anchor_balance and toasted.
                        if (balanceInfo != null) {
                            ToastUtil.show(context, String.format(context.getResources().getString(R.string.hd_red_packet_send_anchor_balance),
                                    balanceInfo.balance));
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String detailMessage) {
                        super.onApiError(code, message, detailMessage);
                        HDLogger.t(TAG).w("onApiError, code:" + code + ", message:" + message);
                        PlayerService playerService = getAccountService(context);
                        String errorMsg;
                        // Handles codes 200, 801 and 201 the same way as send does, but there is
                        // no 2010 case, the default shows nothing, and no button is touched
                        // because the view was already dismissed.
                        switch (code) {
                            case 200:
                                if (playerService != null) {
                                    playerService.logout();
                                    if (!isAnchorClient) {
                                        playerService.login(context);
                                    }
                                }
                                ToastUtil.show(context, "请重新登录");
                                break;
                            case 801:
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                errorMsg = "请重新登录";
                                if (!TextUtils.isEmpty(message)) {
                                    errorMsg = message;
                                }
                                ToastUtil.show(context, errorMsg);
                                break;
                            case 201:
                                if (playerService != null) {
                                    playerService.logout();
                                }
                                break;
                            default:
                                break;
                        }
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
     * The anchor client gets only a toast. Elsewhere a dialog opens that a touch outside cannot
     * close; its positive button runs charge, and its negative button just closes it.
     */
    private void showMaobiLessDialog(final Context context, final boolean isAnchorClient) {
        if (isAnchorClient) {
            ToastUtil.show(context, R.string.hd_red_packet_send_send_fail_maobi_less_dialog_message);
        } else {
            new CommonDialog.Builder(context)
                    .setMessage(R.string.hd_red_packet_send_send_fail_maobi_less_dialog_message)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.hd_red_packet_send_send_fail_maobi_less_dialog_positive, (dialog, which) -> charge(context, isAnchorClient))
                    .setNegativeButton(R.string.hd_red_packet_send_send_fail_maobi_less_dialog_negative, (dialog, which) -> {
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Checks login again before charging, with the same anchor and non-anchor split as checkSend,
     * then calls prepareCharge and openCharge in that order on the same service.
     */
    private void charge(Context context, boolean isAnchorClient) {
        if (context == null) {
            return;
        }
        PlayerService playerService = getAccountService(context);
        if (!playerService.isLogin()) {
            // 请重新登录(主播端不需要弹登录框)
            if (!isAnchorClient) {
                playerService.login(context);
            } else {
                ToastUtil.show(context, "请重新登录");
            }
            return;
        }
        playerService.prepareCharge();
        playerService.openCharge(context);
    }

    private PlayerService getAccountService(Context context) {
        // Returns null only for a null context. For any other context, the application context
        // must implement AppServices or the cast throws ClassCastException.
        return context == null ? null : ((AppServices) context.getApplicationContext()).getAccountService();
    }
}
