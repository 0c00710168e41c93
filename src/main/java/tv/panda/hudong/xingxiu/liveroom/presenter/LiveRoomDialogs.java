/*
 * Runs the server calls and dialogs behind a live room's gift and parcel panel: it loads parcels,
 * balances and free gift counts, sends gifts and bamboo, and uses each kind of parcel card. Each
 * request reads its id and token from TokenDataPreferences, subscribes an XYObserver, and on
 * success either updates the GiftView given to setGiftView or starts further refreshes, such as
 * reloading the parcel list after a card is used. In the handlers that check it, API code 200 logs
 * the account out, 801 posts a RefreshTokenEvent, and other codes toast the server message or a
 * fallback string. sendParcel first runs checkSendParcel and then branches on the parcel's source
 * and type. Several dialogs are kept in fields and reused across calls.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import tv.panda.account.activity.ModifyNickNameActivity;
import tv.panda.account.base.AccountApi;
import tv.panda.hudong.library.bean.BalanceInfo;
import tv.panda.hudong.library.bean.GiftFreeCount;
import tv.panda.hudong.library.bean.GiftSend;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.bean.ParcelSend;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.biz.bamboo.BambooApi;
import tv.panda.hudong.library.biz.bamboo.BambooNum;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.model.StarConsumModel;
import tv.panda.hudong.library.model.WeekCardInfo;
import tv.panda.hudong.library.model.WelfareInfo;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.api.GuardApi;
import tv.panda.hudong.library.net.api.ParlistApi;
import tv.panda.hudong.library.net.api.PropApi;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.net_old.RoomUrlConst;
import tv.panda.hudong.library.statistic.DotUtil;
import tv.panda.hudong.library.ui.dialog.CommonDialog;
import tv.panda.hudong.library.ui.dialog.ReceiveWelfareResultDialog;
import tv.panda.hudong.library.ui.dialog.UseWeekCardDialog;
import tv.panda.hudong.library.ui.dialog.UseWeekCardUsedDialog;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.ToastTextCenterUtils;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.WebViewUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.GiftView;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.StealthCardDialog;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.VestNameDialog;
import tv.panda.hudong.xingxiu.liveroom.view.dialog.VestPauseDialog;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

public class LiveRoomDialogs {
    /**
     * Tag used by every Log call in this class, so all panel actions can be filtered together in
     * logcat.
     */
    private static final String TAG = "GAndPPanelPresenter";
    /**
     * Created on the first welfare claim with that call's context and controller, then reused;
     * each later claim only replaces its data before showing it.
     */
    private ReceiveWelfareResultDialog welfareResultDialog;
    /**
     * Created once by showWeekCardDialog and reused; its click listener is attached only at
     * creation, so it always refers to this object's giftView field rather than to a captured
     * view.
     */
    private UseWeekCardDialog weekCardDialog;
    /**
     * Lazily created the first time the week card API answers with code 3002 and reused after
     * that, with the server message swapped in on each show.
     */
    private UseWeekCardUsedDialog weekCardUsedDialog;
    /**
     * Rebuilt by useTopCard whenever it is absent or not showing, so its message and confirm
     * action always match the parcel and host of the latest call.
     */
    private CommonDialog topCardDialog;
    /**
     * Built once by showNicknamePrompt; its confirm action keeps the context from the call that
     * created it.
     */
    private CommonDialog nicknamePromptDialog;
    /**
     * Built once by useNicknameCard; its confirm lambda keeps the context, controller, host id and
     * count passed on that first call.
     */
    private CommonDialog nicknameDialog;
    /**
     * Lazily created by useVestCard; its submit listener is replaced on every call, and a
     * successful vest card request dismisses it if it is still showing.
     */
    private VestNameDialog vestNameDialog;
    /**
     * Lazily created with a custom layout; the cancel button is wired once, while the positive
     * button is rewired before every show so it sends the current parcel.
     */
    private Dialog stealthConfirmDialog;
    /**
     * Lazily created and reused; it receives the selected vest parcel through setVest before each
     * show.
     */
    private VestPauseDialog vestPauseDialog;
    /**
     * Target of every UI update here; it stays null until setGiftView is called, and most paths
     * skip their view updates while it is null.
     */
    private GiftView giftView;
    /**
     * Replaced by a new dialog on each confirmUseHeroCard call; kept in a field so the button
     * handlers can dismiss the dialog they belong to.
     */
    private Dialog heroCardDialog;

    @Inject
    public LiveRoomDialogs() {
    }

    /**
     * Supplies the view that every callback in this class writes to; passing null makes the
     * null-checked paths skip their UI work.
     */
    public void setGiftView(GiftView giftView){
        this.giftView = giftView;
    }

    /**
     * Opens the web mall for a logged-in user, or starts login otherwise. The app-wide account
     * service comes from the application object, and every step stops quietly when the context,
     * app or service is missing.
     */
    public void openMall(Context context) {
        Log.i(TAG, "call startMall");
        // The statistic dot is sent before the null check on context, so it is recorded even when
        // nothing else happens.
        DotUtil.dot(context, "xxzbj0003", 3);
        if (context != null) {
            AppServices app = getAppServices(context);
            if (app != null) {
                PlayerService playerService = app.getAccountService();
                if (playerService != null) {
                    // A logged-out user only gets the login flow; the mall is not opened
                    // afterwards, so the user has to tap again once logged in.
                    if (!playerService.isLogin()) {
                        // 登录
                        playerService.login(context);
                    } else {
                        // 进入商城
                        if (giftView != null) {
                            // The gift panel is shown before the web activity starts, so the panel
                            // is already there when the user returns from the mall page.
                            giftView.showGiftPanel();
                        }
                        // The mall URL is built by RoomUrlConst from the app services and the
                        // fixed argument "1".
                        String mallUrl = RoomUrlConst.getMallUrl(app, "1");
                        WebViewUtil.openPandaWebViewActivity(context, mallUrl);
                    }
                }
            }
        }
    }

    /**
     * Loads the parcel counts for the given room and shows them after the controller has processed
     * them. It does nothing unless the context, controller and host id are all present and the
     * user is logged in.
     */
    public void requestParcelList(final Context context, final GiftTemplateController controller, String hostId) {
        Log.i(TAG, "call requestParcelList");
        if (context != null && controller != null && !TextUtils.isEmpty(hostId)) {
            PlayerService playerService = getAccountService(context);
            if (playerService != null && playerService.isLogin()) {
                // The uid sent here is the value stored under getXy_time, the same value every
                // other request in this class sends as its user id.
                String uid = TokenDataPreferences.getInstance().getXy_time();
                String token = TokenDataPreferences.getInstance().getXy_token();
                String rid = hostId;
                ParlistApi parlistApi = Api.getService(ParlistApi.class);
                // The source is sent as the text "1" through String.valueOf.
                int source = 1;
                parlistApi.requestMainAndXYParcelCount(uid, token, rid, String.valueOf(source))
                        .startSub(new XYObserver<List<ParcelCount>>() {
                            @Override
                            public void onSuccess(List<ParcelCount> parcelCounts) {
                                Log.i(TAG, "onSuccess");
                                controller.updateParcelCount(parcelCounts);
                                controller.filterUnnecessaryParcelCount();
                                List<ParcelCount> handledParcelCounts = controller.getParcelCountHandleds();
                                giftView.showParcels(handledParcelCounts);
                            }

                            @Override
                            public void onApiError(int code, String message, String data) {
                                super.onApiError(code, message, data);
                                Log.w(TAG, "onApiError, code:" + code + ", message:" + message);
                                // Code 200 resets the session: the gift panel is shown, the
                                // account is logged out and login starts again with a toast; any
                                // other code is left to the base observer.
                                switch (code) {
                                    case 200:    // 未登录
                                        if (giftView != null) {
                                            giftView.showGiftPanel();
                                        }
                                        PlayerService playerService = getAccountService(context);
                                        if (playerService != null) {
                                            playerService.logout();
                                            playerService.login(context);
                                            ToastUtil.show(context, tv.panda.hudong.library.R.string.xx_common_login_again);
                                        }
                                        break;
                                    // Code 801 only posts a RefreshTokenEvent; this request is not
                                    // retried here.
                                    case 801:
                                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                super.onFailure(exception);
                                Log.e(TAG, "onFailure");
                                exception.printStackTrace();
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                Log.i(TAG, "onComplete");
                            }
                        });
            }
        }
    }

    /**
     * Fetches the logged-in user's balance and shows it as the panel's gift message. Nothing is
     * requested when the context or account service is missing or the user is logged out.
     */
    public void requestMaobiCount(final Context context) {
        Log.i(TAG, "call requestMaobiCount");
        if (context != null) {
            final PlayerService playerService = getAccountService(context);
            if (playerService != null && playerService.isLogin()) {
                String time = TokenDataPreferences.getInstance().getXy_time();
                String token = TokenDataPreferences.getInstance().getXy_token();
                // An empty ptype is sent with the balance request.
                String ptype = "";
                Api.getService(GiftApi.class).requestBalance(time, token, ptype).startSub(new XYObserver<BalanceInfo>() {
                    @Override
                    public void onSuccess(BalanceInfo balanceInfo) {
                        Log.i(TAG, "onSuccess");
                        if (balanceInfo != null && giftView != null) {
                            // The raw balance is shown in the readable form returned by
                            // CommonUtil.getReadableNumber, not as the raw number.
                            String message = CommonUtil.getReadableNumber(balanceInfo.balance);
                            giftView.showGiftMessage(message);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        Log.w(TAG, "onApiError, code:" + code + ", message:" + message + ", data:" + data);
                        switch (code) {
                            // On code 200 the account is only logged out, with no new login, and
                            // both panel counters are set to "0" so no stale balance stays on
                            // screen.
                            case 200:
                                if (playerService != null) {
                                    playerService.logout();
                                }
                                if (giftView != null) {
                                    giftView.showGiftMessage("0");
                                    giftView.showGiftError("0");
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        super.onFailure(exception);
                        Log.e(TAG, "onFailure");
                        exception.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Fetches the logged-in user's bamboo count and passes it to the panel through showGiftError.
     * sendBamboo and sendGiftRequest call it again after a successful send, so the count refreshes
     * on its own.
     */
    public void requestBambooCount(final Context context) {
        Log.i(TAG, "call requestBambooCount");
        if (context != null) {
            final PlayerService playerService = getAccountService(context);
            if (playerService != null && playerService.isLogin()) {
                String time = TokenDataPreferences.getInstance().getXy_time();
                String token = TokenDataPreferences.getInstance().getXy_token();

                Api.getService(BambooApi.class).getStarNum(time, token).startSub(new XYObserver<BambooNum>() {
                    @Override
                    public void onSuccess(BambooNum number) {
                        Log.i(TAG, "onSuccess");
                        if (number != null && giftView != null) {
                            // The count passes through CommonUtil.getReadableNumber, the same as
                            // the balance in requestMaobiCount.
                            String message = CommonUtil.getReadableNumber(number.getCount());
                            giftView.showGiftError(message);
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        Log.w(TAG, "onApiError, code:" + code + ", message:" + message + ", data:" + data);
                        switch (code) {
                            case 200:
                                if (playerService != null) {
                                    playerService.logout();
                                }
                                if (giftView != null) {
                                    giftView.showGiftMessage("0");
                                    giftView.showGiftError("0");
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        super.onFailure(exception);
                        Log.e(TAG, "onFailure");
                        exception.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Opens the recharge flow, or login when the user is logged out. The gift panel is shown in
     * both branches first, and the whole call does nothing while giftView is null.
     */
    public void charge(Context context) {
        Log.i(TAG, "call charge");
        if (context != null) {
            PlayerService playerService = getAccountService(context);
            if (playerService != null && giftView != null) {
                if (!playerService.isLogin()) {
                    giftView.showGiftPanel();
                    playerService.login(context);
                } else {
                    giftView.showGiftPanel();
                    // prepareRecharge is called before openRecharge on the same service.
                    playerService.prepareRecharge();
                    playerService.openRecharge(context);
                }
            }
        }
    }

    /**
     * Puts the selected parcel's expiry line into the panel notice. An empty value clears the
     * notice, "0" shows the label plus the permanent text, and any other value is parsed as
     * yyyy-MM-dd HH:mm and shown after the label.
     */
    public void showParcelEffectiveDate(Context context, String effectiveDate) {
        Log.i(TAG, "call getParcelEffectiveDate, effectiveDate:" + effectiveDate);
        if (context != null && giftView != null) {
            // An empty or null date clears the notice instead of leaving the previous parcel's
            // text in place.
            if (TextUtils.isEmpty(effectiveDate)) {
                giftView.showNotice("");
            } else if ("0".equals(effectiveDate)) {
                String temp = context.getString(R.string.xx_gift_and_parcel_panel_bottom_parcel_effective_date) + context.getString(R.string.xx_gift_and_parcel_panel_bottom_parcel_effective_date_permanent);
                giftView.showNotice(temp);
            } else {
                // A new formatter is created on each call, so no SimpleDateFormat instance is
                // shared between calls or threads.
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                try {
                    Date date = format.parse(effectiveDate);
                    if (date != null) {
                        // Formatting the parsed date again puts the text into the exact pattern,
                        // so shorter digit groups that parse are shown zero-padded, and any text
                        // after the minutes is dropped.
                        String temp = format.format(date);
                        // 时间为 00:00 时只显示日期
                        if (temp.endsWith(" 00:00")) {
                            // When the time is exactly midnight, only the date part before "
                            // 00:00" is kept, for example "<date> 00:00" becomes "<date>".
                            temp = temp.substring(0, temp.indexOf(" 00:00"));
                        }
                        temp = context.getString(R.string.xx_gift_and_parcel_panel_bottom_parcel_effective_date) + temp;
                        giftView.showNotice(temp);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills the send-count picker. Tab position 2 always offers a single count of 1. Any other tab
     * uses the selected gift's own count options, or the default counts from resources when it has
     * none, and shows nothing if no gift is selected.
     */
    public void showCountOptions(Context context, GiftTemplateController controller, int position) {
        Log.i(TAG, "call getCountOption, tab:" + position);
        if (context != null && controller != null) {
            // On tab 2 the picker is limited to the single option of 1, with an empty description.
            if (position == 2) {
                List<GiftInfo.SendNumXxiu> giftSendCountList = new ArrayList();

                // 直接用 1 的数据
                GiftInfo.SendNumXxiu sendNumXxiu = new GiftInfo.SendNumXxiu();
                sendNumXxiu.num = 1;
                sendNumXxiu.des = "";
                giftSendCountList.add(sendNumXxiu);

                if (giftView != null) {
                    giftView.showSendNums(giftSendCountList);
                }
            } // 礼物
            else {
                GiftInfo giftInfo = controller.getSelectGift();
                if (giftInfo != null) {
                    List<GiftInfo.SendNumXxiu> sendNumXxius = giftInfo.getSend_num_xxiu();
                    // This else branch also runs when giftView is null, in which case the default
                    // list is built but never shown.
                    if (!CommonUtil.isEmptyList(sendNumXxius) && giftView != null) {
                        giftView.showSendNums(sendNumXxius);
                    } else {
                        // Default counts come from an int array resource; each entry becomes one
                        // option with an empty description, and an empty array shows nothing.
                        int[] giftCounts = context.getResources().getIntArray(R.array.xx_gift_and_parcel_panel_gift_count_option_default);
                        if (!CommonUtil.isEmptyIntArray(giftCounts)) {
                            List<GiftInfo.SendNumXxiu> giftSendCountList = new ArrayList();
                            for (int giftCount : giftCounts) {
                                GiftInfo.SendNumXxiu sendNumXxiu = new GiftInfo.SendNumXxiu();
                                sendNumXxiu.num = giftCount;
                                sendNumXxiu.des = "";
                                giftSendCountList.add(sendNumXxiu);
                            }
                            if (giftView != null) {
                                giftView.showSendNums(giftSendCountList);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the action button label for the selected parcel from its type and hands the string
     * resource id to giftView.setCoinCount. A null parcel, a null view or an empty type leaves the
     * label unchanged.
     */
    public void updateParcelAction(ParcelCount parcelCount) {
        if (parcelCount != null && giftView != null) {
            int actionId = 0;
            String type = parcelCount.getType();
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "gift":
                        actionId = R.string.xx_gift_and_parcel_panel_send;
                        break;
                    case "starpart":
                        actionId = R.string.xx_gift_and_parcel_panel_exchange;
                        break;
                    // Vest and stealth cards with no effect time get the "more" label; once an
                    // effect time is set, the missing break lets them fall through to the default
                    // "use" label.
                    case "vest_card":
                    case "stealth_card":
                        if (TextUtils.isEmpty(parcelCount.getEffect_time())) {
                            actionId = R.string.xx_gift_and_parcel_panel_more;
                            break;
                        }
                    default:
                        actionId = R.string.xx_gift_and_parcel_panel_use;
                        break;
                }
                // The value passed is a string resource id and is never zero here, because every
                // reachable branch of the switch assigns one.
                giftView.setCoinCount(actionId);
            }
        }
    }

    /**
     * Sends the selected gift to the host once checkSendGift passes. Bamboo gifts go through
     * sendBamboo with the given xid, and all other gifts go through sendGiftRequest with a
     * signature built from the sender's rid, the host, the gift id and the count.
     */
    public void sendGift(Context context, GiftTemplateController controller, String xid, String hostId, int giftCount) {
        Log.i(TAG, "call sendGift , xid:" + xid + ", hostId:" + hostId + ", giftCount:" + giftCount);
        if (checkSendGift(context, controller, xid, hostId, giftCount)) {
            String uid = TokenDataPreferences.getInstance().getXy_time();
            String token = TokenDataPreferences.getInstance().getXy_token();
            GiftInfo giftInfo = controller.getSelectGift();
            String giftId = giftInfo.getId();
            boolean isGiftBamboo = giftInfo.isBamboo();
            // The signer is the logged-in user's own rid as text; getSelfRid can return null,
            // which string concatenation turns into "null".
            String signer = getSelfRid(context);
            // The signature is computed on both paths but only sendGiftRequest sends it;
            // sendBamboo does not take it.
            String sign = buildSignature(signer, hostId, giftId, giftCount);
            // The selected gift is not null at this point, because checkSendGift rejects a null
            // selection or an empty gift id.
            if (isGiftBamboo) {
                sendBamboo(context, uid, token, xid, hostId, giftCount);
            } else {
                sendGiftRequest(context, uid, token, hostId, giftId, giftCount, sign);
            }
        }
    }

    /**
     * Uses the selected parcel after checkSendParcel has accepted it. Parcels whose source is "1"
     * go to the hero card or experience card flow by their pid; every other parcel is dispatched
     * by its type, and unknown types fall back to a plain parcel send.
     */
    public void sendParcel(final Context context, GiftTemplateController controller, final String xid, final String hostId, int parcelCount, String reason, String sign) {
        Log.i(TAG, "call sendParcel , parcelCount:" + parcelCount + ", hostId:" + hostId);
        if (checkSendParcel(context, controller, hostId, parcelCount)) {
            ParcelCount parcelCount1 = controller.getSelectParcel();
            // Source "1" parcels are handled only by their pid: "7" asks to confirm a hero card,
            // "3" uses an experience card, and any other pid does nothing.
            if (parcelCount1.getParcel_source().equals("1")) {
                if ("7".equals(parcelCount1.getPanda_pid())) {
                    confirmUseHeroCard(parcelCount1, context, xid, hostId, sign, controller);
                } else if ("3".equals(parcelCount1.getPanda_pid())) {
                    useExperienceCard(parcelCount1, context, xid, hostId, sign, controller);
                }
                // This return keeps source "1" parcels out of the type switch below, even when
                // their type matches one of its cases.
                return;
            }
            // The type cannot be empty here, because checkSendParcel already returns false for an
            // empty type.
            String type = parcelCount1.getType();
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "topcard":
                        useTopCard(context, controller, xid, hostId, parcelCount);
                        break;
                    case "nickname":
                        useNicknameCard(context, controller, hostId, parcelCount);
                        break;
                    case "starpart":
                        showStarPartConfirm(context, parcelCount1.getId(), parcelCount1.getGoods_id(), controller, hostId);
                        break;
                    case "vest_card":
                        useVestCard(context, controller, hostId, parcelCount);
                        break;
                    case "week_card":
                        useWeekCard(context, controller, xid, hostId, parcelCount);
                        break;
                    case "stealth_card":
                        useStealthCard(context, controller, hostId, parcelCount);
                        break;
                    // The month guard card claims welfare at vip level 0 and the year card at
                    // level 1; the level is sent to the server as text.
                    case "guard_month_card":
                        receiveGuardWelfare(context, controller, 0);
                        break;
                    case "guard_year_card":
                        receiveGuardWelfare(context, controller, 1);
                        break;
                    // Only types on checkSendParcel's allow list reach this switch, so in practice
                    // the default covers "gift" and "enter_effect"; the reason string is passed on
                    // as the request method.
                    default:
                        requestSendParcel(context, controller, hostId, parcelCount, reason);
                        break;
                }
            }
        }
    }

    /**
     * Asks for confirmation before a hero card is used. A new CommonDialog is built on every call;
     * confirming dismisses it and calls useHeroCard with the same arguments, and cancelling only
     * dismisses it.
     */
    private void confirmUseHeroCard(final ParcelCount parcelCount, final Context context, final String xid, final String hostId, final String sign, final GiftTemplateController controller) {
        // The dialog is stored in the field before the listeners run, so they can dismiss it
        // through heroCardDialog.
        this.heroCardDialog = new CommonDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.hd_hero_skill_hero_card_use_confirm))
                .setMessageCenter(true)
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setShowProgress(false)
                .setPositiveButton(context.getResources().getString(R.string.hd_hero_skill_hero_card_use_confirm_positive), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the request starts, so a second tap on
                        // the same button is not possible.
                        heroCardDialog.dismiss();
                        useHeroCard(parcelCount, context, xid, hostId, sign, controller);
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.hd_hero_skill_hero_card_use_confirm_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        heroCardDialog.dismiss();
                    }
                })
                .create();

        if (!heroCardDialog.isShowing()) {
            heroCardDialog.show();
        }
    }

    /**
     * Sends the hero card use request with the card's goods id, pid and expiry plus the caller's
     * sign. On success it reloads the user's room info with type "2" and then the parcel list;
     * errors are shown as toasts.
     */
    private void useHeroCard(final ParcelCount parcelCount, final Context context, final String xid, final String hostId, final String sign, final GiftTemplateController controller) {
        if (parcelCount != null) {
            final PlayerService playerService = getAccountService(context);
            if (playerService != null && playerService.isLogin()) {
                String uid = TokenDataPreferences.getInstance().getXy_time();
                String token = TokenDataPreferences.getInstance().getXy_token();
                String panda_id = parcelCount.getGoods_id();
                String pid = parcelCount.getPanda_pid();
                String expire = parcelCount.getPanda_expire();
                PropApi propApi = Api.getService(PropApi.class);
                propApi.requestHeroCardUse(uid, token, hostId, sign, panda_id, pid, expire)
                        .startSub(new XYObserver<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                // Two independent requests are started here, so the parcel list
                                // may update before the room info does.
                                refreshMyInfo(xid, hostId, "2");
                                requestParcelList(context, controller, hostId);
                            }

                            @Override
                            public void onApiError(int apiErrorCode, String errorMessage, String responseData) {
                                super.onApiError(apiErrorCode, errorMessage, responseData);
                                // Any code other than 200 or 801 toasts the server message, or the
                                // hero card failure string when that message is empty.
                                switch (apiErrorCode) {
                                    case 200:
                                        if (playerService != null) {
                                            playerService.logout();
                                            playerService.login(context);
                                        }
                                        ToastUtil.show(context, "请重新登录");
                                        break;
                                    case 801:
                                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                        String msg = TextUtils.isEmpty(errorMessage) ? "请重新登录" : errorMessage;
                                        ToastUtil.show(context, msg);
                                        break;
                                    default:
                                        String msg2 = TextUtils.isEmpty(errorMessage) ? context.getString(R.string.hd_hero_skill_hero_card_use_fail) : errorMessage;
                                        ToastUtil.show(context, msg2);
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                super.onFailure(exception);
                                ToastUtil.show(context, R.string.hd_hero_skill_hero_card_use_fail);
                            }
                        });
            }
        }
    }

    /**
     * Uses an experience card on the host's room with its goods id and expiry, sending the
     * platform name "android". On success it reloads the parcel list and toasts a fixed text;
     * errors fall back to a fixed retry text.
     */
    private void useExperienceCard(final ParcelCount parcelCount, final Context context, final String xid, final String hostId, final String sign, final GiftTemplateController controller) {
        if (parcelCount != null) {
            final PlayerService playerService = getAccountService(context);
            if (playerService != null && playerService.isLogin()) {
                String uid = TokenDataPreferences.getInstance().getXy_time();
                String token = TokenDataPreferences.getInstance().getXy_token();
                String goods_id = parcelCount.getGoods_id();
                String expire = parcelCount.getPanda_expire();
                PropApi propApi = Api.getService(PropApi.class);
                // The response type is String; the value is not read, so only reaching onSuccess
                // counts as success.
                propApi.requestExperienceCard(uid, token, hostId, sign, goods_id, expire, "android")
                        .startSub(new XYObserver<String>() {
                            @Override
                            public void onSuccess(String aBoolean) {
                                // Only the parcel list is reloaded here, unlike useHeroCard which
                                // also reloads the user's room info.
                                requestParcelList(context, controller, hostId);
                                ToastUtil.show(context, "经验卡使用成功");
                            }

                            @Override
                            public void onApiError(int apiErrorCode, String errorMessage, String responseData) {
                                super.onApiError(apiErrorCode, errorMessage, responseData);
                                switch (apiErrorCode) {
                                    case 200:
                                        if (playerService != null) {
                                            playerService.logout();
                                            playerService.login(context);
                                        }
                                        ToastUtil.show(context, "请重新登录");
                                        break;
                                    case 801:
                                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                        String msg = TextUtils.isEmpty(errorMessage) ? "请重新登录" : errorMessage;
                                        ToastUtil.show(context, msg);
                                        break;
                                    default:
                                        String msg2 = TextUtils.isEmpty(errorMessage) ? "请稍后重试" : errorMessage;
                                        ToastUtil.show(context, msg2);
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                super.onFailure(exception);
                                ToastUtil.show(context, "请稍后重试");
                            }
                        });
            }
        }
    }

    /**
     * Requests the user's room info for the given ids and type together with the current room id,
     * and stores the result in RoomInfoHelper. No login check is made and only code 801 is
     * handled.
     */
    public void refreshMyInfo(String xid, String hostId, String typeString) {
        // The room id always comes from RoomInfoHelper, never from the caller.
        String roomid = RoomInfoHelper.getInstance().getCurrentRoomid();
        Api.getService(XingYanApi.class).requestMyInfo(xid, hostId, typeString, roomid).startSub(new XYObserver<MyInfo>() {
            @Override
            public void onSuccess(MyInfo myInfo) {
                // The result is stored as is, without a null check, unlike refreshMineInfo.
                RoomInfoHelper.getInstance().setMineInfo(myInfo);
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                switch (code) {
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                }
            }
        });
    }

    /**
     * Uses a week card for the logged-in user with only the user id and token; the server's list
     * of WeekCardInfo is shown in the reusable week card dialog.
     */
    private void useWeekCard(final Context context, final GiftTemplateController controller, String xid, String hostId, int parcelCount) {
        final PlayerService playerService = getAccountService(context);
        if (playerService != null && playerService.isLogin()) {
            String uid = TokenDataPreferences.getInstance().getXy_time();
            String token = TokenDataPreferences.getInstance().getXy_token();
            PropApi propApi = Api.getService(PropApi.class);
            // Nothing is sent when the account service is missing or the user is logged out, and
            // no login is started in that case.
            propApi.requestUseWeekcard(uid, token).startSub(new XYObserver<List<WeekCardInfo>>() {
                @Override
                public void onSuccess(List<WeekCardInfo> datas) {
                    showWeekCardDialog(datas, context, controller);
                }

                @Override
                public void onApiError(int code, String message, String data) {
                    super.onApiError(code, message, data);
                    switch (code) {
                        case 200:
                            if (playerService != null) {
                                playerService.logout();
                                playerService.login(context);
                            }
                            ToastUtil.show(context, "请重新登录");
                            break;
                        case 801:
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                            String msg = TextUtils.isEmpty(message) ? "请重新登录" : message;
                            ToastUtil.show(context, msg);
                            break;
                        // Code 3002 shows the reusable "already used" dialog with the server
                        // message instead of a toast.
                        case 3002: // 周卡已使用
                            if (weekCardUsedDialog == null) {
                                weekCardUsedDialog = new UseWeekCardUsedDialog(context);
                            }
                            weekCardUsedDialog.setData(message);
                            weekCardUsedDialog.show();
                            break;
                        default:
                            if (TextUtils.isEmpty(message)) {
                                message = context.getString(R.string.xy_use_week_card_fail_unknown);
                            }
                            ToastUtil.show(context, message);
                            break;
                    }
                }

                @Override
                public void onFailure(Throwable exception) {
                    super.onFailure(exception);
                    ToastUtil.show(context, R.string.xy_use_week_card_fail_unknown);
                }
            });
        }
    }

    /**
     * Confirms a star part exchange. Both the parcel id and the goods id must be non-empty,
     * otherwise no dialog is shown.
     */
    private void showStarPartConfirm(Context context, String parcelID, String goodID, GiftTemplateController controller, String hostId) {
        if (TextUtils.isEmpty(parcelID) || TextUtils.isEmpty(goodID)) {
            return;
        }
        showStarPartDialog(context, (dialog, which) -> onStarPartConfirmed(context, parcelID, goodID, controller, hostId, dialog, which));
    }

    /**
     * The exchange always sends a count of "1" and an integral value of "1"; the dialog and button
     * index are not read.
     */
    private void onStarPartConfirmed(Context context, String parcelID, String goodID, GiftTemplateController controller, String hostId, DialogInterface dialog, int which) {
        exchangeStarPart(context, parcelID, goodID, "1", "1", controller, hostId);
    }

    /**
     * Builds and shows a new confirmation dialog on every call; cancel and outside taps close it,
     * and the negative button only dismisses it.
     */
    private void showStarPartDialog(Context context, DialogInterface.OnClickListener okListener) {
        new CommonDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.xx_use_star_part_select_tip))
                .setMessageCenter(true)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setShowProgress(false)
                .setPositiveButton(context.getResources().getString(R.string.common_dialog_positive), okListener)
                .setNegativeButton(context.getResources().getString(R.string.common_dialog_negative), LiveRoomDialogs::dismissDialog)
                .create().show();
    }

    /**
     * Shared negative-button handler that simply closes the dialog it came from.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Exchanges a star part, then reloads the parcel list and free gift counts and also updates
     * the cached parcel at once. Nothing is checked about login here; only an empty parcel id
     * stops the request.
     */
    private void exchangeStarPart(final Context context, final String parcelID, String goodID, String num, String integral, final GiftTemplateController controller, final String hostId) {
        if (TextUtils.isEmpty(parcelID)) {
            return;
        }
        String uid = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();

        PropApi propApi = Api.getService(PropApi.class);
        // num and integral are passed as given; onStarPartConfirmed sends "1" for both.
        propApi.requestExchangStarPart(uid, token, parcelID, goodID, num, integral)
                .startSub(new XYObserver<StarConsumModel>() {
                    @Override
                    public void onSuccess(StarConsumModel starConsumModel) {
                        // A null result is treated as neither success nor failure: nothing is
                        // shown or refreshed.
                        if (starConsumModel != null) {
                            ToastTextCenterUtils.show(context, R.string.xx_use_star_part_success);
                            requestParcelList(context, controller, hostId);
                            loadFreeGiftCounts(context);
                            try {
                                ParcelCount parcelCount = controller.getParcelCountForId(parcelID);
                                if (parcelCount != null) {
                                    // The local count is the cached number minus the consumed
                                    // amount: a parcel with "5" and 2 consumed becomes "3". A
                                    // non-numeric number throws NumberFormatException, which skips
                                    // the rest of this block.
                                    int nowCount = Integer.valueOf(parcelCount.getNumber()) - starConsumModel.getCousume();
                                    parcelCount.setNumber("" + nowCount);
                                    List<ParcelCount> parcelCounts = controller.getParcelCounts();
                                    // A count of 0 or less removes the parcel from the
                                    // controller's list; otherwise it stays selected so the panel
                                    // keeps pointing at it.
                                    if (nowCount <= 0) {
                                        parcelCounts.remove(parcelCount);
                                    } else {
                                        parcelCount.setSelected(true);
                                    }
                                }
                                // The panel is redrawn from the controller right away, before the
                                // parcel list request above has answered.
                                giftView.showParcels(controller.getParcelCountHandleds());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onApiError(int code, String message, String data) {
                        super.onApiError(code, message, data);
                        switch (code) {
                            case 200:
                                PlayerService playerService = getAccountService(context);
                                if (playerService != null) {
                                    playerService.logout();
                                    playerService.login(context);
                                }
                                ToastUtil.show(context, "请重新登录");
                                break;
                            case 801:
                                XYEventBus.getEventBus().post(new RefreshTokenEvent());
                                String msg = TextUtils.isEmpty(message) ? "请重新登录" : message;
                                ToastUtil.show(context, msg);
                                break;
                            default:
                                if (TextUtils.isEmpty(message)) {
                                    message = context.getString(R.string.xx_use_star_part_fail_unknown);
                                }
                                ToastUtil.show(context, message);
                                break;
                        }
                    }
                });
    }

    /**
     * Fetches the logged-in user's free gift counts and passes them to the panel; only success is
     * handled here, so errors go to the base observer's defaults.
     */
    public void loadFreeGiftCounts(final Context context) {
        final PlayerService playerService = getAccountService(context);
        if (playerService != null && playerService.isLogin()) {
            String time = TokenDataPreferences.getInstance().getXy_time();
            String token = TokenDataPreferences.getInstance().getXy_token();
            GiftApi giftService = Api.getService(GiftApi.class);
            giftService.requestFreeCount(time, token).startSub(new XYObserver<List<GiftFreeCount>>() {
                @Override
                public void onSuccess(List<GiftFreeCount> freeCounts) {
                    giftView.showFreeGifts(freeCounts);
                }
            });
        }
    }

    /**
     * Claims guard welfare at the given level and shows the result dialog. No login check is made
     * before the request; code 200 handles a logged-out session afterwards.
     */
    private void receiveGuardWelfare(final Context context, final GiftTemplateController controller, final int vipLevel) {
        String xid = TokenDataPreferences.getInstance().getXy_time();
        String xToken = TokenDataPreferences.getInstance().getXy_token();
        GuardApi guardApi = Api.getService(GuardApi.class);
        guardApi.requestReceiveWelfare(xid, xToken, String.valueOf(vipLevel)).startSub(new XYObserver<List<WelfareInfo>>() {
            @Override
            public void onSuccess(List<WelfareInfo> welfareInfos) {
                showWelfareResult(context, controller, welfareInfos, vipLevel);
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                switch (code) {
                    case 200:
                        PlayerService playerService = getAccountService(context);
                        if (playerService != null) {
                            playerService.logout();
                            playerService.login(context);
                        }
                        ToastUtil.show(context, "请重新登录");
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        String msg = TextUtils.isEmpty(message) ? "请重新登录" : message;
                        ToastUtil.show(context, msg);
                        break;
                    default:
                        if (TextUtils.isEmpty(message)) {
                            message = context.getString(R.string.xy_receive_welfare_fail_unknown);
                        }
                        ToastUtil.show(context, message);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                super.onFailure(exception);
                ToastUtil.show(context, R.string.xy_receive_welfare_fail_unknown);
            }
        });
    }

    /**
     * Shows the week card result in the reusable dialog. Its click listener is set only when the
     * dialog is first created and reopens the gift panel.
     */
    private void showWeekCardDialog(List<WeekCardInfo> datas, Context context, GiftTemplateController controller) {
        if (weekCardDialog == null) {
            weekCardDialog = new UseWeekCardDialog(context, controller);
            weekCardDialog.setOnUseWeekCardClickListener(new UseWeekCardDialog.OnUseWeekCardClickListener() {
                @Override
                public void onClick() {
                    giftView.showGiftPanel();
                }
            });
        }
        weekCardDialog.setWeekCardInfo(datas);
        weekCardDialog.show();
    }

    /**
     * Shows the welfare result for the level that was claimed, then reopens the gift panel if a
     * view is set.
     */
    private void showWelfareResult(Context context, GiftTemplateController controller, List<WelfareInfo> welfareInfos, int vipLevel) {
        if (welfareResultDialog == null) {
            welfareResultDialog = new ReceiveWelfareResultDialog(context, controller);
        }
        welfareResultDialog.setWelfareInfo(welfareInfos, vipLevel);
        welfareResultDialog.show();

        if (giftView != null) {
            giftView.showGiftPanel();
        }
    }

    /**
     * Asks for confirmation before using a top card on the current host. The selected parcel must
     * have both an id and a name; the message is formatted from the host nickname in
     * RoomInfoHelper and the parcel name.
     */
    private void useTopCard(final Context context, final GiftTemplateController controller, String xid, String hostId, int parcelCount) {
        String parcelID = null;
        String parcelName = null;
        ParcelCount parcel = null;
        if (controller != null) {
            parcel = controller.getSelectParcel();
        }
        if (parcel != null) {
            parcelName = parcel.getName();
            parcelID = parcel.getId();
        }
        // A missing controller, no selection, or an empty id or name ends the call without any
        // message.
        if (TextUtils.isEmpty(parcelID) || TextUtils.isEmpty(parcelName)) {
            return;
        }
        final String topCardId = parcelID;
        String rName = RoomInfoHelper.getInstance().getCurrentHostNickname();
        String message = String.format(context.getString(R.string.xy_use_top_card_confirm_dialog_message), rName, parcelName);
        // A dialog that is already showing is kept as it is; otherwise a fresh one is built so its
        // confirm action uses this call's parcel id, xid and host.
        if (topCardDialog == null || !topCardDialog.isShowing()) {
            topCardDialog = new CommonDialog.Builder(context)
                    .setMessage(message)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton(R.string.xy_use_top_card_confirm_dialog_positive, (dialog, which) -> onTopCardConfirmed(topCardId, context, xid, hostId, controller, dialog, which))
                    .setNegativeButton(R.string.xy_use_top_card_confirm_dialog_negative, LiveRoomDialogs::ignoreClick)
                    .create();
        }
        // Prevents showing the same dialog twice when it is already on screen.
        if (!topCardDialog.isShowing()) {
            topCardDialog.show();
        }
    }

    /**
     * Confirming sends the top card request; the dialog and button index are not used.
     */
    private void onTopCardConfirmed(String parcelID, Context context, String xid, String hostId, GiftTemplateController controller, DialogInterface dialog, int which) {
        requestUseTopCard(parcelID, context, xid, hostId, controller);
    }

    /**
     * Negative-button handler that does nothing itself; closing the dialog is left to
     * CommonDialog.
     */
    static void ignoreClick(DialogInterface dialog, int which) {
    }

    /**
     * Sends the top card use request with the xid and parcel id, then reloads the parcel list on
     * success. A missing service, a logged-out user or an empty parcel id skips the request
     * without feedback.
     */
    private void requestUseTopCard(String parcelID, final Context context, String xid, String hostId, final GiftTemplateController controller) {
        final PlayerService playerService = getAccountService(context);
        if (playerService == null || !playerService.isLogin() || TextUtils.isEmpty(parcelID)) {
            return;
        }
        String time = TokenDataPreferences.getInstance().getXy_time();
        String token = TokenDataPreferences.getInstance().getXy_token();
        PropApi propApi = Api.getService(PropApi.class);
        // The response is typed as Object and is not read; only reaching onSuccess matters.
        propApi.requestUseTopCard(time, token, xid, parcelID).startSub(new XYObserver<Object>() {
            @Override
            public void onSuccess(Object aBoolean) {
                requestParcelList(context, controller, hostId);
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                switch (code) {
                    case 200:
                        if (playerService != null) {
                            playerService.logout();
                            playerService.login(context);
                        }
                        ToastUtil.show(context, "请重新登录");
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        String msg = TextUtils.isEmpty(message) ? "请重新登录" : message;
                        ToastUtil.show(context, msg);
                        break;
                    default:
                        if (TextUtils.isEmpty(message)) {
                            message = context.getString(R.string.xy_use_top_card_fail_unknown);
                        }
                        ToastUtil.show(context, message);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                super.onFailure(exception);
                ToastUtil.show(context, R.string.xy_use_top_card_fail_unknown);
            }
        });
    }

    /**
     * Clears every selected gift in the controller and then hides the gift panel; both must be
     * present or nothing happens.
     */
    public void unselectAllGifts(GiftTemplateController controller) {
        Log.i(TAG, "call unselectAllGift");
        if (controller != null && giftView != null) {
            controller.unselectAllItem();
            giftView.hideGiftPanel();
        }
    }

    /**
     * Clears every selected parcel in the controller and then calls giftView.onGiftStart; both
     * must be present or nothing happens.
     */
    public void unselectAllParcels(GiftTemplateController controller) {
        Log.i(TAG, "call unselectAllParcel");
        if (controller != null && giftView != null) {
            controller.unselectAllParcelItem();
            giftView.onGiftStart();
        }
    }

    /**
     * Sends bamboo to the host through BambooApi, with the caller's xid as rid and two empty
     * strings as the last arguments. Success toasts and refreshes the bamboo count; failures toast
     * a fallback text when the server gives none.
     */
    private void sendBamboo(final Context context, String uid, String token, String rid, String hostId, int giftCount) {
        Log.i(TAG, "call requestSendBamboo , xid:" + rid + ", hostId:" + hostId + ", giftCount:" + giftCount);
        // Bamboo is sent without the signature that sendGiftRequest uses.
        Api.getService(BambooApi.class).requestGiveBamboo(uid, token, rid, hostId, giftCount, "", "").startSub(new XYObserver<Object>() {
            @Override
            public void onSuccess(Object status) {
                Log.i(TAG, "onSuccess");
                ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_bamboo_success);
                requestBambooCount(context);
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                Log.w(TAG, "onApiError, code:" + code + ", message:" + message + ", data:" + data);
                switch (code) {
                    case 200:    // 未登录
                        if (giftView != null) {
                            giftView.showGiftPanel();
                        }
                        PlayerService playerService = getAccountService(context);
                        if (playerService != null) {
                            playerService.logout();
                            playerService.login(context);
                            ToastUtil.show(context, R.string.xx_common_login_again);
                        }
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        if (TextUtils.isEmpty(message)) {
                            message = context.getString(R.string.xx_gift_and_parcel_panel_send_bamboo_fail);
                        }
                        ToastUtil.show(context, message);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                super.onFailure(exception);
                Log.e(TAG, "onFailure");
                exception.printStackTrace();
                ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_bamboo_fail);
            }
        });
    }

    /**
     * Reloads the logged-in user's room info with type "1" and stores it in RoomInfoHelper, then
     * updates the panel's payment status from it. It is called after vest and stealth cards are
     * used.
     */
    public void refreshMineInfo(final Context context) {
        final PlayerService playerService = getAccountService(context);
        if (playerService == null || !playerService.isLogin()) {
            return;
        }

        // The ids come from RoomInfoHelper, not from the caller: getCurrentXid is sent first and
        // getCurrentHostId second.
        String v = RoomInfoHelper.getInstance().getCurrentXid();
        String pToken = RoomInfoHelper.getInstance().getCurrentHostId();
        final String typeString = "1";
        String roomid = RoomInfoHelper.getInstance().getCurrentRoomid();

        XingYanApi xingYanApi = Api.getService(XingYanApi.class);
        xingYanApi.requestMyInfo(v, pToken, typeString, roomid).startSub(new XYObserver<MyInfo>() {
            @Override
            public void onSuccess(MyInfo myInfo) {
                if (myInfo != null) {
                    RoomInfoHelper.getInstance().setMineInfo(myInfo);
                    updatePaymentStatus(myInfo);
                }
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                switch (code) {
                    // Only code 201 is handled, by logging out; this lookup casts the application
                    // context directly instead of using getAccountService.
                    case 201:
                        PlayerService playerService = ((AppServices) context.getApplicationContext()).getAccountService();
                        if (playerService != null) {
                            playerService.logout();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Passes the user's paystatus to giftView.setGiftCount when both the user and the view exist.
     */
    private void updatePaymentStatus(MyInfo myInfo) {
        if (myInfo != null) {
            UserInfo user = myInfo.getUser();
            if (user != null && giftView != null) {
                giftView.setGiftCount(user.paystatus);
            }
        }
    }

    /**
     * Sends a regular gift with the MD5 signature, an empty string and 0 as the last arguments. On
     * success it toasts, resets the panel, and refreshes free gift counts, balance and bamboo
     * count.
     */
    private void sendGiftRequest(final Context context, String uid, String token, String hostId, String giftId, int giftCount, String sign) {
        Log.i(TAG, "call requestSendGift , hostId:" + hostId + ", giftId:" + giftId + ", giftCount:" + giftCount);
        Api.getService(GiftApi.class).requestGiftSend(uid, token, hostId, giftId, giftCount, sign, "", 0).startSub(new XYObserver<GiftSend>() {
            @Override
            public void onSuccess(GiftSend giftSend) {
                Log.i(TAG, "onSuccess");
                ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_gift_success);
                // Clears the selection, re-enables sending and stops the loading state, in that
                // order, before the refresh requests start.
                giftView.clearGifts();
                giftView.setGiftEnabled(true);
                giftView.setLoading(false);
                loadFreeGiftCounts(context);
                requestMaobiCount(context);
                requestBambooCount(context);
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                Log.w(TAG, "onApiError, code:" + code + ", message:" + message + ", data:" + data);
                switch (code) {
                    case 200:    // 未登录
                        if (giftView != null) {
                            giftView.showGiftPanel();
                        }
                        PlayerService playerService = getAccountService(context);
                        if (playerService != null) {
                            playerService.logout();
                            playerService.login(context);
                            ToastUtil.show(context, R.string.xx_common_login_again);
                        }
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    // Code 30001 ends the gift state through onGiftEnd without any toast.
                    case 30001:
                        if (giftView != null) {
                            giftView.onGiftEnd();
                        }
                        break;
                    default:
                        if (TextUtils.isEmpty(message)) {
                            message = context.getString(R.string.xx_gift_and_parcel_panel_send_gift_fail);
                        }
                        ToastUtil.show(context, message);
                        break;
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                super.onFailure(exception);
                Log.e(TAG, "onFailure");
                exception.printStackTrace();
                ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_gift_fail);
            }
        });
    }

    /**
     * Uses a stealth card. Without an effect time a StealthCardDialog is created and refreshed;
     * with one, a confirm dialog sends the parcel with method "1". It requires a context, a
     * controller, a host id and a count of at least 1.
     */
    private void useStealthCard(Context context, GiftTemplateController controller, String hostId, int parcelCount) {
        Log.i(TAG, "call sendVestCardParcel , hostId:" + hostId + ", parcelCount:" + parcelCount);
        if (context != null && controller != null && !TextUtils.isEmpty(hostId) && parcelCount >= 1) {
            final ParcelCount parcelCount1 = controller.getSelectParcel();
            if (parcelCount1 != null) {
                // The no-effect-time branch calls refreshEffectiveTime on the new dialog but does
                // not call show on it here.
                if (TextUtils.isEmpty(parcelCount1.getEffect_time())) {
                    StealthCardDialog dialog = new StealthCardDialog(context, parcelCount1.getId(), parcelCount1.getGoods_id(), parcelCount1.getEffective_date(), parcelCount1.getStatus());
                    dialog.refreshEffectiveTime();
                    giftView.showGiftPanel();
                } else {
                    // The confirm dialog is inflated once; the cancel button is bound only at
                    // creation because it needs nothing from the current call.
                    if (stealthConfirmDialog == null) {
                        stealthConfirmDialog = new Dialog(context, R.style.dialog_view_theme);
                        View contentView = LayoutInflater.from(context).inflate(R.layout.xx_dialog_stealth_card_confirm, null);
                        TextView cancelView = (TextView) contentView.findViewById(R.id.txt_negative);
                        stealthConfirmDialog.setContentView(contentView);
                        stealthConfirmDialog.setCanceledOnTouchOutside(false);
                        cancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stealthConfirmDialog.dismiss();
                            }
                        });
                    }
                    // The positive button is looked up and rebound before every show, so it sends
                    // the current call's controller, host and count; no rebinding happens while
                    // the dialog is already showing.
                    final TextView submitView = (TextView) stealthConfirmDialog.findViewById(R.id.txt_positive);
                    if (!stealthConfirmDialog.isShowing() && submitView != null) {
                        submitView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestSendParcel(context, controller, hostId, parcelCount, "1");
                                stealthConfirmDialog.dismiss();
                            }
                        });
                        stealthConfirmDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Uses a vest card. Without an effect time it opens the pause dialog for that card; with one
     * it opens the name dialog, whose submit stores the nickname on the parcel and sends it
     * through requestSendCardParcel.
     */
    private void useVestCard(Context context, GiftTemplateController controller, String hostId, int parcelCount) {
        Log.i(TAG, "call sendVestCardParcel , hostId:" + hostId + ", parcelCount:" + parcelCount);
        if (context != null && controller != null && !TextUtils.isEmpty(hostId) && parcelCount >= 1) {
            final ParcelCount parcelCount1 = controller.getSelectParcel();
            // The selected parcel is used without a null check here; checkSendParcel, which runs
            // before sendParcel dispatches, already rejects a null selection.
            if (TextUtils.isEmpty(parcelCount1.getEffect_time())) {
                if (vestPauseDialog == null) {
                    vestPauseDialog = new VestPauseDialog(context);
                }
                vestPauseDialog.setVest(parcelCount1);
                vestPauseDialog.show();
                giftView.showGiftPanel();
            } else {
                if (vestNameDialog == null) {
                    vestNameDialog = new VestNameDialog(context);
                }
                giftView.showGiftPanel();
                // The listener is replaced on each call, so a submit always acts on the card
                // selected at this call; the dialog itself stays open until the request succeeds.
                vestNameDialog.setListener(new VestNameDialog.NicknameSubmitListener() {
                    @Override
                    public void onSubmit(String nickname) {
                        parcelCount1.setVest_name(nickname);
                        requestSendCardParcel(context, parcelCount1, hostId, parcelCount, "1");
                    }
                });
                vestNameDialog.show();
            }
        }
    }

    /**
     * Confirms a nickname card. The dialog is built only on the first call, and its confirm action
     * sends the parcel with method "1" using the arguments captured at that first call.
     */
    private void useNicknameCard(final Context context, final GiftTemplateController controller, final String hostId, final int parcelCount) {
        Log.i(TAG, "call sendNicknameParcel , hostId:" + hostId + ", parcelCount:" + parcelCount);
        if (context != null && controller != null && !TextUtils.isEmpty(hostId) && parcelCount >= 1) {
            // Because the dialog is reused, later calls with other hosts or counts only re-show it
            // without rebuilding its action.
            if (nicknameDialog == null) {
                nicknameDialog = new CommonDialog.Builder(context)
                        .setMessage(R.string.xy_parcel_modify_nickname_confirm_dialog_message)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(R.string.xy_parcel_modify_nickname_confirm_dialog_positive, (dialog, which) -> onSendParcelConfirmed(context, controller, hostId, parcelCount, dialog, which))
                        .setNegativeButton(R.string.xy_parcel_modify_nickname_confirm_dialog_negative, LiveRoomDialogs::ignoreClickAgain)
                        .create();
            }
            if (!nicknameDialog.isShowing()) {
                nicknameDialog.show();
            }
        }
    }

    /**
     * Sends the parcel with method "1"; the dialog and button index are ignored.
     */
    private void onSendParcelConfirmed(Context context, GiftTemplateController controller, String hostId, int parcelCount, DialogInterface dialog, int which) {
        requestSendParcel(context, controller, hostId, parcelCount, "1");
    }

    /**
     * Negative-button handler that does nothing itself; CommonDialog handles the closing.
     */
    static void ignoreClickAgain(DialogInterface dialog, int which) {
    }

    /**
     * Sends the controller's selected parcel to the host with the given method. On success it
     * reloads the parcel list and then reacts by type: a toast for gifts and entrance effects, the
     * nickname prompt for nickname cards, and a room info refresh plus panel reopen for vest and
     * stealth cards.
     */
    private void requestSendParcel(final Context context, final GiftTemplateController controller, final String hostId, int parcelCount, String method) {
        Log.i(TAG, "call requestSendParcel , hostId:" + hostId + ", parcelCount:" + parcelCount);
        if (context != null && controller != null && parcelCount >= 1) {
            String uid = TokenDataPreferences.getInstance().getXy_time();
            String token = TokenDataPreferences.getInstance().getXy_token();
            // The parcel is read at request time and captured, so the success handler reacts to
            // the parcel actually sent even if the selection changes meanwhile.
            final ParcelCount parcelCount1 = controller.getSelectParcel();
            GiftApi giftApi = Api.getService(GiftApi.class);
            // The argument order is fixed: host, count, id, goods id, effective date, type, vest
            // name, an empty string, 0, then the method.
            giftApi.requestParcelSend(uid, token, hostId, parcelCount, parcelCount1.getId(),
                    parcelCount1.getGoods_id(), parcelCount1.getEffective_date(), parcelCount1.getType(), parcelCount1.getVest_name(),
                    "", 0, method).startSub(new XYObserver<ParcelSend>() {
                @Override
                public void onSuccess(ParcelSend parcelSend) {
                    Log.i(TAG, "onSuccess");
                    if (parcelSend != null) {
                        requestParcelList(context, controller, hostId);
                        // Types not listed below still get the parcel list reload but no further
                        // feedback.
                        String parcelType = parcelCount1.getType();
                        if (!TextUtils.isEmpty(parcelType)) {
                            switch (parcelType) {
                                case "gift":
                                    ToastUtil.show(context, R.string.xx_parcel_gift_send_success);
                                    break;
                                case "nickname":
                                    showNicknamePrompt(context);
                                    break;
                                case "vest_card":
                                    if (vestNameDialog != null && vestNameDialog.isShowing()) {
                                        vestNameDialog.dismiss();
                                    }
                                    refreshMineInfo(context);
                                    giftView.showGiftPanel();
                                    break;
                                case "stealth_card":
                                    refreshMineInfo(context);
                                    giftView.showGiftPanel();
                                    break;
                                case "enter_effect":
                                    ToastUtil.show(context, parcelCount1.getName() + context.getResources().getString(R.string.parcel_gift_use_success));
                                    break;
                            }
                        }
                    }
                }

                @Override
                public void onApiError(int code, String message, String data) {
                    super.onApiError(code, message, data);
                    Log.w(TAG, "onApiError, code:" + code + ", message:" + message + ", data:" + data);
                    switch (code) {
                        case 200:    // 未登录
                            if (giftView != null) {
                                giftView.showGiftPanel();
                            }
                            PlayerService playerService = getAccountService(context);
                            if (playerService != null) {
                                playerService.logout();
                                playerService.login(context);
                                ToastUtil.show(context, R.string.xx_common_login_again);
                            }
                            break;
                        case 801:
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                            break;
                        default:
                            if (TextUtils.isEmpty(message)) {
                                message = context.getString(R.string.xx_gift_and_parcel_panel_send_parcel_fail);
                            }
                            ToastUtil.show(context, message);
                            break;
                    }
                }

                @Override
                public void onFailure(Throwable exception) {
                    super.onFailure(exception);
                    Log.e(TAG, "onFailure");
                    exception.printStackTrace();
                    ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_parcel_fail);
                }
            });
        }
    }

    /**
     * Sends a given card rather than the controller's selection, so the vest name set by the name
     * dialog is included. Only vest and stealth cards get follow-up work on success; the parcel
     * list is not reloaded here.
     */
    private void requestSendCardParcel(final Context context, final ParcelCount card, String hostId, int parcelCount, String method) {
        Log.i(TAG, "call requestSendParcel , hostId:" + hostId + ", parcelCount:" + parcelCount);
        if (context != null && card != null && parcelCount >= 1) {
            String uid = TokenDataPreferences.getInstance().getXy_time();
            String token = TokenDataPreferences.getInstance().getXy_token();
            GiftApi giftApi = Api.getService(GiftApi.class);
            giftApi.requestParcelSend(uid, token, hostId, parcelCount, card.getId(),
                    card.getGoods_id(),card.getEffective_date(), card.getType(), card.getVest_name(),
                    "", 0, method).startSub(new XYObserver<ParcelSend>() {
                @Override
                public void onSuccess(ParcelSend parcelSend) {
                    Log.i(TAG, "onSuccess");
                    if (parcelSend != null) {
                        // A vest card success closes the name dialog if it is open, then refreshes
                        // room info and reopens the panel.
                        String parcelType = card.getType();
                        if (!TextUtils.isEmpty(parcelType)) {
                            switch (parcelType) {
                                case "vest_card":
                                    if (vestNameDialog != null && vestNameDialog.isShowing()) {
                                        vestNameDialog.dismiss();
                                    }
                                    refreshMineInfo(context);
                                    giftView.showGiftPanel();
                                    break;
                                case "stealth_card":
                                    refreshMineInfo(context);
                                    giftView.showGiftPanel();
                                    break;
                            }
                        }
                    }
                }

                @Override
                public void onApiError(int code, String message, String data) {
                    super.onApiError(code, message, data);
                    Log.w(TAG, "onApiError, code:" + code + ", message:" + message + ", data:" + data);
                    switch (code) {
                        case 200:    // 未登录
                            if (giftView != null) {
                                giftView.showGiftPanel();
                            }
                            PlayerService playerService = getAccountService(context);
                            if (playerService != null) {
                                playerService.logout();
                                playerService.login(context);
                                ToastUtil.show(context, R.string.xx_common_login_again);
                            }
                            break;
                        case 801:
                            XYEventBus.getEventBus().post(new RefreshTokenEvent());
                            break;
                        default:
                            if (TextUtils.isEmpty(message)) {
                                message = context.getString(R.string.xx_gift_and_parcel_panel_send_parcel_fail);
                            }
                            ToastUtil.show(context, message);
                            break;
                    }
                }

                @Override
                public void onFailure(Throwable exception) {
                    super.onFailure(exception);
                    Log.e(TAG, "onFailure");
                    exception.printStackTrace();
                    ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_parcel_fail);
                }
            });
        }
    }

    /**
     * Shows the prompt that leads to the nickname change page; the dialog is built once and not
     * shown a second time while it is on screen.
     */
    private void showNicknamePrompt(Context context) {
        if (context != null) {
            if (nicknamePromptDialog == null) {
                nicknamePromptDialog = new CommonDialog.Builder(context)
                        .setMessage(R.string.xy_parcel_modify_nickname_prompt_dialog_message)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(R.string.xy_parcel_modify_nickname_prompt_dialog_positive, (dialog, which) -> onNicknamePromptConfirmed(context, dialog, which))
                        .setNegativeButton(R.string.xy_parcel_modify_nickname_prompt_dialog_negative, LiveRoomDialogs::ignoreClickOnce)
                        .create();
            }
            if (!nicknamePromptDialog.isShowing()) {
                nicknamePromptDialog.show();
            }
        }
    }

    /**
     * Confirming opens the nickname change page with the context captured when the prompt was
     * built.
     */
    private void onNicknamePromptConfirmed(Context context, DialogInterface dialog, int which) {
        openModifyNickname(context);
    }

    /**
     * Negative-button handler that does nothing itself; CommonDialog handles the closing.
     */
    static void ignoreClickOnce(DialogInterface dialog, int which) {
    }

    /**
     * Opens the nickname change activity with the link from AccountApi. It needs an Activity
     * context and a non-empty link, and reopens the gift panel before starting the activity.
     */
    private void openModifyNickname(Context context) {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            AppServices app = (AppServices) context.getApplicationContext();
            if (app != null) {
                String link = AccountApi.getModifyNicknameUrl(app);
                if (!TextUtils.isEmpty(link)) {
                    if (giftView != null) {
                        giftView.showGiftPanel();
                    }
                    Intent intent = new Intent(activity, ModifyNickNameActivity.class);
                    intent.putExtra("link", link);
                    // Started for a result with request code 1000 so the hosting activity can
                    // react when the page closes.
                    activity.startActivityForResult(intent, 1000);
                }
            }
        }
    }

    /**
     * Returns the application object as AppServices, or null for a null context; the application
     * class must implement AppServices or the cast throws ClassCastException.
     */
    private AppServices getAppServices(Context context) {
        AppServices app = null;
        if (context != null) {
            app = (AppServices) context.getApplicationContext();
        }
        return app;
    }

    /**
     * Returns the app-wide account service, or null when the context or app is missing; every
     * login check in this class goes through it.
     */
    private PlayerService getAccountService(Context context) {
        PlayerService playerService = null;
        if (context != null) {
            AppServices app = getAppServices(context);
            if (app != null) {
                playerService = app.getAccountService();
            }
        }
        return playerService;
    }

    /**
     * Returns the logged-in account's rid as text, or null without a service or user info.
     */
    private String getSelfRid(Context context) {
        String rid = null;
        PlayerService playerService = getAccountService(context);
        if (playerService != null) {
            UserInfo2 accountInfo = playerService.getUserInfo();
            if (accountInfo != null) {
                rid = String.valueOf(accountInfo.rid);
            }
        }
        return rid;
    }

    /**
     * Validates a gift send in a fixed order and toasts the first problem found: negative count,
     * zero count, no selection, null gift, empty gift id, logged out, then sending to oneself. For
     * example a count of 0 toasts the zero message and returns false. A missing service returns
     * false silently.
     */
    private boolean checkSendGift(Context context, GiftTemplateController controller, String xid, String hostId, int count) {
        boolean passed = false;
        if (context != null && controller != null && !TextUtils.isEmpty(xid) && !TextUtils.isEmpty(hostId)) {
            if (count < 0) {
                ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_gift_error_count_not_exist);
            } else if (count == 0) {
                ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_gift_error_count_zero);
            } else if (!controller.isSelectGift()) {
                ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_gift_error_not_selected);
            } else {
                GiftInfo giftInfo = controller.getSelectGift();
                if (giftInfo == null) {
                    ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_gift_error_select_null);
                } else if (TextUtils.isEmpty(giftInfo.getId())) {
                    ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_gift_error_gift_id_empty);
                } else {
                    PlayerService playerService = getAccountService(context);
                    if (playerService != null) {
                        if (!playerService.isLogin()) {
                            if (giftView != null) {
                                giftView.showGiftPanel();
                            }
                            playerService.login(context);
                        } else if (hostId.equals(getSelfRid(context))) {
                            ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_gift_error_send_self);
                        } else {
                            passed = true;
                        }
                    }
                }
            }
        }
        return passed;
    }

    /**
     * Validates a parcel use and returns true only for a logged-in user, a non-empty type on the
     * allow list and, for entrance effects, a status other than 1. Negative and zero counts toast;
     * a missing selection or service returns false silently.
     */
    private boolean checkSendParcel(Context context, GiftTemplateController controller, String hostId, int count) {
        boolean passed = false;
        if (context != null && controller != null && !TextUtils.isEmpty(hostId)) {
            if (count < 0) {
                ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_parcel_error_count_not_exist);
            } else if (count == 0) {
                ToastUtil.show(context, R.string.xx_gift_and_parcel_panel_send_parcel_error_count_zero);
            } else {
                ParcelCount parcelCount = controller.getSelectParcel();
                if (parcelCount == null) {
                    // Returning here skips the remaining checks; a null selection therefore never
                    // reaches the type check.
                    return false;
                } else {
                    PlayerService playerService = getAccountService(context);
                    if (playerService == null) {
                        return false;
                    }
                    // A logged-out user sees the gift panel and the login flow, and the send does
                    // not proceed.
                    if (!playerService.isLogin()) {
                        if (giftView != null) {
                            giftView.showGiftPanel();
                        }
                        playerService.login(context);
                        return false;
                    }
                    String type = parcelCount.getType();
                    if (TextUtils.isEmpty(type)) {
                        return false;
                    }
                    // The allow list covers the ten named types plus hero and experience cards
                    // from source "1"; any other type toasts the disabled message and stops.
                    if (!type.equals("gift") &&
                            !type.equals("nickname") &&
                            !type.equals("enter_effect") &&
                            !type.equals("vest_card") &&
                            !type.equals("stealth_card") &&
                            !type.equals("topcard") &&
                            !type.equals("week_card") &&
                            !type.equals("guard_year_card") &&
                            !type.equals("guard_month_card") &&
                            !type.equals("starpart") &&
                            !isPandaSevenParcel(parcelCount) &&
                            !isPandaThreeParcel(parcelCount)) {
                        String name;
                        // For source "1" parcels the name in the disabled message comes from
                        // getPanda_name; otherwise getName is used, and an empty name skips the
                        // toast.
                        if ("1".equals(parcelCount.getParcel_source())) {
                            name = parcelCount.getPanda_name();
                        } else {
                            name = parcelCount.getName();
                        }
                        if (!TextUtils.isEmpty(name)) {
                            String message = String.format(context.getString(R.string.xx_gift_and_parcel_panel_send_parcel_error_disable), name);
                            ToastUtil.show(context, message);
                        }
                        return false;
                    } else {
                        switch (type) {
                            // An entrance effect whose status is 1 is rejected with its own toast.
                            case "enter_effect":
                                if (parcelCount.getStatus() == 1) {
                                    ToastUtil.show(context, R.string.xy_parcel_enter_effect_status_using);
                                    return false;
                                }
                                break;
                        }
                    }
                    return true;
                }
            }
        }
        // Reached only when the outer checks fail or the count is zero or negative; every
        // successful path returns true earlier.
        return passed;
    }

    /**
     * True only when the pid is "7" and the source is "1", the same pair that sendParcel routes to
     * the hero card flow.
     */
    private boolean isPandaSevenParcel(ParcelCount parcelCount) {
        return "7".equals(parcelCount.getPanda_pid()) && "1".equals(parcelCount.getParcel_source());
    }

    /**
     * True only when the pid is "3" and the source is "1", the same pair that sendParcel routes to
     * the experience card flow.
     */
    private boolean isPandaThreeParcel(ParcelCount parcelCount) {
        return "3".equals(parcelCount.getPanda_pid()) && "1".equals(parcelCount.getParcel_source());
    }

    /**
     * Joins signer, receiver, gift id and count with "|" plus a fixed suffix and hashes the result
     * with Md5Utils.md5. For example "100", "200", "g1" and 10 give "100|200|g1|10|" followed by
     * the suffix before hashing.
     */
    private String buildSignature(String signer, String receiver, String giftId, int giftCount) {
        return Md5Utils.md5(signer + "|" + receiver + "|" + giftId + "|" + giftCount + "|YOUR_GIFT_SIGN_SALT");
    }

}
