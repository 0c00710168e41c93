/*
 * Shows a PK between the local stream and one opponent: names, win counts, a progress bar, a
 * countdown, and then the result and punishment phase. A match is applied through one of the
 * set...User methods or setConnectedStateUser, which store the opponent and start pkTimer.
 * onPkUpdate keeps that timer close to the server's remaining time. onPunishment or
 * setPunishmentStateUser then run punishTimer and show the outcome. Both timers report to the
 * PkTimerListener given to setCountDownTimerListener, and reset or clearCountDown stop them. The
 * view is registered on the default EventBus only while it is attached to a window.
 */
package tv.panda.live.panda.pk.view;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.panda.live.biz.bean.UserDetail;
import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.biz2.model.Pk.PkCommonModel;
import tv.panda.live.biz2.model.Pk.PkStateModel;
import tv.panda.live.biz2.pk.PkManager;
import tv.panda.live.log.Logger;
import tv.panda.live.net2.BaseModel;
import tv.panda.live.net2.RequestListener;
import tv.panda.live.panda.R;
import tv.panda.live.panda.dialog.AnchorCardDialog;
import tv.panda.live.panda.pk.callback.PkTimerListener;
import tv.panda.live.panda.utils.TickTimer;
import tv.panda.live.util.TimeFormatter;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.wukong.entities.PkConnectSucceed;
import tv.panda.live.wukong.entities.PkInterruptEvent;
import tv.panda.live.wukong.entities.PkRandomEvent;
import tv.panda.live.wukong.entities.PkReReplyCancelEvent;
import tv.panda.live.wukong.entities.PkReplyEvent;
import tv.panda.live.wukong.entities.PkUpdateEvent;
import tv.panda.stream.LiveStreamManager;

