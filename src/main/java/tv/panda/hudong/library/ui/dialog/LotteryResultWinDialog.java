/*
 * Shows a won prize in a centered DialogView and closes it after five one-second ticks. Callers
 * set type, gift image, gift name and nickname, then call show, which fills the views from those
 * fields, restarts the countdown and shows the dialog. CountdownHandler decrements mRemainTime
 * each tick and calls dismiss at zero. The close button also calls dismiss, and onDismiss stops
 * the countdown and resets the count for the next show. show and dismiss do nothing while the
 * given Activity is finishing.
 */
package tv.panda.hudong.library.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.R;
import tv.panda.imagelib.ImageHelper;

/**
 * 抽奖结果-已中奖Dialog
 */

public class LotteryResultWinDialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    private static final int WHAT_COUNTDOWN = 100;
    private static final int COUNTDOWN_TIME = 5;

    private DialogView mDialogView;

    private ImageView imgClose;
    private FrameLayout fltNormalPrize;
    private ImageView imgGift;
    private LinearLayout lltCustomPrize;
    private TextView txtPrizeAnchorSend;
    private TextView txtMsg;

    private Context mContext;
    private int mRemainTime;
    private Activity mActivity;

    private CountdownHandler mCountdownHandler;

    private int mType; // 类型 1、2:普通奖品 3:自定义奖品

    private String mGiftImg; // 礼物图片
    private String mGiftName; // 礼物名称（自定义奖品）
    private String mNickname; // 昵称

    public LotteryResultWinDialog(Context context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
        init();
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setGiftImg(String giftImg) {
        this.mGiftImg = giftImg;
    }

    public void setGiftName(String giftName) {
        this.mGiftName = giftName;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public void show() {
        // The setters must run before this, since fillData reads the fields only here. Calling
        // stopCountdown before startCountdown clears any tick still queued, so two countdowns
        // never run at once.
        if (mDialogView != null && !mDialogView.isShowing() && mActivity != null && !mActivity.isFinishing()) {
            fillData();

            stopCountdown();
            startCountdown();

            mDialogView.showDialog();
        }
    }

    public void dismiss() {
        // Because of the finishing check, a dismiss requested by the countdown or the close button
        // after the Activity starts finishing leaves the dialog as it is.
        if (mDialogView != null && mDialogView.isShowing() && mActivity != null && !mActivity.isFinishing()) {
            mDialogView.dismissDialog();
        }
    }

    private void init() {
        initData();
        initView();
    }

    private void initData() {
        // Handler's no-argument constructor binds to the current thread's Looper, so this object
        // must be constructed on a thread that has one, such as the main thread.
        mCountdownHandler = new CountdownHandler(this);
        mRemainTime = COUNTDOWN_TIME;
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hd_dialog_lottery_result_win, null);
        mDialogView = new DialogView(mContext, view);
        mDialogView.setGravity(Gravity.CENTER);
        // This class is the dismiss listener, so closing through the dialog's dismiss callback
        // stops the countdown.
        mDialogView.setOnDialogDismissListener(this);

        findView(view);
    }

    private void findView(View view) {
        if (view == null) {
            return;
        }

        imgClose = (ImageView) view.findViewById(R.id.img_close);

        fltNormalPrize = (FrameLayout) view.findViewById(R.id.flt_normal_prize);
        imgGift = (ImageView) view.findViewById(R.id.img_gift);

        lltCustomPrize = (LinearLayout) view.findViewById(R.id.llt_custom_prize);
        txtPrizeAnchorSend = (TextView) view.findViewById(R.id.txt_prize_anchor_send);

        txtMsg = (TextView) view.findViewById(R.id.txt_msg);

        imgClose.setOnClickListener(this);
    }

    private void fillData() {
        // Types 1 and 2 show the gift image and a formatted message. Type 3 shows the custom prize
        // name and an HTML message. Any other type changes no views, so the layout keeps whatever
        // a previous show left in it.
        switch (mType) {
            case 1:
            case 2:
                // 奖品布局
                fltNormalPrize.setVisibility(View.VISIBLE);
                lltCustomPrize.setVisibility(View.GONE);
                // 加载图片
                ImageHelper.loadPlainImage(imgGift, R.drawable.xy_gift_send_item_default_gift, R.drawable.xy_gift_send_item_default_gift, mGiftImg);

                // 主播赠送
                String string = String.format(mContext.getString(R.string.hd_lottery_result_win_content), mNickname);
                txtMsg.setText(string);
                txtMsg.setGravity(Gravity.CENTER);
                break;
            case 3: // 自定义奖品
                fltNormalPrize.setVisibility(View.GONE);
                lltCustomPrize.setVisibility(View.VISIBLE);

                // 奖品 主播赠送
                txtPrizeAnchorSend.setText(mGiftName);
                txtPrizeAnchorSend.setSelected(true); // 设置跑马灯效果

                // 提示
                String content_part_1 = mContext.getString(R.string.hd_lottery_result_win_content_custom_prize_part_1);
                String content_part_2 = mContext.getString(R.string.hd_lottery_result_win_content_custom_prize_part_2);
                // The nickname is set in blue by a font tag placed between the two string
                // resources, and Html.fromHtml turns the markup into styled text.
                txtMsg.setText(Html.fromHtml(content_part_1 + "<font color='#57ACFF'>" + mNickname + "</font>" + content_part_2));
                txtMsg.setGravity(Gravity.LEFT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stopping here also resets mRemainTime to COUNTDOWN_TIME, so the next show starts a full
        // countdown.
        stopCountdown();
    }

    private void startCountdown() {
        if (mCountdownHandler != null) {
            // The first tick is posted one second after show, and each tick posts the next.
            mCountdownHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
        }
    }

    public void stopCountdown() {
        // 停止倒计时
        removeCountdownMessage();
        mRemainTime = COUNTDOWN_TIME;
    }

    private void removeCountdownMessage() {
        if (mCountdownHandler != null && mCountdownHandler.hasMessages(WHAT_COUNTDOWN)) {
            mCountdownHandler.removeMessages(WHAT_COUNTDOWN);
        }
    }

    // 倒计时自动关闭Dialog的Handler
    private static class CountdownHandler extends Handler {
        /**
         * A soft reference lets the dialog be collected while a tick is still queued; when that
         * has happened, the tick is dropped.
         */
        private SoftReference<LotteryResultWinDialog> sLotteryResultWinDialog;

        public CountdownHandler(LotteryResultWinDialog lotteryResultWinDialog) {
            sLotteryResultWinDialog = new SoftReference<>(lotteryResultWinDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            LotteryResultWinDialog lotteryResultWinDialog = sLotteryResultWinDialog.get();
            if (lotteryResultWinDialog == null) {
                return;
            }

            // 自动延时关闭Dialog
            lotteryResultWinDialog.mRemainTime--;

            // Trace: the first tick takes mRemainTime from 5 to 4 and reposts. The fifth tick
            // reaches 0 and calls dismiss, and no further tick is posted. If dismiss is skipped
            // because the Activity is finishing, the countdown simply ends.
            if (lotteryResultWinDialog.mRemainTime <= 0) {
                lotteryResultWinDialog.dismiss();
            } else {
                lotteryResultWinDialog.mCountdownHandler.sendEmptyMessageDelayed(WHAT_COUNTDOWN, 1000);
            }
        }
    }
}
