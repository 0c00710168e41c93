/*
 * Holds the JingCai button shown over the player and the two dialogs it drives: the betting dialog
 * and the prize result dialog. The button is visible only when the layout is unlocked and the
 * current JingCaiList has a valid first quiz with switchL equal to 1. Tapping it needs a logged-in
 * account, then builds or reuses the betting dialog, whose bets go out through the control
 * listener's onRequest. Incoming list updates, bet responses, change notices and coupons are
 * merged into jingCaiList and pushed into whichever dialog is open. The view listens on EventBus
 * only while attached, and detaching dismisses both dialogs.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.dialog.JingcaiResultDialog;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.JingCaiChangedInfo;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.model.room.SetJingCaiResponse;
import com.pridatra.videoliveplatform.room.data.http.request.QuizChooseRequest;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.JingCaiDialog;
import com.pridatra.videoliveplatform.util.PayLauncher;

import de.greenrobot.event.EventBus;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class JingCaiLayout_H extends FrameLayout {

    private AppServices appContext;
    private Activity activity;
    private BasicControlLayout.BasicControlEventListener controlListener;

    private ImageView jingCaiButton;

    private JingCaiDialog jingCaiDialog;
    private JingcaiResultDialog prizeDialog;
    /**
     * Set by setLocked; while true the button stays invisible even with a valid quiz.
     */
    private boolean locked = false;
    private JingCaiList jingCaiList;

    public JingCaiLayout_H(@NonNull Context context) {
        super(context);
        initView();
    }

    public JingCaiLayout_H(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public JingCaiLayout_H(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so pay events reach this view only
        // while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dialogs are closed before detaching so none outlives this view.
        dismissJingCaiDialog();
        dismissPrizeDialog();
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * EventBus delivers each MessageEvent2 here on the main thread; both pay result keys lead to
     * the same handling and any other key is ignored.
     */
    public void onEventMainThread(MessageEvent2 eventBusEvent) {
        String key = eventBusEvent.getMessage();
        if ("PAY_RESULT_EVENT".equals(key)) {
            onPayFinished();
        } else if ("PAY_ORDER_RESULT_EVENT".equals(key)) {
            onPayFinished();
        }
    }

    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener controlListener) {
        this.controlListener = controlListener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        updateButtonVisibility();
    }

    public void setJingCaiList(JingCaiList jingCaiList) {
        this.jingCaiList = jingCaiList;
        updateButtonVisibility();
        // Order matters: visibility is updated first, then the dialog is closed if the quiz is
        // gone, so only a dialog that survives receives the new list.
        if(!hasQuiz()){
            dismissJingCaiDialog();
        }
        if(jingCaiDialog != null) jingCaiDialog.setJingCaiList(jingCaiList);
    }

    public void setJingCaiDataResponse(SetJingCaiResponse response) {
        // Updates are dropped until a list has been set, since they are merged into it.
        if (jingCaiList == null || response == null) return;

        jingCaiList.updateData(response);
        // The prize dialog appears only when the control listener reports the room ready; an open
        // betting dialog is then reset to its first step.
        showPrizeDialog();
        if (jingCaiDialog != null) {
            jingCaiDialog.setJingCaiList(jingCaiList);
            jingCaiDialog.showStepOne();
        }
    }

    public void setJingCaiChangedInfo(JingCaiChangedInfo info) {
        if (jingCaiList == null || info == null) return;
        jingCaiList.updateData(info);

        if (jingCaiDialog != null) {
            jingCaiDialog.setJingCaiList(jingCaiList);
        }
    }

    public void showBambooCoupon(BambooCouponData couponData) {
        if (jingCaiDialog != null) {
            jingCaiDialog.startCouponCountdown(couponData);
        }
    }

    protected void initView() {
        // The context must be an Activity; the activity is later used to launch web login.
        activity = (Activity) getContext();
        appContext = (AppServices) (getContext().getApplicationContext());

        inflate(getContext(), R.layout.room_layout_jingcai_h, this);
        jingCaiButton = (ImageView) findViewById(R.id.jingcai_btn);
        jingCaiButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!appContext.getAccountService().isLoggedIn()) {
                    ToastUtil.show(getContext(), R.string.login_first);
                } else {
                    if (controlListener != null)
                        controlListener.onActionEvent(2);
                    showJingCaiDialog();
                }
            }
        });
    }

    private boolean hasQuiz() {
        // Only the first quiz is checked: with quizzes [invalid, valid] this returns false and the
        // button is hidden.
        if (jingCaiList == null || jingCaiList.quiz.size() <= 0) return false;

        JingCaiList.QuizBean quizBean = jingCaiList.quiz.get(0);
        boolean hasQuiz = quizBean != null && quizBean.valid();
        return hasQuiz && jingCaiList.switchL == 1;
    }

    private void updateButtonVisibility() {
        jingCaiButton.setVisibility(locked || !hasQuiz() ? INVISIBLE : VISIBLE);
    }

    private void showJingCaiDialog() {
        if (jingCaiDialog == null) {
            jingCaiDialog = new JingCaiDialog(getContext(), new JingCaiDialog.BetListener() {
                @Override
                public void onBet(QuizChooseRequest request) {
                    if (controlListener != null) controlListener.onRequest(request);
                }
            });
            jingCaiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field lets the next tap build a fresh dialog.
                    jingCaiDialog = null;
                }
            });
            // Called after jingCaiDialog is assigned, because setJingCaiListenerListener does
            // nothing while the dialog field is null.
            setJingCaiListenerListener(new JingCaiDialogListener() {
                @Override
                public void onLoginRequired() {
                    if (appContext == null) return;
                    // When no web login is launched, the pay screen is opened instead.
                    boolean goWebLogin = WebLoginActivity.launchLoginIfNeeded(appContext.getAccountService(), activity, false);
                    if (!goWebLogin) {
                        PayLauncher.startPay(getContext());
                    }
                }
            });
        }

        jingCaiDialog.setJingCaiList(jingCaiList);
        jingCaiDialog.showFullScreen();
        if (controlListener != null) controlListener.onRequestStateChange();
    }

    private void dismissJingCaiDialog() {
        if (jingCaiDialog != null) {
            jingCaiDialog.dismiss();
            jingCaiDialog = null;
        }
    }

    /**
     * Factory kept separate so a subclass can supply its own result dialog; this class always
     * passes style 0.
     */
    protected JingcaiResultDialog createPrizeDialog(Context context, int style) {
        return new JingcaiResultDialog(context, style);
    }

    private void showPrizeDialog() {
        if (controlListener == null || !controlListener.isLiveRoomReady()) return;

        // An open prize dialog is reused and shown again; its dismiss listener clears the field so
        // the next result builds a new one.
        if (prizeDialog == null) {
            prizeDialog = createPrizeDialog(getContext(), 0);
            prizeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    prizeDialog = null;
                }
            });
        }

        prizeDialog.showDialog();
    }

    private void dismissPrizeDialog() {
        if (prizeDialog != null) {
            prizeDialog.dismiss();
            prizeDialog = null;
        }
    }

    public void setJingCaiListenerListener(JingCaiDialogListener couponListener) {
        if (jingCaiDialog != null) jingCaiDialog.setCouponListener(couponListener);
    }


    private void onPayFinished() {
        // 优惠促销区域不显示
        if (jingCaiDialog != null) jingCaiDialog.hideCouponViews();
        // The control listener is also asked to refresh its request state after any pay result.
        if (controlListener != null) controlListener.onRequestStateChange();
    }

    public static interface JingCaiDialogListener {
        void onLoginRequired();
    }
    
}