public class PKProgressLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * These are defaults only. Both applyPkState variants overwrite pkDurationMs and
     * punishDurationMs with server seconds times 1000, so 20 and 3 minutes apply only until a
     * match has been applied.
     */
    private long pkDurationMs = 20 * 60 * 1000L;
    private long punishDurationMs = 3 * 60 * 1000L;
    /**
     * Tick period in milliseconds, shared by pkTimer and punishTimer; each tick rewrites
     * countDownText.
     */
    private long tickIntervalMs = 115L;

    private PkProgressBarLayout progressBar;
    private TextView oppositeNameText;
    private TextView oppositeWinText;
    private TextView selfWinText;
    private TextView countDownText;
    private TextView punishmentText;
    private ImageView selfResultIcon;
    private ImageView oppositeResultIcon;
    private ImageView clockIcon;
    private TextView playAgainText;
    private PKStageView stageView;

    private PkTimerListener countDownListener;

    /**
     * Opponent room id that onClick uses to fetch the opponent's host card; it stays empty until a
     * match is applied.
     */
    private String oppositeRid = "";
    /**
     * The win counts are kept as strings so that onPunishment and setPunishmentStateUser can
     * rewrite the winner's text with the value stored when the match was applied.
     */
    private String oppositeWinNum = "0";
    private String selfWinNum = "0";

    /**
     * At most one timer of each kind is held. A new timer replaces the old one only after
     * stopPkTimer or stopPunishTimer, and null means none is held.
     */
    private TickTimer pkTimer = null;
    private TickTimer punishTimer = null;
    /**
     * Set to true on a successful play-again request, and to false on failure or on a
     * PkReReplyCancelEvent.
     */
    private boolean waitingInvite = false;

    /**
     * Bound to the Looper of the thread that constructs the view. It only carries the delayed
     * playAgainRunnable, which show and reset remove again.
     */
    private Handler handler = new Handler();

    public PKProgressLayout(Context context) {
        super(context);
        initView(context);
    }

    public PKProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PKProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and caches its children. The opponent block opens the
     * host card through onClick, and the play-again text sends a new PK request.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_pk_progress, this, true);
        progressBar = (PkProgressBarLayout) rootView.findViewById(R.id.pb_pk_progressbar);
        countDownText = (TextView) rootView.findViewById(R.id.tv_pk_progress_count_down);
        RelativeLayout mOppositeRl = (RelativeLayout) rootView.findViewById(R.id.rl_pk_progress_opposite);
        mOppositeRl.setOnClickListener(this);
        oppositeNameText = (TextView) rootView.findViewById(R.id.tv_pk_opposite_name);
        oppositeWinText = (TextView) rootView.findViewById(R.id.tv_pk_opposite_win_num);
        selfWinText = (TextView) rootView.findViewById(R.id.tv_pk_self_win_num);
        selfResultIcon = (ImageView) rootView.findViewById(R.id.iv_pk_result_self);
        oppositeResultIcon = (ImageView) rootView.findViewById(R.id.iv_pk_result_opposite);
        clockIcon = (ImageView) rootView.findViewById(R.id.iv_pk_progress_clock);
        punishmentText = (TextView) rootView.findViewById(R.id.tv_pk_progress_punishment);
        stageView = (PKStageView) rootView.findViewById(R.id.psv_pk_stage);
        playAgainText = (TextView) rootView.findViewById(R.id.tv_play_again);

        playAgainText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting Context must be a LifecycleOwner, or this cast throws
                // ClassCastException.
                PkManager.getInstance().applyAgain((LifecycleOwner) getContext(), new RequestListener(){

                    // Not an override. onSuccess calls it after casting the model to
                    // PkCommonModel, so any other model type would throw ClassCastException.
                    public void handleSuccess(String reqId, PkCommonModel result) {
                        waitingInvite = true;
                        ToastUtil.showToast(getContext(), "邀请中，请等待");
                    }

                    @Override
                    public void onSuccess(String reqId, BaseModel model) {
                        handleSuccess(reqId, (PkCommonModel) model);
                    }

                    @Override
                    public void onFailure(String reqId, String errCode, String msg) {
                        // On failure the server's message is shown as a toast without change.
                        waitingInvite = false;
                        ToastUtil.showToast(getContext(), msg);
                    }
                });
            }
        });
    }

    /**
     * EventBus subscriber, delivered on the main thread. It only receives events while the view is
     * attached, because registration happens in onAttachedToWindow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PkReReplyCancelEvent user) {
        waitingInvite = false;
    }

    /**
     * Reply and random matches share one path. The event's own winNum becomes the local count,
     * userInfo.winNum becomes the opponent's, and the PK length is endTime minus startTime.
     */
    public void setReplyUser(PkReplyEvent pkRespUser) {
        applyPkStateWithEnd(pkRespUser.userInfo.rid, pkRespUser.startTime, pkRespUser.endTime, pkRespUser.punishDuration, pkRespUser.userInfo.nickName, pkRespUser.winNum, pkRespUser.userInfo.winNum);
    }

    public void setRandomPkUser(PkRandomEvent randomUser) {
        applyPkStateWithEnd(randomUser.userInfo.rid, randomUser.startTime, randomUser.endTime, randomUser.punishDuration, randomUser.userInfo.nickName, randomUser.winNum, randomUser.userInfo.winNum);
    }

    /**
     * Start and end are passed as 0, which makes the duration 0. No timer starts and the countdown
     * shows the waiting text instead.
     */
    public void setConnectUser(PkConnectSucceed pkConnectSucceed) {
        applyPkStateWithEnd(pkConnectSucceed.userinfo.rid, 0, 0, 0, pkConnectSucceed.userinfo.nickName, pkConnectSucceed.winNum, pkConnectSucceed.userinfo.winNum);
    }

    /**
     * Clears the previous match's bar, stages, play-again text and any pending play-again reveal,
     * but leaves the timers running. reset is the variant that also stops them.
     */
    public void show() {
        setVisibility(VISIBLE);
        progressBar.reset();
        stageView.resetStages();
        playAgainText.setVisibility(GONE);
        handler.removeCallbacks(playAgainRunnable);
    }

    public void reset() {
        stopPunishTimer();
        stopPkTimer();
        progressBar.reset();
        stageView.resetStages();
        handler.removeCallbacks(playAgainRunnable);
        playAgainText.setVisibility(GONE);
    }

    public void setCountDownTimerListener(PkTimerListener listener) {
        this.countDownListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Fetches the opponent's card by oppositeRid; a null result or a failure shows nothing.
        if (v.getId() == R.id.rl_pk_progress_opposite) {
            RoomBiz.getInstance().getOtherHostInfo(getContext(), "getOtherAnchorInfo", oppositeRid, new RoomBiz.HostInfoCallback() {
                @Override
                public void onHostInfo(UserDetail bean) {
                    if (bean != null) {
                        new AnchorCardDialog(getContext(), bean).show();
                    }
                }

                @Override
                public void onFailure(String errCode, String errMsg) {
                }
            });
        }
    }

    /**
     * Works out which side is the local stream. The to user is the opponent only when isFrom is 1
     * and fromUserInfo's rid matches the stream rid, ignoring case; in every other case the from
     * user is the opponent. For example, isFrom 0 makes fromUserInfo the opponent even if its rid
     * is the local one.
     */
    public void setConnectedStateUser(PkStateModel pkStateModel) {
        String rid;
        String nickName;
        String oppositeWinNum;
        String selfWinNum;
        if (pkStateModel.data.isFrom == 1 && pkStateModel.data.fromUserInfo.rid.equalsIgnoreCase(LiveStreamManager.getInstance().getStreamInfo().rid)) {
            rid = pkStateModel.data.toUserInfo.rid;
            nickName = pkStateModel.data.toUserInfo.nickName;
            oppositeWinNum = pkStateModel.data.toUserInfo.winNum;
            selfWinNum = pkStateModel.data.fromUserInfo.winNum;
        } else {
            rid = pkStateModel.data.fromUserInfo.rid;
            nickName = pkStateModel.data.fromUserInfo.nickName;
            oppositeWinNum = pkStateModel.data.fromUserInfo.winNum;
            selfWinNum = pkStateModel.data.toUserInfo.winNum;
        }
        // residueTime is the number of seconds left, not a start time, so applyPkState counts down
        // only the remainder.
        applyPkState(rid, pkStateModel.data.residueTime, pkStateModel.data.punish_duration, nickName, selfWinNum, oppositeWinNum);
    }

    /**
     * Same setup as applyPkStateWithEnd, except that startTime is already a length in seconds: 90
     * becomes 90000 ms. A length of 0 shows 00:00.00 rather than the waiting text, and no timer
     * starts.
     */
    private void applyPkState(String rid, long startTime, long punishmentDuration, String nickName, String selfWinNum, String oppositeWinNum) {
        this.oppositeRid = rid;
        this.oppositeWinNum = oppositeWinNum;
        this.selfWinNum = selfWinNum;

        oppositeNameText.setText(nickName);
        oppositeWinText.setText(oppositeWinNum);
        selfWinText.setText(selfWinNum);
        this.pkDurationMs = startTime * 1000L;
        this.punishDurationMs = punishmentDuration * 1000L;
        clockIcon.setVisibility(VISIBLE);
        punishmentText.setVisibility(GONE);
        selfResultIcon.setVisibility(GONE);
        oppositeResultIcon.setVisibility(GONE);
        if (pkDurationMs == 0L) {
            countDownText.setText("00:00.00");
        } else {
            // Stopping first detaches the old timer's listener, so two timers never write to the
            // countdown at once.
            if (pkTimer != null) {
                stopPkTimer();
            }
            pkTimer = new TickTimer();
            pkTimer.setTotalTime(pkDurationMs);
            pkTimer.setIntervalTime(tickIntervalMs);
            pkTimer.setListener(new TickTimer.TickListener() {
                @Override
                public void onTick(long interval) {
                    countDownText.setText(TimeFormatter.formatMinuteSecond(interval));
                }

                @Override
                public void onFinish() {
                    countDownText.setText("00:00.00");
                    if (countDownListener != null) {
                        countDownListener.onTimerFinish();
                    }
                    stopPkTimer();
                }
            });
            pkTimer.start();
        }
    }

    public void onPkUpdate(PkUpdateEvent user) {
        progressBar.onPkUpdate(user);
        syncCountDown(user.residueTime);
    }

    /**
     * Restarts the PK timer when it drifts more than 3 seconds from the server's remaining time.
     */
    public void syncCountDown(long startTime) {
        // Converts seconds to ms and restarts only when the gap is more than 3 s in either
        // direction. With getTotalTime() at 60000 and a residueTime of 56, start is 56000; the gap
        // of 4000 restarts the timer from 56000, while 58 leaves it alone. Nothing happens while
        // no pkTimer is held.
        long start = startTime * 1000L;
        if (pkTimer != null) {
            if (pkTimer.getTotalTime() - start > 3000 || start - pkTimer.getTotalTime() > 3000) {
                pkTimer.setTotalTime(start);
                pkTimer.start();
            }
        }
    }

    /**
     * Derives the length from two server timestamps in seconds: startTime 1000 and endTime 2200
     * give 1200 s, which is 1,200,000 ms or 20 minutes. Equal timestamps give 0, which shows the
     * waiting text and starts no timer. Result icons left from an earlier round are hidden.
     */
    private void applyPkStateWithEnd(String rid, long startTime, long endTime, long punishmentDuration, String nickName, String selfWinNum, String oppositeWinNum) {
        this.oppositeRid = rid;
        this.oppositeWinNum = oppositeWinNum;
        this.selfWinNum = selfWinNum;

        oppositeNameText.setText(nickName);
        oppositeWinText.setText(oppositeWinNum);
        selfWinText.setText(selfWinNum);
        this.pkDurationMs = (endTime - startTime) * 1000L;
        this.punishDurationMs = punishmentDuration * 1000L;
        clockIcon.setVisibility(VISIBLE);
        punishmentText.setVisibility(GONE);
        selfResultIcon.setVisibility(GONE);
        oppositeResultIcon.setVisibility(GONE);
        if (pkDurationMs == 0L) {
            countDownText.setText("等待中...");
        } else {
            if (pkTimer != null) {
                stopPkTimer();
            }
            pkTimer = new TickTimer();
            pkTimer.setTotalTime(pkDurationMs);
            pkTimer.setIntervalTime(tickIntervalMs); //单位：毫秒
            pkTimer.setListener(new TickTimer.TickListener() {
                @Override
                public void onTick(long interval) {
                    countDownText.setText(TimeFormatter.formatMinuteSecond(interval));
                }

                @Override
                public void onFinish() {
                    countDownText.setText("00:00.00");
                    if (countDownListener != null) {
                        countDownListener.onTimerFinish();
                    }
                    stopPkTimer();
                }
            });
            pkTimer.start();
        }
    }

    public void onPunishment(PkInterruptEvent user) {
        Logger.log("PKProgressLayout", "惩罚：：：" + user);
        if (user == null) {
            //惩罚Event为null,则需要销毁定时器
            clearCountDown();
        } else {
            // The PK timer is stopped here, so it no longer writes the text or reports its end.
            stopPkTimer();
            // The progress bar receives the event before the punishment timer starts.
            progressBar.onPkInterrupt(user);
            if (punishTimer != null) {
                stopPunishTimer();
            }
            // The punishment length comes from punishDurationMs as set by the last applied match,
            // or the 3 minute default if no match has been applied.
            punishTimer = new TickTimer();
            punishTimer.setTotalTime(punishDurationMs);
            punishTimer.setIntervalTime(tickIntervalMs); //单位：毫秒
            punishTimer.setListener(new TickTimer.TickListener() {
                @Override
                public void onTick(long interval) {
                    countDownText.setText(TimeFormatter.formatMinuteSecond(interval));
                }

                // When the punishment ends, the listener hears onTimerStart, not onTimerFinish,
                // and both timers are dropped.
                @Override
                public void onFinish() {
                    countDownText.setText("00:00.00");
                    if (countDownListener != null) {
                        countDownListener.onTimerStart();
                    }
                    clearCountDown();
                }
            });
            punishTimer.start();

            // fromStat 1 means the from side won, and toState 1 means the to side won. The
            // winner's rid is compared with the local stream rid, and the listener gets 1 for a
            // local win, 0 for a loss, and 2 when neither side won. countDownListener is used here
            // without a null check, so it must be set before a non-null event arrives.
            if (user.fromStat == 1) {
                punishmentText.setText("惩罚");
                if (TextUtils.equals(LiveStreamManager.getInstance().getStreamInfo().rid, user.fromRid)) {
                    countDownListener.onTimerTick(1);
                    selfResultIcon.setVisibility(VISIBLE);
                    oppositeResultIcon.setVisibility(GONE);
                    selfWinText.setText(selfWinNum);
                    // Only a local winner gets the play-again prompt, shown after pkAgainTime
                    // seconds. A value of 0 or less shows none.
                    if(user.pkAgainTime>0){
                        handler.postDelayed(playAgainRunnable, user.pkAgainTime*1000);
                    }
                } else {
                    countDownListener.onTimerTick(0);
                    selfResultIcon.setVisibility(GONE);
                    oppositeResultIcon.setVisibility(VISIBLE);
                    oppositeWinText.setText(oppositeWinNum);
                }
            } else if (user.toState == 1) {
                punishmentText.setText("惩罚");
                if (TextUtils.equals(LiveStreamManager.getInstance().getStreamInfo().rid, user.toRid)) {
                    countDownListener.onTimerTick(1);
                    selfResultIcon.setVisibility(VISIBLE);
                    oppositeResultIcon.setVisibility(GONE);
                    selfWinText.setText(selfWinNum);
                    if(user.pkAgainTime>0){
                        handler.postDelayed(playAgainRunnable, user.pkAgainTime*1000);
                    }
                } else {
                    countDownListener.onTimerTick(0);
                    selfResultIcon.setVisibility(GONE);
                    oppositeResultIcon.setVisibility(VISIBLE);
                    oppositeWinText.setText(oppositeWinNum);
                }
            } else {
                punishmentText.setText("平局");
                countDownListener.onTimerTick(2);
            }
            clockIcon.setVisibility(GONE);
            punishmentText.setVisibility(VISIBLE);
        }
    }

    /**
     * Posted with a delay by onPunishment. show and reset remove it, so a prompt from an earlier
     * round cannot appear later.
     */
    Runnable playAgainRunnable = new Runnable() {
        @Override
        public void run() {
            playAgainText.setVisibility(VISIBLE);
        }
    };

    /**
     * Rebuilds the punishment phase from a state query. Unlike onPunishment, it takes the length
     * from punish_duration in the model and never posts the play-again prompt.
     */
    public void setPunishmentStateUser(PkStateModel pkStateModel) {
        Logger.log("PKProgressLayout", "CheckState惩罚：：：");
        progressBar.onPkState(pkStateModel);
        if (punishTimer != null) {
            stopPunishTimer();
        }
        punishTimer = new TickTimer();
        punishTimer.setTotalTime(pkStateModel.data.punish_duration * 1000);
        punishTimer.setIntervalTime(tickIntervalMs); //单位：毫秒
        punishTimer.setListener(new TickTimer.TickListener() {
            @Override
            public void onTick(long interval) {
                countDownText.setText(TimeFormatter.formatMinuteSecond(interval));
            }

            @Override
            public void onFinish() {
                countDownText.setText("00:00.00");
                if (countDownListener != null) {
                    countDownListener.onTimerStart();
                }
                clearCountDown();
            }
        });
        punishTimer.start();

        // The stat on the local side decides the outcome: 0 is a loss, 1 a win, and anything else
        // a draw. If neither rid matches the stream rid, the result icons and texts are left as
        // they were, but the clock is still swapped for the punishment text.
        if (pkStateModel.data.fromUserInfo.rid.equals(LiveStreamManager.getInstance().getStreamInfo().rid)) {
            if (pkStateModel.data.fromUserInfo.stat == 0) {
                punishmentText.setText("惩罚");
                countDownListener.onTimerTick(0);
                selfResultIcon.setVisibility(GONE);
                oppositeResultIcon.setVisibility(VISIBLE);
                oppositeWinText.setText(oppositeWinNum);
            } else if (pkStateModel.data.fromUserInfo.stat == 1) {
                punishmentText.setText("惩罚");
                countDownListener.onTimerTick(1);
                selfResultIcon.setVisibility(VISIBLE);
                oppositeResultIcon.setVisibility(GONE);
                selfWinText.setText(selfWinNum);
            } else {
                punishmentText.setText("平局");
                countDownListener.onTimerTick(2);
            }
        } else if (pkStateModel.data.toUserInfo.rid.equals(LiveStreamManager.getInstance().getStreamInfo().rid)) {
            if (pkStateModel.data.toUserInfo.stat == 0) {
                punishmentText.setText("惩罚");
                countDownListener.onTimerTick(0);
                selfResultIcon.setVisibility(GONE);
                oppositeResultIcon.setVisibility(VISIBLE);
                oppositeWinText.setText(oppositeWinNum);
            } else if (pkStateModel.data.toUserInfo.stat == 1) {
                punishmentText.setText("惩罚");
                countDownListener.onTimerTick(1);
                selfResultIcon.setVisibility(VISIBLE);
                oppositeResultIcon.setVisibility(GONE);
                selfWinText.setText(selfWinNum);
            } else {
                punishmentText.setText("平局");
                countDownListener.onTimerTick(2);
            }
        }
        clockIcon.setVisibility(GONE);
        punishmentText.setVisibility(VISIBLE);
    }


    /**
     * Resets the countdown text and drops both timers. It also serves as the end step of a
     * punishment and as the null case of onPunishment.
     */
    public void clearCountDown() {
        countDownText.setText("00:00.00");
        stopPkTimer();
        stopPunishTimer();
    }

    /**
     * The listener is cleared before stop, so this timer can no longer update the text or call
     * countDownListener. Setting the field to null is what the other null checks and syncCountDown
     * rely on.
     */
    private void stopPkTimer() {
        if (pkTimer != null) {
            pkTimer.setListener(null);
            pkTimer.stop();
            pkTimer = null;
        }
    }

    private void stopPunishTimer() {
        if (punishTimer != null) {
            punishTimer.setListener(null);
            punishTimer.stop();
            punishTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here pairs with register in onAttachedToWindow. The timers are dropped so
        // they stop updating a view that is no longer attached.
        EventBus.getDefault().unregister(this);
        clearCountDown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

}
