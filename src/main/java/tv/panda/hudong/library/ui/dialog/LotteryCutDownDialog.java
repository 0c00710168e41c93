/*
 * Abstract lottery dialog with two modes chosen by type: 0 shows a countdown whose end swaps the
 * cancel button for the open button, and 1 shows an auditing notice with only cancel. updateView
 * applies the mode and binds both buttons. Open posts a draw request, with a flag blocking repeats
 * while one is pending. Cancel shows the subclass's ensure dialog, whose confirmation posts a
 * cancel request. While shown, the dialog is registered on the event bus: a start event for mXid
 * moves mode 1 to mode 0, and a cancel event with cancel_type 2 in mode 1 closes it. Subclasses
 * supply the layout, room type and cancel ensure dialog.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.eventbus.LotteryCancelEvent;
import tv.panda.hudong.library.eventbus.LotteryStartEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.LotteryAnchorShow;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.LotteryApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.ui.Anticlockwise;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.ToastUtil;

/**
 * 抽奖参与开奖-参与，抽奖参与后-待开奖(自定义，可包含取消，可包含开奖)，待审核-审核中(自定义)
 */

public abstract class LotteryCutDownDialog extends BaseDialog {
    /**
     * Guards the open button: set when the draw request starts and cleared in all three callbacks,
     * so repeat taps while waiting send nothing.
     */
    private boolean isClickOpen = false;
    private final String mLotteryId;
    protected String mXid;
    private Anticlockwise mAClock;
    private Button mBtnOpen;
    private Button mBtnCancel;
    /**
     * Not final, because a LotteryStartEvent can switch it from 1 to 0.
     */
    private int type;//倒计时 0，待审核 1
    private View cutDownView;
    private TextView awardAuditingTv;
    /**
     * Countdown length in milliseconds, fixed at construction; the clock gets whole seconds, e.g.
     * 90500 ms becomes 90 s by integer division.
     */
    private final long mTime;


