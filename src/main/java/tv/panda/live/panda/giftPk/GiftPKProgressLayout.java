/*
 * Shows a running gift PK between this stream and one opponent: the opponent's name, a score bar,
 * a countdown, result icons after the end, and a retry link. setReplyUser, setRandomPkUser and
 * setConnectedStateUser start a PK, and each one replaces countDownTimer with a new TickTimer.
 * onUpdateEvent and state updates send scores to the progress bar and resync that timer.
 * onInterrupt stops the timer, starts punishTimer and picks the winner icons. Both timers are
 * shared fields that stopCountDown, cancelPunishTimer and onDetachedFromWindow tear down. The
 * owner hears through onConfirm when the countdown ends and through onClose when the punishment
 * phase ends.
 */
package tv.panda.live.panda.giftPk;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.live.biz.bean.UserDetail;
import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.biz2.model.Pk.PkCommonModel;
import tv.panda.live.biz2.model.giftpk.GiftPkStateModel;
import tv.panda.live.biz2.pk.PkManager;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dialog.AnchorCardDialog;
import tv.panda.live.panda.dispatch.PushManager;
import tv.panda.live.panda.giftPk.callback.GiftPkDialogListener;
import tv.panda.live.panda.utils.TickTimer;
import tv.panda.live.log.Logger;
import tv.panda.live.util.TimeFormatter;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.entities.giftpk.GiftPkInterruptEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkRandomEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkReplyEvent;
import tv.panda.live.wukong.entities.giftpk.GiftPkUpdateEvent;
import tv.panda.stream.LiveStreamManager;

public class GiftPKProgressLayout extends RelativeLayout implements View.OnClickListener {
    private TextView countDownText;
    /**
     * Defaults to 20 minutes, which is 1,200,000 ms. Every start path overwrites it with the PK
     * length in milliseconds.
     */
    private long pkDuration = 20 *60 *1000;
    /**
     * Tick period in milliseconds, given to both the countdown timer and the punishment timer.
     */
    private long tickInterval = 115;
    /**
     * Receives onConfirm when the countdown finishes and onClose when the punishment timer
     * finishes. It may be null, because every call checks it first.
     */
    private GiftPkDialogListener countDownListener;
    private ImageView clockImage;
    private TextView punishmentText;
    private GiftPkProgressBarLayout progressBar;
    /**
     * Room id of the current opponent. Every start path writes it, and a tap on the opponent area
     * reads it. It stays empty until a PK starts.
     */
    private String oppositeRid = "";
    private ImageView selfResultImage;
    private ImageView oppositeResultImage;
    /**
     * Only onInterrupt creates this timer, and cancelPunishTimer sets it back to null.
     */
    private TickTimer punishTimer;
    private TextView playAgainText;
    /**
     * Non-null only while a countdown exists. cancelCountDown sets it to null, which also makes
     * syncCountDown do nothing.
     */
    private TickTimer countDownTimer = null;
    /**
     * Used only to remove a pending showPlayAgainTask in reset.
     */
    private Handler handler = new Handler();
    private TextView oppositeNameText;
    private GiftPKStageView stageView;

    public GiftPKProgressLayout(Context context) {
        super(context);
        initView(context);
    }

