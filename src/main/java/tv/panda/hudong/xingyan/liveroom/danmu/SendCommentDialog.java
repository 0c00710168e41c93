/*
 * Builds a bottom-anchored, full-width comment dialog that holds a text-input layout and an
 * audio-input layout, and routes text from either one to one of three send paths. The layouts call
 * back through OnSendCommentListener: the switch callbacks make one layout visible and carry the
 * draft text and SendType across, while send goes through dispatchSend. Normal danmu are
 * serialized and posted on the event bus as a SendMsgEvent. World and high-energy danmu are sent
 * to server APIs, and their error codes become toasts, re-login, a token refresh or a balance
 * dialog. Room id and host id are shared state read by every send and event, and showing or
 * dismissing the dialog posts events for that room.
 */
package tv.panda.hudong.xingyan.liveroom.danmu;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.SendConMsg;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.danmu.BagGateApi;
import tv.panda.hudong.library.danmu.DanmuSettingsApi;
import tv.panda.hudong.library.danmu.WcNum;
import tv.panda.hudong.library.danmu.WorldDanmuResult;
import tv.panda.hudong.library.eventbus.BindPhoneDialogShowEvent;
import tv.panda.hudong.library.eventbus.CommentDialogDismissEvent;
import tv.panda.hudong.library.eventbus.CommentDialogScrollEvent;
import tv.panda.hudong.library.eventbus.CommentDialogShowEvent;
import tv.panda.hudong.library.eventbus.ConsumptionBarrageMsgEvent;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.SendMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.ResultBase;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.ConmsgApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.xingyan.R;
import tv.panda.utils.GsonUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.RoomTokenInfo;

public class SendCommentDialog implements OnSendCommentListener {
    /**
     * show and each of the three switch callbacks leave exactly one of these two layouts visible
     * and set the other to GONE.
     */
    private SendCmtNormalLayout normalLayout;
    private SendCmtAudioLayout audioLayout;
    private DialogView dialog;

    /**
     * Read by every event and API call, so after setRoomInfo every later send goes to the new room
     * and host.
     */
    private String roomId;
    private String hostId;
    /**
     * Set by setAtUser and cleared after each dispatch that passes the empty-text check; it only
     * decides whether a normal danmu carries the mention.
     */
    private XYMsg.RoomMsgUser atUser;
    private Context context;
    /**
     * Taken from app at construction; supplies the world-danmu token and handles login, logout and
     * recharge.
     */
    private PlayerService accountService;
    private AppServices app;
    private InputMethodManager inputMethodManager;

    /**
     * initView runs last because it reads context, roomId and hostId, which must already be
     * assigned.
     */
    public SendCommentDialog(Context context, AppServices app, String roomId, String hostId) {
        this.context = context;
        this.roomId = roomId;
        this.hostId = hostId;
        this.app = app;
        this.accountService = app.getAccountService();
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        initView();
    }

    /**
     * Updates the ids used by this dialog's sends and events, and passes them on to the text
     * layout.
     */
    public void setRoomInfo(String roomid, String opneid) {
        this.roomId = roomid;
        this.hostId = opneid;

        normalLayout.setRoomInfo(roomid, opneid);
    }

    /**
     * The mode is set before updateHint runs, so the hint is rebuilt from the new state.
     */
    public void onSendResult(boolean success, String message, int chatcode) {
        normalLayout.setPkMode(success, message, chatcode);
        normalLayout.updateHint();
    }

    /**
     * 初始化dialog布局
     */
    private void initView() {
        // Inflated with a null parent because DialogView receives the view directly as its
        // content.
        View layout = LayoutInflater.from(context).inflate(R.layout.xy_layout_sendmsg_new, null);

        normalLayout = layout.findViewById(R.id.send_cmt_normal_layout);
        normalLayout.setOnSendCommentListener(this);
        normalLayout.setRoomInfo(roomId, hostId);

        audioLayout = (SendCmtAudioLayout) layout.findViewById(R.id.send_cmt_audio_layout);
        audioLayout.setVisibility(View.GONE);
        audioLayout.setOnSendCommentListener(this);
        audioLayout.setRoomInfo(roomId, hostId);

        dialog = new DialogView(context, layout);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setFullWidth(true);
        // Keeps the keyboard visible and resizes the window so the input stays above it.
        dialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.setOnDialogDismissListener(this::onDialogDismiss);
        dialog.setOnShowListener(this::onDialogShow);
        // Clicks on the inflated root that its children don't consume dismiss the dialog, which
        // acts as tap-outside-to-close.
        layout.setOnClickListener(this::onCloseClick);
    }