    public LotteryCutDownDialog(Context context, long countDownTime, String mLotteryId, String mXid, int type) {
        super(context);
        this.mTime = countDownTime;//毫秒
        this.mLotteryId = mLotteryId;
        this.mXid = mXid;
        this.type = type;
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    protected void initView(View rootView) {
        cutDownView = rootView.findViewById(R.id.lottery_cut_down_layout);
        awardAuditingTv = (TextView) rootView.findViewById(R.id.tv_custom_award_auditing);
        mAClock = (Anticlockwise) rootView.findViewById(R.id.alw_dialog_lottery_cut_down);
        mBtnOpen = (Button) rootView.findViewById(R.id.btn_dialog_lottery_cut_down);
        mBtnCancel = (Button) rootView.findViewById(R.id.btn_dialog_lottery_cut_down_cancel);
        updateView();
    }

    private void updateView() {
        // Any type other than 0 or 1 returns before the listeners are bound, leaving both buttons
        // without click handlers.
        if (type == 0) {
            //倒计时
            cutDownView.setVisibility(View.VISIBLE);
            awardAuditingTv.setVisibility(View.GONE);
            //时间为0的时候显示开奖,取消抽奖就隐藏
            mBtnOpen.setVisibility(mTime == 0 ? View.VISIBLE : View.GONE);
            //时间为0的时候该按钮不显示
            mBtnCancel.setVisibility(mTime == 0 ? View.GONE : View.VISIBLE);
            // initTime takes seconds; the completion listener then shows open and hides cancel,
            // matching the mTime == 0 case above.
            mAClock.initTime(mTime / 1000);
            mAClock.setOnTimeCompleteListener(() -> {
                mBtnOpen.setVisibility(View.VISIBLE);
                mBtnCancel.setVisibility(View.GONE);
            });
            // onResume is posted to the clock view's queue, so it runs after this method returns
            // rather than inside it.
            mAClock.post(mAClock::onResume);//重新开始
        } else if (type == 1) {
            //待审核
            cutDownView.setVisibility(View.GONE);
            awardAuditingTv.setVisibility(View.VISIBLE);
            //不显示开奖，可取消抽奖
            mBtnOpen.setVisibility(View.GONE);
            mBtnCancel.setVisibility(View.VISIBLE);
        } else {
            return;
        }
        // Both listeners are set on every updateView call and replace the previous ones, so a mode
        // switch does not stack handlers.
        mBtnOpen.setOnClickListener(
                v -> {
                    if (!isClickOpen) {
                        isClickOpen = true;
                        String xyToken = TokenDataPreferences.getInstance().getXy_token();
                        String xyTime = TokenDataPreferences.getInstance().getXy_time();
                        // The draw request sends only the token, time and lottery id; the dialog
                        // closes on every outcome: success, API error or failure.
                        Api.getService(LotteryApi.class).
                                lottery(xyToken, xyTime, mLotteryId).startSub(new XYObserver<String>() {

                            @Override
                            public void onSuccess(String s) {
                                isClickOpen = false;
                                ToastUtil.show(mContext, "已开奖，稍后查看结果");
                                dismissDialog();
                            }

                            @Override
                            public void onApiError(int code, String msg, String msgDetail) {
                                isClickOpen = false;
                                ToastUtil.show(mContext, msg);
                                dismissDialog();
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                isClickOpen = false;
                                HDLogger.e(t, "抽奖取消");
                                ToastUtil.show(mContext, "系统繁忙，请稍后再试");
                                dismissDialog();
                            }
                        });
                    }
                }
        );


        mBtnCancel.setOnClickListener(
                v -> {
                    // A fresh ensure dialog is requested from the subclass on each tap, and the
                    // cancel request is sent only from its confirmation.
                    LotteryEnsureDialog cancelEnsureDialog = getCancelEnsureDialog();
                    cancelEnsureDialog.setEnsureClickListener(
                            () -> {
                                String xyToken = TokenDataPreferences.getInstance().getXy_token();
                                String xyTime = TokenDataPreferences.getInstance().getXy_time();
                                Api.getService(LotteryApi.class).
                                        cancel(xyToken, xyTime, mLotteryId).startSub(new XYObserver<String>() {

                                    @Override
                                    public void onSuccess(String s) {
                                        // Only success dismisses; API errors and failures keep the
                                        // dialog open and show a toast.
                                        dismissDialog();
                                        ToastUtil.show(mContext, s);
                                    }

                                    @Override
                                    public void onApiError(int code, String msg, String msgDetail) {
                                        ToastUtil.show(mContext, msg);
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        HDLogger.e(t, "抽奖开奖");
                                        ToastUtil.show(mContext, "系统繁忙，请稍后再试");
                                    }
                                });
                            }
                    );
                    cancelEnsureDialog.show();
                }
        );
    }

    protected abstract int getRoomType();

    protected abstract LotteryEnsureDialog getCancelEnsureDialog();


    @Override
    public void show() {
        super.show();
        // Registering after show pairs with unregistering in both dismissDialog and the dismiss
        // listener, so the event handlers below act while the dialog is up.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        XYEventBus.getEventBus().unregister(this);
    }

    @Override
    protected void initDialogAttribute(DialogView contentView) {
        contentView.setCanceledOnTouchOutside(true);
        // The dismiss listener pauses the countdown and unregisters, which also covers dismissal
        // by the outside tap enabled above.
        contentView.setOnDialogDismissListener(dialog -> {
            mAClock.onPause();
            XYEventBus.getEventBus().unregister(this);
        });
        contentView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }


    /**
     * Reads the message body for mXid and parses it as LotteryAnchorShow; with status 0 an
     * auditing dialog (type 1) switches to the countdown, and a dialog already counting down is
     * left alone.
     */
    public void onEventMainThread(LotteryStartEvent event) {
        if (event != null) {
            String msgBody = event.getMsgBody(mXid);
            if (!TextUtils.isEmpty(msgBody)) {
                LotteryAnchorShow data = GsonUtil.fromJson(msgBody, new TypeToken<LotteryAnchorShow>() {
                }.getType());
                if (data != null && data.status == 0) {
                    //开始 在待审核中接收
                    if (type == 1) {
                        type = 0;
                        // updateView restarts the clock from the constructor's mTime and rebinds
                        // both buttons.
                        updateView();
                    }
                }
            }
        }
    }

    public void onEventMainThread(LotteryCancelEvent event) {
        if (event != null) {
            String msgBody = event.getMsgBody(mXid);
            if (!TextUtils.isEmpty(msgBody)) {
                XYMsg.LotteryCancelMsg data = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg.LotteryCancelMsg>() {
                }.getType());
                // Besides the body lookup by mXid, the event's own xid must equal mXid; only
                // cancel_type 2 in auditing mode shows the rejection toast and dismisses, and
                // other cancel types are ignored here.
                if (data != null && event.getXid().equals(mXid)) {
                    if (type == 1) {
                        if (data.cancel_type == 2) {//审核不通过
                            ToastUtil.show(mContext, "抽奖审核未通过");
                            dismissDialog();
                        }
                    }
                }
            }
        }
    }
}
