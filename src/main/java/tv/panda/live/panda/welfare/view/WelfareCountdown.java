/*
 * Lets the host draw or withdraw a running welfare lottery whose id is set from outside. A click
 * on either button goes through onClick: the draw button calls openLottery, which asks WelfareBiz
 * to end the lottery. The withdraw button calls confirmWithdraw, which shows a confirmation dialog
 * and calls doWithdraw (WelfareBiz.undoWelfare) only when the dialog closes with a confirming
 * result. setWelfareId must be called before any click, because both requests send the stored id.
 * Both success paths notify the optional refresh listener so the owner can reload.
 */
package tv.panda.live.panda.welfare.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.panda.live.biz.welfare.WelfareBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dialog.WelfareCommitDialog;
import tv.panda.live.panda.utils.TickTimer;
import tv.panda.live.panda.welfare.callback.WelfareRefreshListener;
import tv.panda.live.util.ToastUtil;

/**
 * Desc: 福利倒计时控件
 */
public class WelfareCountdown extends BaseWelfareView implements View.OnClickListener {
    /**
     * Toast text shown once the server confirms that the lottery has been drawn.
     */
    private final String tipMessage = "已开奖，请稍后在“抽奖记录”查看";
    private Button kaijiangButton;
    private Button withdrawButton;
    private TextView countdownText;
    private String welfareId;
    /**
     * Kept so that resetView can stop it and drop the reference; because the field is nulled, a
     * second reset leaves the timer alone.
     */
    private TickTimer countdownTimer;
    private long countdownMillis;
    private WelfareRefreshListener openLotteryListener;

    public WelfareCountdown(Context context) {
        super(context);
        bindClickListener(context);
    }

    public WelfareCountdown(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bindClickListener(context);
    }

    public WelfareCountdown(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindClickListener(context);
    }

    /**
     * Every constructor calls this. The layout is attached to this view, so the returned view is
     * this container, and all three widget fields are set once construction ends.
     */
    private void bindClickListener(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_welfare_countdown, this, true);
        kaijiangButton = (Button) view.findViewById(R.id.btn_welfare_kaijiang);
        withdrawButton = (Button) view.findViewById(R.id.btn_welfare_withdraw);
        kaijiangButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        countdownText = (TextView) view.findViewById(R.id.tv_welfare_countdown);
    }

    /**
     * Takes seconds and stores milliseconds, for example 90 becomes 90000; the product is computed
     * in long arithmetic.
     */
    public void setCountDownTime(long countdownTime) {
        countdownMillis = countdownTime * 1000;
    }

    public void setWelfareId(String welfareId) {
        this.welfareId = welfareId;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_welfare_kaijiang) {
            openLottery();
        } else if (id == R.id.btn_welfare_withdraw) {
            confirmWithdraw();
        }
    }

    private void openLottery() {
        // On success the draw button is disabled, so the same lottery cannot be ended twice from
        // this view, and then the listener refreshes. On failure only the server message is shown,
        // and the button stays usable for another try.
        WelfareBiz.getInstance().endLottery(getContext(), welfareId, new WelfareBiz.EndCallback() {
            @Override
            public void onEnded() {
                ToastUtil.showToast(getContext(), tipMessage);
                kaijiangButton.setEnabled(false);
                if (openLotteryListener != null) {
                    openLotteryListener.onRefresh();
                }
            }

            @Override
            public void onFailure(String errno, String errmsg) {
                ToastUtil.showToast(getContext(), errmsg);
            }
        });
    }

    private void confirmWithdraw() {
        final WelfareCommitDialog welFareCommitDialog = new WelfareCommitDialog(getContext(), "确定撤回抽奖吗？");
        welFareCommitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a result of 1 counts as confirmation; any other value leaves the lottery in
                // place.
                if (welFareCommitDialog.result == 1) {
                    doWithdraw();
                }
            }
        });
        welFareCommitDialog.setContent("确定撤回抽奖吗？");
        welFareCommitDialog.show();
    }

    private void doWithdraw() {
        WelfareBiz.getInstance().undoWelfare(getContext(), welfareId, new WelfareBiz.StatusCallback() {
            @Override
            public void onDone() {
                // resetView runs before the refresh callback, so the countdown UI is already
                // cleared when the owner reloads.
                resetView();
                if (openLotteryListener != null) {
                    openLotteryListener.onRefresh();
                }
            }

            @Override
            public void onFailure(String errno, String errmsg) {
                // An empty server message is skipped so that no blank toast appears.
                if (!errmsg.isEmpty()) {
                    ToastUtil.showToast(getContext(), errmsg);
                }
            }

        });
    }

    public void setOnOpenLotteryListener(WelfareRefreshListener openLotteryListener) {
        this.openLotteryListener = openLotteryListener;
    }

    public void resetView() {
        if (countdownTimer != null) {
            countdownTimer.stop();
            countdownTimer = null;
        }

        countdownText.setText("00:00:00");
        kaijiangButton.setVisibility(GONE);
    }
}