    /**
     * Registered in initView as the dismissal listener; hands off to reportDismissed.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        reportDismissed();
    }

    private void onDialogShow(DialogInterface dialog) {
        XYEventBus.getEventBus().post(new CommentDialogShowEvent(roomId));
    }

    private void onCloseClick(View v) {
        dialog.dismissDialog();
    }

    /**
     * Logs a chat-click statistic, then posts a scroll event with value 0, then a dismiss event
     * for the current room.
     */
    private void reportDismissed() {
        StatisticController.getInstance().ChatClick("2");
        XYEventBus.getEventBus().post(new CommentDialogScrollEvent(0));
        XYEventBus.getEventBus().post(new CommentDialogDismissEvent(roomId));
    }

    /**
     * refreshWcNum only starts an async request, so its result can reach the layouts after the
     * dialog is already showing. Whatever layout was visible before, show resets to the text
     * layout with the emotion panel open. The DialogView is returned so the caller can hold it.
     */
    public DialogView show() {
        refreshWcNum();
        dialog.showDialog();
        normalLayout.setVisibility(View.VISIBLE);
        audioLayout.setVisibility(View.GONE);
        normalLayout.showEmotionPanel();
        normalLayout.updateHint();
        normalLayout.loadFloatingScreenNum();
        return dialog;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    /**
     * The stored copy is the one sendNormalDanmu checks when it decides whether to attach the
     * mention.
     */
    public void setAtUser(XYMsg.RoomMsgUser atUser) {
        this.atUser = atUser;
        this.normalLayout.setAtUser(atUser);
    }

    /**
     * 为true时设为高能弹幕，否则为普通弹幕
     */
    public void setHighEnergyMode(boolean highEnergy) {
        // Chooses only between NORMAL and HIGH_ENERGY and passes the choice to the text layout.
        SendType sendType = SendType.NORMAL;
        if (highEnergy) {
            sendType = SendType.HIGH_ENERGY;
        }
        normalLayout.setSendType(sendType);
    }

    @Override
    public void send(String content, SendType sendType) {
        dispatchSend(content, sendType);
    }

    @Override
    public void dismiss() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    /**
     * Switches to the text layout with the draft and type carried over, asks for the keyboard on
     * its edit text, and opens the emotion panel.
     */
    @Override
    public void showNormalInput(String content, SendType sendType) {
        normalLayout.setVisibility(View.VISIBLE);
        normalLayout.setSendText(content);
        normalLayout.setSendType(sendType);
        audioLayout.setVisibility(View.GONE);
        inputMethodManager.showSoftInput(normalLayout.getInputEditText(), 0);
        normalLayout.showEmotionPanel();
    }

    /**
     * Switches to the audio layout with the draft and type carried over. The keyboard is hidden
     * through the text layout's window token, which both layouts share because they sit in the
     * same dialog.
     */
    @Override
    public void showAudioInput(String content, SendType sendType) {
        normalLayout.setVisibility(View.GONE);
        audioLayout.setVisibility(View.VISIBLE);
        audioLayout.setSendText(content);
        audioLayout.setSendType(sendType);
        inputMethodManager.hideSoftInputFromWindow(normalLayout.getWindowToken(), 0);
    }

    /**
     * Same switch as showNormalInput, except that it hides the emotion panel and does not request
     * the keyboard.
     */
    @Override
    public void showNormalLayout(String content, SendType sendType) {
        normalLayout.setVisibility(View.VISIBLE);
        normalLayout.setSendText(content);
        normalLayout.setSendType(sendType);
        audioLayout.setVisibility(View.GONE);
        normalLayout.hideEmotionPanel();
    }

    /**
     * The statistic is logged before validation, so blank attempts are counted too. Invalid text
     * returns early with only a toast, which keeps the draft and atUser. Valid text is dispatched
     * by type, and the input is cleared as soon as the send starts, before any server reply.
     */
    private void dispatchSend(String msg, SendType type) {
        StatisticController.getInstance().ChatClick("3");
        // Example: "  " trims to empty, fails the check and shows the toast; " hi " passes and is
        // sent untrimmed.
        if (!isValidText(msg)) {
            ToastUtil.show(context, "消息不能为空");
            return;
        }
        switch (type) {
            case NORMAL:
                // Without a bound phone, a bind-phone event is posted and the dialog is dismissed
                // instead of sending, but the input is still cleared below.
                if (RoomInfoHelper.isUnBindPhone()) {
                    XYEventBus.getEventBus().post(new BindPhoneDialogShowEvent(R.string.dialog_bind_phone_comment_dialog));
                    dismissDialog();
                } else {
                    sendNormalDanmu(msg);
                }
                break;
            case WORLD:
                sendWorldDanmu(msg);
                break;
            case HIGH_ENERGY:
                sendConsumptionDanmu(msg);
                break;
            default:
                break;
        }
        // This runs after every branch, including the bind-phone branch.
        atUser = null;
        normalLayout.clearInput();
        audioLayout.clearSendText();
    }

    /**
     * 发送广播弹幕
     */
    private void sendWorldDanmu(String text) {
        // Falls back to an empty token when the account service has no token info.
        RoomTokenInfo info = accountService.getTokenInfo();
        String token = "";
        if (info != null) {
            token = info.strToken;
        }
        Api.getService(DanmuSettingsApi.class).sendWorldMessage(roomId, hostId, text, token, "2")
                .startSub(new XYObserver<WorldDanmuResult>() {
                    @Override
                    public void onSuccess(WorldDanmuResult data) {
                        handleResult(data);
                    }

                    public void handleResult(WorldDanmuResult result) {
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        // The base handler runs first. Code 200 then logs out, starts login and
                        // shows a toast; 801 posts RefreshTokenEvent; any other code shows the
                        // server message, or the default failure string when that message is
                        // empty.
                        super.onApiError(code, message, data);
                        if (code == 200) {
                            if (accountService != null) {
                                accountService.logout();
                                accountService.login(context);
                            }
                            ToastUtil.show(context, "请重新登录");
                        } else if (code == 801) {
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        } else {
                            if (TextUtils.isEmpty(message)) {
                                message = context.getString(R.string.xy_sendmsg_send_world_msg_fail);
                            }
                            ToastUtil.show(context, message);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        // Transport failures always show the default world-send failure string.
                        ToastUtil.show(context, context.getString(R.string.xy_sendmsg_send_world_msg_fail));
                    }
                });
    }

    /**
     * Null and empty fail the first test, and whitespace-only text fails the trimmed test.
     */
    private boolean isValidText(String msg) {
        return !TextUtils.isEmpty(msg) && !TextUtils.isEmpty(msg.trim());
    }

    /**
     * 发送高能弹幕（消费级弹幕）
     *
     * @param text 弹幕消息
     */
    private void sendConsumptionDanmu(String text) {
        // Unlike the world send, the timestamp and token for this call are read from
        // TokenDataPreferences rather than from the account service.
        String timestamp = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(ConmsgApi.class).requestSendConMessage(roomId, hostId, text, "android", timestamp, token)
                .startSub(new XYObserver<SendConMsg>() {
                    @Override
                    public void onSuccess(SendConMsg data) {
                        onConsumptionResult(data);
                    }

                    public void onConsumptionResult(SendConMsg data) {
                        // A reply with null data leaves the floating hint unchanged.
                        if (data != null) {
                            normalLayout.updateFloatingHint(data.number);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        // Codes 200 and 801 are handled as in sendWorldDanmu. Code 30001 dismisses
                        // this dialog before the balance dialog opens. Code 30003 parses the error
                        // payload as a consumption message. Code 40001 shows a fixed string, and
                        // other codes show the server message or a default.
                        if (code == 200) {
                            if (accountService != null) {
                                accountService.logout();
                                accountService.login(context);
                            }
                            ToastUtil.show(context, "请重新登录");
                        } else if (code == 801) {
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        } else if (code == 30001) {
                            // 显示余额不足对话框
                            dismissDialog();
                            showBalanceLessDialog();
                        } else if (code == 30003) {
                            // The anonymous TypeToken subclass keeps the generic type
                            // ResultBase<ConsumptionBarrageMsg> for Gson. When parsing or the
                            // payload yields null, nothing happens.
                            ResultBase<XYMsg.ConsumptionBarrageMsg> base = GsonUtil.fromJson(data, new TypeToken<ResultBase<XYMsg.ConsumptionBarrageMsg>>() {}.getType());
                            if (base != null) {
                                XYMsg.ConsumptionBarrageMsg msg = base.getData();
                                if (msg != null) {
                                    normalLayout.updateFloatingHint(msg.number);
                                    // The parsed message is re-serialized and posted for the room,
                                    // after its number updates the hint.
                                    XYEventBus.getEventBus().post(new ConsumptionBarrageMsgEvent(2004,
                                            roomId, GsonUtils.toJson(msg)));
                                }
                            }
                        } else if (code == 40001) {
                            ToastUtil.show(context, R.string.xy_sendmsg_send_con_msg_fail_unknown);
                        } else {
                            if (TextUtils.isEmpty(message)) {
                                message = context.getString(R.string.xy_sendmsg_send_con_msg_fail);
                            }
                            ToastUtil.show(context, message);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        // Transport failures always show the default high-energy failure string.
                        ToastUtil.show(context, context.getString(R.string.xy_sendmsg_send_con_msg_fail));
                    }
                });
    }

    /**
     * 发送普通弹幕
     *
     * @param text 消息text
     */
    private void sendNormalDanmu(String text) {
        // No network call happens here: the message is serialized and posted as a SendMsgEvent.
        // Badges and medal are added only when the user's own info is available.
        XYMsg.ChatMsg msg = new XYMsg.ChatMsg();
        msg.text = text;
        MyInfo info = RoomInfoHelper.getInstance().getMineInfo();
        if (info != null) {
            msg.badges = info.getBadges();
            msg.medal = info.getMedal();
        }
        // The mention is attached only if the text still begins with "@", the nick and a space.
        // For nick "Tom", "@Tom hi" attaches it, while "@Tomhi" or text with the prefix deleted
        // does not.
        if (atUser != null && text.startsWith("@" + atUser.nick + " ")) {
            msg.at = atUser;
        }
        XYEventBus.getEventBus().post(new SendMsgEvent(roomId, GsonUtils.toJson(msg)));
    }

    /**
     * 余额不足对话框
     */
    private void showBalanceLessDialog() {
        // The positive button leads to recharge and the negative one to cancel; both log a
        // statistic.
        new CommonDialog.Builder(context)
                .setMessage(R.string.xy_sendmsg_send_con_msg_fail_balance_less_dialog_message)
                .setPositiveButton(R.string.xy_sendmsg_send_con_msg_fail_balance_less_dialog_positive, this::onRechargeClick)
                .setNegativeButton(R.string.xy_sendmsg_send_con_msg_fail_balance_less_dialog_negative, this::onRechargeCancel)
                .show();
    }

    /**
     * goToRecharge logs its own statistic first, so "11" is recorded before "14".
     */
    private void onRechargeClick(DialogInterface dialog, int which) {
        // 前往充值
        goToRecharge();
        // 统计用户点击充值
        StatisticController.getInstance().GiftClick("14");
    }

    /**
     * Dismisses the comment dialog through the null-guarded dismissDialog.
     */
    private void onRechargeCancel(DialogInterface dialog, int which) {
        // 取消前往充值,统计用户点击取消
        dismissDialog();
        StatisticController.getInstance().GiftClick("15");
    }

    /**
     * 前往充值
     */
    private void goToRecharge() {
        // 统计用户点击充值
        StatisticController.getInstance().GiftClick("11");
        // A user who is not logged in only gets the login flow, and no recharge follows within
        // this method. Otherwise prepareRecharge runs before openRecharge.
        if (!accountService.isLogin()) {
            accountService.login(context);
        } else {
            accountService.prepareRecharge();
            accountService.openRecharge(context);
        }
    }

    /**
     * API errors and failures only reach the base observer, so on error the layouts keep whatever
     * value they had before.
     */
    private void refreshWcNum() {
        Api.getService(BagGateApi.class).requestWcNum("android")
                .startSub(new XYObserver<WcNum>() {
                    @Override
                    public void onSuccess(WcNum data) {
                        handleWcNum(data);
                    }

                    public void handleWcNum(WcNum wcnum) {
                        applyWcNum(wcnum);
                        applyWcNum(wcnum);
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                    }
                });
    }

    /**
     * Pushes the value to both layouts, so each one shows the same value whichever is visible.
     */
    private void applyWcNum(WcNum wcnum) {
        normalLayout.setWcNum(wcnum);
        audioLayout.setWcNum(wcnum);
    }
}
