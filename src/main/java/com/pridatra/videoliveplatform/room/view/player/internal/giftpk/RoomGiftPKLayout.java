/*
 * Drives a live-room PK scoreboard overlay from incoming danmu messages: handleDanmu routes
 * start/end, score-update and task messages to setPkData, updateProgress, showResult and the
 * task-panel methods. A main-thread Handler acts as the shared clock. The residue and punish
 * Runnables repost themselves every 111 ms and send tick messages, and delayed messages hide
 * toasts and dismiss dialogs. The on-screen countdown is residueTimeMs or punishTimeMs minus the
 * time elapsed since lastTickTime, so each pair must be set together, and server updates nudge
 * residueTimeMs instead of restarting the clock. finishPk and detaching from the window cancel
 * every timer, message and dialog.
 */
package com.pridatra.videoliveplatform.room.view.player.internal.giftpk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.EntryActivity;
import com.pridatra.videoliveplatform.model.room.AnchorPKStartOrEndInfo;
import com.pridatra.videoliveplatform.model.room.AnchorPKStateChangeInfo;
import com.pridatra.videoliveplatform.model.room.AnchorPKTaskInfo;
import com.pridatra.videoliveplatform.model.room.AnchorPkData;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.dialog.PkMvpDialog;
import com.pridatra.videoliveplatform.room.view.player.dialog.PkTaskEggDialog;
import com.pridatra.videoliveplatform.room.view.player.pk.PkTaskPopup;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.DisplayUtils;
import tv.panda.videoliveplatform.AppServices;

/**
 * 房间礼物PK控制面板
 */