    public GiftPKProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftPKProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor calls this, so all view fields are set before any public method runs.
     */
    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_gift_pk_progress, this, true);
        progressBar = root.findViewById(R.id.pb_gift_pk_progressbar);
        countDownText = root.findViewById(R.id.tv_pk_progress_count_down);
        RelativeLayout mOppositeRl = (RelativeLayout)root.findViewById(R.id.rl_pk_progress_opposite);
        mOppositeRl.setOnClickListener(this);
        oppositeNameText = root.findViewById(R.id.tv_pk_opposite_name);
        selfResultImage = root.findViewById(R.id.iv_pk_result_self);
        oppositeResultImage = root.findViewById(R.id.iv_pk_result_opposite);
        clockImage = root.findViewById(R.id.iv_pk_progress_clock);
        punishmentText = root.findViewById(R.id.tv_pk_progress_punishment);
        stageView = root.findViewById(R.id.psv_pk_stage);
        playAgainText = root.findViewById(R.id.tv_play_again);
        // The retry link asks PkManager for a new PK. The cast below requires the view's context
        // to be a LifecycleOwner; otherwise the tap throws ClassCastException.
        playAgainText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PkManager.getInstance().applyAgain((LifecycleOwner) getContext(), new RequestListener() {

                    @Override
                    public void onSuccess(String reqId, BaseModel model) {
                       // showWaiting ignores both of its arguments and only shows a waiting toast.
                       showWaiting(reqId, (PkCommonModel) model);
                    }

                    public void showWaiting(String reqId, PkCommonModel model) {
                        ToastUtil.showToast(getContext(),"邀请中，请等待");
                    }

                    @Override
                    public void onFailure(String reqId, String errCode, String msg) {
                        ToastUtil.showToast(getContext(),msg);
                    }
                });

            }
        });
    }

    /**
     * Both event setters pass the same four fields to startPkCountDown, so reply matches and
     * random matches start the same way.
     */
    public void setReplyUser(GiftPkReplyEvent pkRespUser) {
        startPkCountDown(pkRespUser.userInfo.rid, pkRespUser.startTime, pkRespUser.endTime, pkRespUser.userInfo.nickName);
    }

    public void setRandomPkUser(GiftPkRandomEvent randomUser) {
        startPkCountDown(randomUser.userInfo.rid, randomUser.startTime, randomUser.endTime, randomUser.userInfo.nickName);
    }

    /**
     * Ends the PK. Any punishment timer still running is replaced, a new one runs for
     * punishDuration, and then the result icons are chosen. The PK countdown is stopped at once.
     */
    public void onInterrupt(final GiftPkInterruptEvent user) {
        if (punishTimer != null) {
            cancelPunishTimer();
        }
        // The countdown is cancelled before the punishment timer starts, so its onFinish, and with
        // it onConfirm, cannot fire for an interrupted PK.
        stopCountDown();
        countDownText.setText("已结束");
        punishTimer = new TickTimer();
        // punishDuration is multiplied by 1000. For example, 30 gives a 30,000 ms punishment
        // timer.
        punishTimer.setTotalTime(user.punishDuration*1000);
        punishTimer.setIntervalTime(tickInterval);
        punishTimer.setListener(new TickTimer.TickListener() {

            @Override
            public void onTick(long remainTime) {

            }

            @Override
            public void onFinish() {
                Logger.info("PKProgressLayout", "punishDuration onFinish time = " + user.punishDuration);
                // Closing is reported only when the punishment phase ends. The stopCountDown that
                // follows finds countDownTimer already null, unless a new PK started in the
                // meantime.
                if (countDownListener != null) {
                    countDownListener.onClose();
                }
                stopCountDown();
            }
        });
        punishTimer.start();

        // fromStat 1 marks the from side as winner, and toState 1 marks the to side. The self icon
        // shows when the winner's rid equals this stream's rid; otherwise the opponent icon shows.
        // Example: fromStat 1 with fromRid equal to our rid shows the self icon and the victory
        // message.
        if (user.fromStat == 1){
            if (TextUtils.equals(LiveStreamManager.getInstance().getStreamInfo().rid, user.fromRid)){
                selfResultImage.setVisibility(VISIBLE);
                oppositeResultImage.setVisibility(GONE);
                PushManager.getInstance().showColoredMessage("PK快报：真棒，本次PK胜利 ^o^/","#FFCC00");
            }else {
                selfResultImage.setVisibility(GONE);
                oppositeResultImage.setVisibility(VISIBLE);
                PushManager.getInstance().showColoredMessage("PK快报：啊哦，本次PK失败~ T_T","#FFCC00");
            }
        } else if (user.toState == 1){
            if (TextUtils.equals(LiveStreamManager.getInstance().getStreamInfo().rid, user.toRid)){
                selfResultImage.setVisibility(VISIBLE);
                oppositeResultImage.setVisibility(GONE);
                PushManager.getInstance().showColoredMessage("PK快报：真棒，本次PK胜利 ^o^/","#FFCC00");
            }else {
                selfResultImage.setVisibility(GONE);
                oppositeResultImage.setVisibility(VISIBLE);
                PushManager.getInstance().showColoredMessage("PK快报：啊哦，本次PK失败~ T_T","#FFCC00");
            }
        } else if (user.fromStat == 2 && user.toState == 2){
            selfResultImage.setVisibility(VISIBLE);
            oppositeResultImage.setVisibility(VISIBLE);
            selfResultImage.setImageResource(R.drawable.pl_libpanda_ic_gift_pk_result_balance);
            oppositeResultImage.setImageResource(R.drawable.pl_libpanda_ic_gift_pk_result_balance);
            PushManager.getInstance().showColoredMessage("PK快报：emmm，本次PK平局~下次加油呀 (=^_^=)","#FFCC00");
        }
        // Scores are updated in every case, including when no result branch matched.
        progressBar.updateScores(user);
    }

    /**
     * The listener is cleared before stop so the old timer has no callback to reach this view. The
     * field is then set to null. With no timer, the method does nothing.
     */
    private void cancelPunishTimer(){
        if (null != punishTimer) {
            punishTimer.setListener(null);
            punishTimer.stop();
            punishTimer = null;
        }
    }

    /**
     * Also removes a pending showPlayAgainTask, so the retry link cannot reappear after the reset.
     */
    public void reset() {
        setVisibility(VISIBLE);
        progressBar.reset();
        stageView.resetStages();
        playAgainText.setVisibility(View.GONE);
        handler.removeCallbacks(showPlayAgainTask);
        countDownText.setText("00:00.00");
    }

    public void setCountDownTimerListener(GiftPkDialogListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_pk_progress_opposite) {
            // Fetches the opponent's profile by oppositeRid and shows it in an AnchorCardDialog. A
            // null result or a failure shows nothing.
            RoomBiz.getInstance().getOtherHostInfo(getContext(), "getOtherAnchorInfo", oppositeRid, new RoomBiz.HostInfoCallback() {
                @Override
                public void onHostInfo(UserDetail bean) {
                    if (bean != null){
                        new AnchorCardDialog(getContext(), bean).show();
                    }
                }

                @Override
                public void onFailure(String code, String msg) {

                }
            });
        }
    }

    /**
     * Decides which side is the opponent. When isFrom is 1 and the from user's rid equals this
     * stream's rid (ignoring case), the to user is the opponent; in every other case the from user
     * is. Example: isFrom 1 with a matching fromUserInfo.rid gives oppositeName =
     * toUserInfo.nickName.
     */
    public void setConnectedStateUser(GiftPkStateModel pkStateModel) {
        String oppositeRid;
        String oppositeName;
        String oppositeWinNum;
        String currentWinNum;
        if (pkStateModel.data.isFrom == 1 && pkStateModel.data.fromUserInfo.rid.equalsIgnoreCase(LiveStreamManager.getInstance().getStreamInfo().rid)) {
            oppositeRid = pkStateModel.data.toUserInfo.rid;
            oppositeName = pkStateModel.data.toUserInfo.nickName;
            oppositeWinNum = pkStateModel.data.toUserInfo.winNum;
            currentWinNum = pkStateModel.data.fromUserInfo.winNum;
        }else{
            oppositeRid = pkStateModel.data.fromUserInfo.rid;
            oppositeName = pkStateModel.data.fromUserInfo.nickName;
            oppositeWinNum = pkStateModel.data.fromUserInfo.winNum;
            currentWinNum = pkStateModel.data.toUserInfo.winNum;
        }
        // The syncCountDown inside onStateUpdate runs right after showConnectedState built a timer
        // from the same residueTime. Here it mainly pushes the scores to the bar.
        showConnectedState(oppositeRid, pkStateModel.data.residueTime, oppositeName, currentWinNum, oppositeWinNum);
        onStateUpdate(pkStateModel);
    }


    /**
     * Handles a PK that is already in progress. restTimer is the remaining seconds, so 90 gives a
     * 90,000 ms countdown. Zero shows a zeroed clock and creates no timer.
     */
    private void showConnectedState(final String rid, final long restTimer, final String nickName, final String currentWinNum, final String oppositeWinNum){
        this.oppositeRid = rid;
        oppositeNameText.setText(nickName);

        pkDuration = restTimer*1000;

        clockImage.setVisibility(View.VISIBLE);
        punishmentText.setVisibility(View.GONE);
        // Hides both result icons and puts back the win drawable, which an earlier draw may have
        // replaced.
        resetResultIcons();
        if (pkDuration == 0) {
            countDownText.setText("00:00.00");
        }else {
            // Any old timer is cancelled first, so two timers never write to countDownText at
            // once.
            if (countDownTimer != null){
                cancelCountDown();
            }
            countDownTimer = new TickTimer();
            countDownTimer.setTotalTime(pkDuration);
            countDownTimer.setIntervalTime(tickInterval);
            countDownTimer.setListener(new TickTimer.TickListener() {

                @Override
                public void onTick(long millTimer) {
                    countDownText.setText(TimeFormatter.formatMinuteSecond(millTimer));
                }

                // On finish the owner is told through onConfirm. Then the timer is dropped, so
                // later syncs and stops see no running countdown.
                @Override
                public void onFinish() {
                    countDownText.setText("已结束");
                    if (countDownListener != null) {
                        countDownListener.onConfirm();
                    }
                    cancelCountDown();
                }
            });
            countDownTimer.start();
        }
    }

    private void onStateUpdate(GiftPkStateModel pkStateModel){
        progressBar.updateScores(pkStateModel);
        syncCountDown(pkStateModel.data.residueTime);
    }

    public void onUpdateEvent(GiftPkUpdateEvent updateUser){
        progressBar.updateScores(updateUser);
        syncCountDown(updateUser.residueTime);
    }

    /**
     * restTimer is in seconds. Example: a timer total of 60,000 with restTimer 55 gives a 5,000 ms
     * gap, so the timer restarts at 55,000. restTimer 58 gives a 2,000 ms gap and no change. With
     * no countdown, nothing happens.
     */
    public void syncCountDown(long restTimer) {
        long remainTime = restTimer * 1000;
        //若更新时间与当前CountDown时间相差超过3秒则同步时间
        if (countDownTimer != null && (countDownTimer.getTotalTime() - remainTime > 3000 || remainTime - countDownTimer.getTotalTime() > 3000)){
            countDownTimer.setTotalTime(remainTime);
            countDownTimer.start();
        }
    }

    /**
     * The PK length is endTime minus startTime, times 1000. For example, start 100 and end 400
     * give 300,000 ms. Equal times give zero, which shows the waiting text and starts no timer.
     */
    private void startPkCountDown(String rid, long startTime, long endTime, String nickName) {
        this.oppositeRid = rid;
        oppositeNameText.setText(nickName);

        pkDuration = (endTime - startTime)*1000;
        clockImage.setVisibility(View.VISIBLE);
        punishmentText.setVisibility(View.GONE);
        resetResultIcons();
        if (pkDuration == 0) {
            countDownText.setText("等待中...");
        }else {
            if (countDownTimer != null){
                cancelCountDown();
            }
            countDownTimer = new TickTimer();
            countDownTimer.setTotalTime(pkDuration);
            countDownTimer.setIntervalTime(tickInterval);
            countDownTimer.setListener(new TickTimer.TickListener() {

                @Override
                public void onTick(long millTimer) {
                    countDownText.setText(TimeFormatter.formatMinuteSecond(millTimer));
                }

                @Override
                public void onFinish() {
                    countDownText.setText("已结束");
                    if (countDownListener != null) {
                        countDownListener.onConfirm();
                    }
                    cancelCountDown();
                }
            });
            countDownTimer.start();
        }
    }


    /**
     * Public way to cancel the countdown. onInterrupt, the punishment finish and detaching all
     * call it.
     */
    public void stopCountDown(){
        cancelCountDown();
    }

    private void cancelCountDown() {
        if (countDownTimer != null){
            countDownTimer.setListener(null);
            countDownTimer.stop();
            countDownTimer = null;
        }
    }

    private void resetResultIcons(){
        selfResultImage.setVisibility(GONE);
        oppositeResultImage.setVisibility(GONE);
        selfResultImage.setImageResource(R.drawable.pl_libpanda_ic_gift_pk_result_win);
        oppositeResultImage.setImageResource(R.drawable.pl_libpanda_ic_gift_pk_result_win);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
        cancelPunishTimer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    Runnable showPlayAgainTask = new Runnable() {
        @Override
        public void run() {
            playAgainText.setVisibility(View.VISIBLE);
        }
    };
}
