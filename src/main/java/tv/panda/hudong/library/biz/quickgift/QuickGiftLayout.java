package tv.panda.hudong.library.biz.quickgift;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.panda.hudong.library.bean.GiftSend;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.GiftApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.utils.Md5Utils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * The quick gift button of a room: one tap sends one of the room's quick gift to the anchor, then
 * the button counts down before it can send again.
 */
public class QuickGiftLayout extends FrameLayout implements QuickGiftView {
    private static final String KEY_GIFT_SEND = "YOUR_GIFT_SEND_SECRET_KEY";
    private static final int ERRNO_BALANCE_LESS = 1008;

    private final ImageView giftIcon;
    private final TextView countdownText;
    private String hostId;
    private String xtype;
    private String xid;
    private GiftTemplateController giftTemplateController;
    private QuickGiftModel model;
    private CountDownTimer countDownTimer;

    public QuickGiftLayout(Context context) {
        this(context, null);
    }

    public QuickGiftLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        giftIcon = new ImageView(context);
        addView(giftIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        countdownText = new TextView(context);
        countdownText.setGravity(Gravity.CENTER);
        countdownText.setVisibility(GONE);
        addView(countdownText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        giftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendQuickGift();
            }
        });
        setVisibility(GONE);
    }

    public void setData(String hostId, String xtype, String xid, GiftTemplateController controller) {
        this.hostId = hostId;
        this.xtype = xtype;
        this.xid = xid;
        this.giftTemplateController = controller;
    }

    /**
     * Loads the quick gift of the user in this room and shows it.
     */
    public void requestXyQuickGift(String hostId, String xtype, String xid, GiftTemplateController controller) {
        setData(hostId, xtype, xid, controller);
        Api.getService(QuickGiftApi.class).getQuickGift(getLoginUserRid(), xtype).startSub(new XYObserver<QuickGiftModel>() {
            @Override
            public void onSuccess(QuickGiftModel result) {
                if (result != null) {
                    showQuickGift(result);
                }
            }
        });
    }

    @Override
    public void showQuickGift(QuickGiftModel quickGiftModel) {
        model = quickGiftModel;
        if (quickGiftModel == null || !"1".equals(quickGiftModel.getStatus()) || TextUtils.isEmpty(quickGiftModel.getGiftid())) {
            setVisibility(GONE);
            return;
        }
        String icon = giftTemplateController != null ? giftTemplateController.getChatIconById(quickGiftModel.getGiftid()) : null;
        GlideUtil.loadImage(giftIcon, 0, 0, icon);
        setVisibility(VISIBLE);
    }

    @Override
    public void showBalanceLessDialog() {
        ToastUtil.show(getContext(), "Not enough balance to send the gift");
    }

    @Override
    public void countdownGift() {
        stopCountDown();
        int seconds = model != null ? model.getInterval() : 0;
        if (seconds <= 0) {
            return;
        }
        giftIcon.setEnabled(false);
        countdownText.setVisibility(VISIBLE);
        countDownTimer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        }.start();
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countdownText.setVisibility(GONE);
        giftIcon.setEnabled(true);
    }

    private void sendQuickGift() {
        XYEventBus.getEventBus().post(new QuickGiftClickEvent());
        if (model == null || TextUtils.isEmpty(hostId)) {
            return;
        }
        PlayerService accountService = ((AppServices) getContext().getApplicationContext()).getAccountService();
        if (accountService == null || !accountService.isLogin()) {
            if (accountService != null) {
                accountService.login(getContext());
            }
            return;
        }
        String giftId = model.getGiftid();
        String sign = Md5Utils.md5(getLoginUserRid() + "|" + hostId + "|" + giftId + "|" + 1 + "|" + KEY_GIFT_SEND);
        String xyTime = TokenDataPreferences.getInstance().getXy_time();
        String xyToken = TokenDataPreferences.getInstance().getXy_token();
        Api.getService(GiftApi.class).requestGiftSend(xyTime, xyToken, hostId, giftId, 1, sign, "", 0)
                .startSub(new XYObserver<GiftSend>() {
                    @Override
                    public void onSuccess(GiftSend result) {
                        countdownGift();
                    }

                    @Override
                    public void onApiError(int code, String message, String errorResult) {
                        if (code == ERRNO_BALANCE_LESS) {
                            showBalanceLessDialog();
                        } else if (!TextUtils.isEmpty(message)) {
                            ToastUtil.show(getContext(), message);
                        }
                    }
                });
    }

    private String getLoginUserRid() {
        PlayerService accountService = ((AppServices) getContext().getApplicationContext()).getAccountService();
        if (accountService == null || accountService.getLoginUserInfo() == null) {
            return "";
        }
        return String.valueOf(accountService.getLoginUserInfo().rid);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountDown();
        super.onDetachedFromWindow();
    }
}
