/*
 * Handles the live-room chat input: it loads the viewer's own profile, sends free chat messages
 * and paid ("con") messages, and claims blessing-bag gifts. Free chat is not sent over HTTP here;
 * it is posted as a SendMsgEvent on XYEventBus for a subscriber to deliver. Paid messages and gift
 * claims go through API services with the xy_time/xy_token pair read from TokenDataPreferences,
 * and their error codes map to relogin, token refresh, dialogs or bus events. loadMyInfo stores
 * the profile in the RoomInfoHelper singleton, and sendChatMessage later reads it back to attach
 * badges and medal, so messages sent before that load succeeds carry neither.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.bean.BlessingBagData;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.SendConMsg;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.ConsumptionBarrageMsgEvent;
import tv.panda.hudong.library.eventbus.LuckPackReceiveFailEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.SendMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.ConmsgApi;
import tv.panda.hudong.library.net.api.LuckpackApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.BlessingBagView;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class ChatPresenter {

    /**
     * Receives every UI result (reset, timer, pay-status count, blessing bag); it is set once in
     * the constructor and the observers below read it.
     */
    private BlessingBagView view;

    public ChatPresenter(BlessingBagView view){
        this.view = view;
    }

    /**
     * Returns without any request when the context is null or the account service reports no
     * login. On success the profile is cached in RoomInfoHelper before the view is updated.
     */
    public void loadMyInfo(Context context,String roomId,String jid,String anchorRid,String anchorJid){
        if (context == null || !isLoggedIn(context)) {
            return;
        }
        Api.getService(XingYanApi.class).requestMyInfo(roomId,jid,anchorRid,anchorJid)
                .startSub(new XYObserver<MyInfo>() {
                    public void onSuccess(MyInfo entity) {
                        RoomInfoHelper.getInstance().setMineInfo(entity);
                        applyUserInfo(entity);
                    }
                    @Override
                    public void onApiError(int errno, String error, String response) {
                        super.onApiError(errno, error, response);
                        // Only errno 201 is handled here, by logging the account out; every other
                        // code is left to the base observer.
                        switch (errno) {
                            case 201:
                                logout(context);
                                break;
                        }

                    }
                });
    }

    /**
     * A null text is dropped without feedback, while whitespace-only text shows the empty-message
     * toast. The message is serialized to JSON and handed to the bus together with the room id.
     */
    public void sendChatMessage(Context context,String text, String roomId) {
        if(text == null) {
            return;
        }

        if(TextUtils.isEmpty(text.trim())) {
            ToastUtil.show(context, "消息不能为空");
            return;
        }

        XYMsg.ChatMsg chatMsg = new XYMsg.ChatMsg();
        // Null until loadMyInfo has succeeded, in which case the message goes out without badges
        // or medal.
        MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
        if (myInfo != null){
            chatMsg.badges = myInfo.getBadges();
            chatMsg.medal = myInfo.getMedal();
        }
        // The untrimmed text is sent, so " hi " keeps its spaces; trim() above is only used for
        // the emptiness test.
        chatMsg.text = text;
        XYEventBus.getEventBus().post(new SendMsgEvent(roomId, GsonUtils.toJson(chatMsg)));
    }

    /**
     * Unlike sendChatMessage, a null content also shows the toast. The request carries the fixed
     * platform value "android" and the stored time/token pair.
     */
    public void sendConMessage(Context context, final String roomId, String content, String anchor_rid) {
        if (content == null) {
            ToastUtil.show(context, "消息不能为空");
            return;
        }

        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.show(context, "消息不能为空");
            return;
        }

        String xy_time = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(ConmsgApi.class).requestSendConMessage(roomId, anchor_rid, content, "android", xy_time, xy_token)
                .startSub(new XYObserver<SendConMsg>() {
                    @Override
                    public void onSuccess(SendConMsg entity) {
                        // The view is reset on any success, but the timer is only started when the
                        // response body parsed to a non-null entity.
                        view.onReset();
                        if (entity != null) {
                            view.showTimer(entity.hero_num);
                        }
                    }

                    @Override
                    public void onApiError(int errno, String error, String response) {
                        super.onApiError(errno, error, response);
                        // Error codes: 200 logs out and reopens login, 801 asks for a token
                        // refresh through the bus, 30001 opens the low-balance dialog, 30003
                        // reposts the response body as a consumption-barrage event, and anything
                        // else shows the server's error text.
                        if (errno == 200) {
                            //需要重新登录
                            AppServices appService = (AppServices) context.getApplicationContext();
                            PlayerService playerService = appService.getAccountService();
                            playerService.logout();
                            playerService.login(context);
                            ToastUtil.show(context, "请重新登录");
                        } else if (errno == 801) {
                            //token失效
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        } else if (errno == 30001) {
                            //余额不足
                            showBalanceLessDialog(context);
                        } else if (errno == 30003) {
                            // The raw response body is parsed as a ConsumptionBarrageMsg and
                            // re-serialized into an event of type 2004 for this room; when parsing
                            // yields null nothing is posted.
                            XYMsg.ConsumptionBarrageMsg consumptionBarrageMsg = GsonUtil.fromJson(response, new TypeToken<XYMsg.ConsumptionBarrageMsg>() {
                            }.getType());
                            if (consumptionBarrageMsg != null) {
                                XYEventBus.getEventBus().post(new ConsumptionBarrageMsgEvent(2004, roomId, GsonUtils.toJson(consumptionBarrageMsg)));
                            }
                        } else {
                            //发送失败
                            ToastUtil.show(context, error);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        // Transport failures show a fixed string resource rather than any server
                        // text.
                        ToastUtil.show(context, R.string.xx_chat_tab_send_con_msg_fail);
                    }
                });
    }
    /**
     * Any null along profile → user → view skips the update; paystatus is the only field pushed to
     * the view.
     */
    private void applyUserInfo(MyInfo myInfo) {
        if (myInfo != null) {
            UserInfo user = myInfo.getUser();
            if (user != null && view != null) {
                view.showCount(user.paystatus);
            }
        }
    }

    /**
     * Each null link (context, application, account service) counts as not logged in.
     */
    private boolean isLoggedIn(Context context){
        if (context==null){
            return false;
        }
        AppServices appService = (AppServices) context.getApplicationContext();
        if (appService==null){
            return false;
        }
        PlayerService playerService = appService.getAccountService();
        return playerService != null && playerService.isLogin();
    }

    /**
     * Same null guards as isLoggedIn; each missing link makes this a no-op.
     */
    private void logout(Context context){
        if (context==null){
            return;
        }
        AppServices appService = (AppServices) context.getApplicationContext();
        if (appService==null){
            return;
        }
        PlayerService playerService = appService.getAccountService();
        if (playerService!=null){
            playerService.logout();
        }
    }

    //    余额不足面板按钮点击
    private void onBalanceLessPositive(Context context,DialogInterface dialog, int which) {
        // rechargeOrLogin logs statistic "11" first, so one positive click records "11" and then
        // "14".
        rechargeOrLogin(context);
        StatisticController.getInstance().GiftClick("14");
    }

    /**
     * The negative button only records statistic "15"; the dialog's own dismissal is left to
     * CommonDialog.
     */
    static void onBalanceLessNegative(DialogInterface dialog, int which) {
        StatisticController.getInstance().GiftClick("15");
    }


    private void showBalanceLessDialog(Context context) {
        // The dialog is built on the context passed to the failed send, and both buttons forward
        // to the handlers above.
        new CommonDialog.Builder(context)
                .setMessage(R.string.xx_chat_tab_send_con_msg_fail_balance_less_dialog_message)
                .setPositiveButton(R.string.xx_chat_tab_send_con_msg_fail_balance_less_dialog_positive, (dialog, which) -> {
                    onBalanceLessPositive(context,dialog, which);
                })
                .setNegativeButton(R.string.xx_chat_tab_send_con_msg_fail_balance_less_dialog_negative, (dialog, which) -> {
                    onBalanceLessNegative(dialog, which);
                })
                .show();
    }

    private void rechargeOrLogin(Context context) {
        StatisticController.getInstance().GiftClick("11");
        AppServices appService = (AppServices) context.getApplicationContext();
        PlayerService playerService = appService.getAccountService();
        // A user who is not logged in is sent to login; otherwise prepareRecharge is called and
        // then recharge opens the recharge flow.
        if(!playerService.isLogin()) {
            //token过期，或之前未登陆
            playerService.login(context);//需要重新登录
        } else {
            playerService.prepareRecharge();
            playerService.recharge(context);//去充值
        }
    }

    /**
     * rpId and position travel through unchanged: to the view on success, and into
     * LuckPackReceiveFailEvent on any API error or transport failure so the subscriber can tell
     * which bag failed.
     */
    public void getBlessingBagGift(Context context,String rpId, String anchor_rid, String anchor_jid_id, int position){

        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        Api.getService(LuckpackApi.class).requestBlessingBagGetGift(
                xyTime,xyToken,rpId,anchor_rid,anchor_jid_id)
        .startSub(new XYObserver<BlessingBagData>() {
            @Override
            public void onSuccess(BlessingBagData blessingBagData) {
                view.showBlessingBag(blessingBagData,position);
            }

            @Override
            public void onApiError(int errno, String error, String response) {
                // The failure event is posted before the code-specific handling, and this override
                // does not call super.onApiError, unlike the other observers in this class.
                XYEventBus.getEventBus().post(new LuckPackReceiveFailEvent(rpId, position));
                switch (errno) {
                    case 200: //未登陆
                        AppServices appService = (AppServices) context.getApplicationContext();
                        PlayerService playerService = appService.getAccountService();
                        if (playerService != null) {
                            playerService.logout();
                            playerService.login(context);
                        }
                        ToastUtil.show(context, "请重新登录");
                        break;
                    case 201: //未绑定手机号
                        // Here 201 opens the bind-phone dialog with a blessing-bag message, while
                        // in loadMyInfo the same code logs the user out.
                        XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_blessing_bag_dialog));
                        break;
                    case 801://token过期
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        ToastUtil.show(context, R.string.xy_luck_pack_get_gift_net_error);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable ds){
                // A transport failure shows the same message as an unmatched API error code, and
                // posts the same failure event.
                ToastUtil.show(context, R.string.xy_luck_pack_get_gift_net_error);
                XYEventBus.getEventBus().post(new LuckPackReceiveFailEvent(rpId,position));
            }
        });
    }
}