public class RoomGiftPKLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Application object cast to AppServices; in this class it is only used to report an event
     * when the opponent name is clicked.
     */
    private AppServices appContext;
    private LinearLayout giftPkLayout;
    private TextView surplusTimeText;
    private LinearLayout leftScoreLayout;
    private LinearLayout rightScoreLayout;
    private ImageView leftWinIcon;
    private ImageView rightWinIcon;
    private TextView toUserName;
    private ProgressBar scoreProgress;
    /**
     * Receives onFlagChanged(true, -1) on the close button, onFlagChanged(false, 0) when the PK
     * ends, and onActionEvent(2) before the hour-task popup opens in fullscreen; it may be null,
     * and every use checks for that.
     */
    private BasicControlLayout.BasicControlEventListener controlListener;
    //PK任务
    private FrameLayout taskFrame;
    private LinearLayout pkTaskHourLayout;
    private TextView pkTaskHourTime, pkTaskHourNameLeft, pkTaskHourNameRight, pkTaskHourNumberLeft, pkTaskHourNumberRight;
    private ImageView pkTaskHourIconLeft, pkTaskHourIconRight;
    private LinearLayout firstBloodLayout;
    private TextView firstBloodName, firstBloodMsg, firstBloodTime;
    private LinearLayout critLayout;
    private ImageView critIcon;
    private TextView critMsg, critTime;
    private LinearLayout taskLayout;
    private ImageView taskIcon;
    private TextView taskMsg, taskTime, taskNumber;
    private LinearLayout toastLayout;
    private TextView toastText;
    /**
     * One timer shared by all task panels. Each panel cancels it before starting its own, so only
     * the most recently started panel counts down and hides itself in onFinish.
     */
    private CountDownTimer countDownTimer;
    /**
     * Codes for messages on the handler below; each value has its own case in handleMessage.
     */
    private final int MSG_TICK = 1;
    private final int MSG_TIME_UP = 2;
    private final int MSG_PUNISH_TICK = 3;
    private final int MSG_END = 4;
    private final int MSG_HIDE_TOAST = 5;
    private final int MSG_DISMISS_EGG = 6;
    private final int MSG_DISMISS_TASK = 7;
    /**
     * Wall-clock time in ms at which the current phase began; remaining time is always computed as
     * phase length minus (now - lastTickTime).
     */
    private long lastTickTime;
    /**
     * Both Runnables are created once, on first use, and then reused; starting one removes pending
     * posts of the other so only one ticking loop runs.
     */
    private Runnable residueTimer = null;
    private Runnable punishTimer = null;
    /**
     * This room's id, compared with the from-user's room id in setPkData to decide whether sides
     * must be mirrored.
     */
    private String roomId = "0";
    /**
     * True when the PK data names the opponent as the from side; scores and results are then
     * mirrored so this room always stays on the left.
     */
    private boolean isScoreSwapped = false;
    private boolean isFullscreen = false;
    /**
     * Length of the main countdown in ms, measured from lastTickTime; handleDanmu adjusts it when
     * the server's remaining time drifts by more than 3 s.
     */
    private int residueTimeMs = 0;
    /**
     * Length of the punish phase in ms, measured from the lastTickTime reset in showResult.
     */
    private int punishTimeMs = 0;
    /**
     * Opponent's room id; while empty, clicking the name opens nothing.
     */
    private String targetRoomId = "";
    /**
     * Hour-task page URL set by showTaskHour; while empty, the hour-task button does nothing.
     */
    private String pkTaskUrl = "";
    private PkTaskEggDialog eggDialog;
    private PkMvpDialog taskDialog;
    private PkTaskPopup taskPopup;

    /**
     * A Handler built without a Looper binds to the thread that constructs the view. All ticks and
     * delayed dismissals go through it, so removeCallbacksAndMessages(null) stops them all at
     * once.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_TICK:
                    long currentTime = System.currentTimeMillis();
                    // Example: residueTimeMs 60000 and 1500 ms elapsed give 58500, shown as
                    // "00:58.50"; negative values are clamped to 0 so the label never shows a
                    // negative time.
                    long showTime = residueTimeMs - (currentTime - lastTickTime);
                    if (showTime <= 0) {
                        showTime = 0;
                    }
                    surplusTimeText.setText(formatTime(showTime));
                    break;
                case MSG_TIME_UP:
                    // Final frame sent by the residue loop once the time has run out; the loop
                    // stops here and waits for an end message.
                    surplusTimeText.setText("00:00.00");
                    break;
                case MSG_PUNISH_TICK:
                    currentTime = System.currentTimeMillis();
                    showTime = punishTimeMs - (currentTime - lastTickTime);
                    // During the punish phase the label shows the fixed text "已结束" instead of a
                    // countdown.
                    surplusTimeText.setText("已结束");
                    break;
                case MSG_END:
                    // Sent by the punish loop once punishTimeMs has elapsed, which tears the whole
                    // panel down.
                    finishPk();
                    break;
                case MSG_HIDE_TOAST:
                    if (toastLayout != null) {
                        toastLayout.setVisibility(View.GONE);
                    }
                    break;
                case MSG_DISMISS_EGG:
                    // Auto-dismissal scheduled by showTaskHour; the isShowing check covers a
                    // dialog the user already closed.
                    if (eggDialog != null && eggDialog.isShowing()) {
                        eggDialog.dismiss();
                    }
                    break;
                case MSG_DISMISS_TASK:
                    // Auto-dismissal scheduled for the MVP dialog in handleDanmu.
                    if (taskDialog != null && taskDialog.isShowing()) {
                        taskDialog.dismiss();
                    }
                    break;
            }

            super.handleMessage(message);
        }
    };

    /**
     * Every constructor inflates the same layout, so the view works whether it is created in code
     * or from XML.
     */
    public RoomGiftPKLayout(Context context) {
        super(context);
        initView(context);
    }

    public RoomGiftPKLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomGiftPKLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener) {
        this.controlListener = listener;
    }


    /**
     * Inflates with attachToRoot true, so the returned view is this layout itself and every
     * findViewById searches its children. Click listeners are wired for the opponent name, the
     * hour-task button and the close button. setWillNotDraw(false) lets the postInvalidate in
     * setPkData cause a draw pass.
     */
    private void initView(Context context) {
        appContext = ((AppServices) getContext().getApplicationContext());
        setWillNotDraw(false);
        View view = LayoutInflater.from(context).inflate(R.layout.room_giftpk_view_layout, this, true);
        giftPkLayout = view.findViewById(R.id.ll_gift_pk);
        surplusTimeText = view.findViewById(com.pridatra.videoliveplatform.R.id.txt_pk_surplus_time);
        leftScoreLayout = view.findViewById(com.pridatra.videoliveplatform.R.id.ll_gift_pk_left_number);
        rightScoreLayout = view.findViewById(com.pridatra.videoliveplatform.R.id.ll_gift_pk_right_number);
        leftWinIcon = view.findViewById(com.pridatra.videoliveplatform.R.id.iv_gift_pk_left_number);
        rightWinIcon = view.findViewById(com.pridatra.videoliveplatform.R.id.iv_gift_pk_right_number);
        toUserName = view.findViewById(com.pridatra.videoliveplatform.R.id.txt_to_user_name);
        toUserName.setOnClickListener(this);
        scoreProgress = view.findViewById(com.pridatra.videoliveplatform.R.id.pb_gift_pk);

        //PK任务
        taskFrame = view.findViewById(R.id.fl_pk_task);
        //小时榜
        pkTaskHourLayout = view.findViewById(R.id.rl_pk_task_h);
        view.findViewById(R.id.tv_pk_task_h).setOnClickListener(this);
        pkTaskHourTime = view.findViewById(R.id.tv_pk_task_h_time);
        pkTaskHourNameLeft = view.findViewById(R.id.tv_pk_task_h_name_left);
        pkTaskHourNameRight = view.findViewById(R.id.tv_pk_task_h_name_right);
        pkTaskHourNumberLeft = view.findViewById(R.id.tv_pk_task_h_number_left);
        pkTaskHourNumberRight = view.findViewById(R.id.tv_pk_task_h_number_right);
        pkTaskHourIconLeft = view.findViewById(R.id.iv_pk_task_h_name_left);
        pkTaskHourIconRight = view.findViewById(R.id.iv_pk_task_h_name_right);
        //first_pk_blood
        firstBloodLayout = view.findViewById(R.id.ll_pk_first_blood);
        firstBloodName = view.findViewById(R.id.tv_first_blood_name);
        firstBloodMsg = view.findViewById(R.id.tv_first_blood_msg);
        firstBloodTime = view.findViewById(R.id.tv_first_blood_time);
        //crit_pk
        critLayout = view.findViewById(R.id.ll_pk_crit);
        critIcon = view.findViewById(R.id.iv_pk_crit);
        critMsg = view.findViewById(R.id.tv_pk_crit_msg);
        critTime = view.findViewById(R.id.tv_pk_crit_time);
        //task_pk_stage
        taskLayout = view.findViewById(R.id.ll_pk_task);
        taskIcon = view.findViewById(R.id.iv_pk_task);
        taskMsg = view.findViewById(R.id.tv_pk_task_msg);
        taskTime = view.findViewById(R.id.tv_pk_task_time);
        taskNumber = view.findViewById(R.id.tv_pk_task_number);
        //PK提示
        toastLayout = view.findViewById(R.id.ll_pk_toast);
        toastText = view.findViewById(R.id.tv_pk_toast);

        view.findViewById(com.pridatra.videoliveplatform.R.id.iv_gift_pk_close).setOnClickListener(this);

    }

    /**
     * Must run before setPkData, because setPkData compares roomId to choose sides; roomInfo must
     * not be null.
     */
    public void setRoomInfo(EnterRoomState roomInfo) {
        this.roomId = roomInfo.mRoomId;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes both ticking Runnables and all pending dismiss/hide messages so nothing touches
        // views after detach.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (taskDialog != null) {
            if (taskDialog.isShowing()) {
                taskDialog.dismiss();
            }
        }
        if (eggDialog != null) {
            if (eggDialog.isShowing()) {
                eggDialog.dismiss();
            }
        }
        if (taskPopup != null) {
            if (taskPopup.isShowing()) {
                taskPopup.dismiss();
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Dispatches on the message type and then on the content's class; a message whose content has
     * a different class is ignored.
     */
    public void handleDanmu(DMMessage recvdmmsg) {
        int type = recvdmmsg.type;
        if (8501 == type) {
            if (recvdmmsg.data.content instanceof AnchorPKStartOrEndInfo) {
                AnchorPKStartOrEndInfo info = (AnchorPKStartOrEndInfo) recvdmmsg.data.content;
                // Copies the start info into AnchorPkData so a live start takes the same setPkData
                // path as the initial load.
                AnchorPkData anchorPkData = new AnchorPkData();
                anchorPkData.copyData(info);
                // ctype 1 starts or refreshes the PK, then places the panel according to the
                // current screen orientation.
                if (1 == info.ctype) {
                    setPkData(anchorPkData);
                    Configuration mConfiguration = getResources().getConfiguration();
                    int ori = mConfiguration.orientation;
                    if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                        setFullscreen(true);
                    } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                        setFullscreen(false);
                    }
                } else if (2 == info.ctype) {
                    // For ctype 2, a positive duration ends the PK at once; otherwise the server's
                    // fromStat is shown as the result and the punish phase starts.
                    if (info.duration > 0) {
                        finishPk();
                    } else {
                        showResult(false, info.fromStat);
                    }
                } else if (3 == info.ctype) {
                    finishPk();
                }
            }
        } else if (8502 == type) {
            if (recvdmmsg.data.content instanceof AnchorPKStateChangeInfo) {
                AnchorPKStateChangeInfo info = (AnchorPKStateChangeInfo) recvdmmsg.data.content;
                // Incoming scores are in from/to order; when the sides were swapped they are
                // exchanged so the left bar is this room's score.
                int toScore = info.toScore;
                int fromScore = info.fromScore;
                if (isScoreSwapped) {
                    toScore = info.fromScore;
                    fromScore = info.toScore;
                }
                updateProgress(fromScore, toScore);
                // The server sends seconds; converted to ms for comparison with the local
                // countdown.
                int residueTime = info.residueTime * 1000;
                long currentTime = System.currentTimeMillis();
                // Drift correction: the local display is moved only when it differs from the
                // server by more than 3000 ms. Example: residueTimeMs 60000 and 10000 elapsed give
                // 50000; a server value of 45 s is 5000 lower, so residueTimeMs becomes 55000 and
                // the next tick shows 45000. A 2 s gap is left alone so the clock does not jitter.
                long showTime = residueTimeMs - (currentTime - lastTickTime);
                if (showTime > residueTime) {
                    if (showTime > residueTime + 3000) {
                        residueTimeMs = residueTimeMs - (int) (showTime - residueTime);
                    }
                } else if (showTime < residueTime) {
                    if (showTime < residueTime - 3000) {
                        residueTimeMs = residueTimeMs + (int) (residueTime - showTime);
                    }
                }
            }
        } else if (8500 == type) {
            if (recvdmmsg.data.content instanceof AnchorPKTaskInfo) {
                AnchorPKTaskInfo info = (AnchorPKTaskInfo) recvdmmsg.data.content;
                // Every ctype except 8 clears all task panels first, so only one panel is visible
                // at a time; ctype 8 matches no case below and changes nothing.
                if (8 != info.ctype) {
                    hideTaskViews();
                }
                switch (info.ctype) {
                    case 1://第一滴血
                    case 2:
                        showFirstBlood(info, false, info.ctype);
                        break;
                    case 3://阶段任务
                        showStageTask(info, false);
                        break;
                    case 4://小时榜任务
                        showTaskHour(info, false);
                        break;
                    case 5://暴击
                        showCritTask(info, false);
                        break;
                    case 6://MVP
                        // Removing the pending dismissal first stops an earlier timeout from
                        // closing the new dialog early; showTime is in seconds.
                        handler.removeMessages(MSG_DISMISS_TASK);
                        if (taskDialog != null && taskDialog.isShowing()) {
                            taskDialog.dismiss();
                        }
                        taskDialog = PkMvpDialog.createAndShow(getContext(), info);
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(MSG_DISMISS_TASK, info.showTime * 1000);
                        }
                        break;
                    case 7:
                        showToast(info);
                        break;
                }
            }
        }
    }

    /**
     * stageStat 1 or 2 shows the panel. Only stat 1 (or a restore) restarts the countdown from
     * stageTime, while stat 2 refreshes the text and counts and leaves the running timer alone.
     * Stat 3 shows the result as a toast.
     */
    private void showStageTask(AnchorPKTaskInfo info, boolean isRecover) {
        if (info.stageStat == 1 || info.stageStat == 2) {
            taskLayout.setVisibility(View.VISIBLE);
            if (info.items != null && info.items.size() > 0) {
                SpannableStringBuilder builder = buildToastText(info);
                taskMsg.setText(builder);
            }
            if (info.selfGift != null) {
                // gtype 1 shows the gift image, with the egg drawable as placeholder and error
                // image; any other gtype hides the icon.
                if (info.selfGift.gtype == 1) {
                    taskIcon.setVisibility(View.VISIBLE);
                    ImageHelper.loadImage(taskIcon, R.drawable.icon_pk_task_egg_default, R.drawable.icon_pk_task_egg_default, info.selfGift.img, false);
                } else {
                    taskIcon.setVisibility(View.GONE);
                }
                // Count shown through a format string with the current number and the target
                // total.
                String numAndTotal = getResources().getString(R.string.anchor_pk_task_number_total, String.valueOf(info.selfGift.num),
                        String.valueOf(info.selfGift.total));
                taskNumber.setText(numAndTotal);
            }
            if (isRecover || info.stageStat == 1) {
                taskTime.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(info.stageTime)));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // Ticks once a second; integer division shows whole seconds, and onFinish hides
                // the panel when the stage time runs out.
                countDownTimer = new CountDownTimer(info.stageTime * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        if (millisUntilFinished > 0) {
                            taskTime.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(millisUntilFinished / 1000)));
                        }
                    }

                    public void onFinish() {
                        taskLayout.setVisibility(View.GONE);
                    }
                }.start();
            }
        } else if (info.stageStat == 3) {
            if (info.items != null && info.items.size() > 0) {
                toastLayout.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = buildToastText(info);
                toastText.setText(builder);
                if (handler != null) {
                    // The toast hides itself after showTime seconds through MSG_HIDE_TOAST.
                    handler.sendEmptyMessageDelayed(MSG_HIDE_TOAST, info.showTime * 1000);
                }
            }
        }
    }

    /**
     * Generic toast for ctype 7; nothing is shown when there are no items.
     */
    private void showToast(AnchorPKTaskInfo info) {
        if (info.items != null && info.items.size() > 0) {
            toastLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = buildToastText(info);
            toastText.setText(builder);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_TOAST, info.showTime * 1000);
            }
        }
    }

    /**
     * Only changes visibility. The shared countDownTimer keeps running until it is replaced or
     * cancelled, and its onFinish then hides a panel that is already hidden.
     */
    private void hideTaskViews() {
        toastLayout.setVisibility(View.GONE);
        critLayout.setVisibility(View.GONE);
        firstBloodLayout.setVisibility(View.GONE);
        taskLayout.setVisibility(View.GONE);
        pkTaskHourLayout.setVisibility(View.GONE);
    }

    private void showTaskHour(AnchorPKTaskInfo info, boolean isRecover) {
        // The URL is stored before the branch, so any hour-task message, including a result,
        // updates what the hour-task button opens.
        pkTaskUrl = info.url;
        String numAndTotal;
        if (info.stageStat == 1 || info.stageStat == 2) {
            pkTaskHourLayout.setVisibility(View.VISIBLE);

            // Left side shows this room's gift progress and right side the opponent's; each icon
            // appears only for gtype 1 with a non-empty image URL.
            if (info.selfGift != null) {
                numAndTotal = getResources().getString(R.string.anchor_pk_task_number_total, String.valueOf(info.selfGift.num),
                        String.valueOf(info.selfGift.total));
                pkTaskHourNameLeft.setText(info.selfGift.text);
                pkTaskHourNumberLeft.setText(numAndTotal);
                if (info.selfGift.gtype == 1 && !TextUtils.isEmpty(info.selfGift.img)) {
                    pkTaskHourIconLeft.setVisibility(View.VISIBLE);
                    ImageHelper.loadImage(pkTaskHourIconLeft, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, info.selfGift.img, false);
                } else {
                    pkTaskHourIconLeft.setVisibility(View.GONE);
                }
            }
            if (info.otherGift != null) {
                numAndTotal = getResources().getString(R.string.anchor_pk_task_number_total, String.valueOf(info.otherGift.num),
                        String.valueOf(info.otherGift.total));
                pkTaskHourNameRight.setText(info.otherGift.text);
                pkTaskHourNumberRight.setText(numAndTotal);
                if (info.otherGift.gtype == 1 && !TextUtils.isEmpty(info.otherGift.img)) {
                    pkTaskHourIconRight.setVisibility(View.VISIBLE);
                    ImageHelper.loadImage(pkTaskHourIconRight, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, info.otherGift.img, false);
                } else {
                    pkTaskHourIconRight.setVisibility(View.GONE);
                }
            }
            if (isRecover || info.stageStat == 1) {
                pkTaskHourTime.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(info.stageTime)));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(info.stageTime * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        if (millisUntilFinished > 0) {
                            pkTaskHourTime.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(millisUntilFinished / 1000)));
                        }
                    }

                    public void onFinish() {
                        pkTaskHourLayout.setVisibility(View.GONE);
                    }
                }.start();
            }
        } else if (info.stageStat == 3) {
            // resStat 0 shows the result as a toast. resStat 1 shows the egg dialog, which closes
            // itself after eggInfo.showTime seconds only when eggInfo is present; otherwise it
            // stays until finishPk or detach.
            if (info.resStat == 0) {
                if (info.items != null && info.items.size() > 0) {
                    toastLayout.setVisibility(View.VISIBLE);
                    SpannableStringBuilder builder = buildToastText(info);
                    toastText.setText(builder);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(MSG_HIDE_TOAST, info.showTime * 1000);
                    }
                }
            } else if (info.resStat == 1) {
                eggDialog = PkTaskEggDialog.createAndShow(getContext(), info);
                if (handler != null && info.eggInfo != null) {
                    handler.sendEmptyMessageDelayed(MSG_DISMISS_EGG, info.eggInfo.showTime * 1000);
                }
            }
        }
    }

    @NonNull
    private SpannableStringBuilder buildToastText(AnchorPKTaskInfo info) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (AnchorPKTaskInfo.ToastItem item : info.items) {
            if (item != null && !TextUtils.isEmpty(item.text)) {
                if (TextUtils.isEmpty(item.color)) {
                    item.color = "#FFFFFF";
                }
                SpannableString startSpan = new SpannableString(item.text);
                try {
                    startSpan.setSpan(new ForegroundColorSpan(Color.parseColor(item.color)), 0,
                            item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0,
                            item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.append(startSpan);
            }
        }
        return builder;
    }

    /**
     * Same countdown rules as showStageTask, but there is no stageStat 3 branch, so a crit result
     * shows nothing. The icon comes from info.img, and onTick writes every value, including 0.
     */
    private void showCritTask(AnchorPKTaskInfo info, boolean isRecover) {
        if (info.stageStat == 1 || info.stageStat == 2) {
            critLayout.setVisibility(View.VISIBLE);
            ImageHelper.loadImage(critIcon, R.drawable.icon_pk_task_egg_default, R.drawable.icon_pk_task_egg_default, info.img, false);
            if (info.items != null && info.items.size() > 0) {
                SpannableStringBuilder builder = buildToastText(info);
                critMsg.setText(builder);
            }
            if (isRecover || info.stageStat == 1) {
                critTime.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(info.stageTime)));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(info.stageTime * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        critTime.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(millisUntilFinished / 1000)));
                    }

                    public void onFinish() {
                        critLayout.setVisibility(View.GONE);
                    }
                }.start();
            }
        }
    }

    /**
     * ctype 1 and 2 share this panel. On stageStat 3 only type 1 shows the result toast; type 2
     * shows nothing.
     */
    private void showFirstBlood(AnchorPKTaskInfo info, boolean isRecover, int type) {
        if (info.stageStat == 1 || info.stageStat == 2) {
            firstBloodLayout.setVisibility(View.VISIBLE);
            firstBloodName.setText(info.stageName);
            if (info.items != null && info.items.size() > 0) {
                SpannableStringBuilder builder = buildToastText(info);
                firstBloodMsg.setText(builder);
            }
            if (isRecover || info.stageStat == 1) {
                firstBloodTime.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(info.stageTime)));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(info.stageTime * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        if (millisUntilFinished > 0) {
                            firstBloodTime.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(millisUntilFinished / 1000)));
                        }
                    }

                    public void onFinish() {
                        firstBloodLayout.setVisibility(View.GONE);
                    }
                }.start();
            }
        } else if (info.stageStat == 3) {
            if (type == 1 && info.items != null && info.items.size() > 0) {
                toastLayout.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = buildToastText(info);
                toastText.setText(builder);
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_TOAST, info.showTime * 1000);
                }
            }
        }
    }


    /**
     * Entry point for full PK state, both from a live start and from the initial room data. The
     * side test runs first, then the data reads its from/to users after exchangeData, so
     * toUserInfo is treated as the opponent from here on.
     */
    public void setPkData(AnchorPkData info) {
        // Win icons from an earlier PK are cleared before any new result is drawn.
        leftWinIcon.setVisibility(View.GONE);
        rightWinIcon.setVisibility(View.GONE);
        isScoreSwapped = false;
        if (!roomId.equals(info.fromUserInfo.roomid)) {
            isScoreSwapped = true;
            info.exchangeData();
        }

        this.setVisibility(VISIBLE);
        toUserName.setText(info.toUserInfo.nickName);
        targetRoomId = info.toUserInfo.roomid;
        // Seconds to ms; the label shows the full time before the first tick arrives.
        residueTimeMs = info.residueTime * 1000;
        punishTimeMs = info.punish_duration * 1000;
        surplusTimeText.setText(formatTime(residueTimeMs));
        // A positive residueTime means the fight is on, and the clock starts now. Otherwise a
        // positive punish time means the fight is already over. If both are zero, the panel hides
        // and returns early, skipping the progress and stage restore.
        if (info.residueTime > 0) {
            lastTickTime = System.currentTimeMillis();
            startResidueTimer();
            postInvalidate();
        } else {
            if (info.punish_duration <= 0) {
                this.setVisibility(GONE);
                return;
            } else {
                // Result from the already-exchanged scores: from 120 against to 80 gives fromStat
                // 1 (left wins), equal scores give 2 (draw). isInit true stops showResult from
                // mirroring it again.
                int fromStat = 2;
                if (info.fromUserInfo.score > info.toUserInfo.score) {
                    fromStat = 1;
                } else if (info.fromUserInfo.score < info.toUserInfo.score) {
                    fromStat = 0;
                }
                showResult(true, fromStat);
            }
        }
        // Scores are drawn in every visible case, then any stage that was running is rebuilt.
        updateProgress(info.fromUserInfo.score, info.toUserInfo.score);
        restoreStage(info);
    }

    private void restoreStage(AnchorPkData info) {
        // Builds a task message from the snapshot so the live handlers can be reused. barInfo
        // fields are copied whether or not a stage is running.
        AnchorPKTaskInfo anchorPKTaskInfo = new AnchorPKTaskInfo();
        if (info.barInfo != null) {
            anchorPKTaskInfo.barSite = info.barInfo.barSite;
            anchorPKTaskInfo.showTime = info.barInfo.showTime;
        }
        // Only a stage in progress (stageStat 2) is restored. isRecover true makes the handler
        // start the countdown from stageTime even though stat 2 would not otherwise start it.
        if (info.stageInfo != null && info.stageInfo.stageStat == 2) {
            int type = info.stageType;
            hideTaskViews();
            anchorPKTaskInfo.stageStat = info.stageInfo.stageStat;
            anchorPKTaskInfo.stageTime = info.stageInfo.stageTime;
            anchorPKTaskInfo.items = info.stageInfo.items;
            anchorPKTaskInfo.stageName = info.stageInfo.stageName;
            switch (type) {
                case 1://第一滴血
                case 2:
                    showFirstBlood(anchorPKTaskInfo, true, type);
                    break;
                case 3://阶段任务
                    anchorPKTaskInfo.selfGift = info.stageInfo.selfGift;
                    showStageTask(anchorPKTaskInfo, true);
                    break;
                case 4://小时榜任务
                    anchorPKTaskInfo.url = info.stageInfo.url;
                    anchorPKTaskInfo.selfGift = info.stageInfo.selfGift;
                    anchorPKTaskInfo.otherGift = info.stageInfo.otherGift;
                    showTaskHour(anchorPKTaskInfo, true);
                    break;
                case 5://暴击
                    // For crit stages the snapshot carries the image in its url field, which
                    // showCritTask reads as img.
                    anchorPKTaskInfo.img = info.stageInfo.url;
                    showCritTask(anchorPKTaskInfo, true);
                    break;
            }
        }
    }

    /**
     * isFullscreen is stored every time, but the panel is only moved while the view is visible:
     * 68/70 dp left/top margins in fullscreen and 5/14 dp otherwise, both aligned to the parent's
     * left. Any exception while re-laying-out is swallowed.
     */
    public void setFullscreen(boolean mFullscreen) {
        isFullscreen = mFullscreen;
        int visibility = getVisibility();
        try {
            if (visibility == VISIBLE) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(giftPkLayout.getLayoutParams());
                if (isFullscreen)//全屏
                {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.setMargins(DisplayUtils.dip2px(this.getContext(), 68), DisplayUtils.dip2px(this.getContext(), 70), 0, 0);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.setMargins(DisplayUtils.dip2px(this.getContext(), 5), DisplayUtils.dip2px(this.getContext(), 14), 0, 0);
                }
                giftPkLayout.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Called by finishPk when the layout is in fullscreen; it has no body here.
     */
    public void onFullscreenChanged(boolean fullScreen) {
    }

    /**
     * Each run compares the time elapsed since lastTickTime with punishTimeMs, sends a tick and
     * reposts itself after 111 ms; once time has run out it sends MSG_END, and finishPk removes
     * everything. Called on the handler's thread, the first run happens only after showResult
     * returns, so the lastTickTime that showResult sets afterwards is already in place.
     */
    private void startPunishTimer() {
        if (punishTimer == null) {
            punishTimer = new Runnable() {
                @Override
                public void run() {
                    try {
                        Message message = handler.obtainMessage();
                        if (punishTimeMs >= System.currentTimeMillis() - lastTickTime) {
                            message.what = MSG_PUNISH_TICK;
                            handler.sendMessage(message);

                            handler.postDelayed(punishTimer, 111);
                        } else {
                            message.what = MSG_END;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {

                    }
                }
            };
        }
        // Stops the residue loop so the two phases never tick at the same time.
        if (residueTimer != null) {
            handler.removeCallbacks(residueTimer);
        }
        handler.post(punishTimer);
    }

    /**
     * Same loop as the punish timer, but on expiry it sends MSG_TIME_UP and stops; the PK itself
     * ends only when an end message arrives. The 111 ms period lets the hundredths field keep
     * changing.
     */
    private void startResidueTimer() {
        if (residueTimer == null) {
            residueTimer = new Runnable() {
                @Override
                public void run() {
                    try {
                        Message message = handler.obtainMessage();
                        if (residueTimeMs >= System.currentTimeMillis() - lastTickTime) {
                            message.what = MSG_TICK;
                            handler.sendMessage(message);

                            handler.postDelayed(residueTimer, 111);
                        } else {
                            message.what = MSG_TIME_UP;
                            handler.sendMessage(message);
                        }
                    } catch (Exception e) {

                    }
                }
            };
        }
        // Stops any punish loop from an earlier PK before the main countdown starts.
        if (punishTimer != null) {
            handler.removeCallbacks(punishTimer);
        }
        handler.post(residueTimer);
    }

    /**
     * stat 0 means the right side won, 1 the left side, 2 a draw. A server value (isInit false) is
     * in the raw from perspective and is flipped when sides were swapped. Example: swapped with
     * fromStat 1 gives stat 0, so the right icon wins. Draws are never flipped.
     */
    private void showResult(boolean isInit, int fromStat) {
        int stat = fromStat;
        if (!isInit && !(2 == stat) && isScoreSwapped) {
            if (stat == 0) {
                stat = 1;
            } else {
                stat = 0;
            }
        }
        // Also resets the phase start, so punishTimeMs counts from the moment the result is shown.
        startPunishTimer();
        lastTickTime = System.currentTimeMillis();
        if (stat == 0) {
            leftWinIcon.setVisibility(View.GONE);
            rightWinIcon.setVisibility(View.VISIBLE);
            rightWinIcon.setImageResource(R.drawable.icon_gift_pk_win);
        } else if (1 == stat) {
            rightWinIcon.setVisibility(View.GONE);
            leftWinIcon.setVisibility(View.VISIBLE);
            leftWinIcon.setImageResource(R.drawable.icon_gift_pk_win);
        } else if (2 == stat) {
            leftWinIcon.setVisibility(View.VISIBLE);
            rightWinIcon.setVisibility(View.VISIBLE);
            leftWinIcon.setImageResource(R.drawable.icon_gift_pk_draw);
            rightWinIcon.setImageResource(R.drawable.icon_gift_pk_draw);
        }

    }

    /**
     * Does nothing until setPkData has stored an opponent room id; otherwise opens that room
     * through the entry activity with fixed command extras.
     */
    private void openTargetRoom() {
        if (!"".equals(targetRoomId)) {
            Context context = getContext();
            Bundle bundle = new Bundle();
            bundle.putString("TALMETRO_CMD", "room");
            bundle.putString("TALMETRO_SRC", "TALMETRO_CMD");
            bundle.putBoolean("roomonly", true);
            EntryActivity.launchActivity(context, targetRoomId, bundle, true);
        }
    }

    /**
     * Shared teardown for the end messages and the punish-time expiry. It clears every pending
     * message, timer and dialog, hides all panels and the layout, and tells the listener the PK
     * flag is off.
     */
    private void finishPk() {
        if (isFullscreen) {
            onFullscreenChanged(false);
        }
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if(taskDialog != null){
            if(taskDialog.isShowing()){
                taskDialog.dismiss();
            };
        }

        if(eggDialog != null){
            if(eggDialog.isShowing()){
                eggDialog.dismiss();
            };
        }

        if(taskPopup != null){
            if (taskPopup.isShowing()) {
                taskPopup.dismiss();
            }
        }

        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;

        }
        hideTaskViews();
        this.setVisibility(GONE);
        if (controlListener != null) {
            controlListener.onFlagChanged(false, 0);
        }
    }

    /**
     * Formats as mm:ss.cc, where cc is hundredths of a second. Example: 65430 ms gives 1 min, 5 s
     * and 430/10 = 43, so "01:05.43". Hours are computed but not printed, so 3725430 ms also shows
     * "02:05.43". Negative input is not clamped here; MSG_TICK clamps before calling.
     */
    public String formatTime(long time) {
        int mss = 1000;
        int mm = mss * 60;
        int mh = mm * 60;
        long hours = time / mh;
        long minutes = (time - hours * mh) / mm;
        long seconds = (time - hours * mh - minutes * mm) / mss;
        long milliSeconds = (time - hours * mh - minutes * mm - seconds * mss) / 10;

        String strMinutes = "";
        if (minutes < 10) {
            strMinutes = "0" + minutes;
        } else {
            strMinutes = minutes + "";
        }
        String strSecond = "";
        if (seconds < 10) {
            strSecond = "0" + seconds;
        } else {
            strSecond = seconds + "";
        }
        String strMilliSecond = "";
        if (milliSeconds < 10) {
            strMilliSecond = "0" + milliSeconds;
        } else {
            strMilliSecond = milliSeconds + "";
        }
        return strMinutes + ":" + strSecond + "." + strMilliSecond;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Close does not hide anything itself; it only reports (true, -1) to the listener.
            case com.pridatra.videoliveplatform.R.id.iv_gift_pk_close:
                if (controlListener != null) {
                    controlListener.onFlagChanged(true, -1);
                }
                break;
            case com.pridatra.videoliveplatform.R.id.txt_to_user_name:
                // Opens the opponent's room and then reports a statistic event with a fixed id.
                openTargetRoom();
                appContext.getStatisticService().reportEvent(appContext, "", "10117", "", "1");
                break;
            case R.id.tv_pk_task_h:
                // Opens the popup only when a URL is known and no popup is already showing. The
                // dismiss listener clears taskPopup, so the next click builds a fresh one; in
                // fullscreen the listener is told first with action 2.
                if (!TextUtils.isEmpty(pkTaskUrl)) {
                    if (controlListener != null && isFullscreen) {
                        controlListener.onActionEvent(2);
                    }
                    if (taskPopup == null) {
                        taskPopup = new PkTaskPopup(this, getContext(), pkTaskUrl, isFullscreen);
                        taskPopup.show();
                        taskPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                taskPopup = null;
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * The bar shows the left share of the total, clamped to 10%–90% so neither side disappears.
     * Example: left 5 and right 95 give a ratio of 0.05, so progress is 100 * 0.1 = 10 of max 100.
     * 0 against 0 shows half (1 of 2). The total is cast to int for the bar.
     */
    public void updateProgress(long leftScore, long rightScore) {
        if (leftScoreLayout != null && rightScoreLayout != null) {
            setScoreText(String.valueOf(leftScore), String.valueOf(rightScore));
        }

        if (scoreProgress != null) {
            if (leftScore == 0 && rightScore == 0) {
                scoreProgress.setMax(2);
                scoreProgress.setProgress(1);
            } else {
                scoreProgress.setMax((int) (leftScore + rightScore));
                if (((double) leftScore / (double) (leftScore + rightScore)) <= 0.1) {
                    scoreProgress.setProgress((int) ((leftScore + rightScore) * 0.1));
                } else if (((double) leftScore / (double) (leftScore + rightScore)) >= 0.9) {
                    scoreProgress.setProgress((int) ((leftScore + rightScore) * 0.9));
                } else {
                    scoreProgress.setProgress((int) leftScore);
                }
            }


        }
    }

    /**
     * Rebuilds both digit rows from scratch, red digit images for the left score and blue for the
     * right. Characters other than 0–9, such as a minus sign, map to no image and are skipped.
     * Nothing changes if either string is null.
     */
    public void setScoreText(String left, String right) {
        if (left != null && right != null) {
            leftScoreLayout.removeAllViews();
            rightScoreLayout.removeAllViews();
            for (int i = 0; i < left.length(); i++) {
                char score = left.charAt(i);
                int resId = 0;
                switch (score) {
                    case '0':
                        resId = R.drawable.ic_gift_pk_red0;
                        break;
                    case '1':
                        resId = R.drawable.ic_gift_pk_red1;
                        break;
                    case '2':
                        resId = R.drawable.ic_gift_pk_red2;
                        break;
                    case '3':
                        resId = R.drawable.ic_gift_pk_red3;
                        break;
                    case '4':
                        resId = R.drawable.ic_gift_pk_red4;
                        break;
                    case '5':
                        resId = R.drawable.ic_gift_pk_red5;
                        break;
                    case '6':
                        resId = R.drawable.ic_gift_pk_red6;
                        break;
                    case '7':
                        resId = R.drawable.ic_gift_pk_red7;
                        break;
                    case '8':
                        resId = R.drawable.ic_gift_pk_red8;
                        break;
                    case '9':
                        resId = R.drawable.ic_gift_pk_red9;
                        break;

                }
                if (resId != 0) {
                    // One ImageView is added per digit, so "305" becomes three images in order.
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(resId);
                    leftScoreLayout.addView(imageView);
                }
            }

            for (int i = 0; i < right.length(); i++) {
                char score = right.charAt(i);
                int resId = 0;
                switch (score) {
                    case '0':
                        resId = R.drawable.ic_gift_pk_blue0;
                        break;
                    case '1':
                        resId = R.drawable.ic_gift_pk_blue1;
                        break;
                    case '2':
                        resId = R.drawable.ic_gift_pk_blue2;
                        break;
                    case '3':
                        resId = R.drawable.ic_gift_pk_blue3;
                        break;
                    case '4':
                        resId = R.drawable.ic_gift_pk_blue4;
                        break;
                    case '5':
                        resId = R.drawable.ic_gift_pk_blue5;
                        break;
                    case '6':
                        resId = R.drawable.ic_gift_pk_blue6;
                        break;
                    case '7':
                        resId = R.drawable.ic_gift_pk_blue7;
                        break;
                    case '8':
                        resId = R.drawable.ic_gift_pk_blue8;
                        break;
                    case '9':
                        resId = R.drawable.ic_gift_pk_blue9;
                        break;

                }
                // A resId of 0 marks a skipped character, so no empty ImageView is added for it.
                if (resId != 0) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(resId);
                    rightScoreLayout.addView(imageView);
                }
            }
        }
    }
}
