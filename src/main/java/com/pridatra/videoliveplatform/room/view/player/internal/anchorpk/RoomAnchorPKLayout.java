/*
 * Draws a two-sided contest overlay over the player: avatars, win counts, a score progress bar, a
 * countdown, timed stage panels, toasts and a frame animation that plays once at the start.
 * DMMessage objects come in through handleMessage, which dispatches by message type to startPk,
 * endPk, showPkResult, score and countdown resync, or one of the stage display methods. The
 * countdown is a Runnable that reposts itself on uiHandler and sends tick messages comparing the
 * wall clock with startTime plus residueTime during the contest, or plus punishDuration
 * afterwards. One shared stageTimer drives whichever stage panel is visible. setRoomInfo and
 * setParentLayout must be called before startPk, which uses roomId to pick sides and calls
 * parentLayout without a null check; endPk and onDetachedFromWindow clear the pending messages,
 * timers and dialogs.
 */
package com.pridatra.videoliveplatform.room.view.player.internal.anchorpk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.pridatra.videoliveplatform.room.view.player.pk.PkTaskPopup;
import com.pridatra.videoliveplatform.room.view.player.dialog.PkMvpDialog;
import com.pridatra.videoliveplatform.room.view.player.dialog.PkTaskEggDialog;

import java.util.Random;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.imagelib.ImageHelper;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Handles its own clicks for the follow icon, the opponent's avatar and name, the horizontal task
 * button and the remind close button; each one is routed through the single onClick switch.
 */
public class RoomAnchorPKLayout extends RelativeLayout implements View.OnClickListener {
    private AnchorPKProgressLayout progressLayout;
    private TextView surplusTimeText;
    private TextView toUserNameText;
    private TextView leftWinNumText;
    private TextView rightWinNumText;
    private ImageView clockIcon;
    private ImageView leftWinIcon;
    private ImageView rightWinIcon;
    private ImageView followIcon;
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private View bottomLayout;
    private TextView chengfaText;
    private FrameLayout taskFrame;
    private AppServices appContext;
    private PlayerService accountService;
    private AnchorPKLayout parentLayout;
    private ImageView centerLogoVer;
    private ImageView centerLogoHor;
    private LinearLayout rightNameLayout;
    /**
     * The what codes for uiHandler. Each value selects one case in uiHandler.handleMessage, so a
     * new code needs a matching case there.
     */
    private final int msgPkTick = 1;
    private final int msgPkEnd = 2;
    private final int msgPunishTick = 3;
    private final int msgPunishEnd = 4;
    private final int msgHideToast = 5;
    private final int msgHideEgg = 6;
    private final int msgHideTaskDialog = 7;
    /**
     * Stage report messages carry a String payload in obj. Each is acted on only if the matching
     * stageNReported flag is still false when the delayed message is delivered.
     */
    private final int msgReportStage1 = 8;
    private final int msgReportStage2 = 9;
    private final int msgReportStage3 = 10;
    private final int msgHideBar = 11;
    /**
     * Both countdown runnables are created lazily on first use and then reused. Starting one
     * removes the other's pending posts, so only one countdown drives surplusTimeText at a time.
     */
    private Runnable pkTimerTask = null;
    private Runnable punishTimerTask = null;
    private ScaleAnimation scaleAnimation;
    /**
     * Wall-clock milliseconds at which the current countdown began. It is set when the contest
     * starts and set again in showPkResult, so the punish countdown measures from the moment the
     * result is shown.
     */
    private long startTime;
    /**
     * Compared with fromUserInfo.roomid in startPk to decide which side is local. It keeps the
     * default until setRoomInfo is called.
     */
    private String roomId = "0";
    /**
     * True when the local room is not the "from" side of the contest data. Scores from score
     * updates and live result states are then swapped so that the local anchor is always on the
     * left.
     */
    private boolean reversed = false;
    /**
     * Selects the horizontal (H) or vertical (V) variants of the logo, task layout and margins.
     */
    private boolean fullscreen = false;
    /**
     * Contest length in milliseconds, counted from startTime. Score update messages shift it to
     * keep the local countdown close to the server's value.
     */
    private int residueTime = 0;
    private int punishDuration = 0;
    /**
     * Stays empty until startPk sets it. openOpponentRoom does nothing while it is empty.
     */
    private String opponentRoomId = "";

    private Paint framePaint;
    /**
     * Built lazily by drawFrame from the first frame's size and then reused. setFullscreen clears
     * it so the next frame is scaled for the new view size.
     */
    private Matrix frameMatrix;

    private View remindView;
    /**
     * Created on demand in onDraw to hide the remind view after a delay. hideRemind clears its
     * queue and drops it.
     */
    private Handler remindHandler;
    /**
     * guideShowing stays true while the start animation plays; frameIndex is the next frame to
     * draw.
     */
    private boolean guideShowing = false;
    private int frameIndex;

    /**
     * Start animation frames, drawn in array order by onDraw. The array length decides when the
     * animation ends, because getFrameBitmap returns null once the index passes the last entry.
     */
    private int[] frameResIds = new int[]{
        R.drawable.pk_starts_animation_1,
        R.drawable.pk_starts_animation_2,
        R.drawable.pk_starts_animation_3,
        R.drawable.pk_starts_animation_4,
        R.drawable.pk_starts_animation_5,
        R.drawable.pk_starts_animation_6,
        R.drawable.pk_starts_animation_7,
        R.drawable.pk_starts_animation_8,
        R.drawable.pk_starts_animation_9,
        R.drawable.pk_starts_animation_10,
        R.drawable.pk_starts_animation_11,
        R.drawable.pk_starts_animation_12,
        R.drawable.pk_starts_animation_13,
        R.drawable.pk_starts_animation_14
    };

    /**
     * Posted on remindHandler with a 5000 ms delay so that the first-time remind view hides
     * itself.
     */
    private Runnable hideGuideTask = new Runnable() {
        @Override
        public void run() {
            hideRemind();
        }
    };

    /**
     * The H views are used in fullscreen and the V views otherwise. showGiftTaskStage fills both
     * sets, so setFullscreen only has to swap which layout is visible.
     */
    private LinearLayout taskHLayout;
    private TextView taskHTimeText;
    private TextView taskHNameLeftText;
    private TextView taskHNameRightText;
    private TextView taskHNumberLeftText;
    private TextView taskHNumberRightText;
    private ImageView taskHIconLeft;
    private ImageView taskHIconRight;

    private LinearLayout taskVLayout;
    private TextView taskVTimeText;
    private TextView taskVNameLeftText;
    private TextView taskVNameRightText;
    private TextView taskVNumberLeftText;
    private TextView taskVNumberRightText;
    private ImageView taskVIconLeft;
    private ImageView taskVIconRight;

    private LinearLayout firstBloodLayout;
    private TextView firstBloodNameText;
    private TextView firstBloodMsgText;
    private TextView firstBloodTimeText;

    private LinearLayout critLayout;
    private ImageView critIcon;
    private TextView critMsgText;
    private TextView critTimeText;

    private LinearLayout taskLayout;
    private ImageView taskIcon;
    private TextView taskMsgText;
    private TextView taskTimeText;
    private TextView taskNumberText;

    private LinearLayout toastLayout;
    private TextView toastText;

    private ImageView expLeftIcon;
    private ImageView expRightIcon;

    /**
     * URL of the latest gift task. The task popup opens only when it is non-empty.
     */
    private String taskUrl = "";

    /**
     * Each flag is reset to false when its stage starts and set to true when that stage's result
     * arrives. A result that comes before the randomly delayed report message is delivered
     * therefore suppresses the report.
     */
    private boolean stage1Reported = false;
    private boolean stage2Reported = false;
    private boolean stage3Reported = false;

    /**
     * One timer is shared by every stage panel. Each stage method cancels the running timer before
     * it replaces it, so an old countdown cannot hide a newer panel.
     */
    private CountDownTimer stageTimer;

    private BasicControlLayout.BasicControlEventListener controlListener;

    /**
     * Non-null only while a popup is showing. The dismiss listener resets it to null, which limits
     * the view to one popup at a time.
     */
    private PkTaskPopup taskPopup;

    /**
     * The listener receives action 2 just before the task popup opens.
     */
    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener) {
        this.controlListener = listener;
    }

    /**
     * Inflates the layout into this view, caches the child views and wires the click listeners.
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and onDraw is
     * where the start animation is painted.
     */
    private void init(Context context) {
        // The cast requires the application object to implement AppServices; any other application
        // class causes a ClassCastException.
        this.appContext = (AppServices) this.getContext().getApplicationContext();
        this.accountService = appContext.getAccountService();
        this.setWillNotDraw(false);
        this.framePaint = new Paint();
        View view = LayoutInflater.from(context).inflate(R.layout.room_anchor_view_layout, this, true);
        bottomLayout = view.findViewById(R.id.anchor_pk_bottom_layout);
        progressLayout = (AnchorPKProgressLayout) view.findViewById(R.id.view_anchor_pk_progress);
        surplusTimeText = (TextView) view.findViewById(R.id.txt_pk_surplus_time);
        toUserNameText = (TextView) view.findViewById(R.id.txt_to_user_name);
        toUserNameText.setOnClickListener(this);
        leftWinNumText = (TextView) view.findViewById(R.id.txt_left_win_number);
        clockIcon = (ImageView) view.findViewById(R.id.anchor_pk_time_info_clock);
        chengfaText = (TextView) view.findViewById(R.id.anchor_pk_time_info_chengfa);
        rightWinNumText = (TextView) view.findViewById(R.id.txt_right_win_number);
        leftWinIcon = (ImageView) view.findViewById(R.id.anchor_pk_left_win);
        rightWinIcon = (ImageView) view.findViewById(R.id.anchor_pk_right_win);
        rightNameLayout = (LinearLayout) view.findViewById(R.id.view_right_name_and_follow);
        followIcon = (ImageView) view.findViewById(R.id.iv_follow);
        followIcon.setOnClickListener(this);
        centerLogoVer = (ImageView) view.findViewById(R.id.anchor_pk_center_logo_ver);
        centerLogoHor = (ImageView) view.findViewById(R.id.anchor_pk_center_logo_hor);

        leftAvatar = (ImageView) view.findViewById(R.id.iv_left_avatar);
        rightAvatar = (ImageView) view.findViewById(R.id.iv_right_avatar);
        rightAvatar.setOnClickListener(this);

        remindView = view.findViewById(R.id.view_pk_remind);
        view.findViewById(R.id.close_pk_remind_btn).setOnClickListener(this);

        taskFrame = (FrameLayout) view.findViewById(R.id.fl_pk_task);

        taskHLayout = (LinearLayout) view.findViewById(R.id.rl_pk_task_h);
        view.findViewById(R.id.tv_pk_task_h).setOnClickListener(this);
        taskHTimeText = (TextView) view.findViewById(R.id.tv_pk_task_h_time);
        taskHNameLeftText = (TextView) view.findViewById(R.id.tv_pk_task_h_name_left);
        taskHNameRightText = (TextView) view.findViewById(R.id.tv_pk_task_h_name_right);
        taskHNumberLeftText = (TextView) view.findViewById(R.id.tv_pk_task_h_number_left);
        taskHNumberRightText = (TextView) view.findViewById(R.id.tv_pk_task_h_number_right);
        taskHIconLeft = (ImageView) view.findViewById(R.id.iv_pk_task_h_name_left);
        taskHIconRight = (ImageView) view.findViewById(R.id.iv_pk_task_h_name_right);

        taskVLayout = (LinearLayout) view.findViewById(R.id.rl_pk_task_v);
        taskVTimeText = (TextView) view.findViewById(R.id.tv_pk_task_v_time);
        taskVNameLeftText = (TextView) view.findViewById(R.id.tv_pk_task_v_name_left);
        taskVNameRightText = (TextView) view.findViewById(R.id.tv_pk_task_v_name_right);
        taskVNumberLeftText = (TextView) view.findViewById(R.id.tv_pk_task_v_number_left);
        taskVNumberRightText = (TextView) view.findViewById(R.id.tv_pk_task_v_number_right);
        taskVIconLeft = (ImageView) view.findViewById(R.id.iv_pk_task_v_name_left);
        taskVIconRight = (ImageView) view.findViewById(R.id.iv_pk_task_v_name_right);

        firstBloodLayout = (LinearLayout) view.findViewById(R.id.ll_pk_first_blood);
        firstBloodNameText = (TextView) view.findViewById(R.id.tv_first_blood_name);
        firstBloodMsgText = (TextView) view.findViewById(R.id.tv_first_blood_msg);
        firstBloodTimeText = (TextView) view.findViewById(R.id.tv_first_blood_time);

        critLayout = (LinearLayout) view.findViewById(R.id.ll_pk_crit);
        critIcon = (ImageView) view.findViewById(R.id.iv_pk_crit);
        critMsgText = (TextView) view.findViewById(R.id.tv_pk_crit_msg);
        critTimeText = (TextView) view.findViewById(R.id.tv_pk_crit_time);

        taskLayout = (LinearLayout) view.findViewById(R.id.ll_pk_task);
        taskIcon = (ImageView) view.findViewById(R.id.iv_pk_task);
        taskMsgText = (TextView) view.findViewById(R.id.tv_pk_task_msg);
        taskTimeText = (TextView) view.findViewById(R.id.tv_pk_task_time);
        taskNumberText = (TextView) view.findViewById(R.id.tv_pk_task_number);

        toastLayout = (LinearLayout) view.findViewById(R.id.ll_pk_toast);
        toastText = (TextView) view.findViewById(R.id.tv_pk_toast);

        expLeftIcon = (ImageView) view.findViewById(R.id.iv_pk_exp_left);
        expRightIcon = (ImageView) view.findViewById(R.id.iv_pk_exp_right);

        // Grows the view from 0 to 1.1 times its size around its centre over 200 ms. showPkResult
        // plays it on the winner's icon.
        scaleAnimation = new ScaleAnimation(0, 1.1f, 0, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);

        ScaleAnimation at = new ScaleAnimation(1.0f, 0f, 1.0f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        at.setDuration(200);
    }

    /**
     * Each of the three constructors runs init, so the view is fully wired whether it is created
     * from code or from XML.
     */
    public RoomAnchorPKLayout(Context context) {
        super(context);
        init(context);
    }

    public RoomAnchorPKLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoomAnchorPKLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only the room id is kept. It must be set before startPk, otherwise the comparison uses the
     * default value and the sides are reversed.
     */
    public void setRoomInfo(EnterRoomState roomInfo) {
        roomId = roomInfo.mRoomId;
    }

    public void setParentLayout(AnchorPKLayout parentLayout) {
        this.parentLayout = parentLayout;
    }

    /**
     * Hides the follow icon once the opponent is followed and shows it with its image otherwise.
     */
    public void setFollowed(boolean isFollowed) {
        if (isFollowed) {
            followIcon.setVisibility(GONE);
        } else {
            followIcon.setVisibility(VISIBLE);
            followIcon.setImageResource(R.drawable.anchor_pk_follow);
        }
    }

    /**
     * Detaching removes every pending uiHandler message and post, including the self-reposting
     * countdowns and delayed reports. It also cancels the stage timer and dismisses the dialogs
     * and popup so that none of them outlives the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Passing null removes every callback and message, whatever its what value.
        uiHandler.removeCallbacksAndMessages(null);
        if (stageTimer != null) {
            stageTimer.cancel();
            stageTimer = null;
        }
        if (taskDialog != null && taskDialog.isShowing()) {
            taskDialog.dismiss();
        }
        if (eggDialog != null && eggDialog.isShowing()) {
            eggDialog.dismiss();
        }
        if (taskPopup != null && taskPopup.isShowing()) {
            taskPopup.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * constructs the view. All of its cases update views and must run on that thread.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Remaining time is residueTime minus the time elapsed since startTime, clamped at
                // 0. For example, residueTime 300000 with 1500 ms elapsed gives 298500, which is
                // shown as "04:58.50".
                case msgPkTick:
                    long time = System.currentTimeMillis();
                    long showTime = residueTime - (time - startTime);
                    if (showTime <= 0) {
                        showTime = 0;
                    }
                    surplusTimeText.setText(formatTime(showTime));
                    break;
                // Reaching zero only freezes the display; the overlay stays until a server message
                // or the end of the punish countdown calls endPk.
                case msgPkEnd:
                    surplusTimeText.setText("00:00.00");
                    break;
                // Works like the contest tick, but counts down punishDuration from the startTime
                // that showPkResult set.
                case msgPunishTick:
                    long tim = System.currentTimeMillis();
                    long showTim = punishDuration - (tim - startTime);
                    if (showTim <= 0) {
                        showTim = 0;
                    }
                    surplusTimeText.setText(formatTime(showTim));
                    break;
                // The punish countdown ran out, so the whole overlay is torn down and hidden.
                case msgPunishEnd:
                    endPk();
                    break;
                case msgHideToast:
                    if (toastLayout != null) {
                        toastLayout.setVisibility(GONE);
                    }
                    break;
                case msgHideEgg:
                    if (eggDialog != null && eggDialog.isShowing()) {
                        eggDialog.dismiss();
                    }
                    break;
                case msgHideTaskDialog:
                    if (taskDialog != null && taskDialog.isShowing()) {
                        taskDialog.dismiss();
                    }
                    break;
                // The three report cases share one shape: the room payload from obj is sent as a
                // statistic event unless that stage's result has already set its flag.
                case msgReportStage1:
                    if (!stage1Reported) {
                        String roomidMsg1 = (String) msg.obj;
                        appContext.getStatisticService().sendEvent(appContext, roomidMsg1, "10214", "", "1");
                    }
                    break;
                case msgReportStage2:
                    if (!stage2Reported) {
                        String roomidMsg2 = (String) msg.obj;
                        appContext.getStatisticService().sendEvent(appContext, roomidMsg2, "10214", "", "3");
                    }
                    break;
                case msgReportStage3:
                    if (!stage3Reported) {
                        String roomidMsg3 = (String) msg.obj;
                        appContext.getStatisticService().sendEvent(appContext, roomidMsg3, "10214", "", "4");
                    }
                    break;

                // Ends the bar shown by showBar once its showTime delay has passed.
                case msgHideBar:
                    expLeftIcon.setVisibility(GONE);
                    expRightIcon.setVisibility(GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stops the pending auto-hide before hiding the view, so a later hideGuideTask cannot run
     * against a handler that has been dropped.
     */
    public void hideRemind() {
        if (remindHandler != null) {
            remindHandler.removeCallbacksAndMessages(null);
            remindHandler = null;
        }
        if (remindView != null) {
            remindView.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for incoming contest messages. Types 7001, 7002 and 7000 are handled only when
     * the content is of the expected class; any other type or content class is ignored.
     */
    public void handleMessage(DMMessage bean) {
        int type = bean.type;
        // Start and end messages are copied into an AnchorPkData. ctype 1 starts the contest,
        // ctype 3 ends it, and ctype 2 either ends it at once or shows the result.
        if (7001 == type) {
            if (bean.data.content instanceof AnchorPKStartOrEndInfo) {
                AnchorPKStartOrEndInfo info = (AnchorPKStartOrEndInfo) bean.data.content;
                if (info != null) {
                    AnchorPkData anchorPkData = new AnchorPkData();
                    anchorPkData.copyData(info);
                    if (1 == info.ctype) {
                        startPk(anchorPkData);
                    } else if (2 == info.ctype) {
                        // A positive duration hides the overlay immediately. Otherwise
                        // showPkResult displays fromStat as the winner state, swapped when
                        // reversed, and starts the punish countdown.
                        if (info.duration > 0) {
                            endPk();
                        } else {
                            showPkResult(false, info.fromStat);
                        }
                    } else if (3 == info.ctype) {
                        endPk();
                    }
                }
            }
        } else if (7002 == type) {
            // Score update: sets the progress bar and resyncs the local countdown with the
            // server's remaining seconds.
            if (bean.data.content instanceof AnchorPKStateChangeInfo) {
                AnchorPKStateChangeInfo info = (AnchorPKStateChangeInfo) bean.data.content;
                if (info != null && progressLayout != null) {
                    int toScore = info.toScore;
                    int fromScore = info.fromScore;
                    // When reversed, the server's "to" score is the local side, so the two scores
                    // are swapped before being shown left and right.
                    if (reversed) {
                        toScore = info.fromScore;
                        fromScore = info.toScore;
                    }
                    progressLayout.updateScore(fromScore, toScore);
                    // This local variable shadows the field; the field is reached through this.
                    // The server sends seconds, which are converted to milliseconds here.
                    int residueTime = info.residueTime * 1000;
                    long currentTime = System.currentTimeMillis();
                    long showTime = this.residueTime - (currentTime - startTime);
                    // resync the local countdown when it drifts more than 3 seconds from the server
                    if (showTime > residueTime && showTime > residueTime + 3000) {
                        // Example: the field holds 300000 and startTime was 10000 ms ago, so
                        // showTime is 290000; the server says 285 s, which is 285000. The local
                        // clock is 5000 ms ahead, which is more than the 3000 ms tolerance, so the
                        // field drops by 5000 and the next tick shows 285000.
                        this.residueTime -=  (int) (showTime - residueTime);
                    } else if (showTime < residueTime && showTime < residueTime - 3000) {
                        // Mirror case: a local clock more than 3000 ms behind the server is moved
                        // forward by the whole difference. Gaps of up to 3000 ms either way leave
                        // the field unchanged.
                        this.residueTime +=  (int) (residueTime - showTime);
                    }
                }
            }
        } else if (7000 == type) {
            // Stage messages. Every ctype except 8 first clears all stage panels, so only one
            // panel shows at a time; the ctype 8 bar appears on top without clearing anything.
            if (bean.data.content instanceof AnchorPKTaskInfo) {
                AnchorPKTaskInfo info = (AnchorPKTaskInfo) bean.data.content;
                if (8 != info.ctype) {
                    hideStageViews();
                }
                switch (info.ctype) {
                    case 1:
                    case 2:
                        showFirstBloodStage(info, false, info.ctype);
                        break;
                    case 3:
                        showTaskStage(info, false);
                        break;
                    case 4:
                        showGiftTaskStage(info, false);
                        break;
                    case 5:
                        showCritStage(info, false);
                        break;
                    case 6:
                        // The pending hide is removed before the old dialog is dismissed and a new
                        // one is shown, so an earlier scheduled hide cannot close the new dialog
                        // early. The new dialog then hides after showTime seconds.
                        uiHandler.removeMessages(msgHideTaskDialog);
                        if (taskDialog != null && taskDialog.isShowing()) {
                            taskDialog.dismiss();
                        }
                        taskDialog = PkMvpDialog.createAndShow(getContext(), info);
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessageDelayed(msgHideTaskDialog, info.showTime * 1000);
                        }
                        break;
                    case 7:
                        showToast(info);
                        break;
                    case 8:
                        showBar(info);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * barSite 1 shows the left icon and barSite 2 shows the right icon. A barSite or showTime of 0
     * shows nothing; any other barSite leaves the icons as they are but still schedules the hide.
     */
    private void showBar(AnchorPKTaskInfo info) {
        if (info.barSite == 0 || info.showTime == 0) {
            return;
        }
        if (info.barSite == 1) {
            expLeftIcon.setVisibility(VISIBLE);
            expRightIcon.setVisibility(GONE);
        } else if (info.barSite == 2) {
            expLeftIcon.setVisibility(GONE);
            expRightIcon.setVisibility(VISIBLE);
        }
        if (uiHandler != null) {
            // showTime is in seconds; for example, 5 schedules the hide at 5000 ms.
            uiHandler.sendEmptyMessageDelayed(msgHideBar, info.showTime * 1000);
        }
    }


    /**
     * stageStat 1 (start) and 2 (ongoing) show the panel; stageStat 3 shows only the result toast.
     * isFlag is true when restoreStage rebuilds the panel from a snapshot, which forces the
     * countdown to start.
     */
    private void showTaskStage(AnchorPKTaskInfo info, boolean isFlag) {
        if (info.stageStat == 1 || info.stageStat == 2) {
            // A new stage run re-arms the report, so it is sent when the timer finishes unless a
            // result arrives first.
            stage2Reported = false;
            taskLayout.setVisibility(VISIBLE);
            if (info.items != null && info.items.size() > 0) {
                SpannableStringBuilder builder = buildToastText(info);
                taskMsgText.setText(builder);
            }
            // Only gtype 1 shows the gift image; the count is always shown, formatted as num and
            // total through a string resource.
            if (info.selfGift != null) {
                if (info.selfGift.gtype == 1) {
                    taskIcon.setVisibility(VISIBLE);
                    ImageHelper.displayImage(taskIcon,
                            R.drawable.icon_pk_task_egg_default, R.drawable.icon_pk_task_egg_default, info.selfGift.img, false);
                } else {
                    taskIcon.setVisibility(GONE);
                }
                String numAndTotal = getResources().getString(R.string.anchor_pk_task_number_total, String.valueOf(info.selfGift.num), String.valueOf(info.selfGift.total));
                taskNumberText.setText(numAndTotal);
            }
            // The countdown starts only at stage start or on restore. Ongoing stageStat 2 updates
            // refresh the texts but leave the running timer alone.
            if (isFlag || info.stageStat == 1) {
                taskTimeText.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(info.stageTime)));
                if (stageTimer != null) {
                    stageTimer.cancel();
                }
                // Ticks every second. The label shows whole seconds by truncation, so 29999 ms
                // remaining is shown as 29.
                stageTimer = new CountDownTimer(info.stageTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (millisUntilFinished > 0) {
                            taskTimeText.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(millisUntilFinished / 1000)));
                        }
                    }

                    // When time runs out the panel hides and a report is queued after a random
                    // delay: nextInt(30000) gives 0 to 29999, so the delay is 5000 to 34999 ms.
                    @Override
                    public void onFinish() {
                        taskLayout.setVisibility(GONE);
                        if (!TextUtils.isEmpty(roomId)) {
                            Message msg = new Message();
                            // The payload joins the fixed prefix, the current time in whole
                            // seconds and the room id, using "&&" separators.
                            msg.obj = String.valueOf("-1" + "&&time=" + System.currentTimeMillis() / 1000 + "&&roomid=" + roomId);
                            msg.what = msgReportStage2;
                            uiHandler.sendMessageDelayed(msg, new Random().nextInt(30000) + 5000);
                        }
                    }
                };
                stageTimer.start();
            }
        } else if (info.stageStat == 3) {
            if (info.items != null && info.items.size() > 0) {
                stage2Reported = true;
                toastLayout.setVisibility(VISIBLE);
                SpannableStringBuilder builder = buildToastText(info);
                toastText.setText(builder);
                if (uiHandler != null) {
                    uiHandler.removeMessages(msgHideToast);
                    uiHandler.sendEmptyMessageDelayed(msgHideToast, info.showTime * 1000);
                }
            }
        }
    }

    /**
     * Plain toast: shown only when there are items. Any earlier hide is removed so that the new
     * text stays for its full showTime.
     */
    private void showToast(AnchorPKTaskInfo info) {
        if (info.items != null && info.items.size() > 0) {
            toastLayout.setVisibility(VISIBLE);
            SpannableStringBuilder builder = buildToastText(info);
            toastText.setText(builder);
            if (uiHandler != null) {
                uiHandler.removeMessages(msgHideToast);
                uiHandler.sendEmptyMessageDelayed(msgHideToast, info.showTime * 1000);
            }
        }
    }

    /**
     * Hides every stage panel, including both orientation variants of the gift task layout.
     */
    private void hideStageViews() {
        toastLayout.setVisibility(GONE);
        critLayout.setVisibility(GONE);
        firstBloodLayout.setVisibility(GONE);
        taskLayout.setVisibility(GONE);
        taskVLayout.setVisibility(GONE);
        taskHLayout.setVisibility(GONE);
    }

    /**
     * Gift task with two sides. taskUrl is updated on every message, result messages included.
     * Both the H and V views are filled, and only the one matching fullscreen is made visible.
     */
    private void showGiftTaskStage(AnchorPKTaskInfo info, boolean isFlag) {
        taskUrl = info.url;
        if (info.stageStat == 1 || info.stageStat == 2) {
            stage3Reported = false;
            if (fullscreen) {
                taskHLayout.setVisibility(VISIBLE);
            } else {
                taskVLayout.setVisibility(VISIBLE);
            }
            if (info.selfGift != null) {
                String numAndTotal = getResources().getString(R.string.anchor_pk_task_number_total, String.valueOf(info.selfGift.num), String.valueOf(info.selfGift.total));
                taskHNameLeftText.setText(info.selfGift.text);
                taskVNameLeftText.setText(info.selfGift.text);
                taskHNumberLeftText.setText(numAndTotal);
                taskVNumberLeftText.setText(numAndTotal);
                // An icon is shown only for gtype 1 with a non-empty image URL; otherwise both
                // orientation icons are hidden.
                if (info.selfGift.gtype == 1 && !TextUtils.isEmpty(info.selfGift.img)) {
                    taskHIconLeft.setVisibility(VISIBLE);
                    taskVIconLeft.setVisibility(VISIBLE);
                    ImageHelper.displayImage(taskHIconLeft,
                            R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, info.selfGift.img, false);
                    ImageHelper.displayImage(taskVIconLeft,
                            R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, info.selfGift.img, false);
                } else {
                    taskHIconLeft.setVisibility(GONE);
                    taskVIconLeft.setVisibility(GONE);
                }
            }
            if (info.otherGift != null) {
                String numAndTotal = getResources().getString(R.string.anchor_pk_task_number_total, String.valueOf(info.otherGift.num), String.valueOf(info.otherGift.total));
                taskHNameRightText.setText(info.otherGift.text);
                taskVNameRightText.setText(info.otherGift.text);
                taskHNumberRightText.setText(numAndTotal);
                taskVNumberRightText.setText(numAndTotal);
                if (info.otherGift.gtype == 1 && !TextUtils.isEmpty(info.otherGift.img)) {
                    taskHIconRight.setVisibility(VISIBLE);
                    taskVIconRight.setVisibility(VISIBLE);
                    ImageHelper.displayImage(taskHIconRight,
                            R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, info.otherGift.img, false);
                    ImageHelper.displayImage(taskVIconRight,
                            R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, info.otherGift.img, false);
                } else {
                    taskHIconRight.setVisibility(GONE);
                    taskVIconRight.setVisibility(GONE);
                }
            }
            // Same timer rule as showTaskStage: it runs only at start or on restore, and both H
            // and V time labels are updated together.
            if (isFlag || info.stageStat == 1) {
                taskHTimeText.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(info.stageTime)));
                taskVTimeText.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(info.stageTime)));
                if (stageTimer != null) {
                    stageTimer.cancel();
                }
                stageTimer = new CountDownTimer(info.stageTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (millisUntilFinished > 0) {
                            taskHTimeText.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(millisUntilFinished / 1000)));
                            taskVTimeText.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(millisUntilFinished / 1000)));
                        }
                    }

                    @Override
                    public void onFinish() {
                        taskHLayout.setVisibility(GONE);
                        taskVLayout.setVisibility(GONE);
                        if (!TextUtils.isEmpty(roomId)) {
                            Message msg = new Message();
                            msg.obj = String.valueOf("-1" + "&&time=" + System.currentTimeMillis() / 1000 + "&&roomid=" + roomId);
                            msg.what = msgReportStage3;
                            // When the gift task timer finishes, a report is queued with the same
                            // 5000 to 34999 ms random delay; it is sent only if stage3Reported is
                            // still false when the message is delivered.
                            uiHandler.sendMessageDelayed(msg, new Random().nextInt(30000) + 5000);
                        }
                    }
                };
                stageTimer.start();
            }
        } else if (info.stageStat == 3) {
            if (info.resStat == 0) {
                if (info.items != null && info.items.size() > 0) {
                    stage3Reported = true;
                    toastLayout.setVisibility(VISIBLE);
                    SpannableStringBuilder builder = buildToastText(info);
                    toastText.setText(builder);
                    if (uiHandler != null) {
                        uiHandler.removeMessages(msgHideToast);
                        uiHandler.sendEmptyMessageDelayed(msgHideToast, info.showTime * 1000);
                    }
                }
            } else if (info.resStat == 1) {
                stage3Reported = true;
                eggDialog = PkTaskEggDialog.createAndShow(getContext(), info);
                if (uiHandler != null && info.eggInfo != null) {
                    uiHandler.sendEmptyMessageDelayed(msgHideEgg, info.eggInfo.showTime * 1000);
                }
            }
        }
    }

    /**
     * Joins the items into one styled string, each item coloured separately. Items that are null
     * or have empty text are skipped; a missing colour is set to white and written back into the
     * item; an unparseable colour falls back to white. An empty list gives an empty builder.
     */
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
                    // Color.parseColor throws IllegalArgumentException for strings it cannot
                    // parse, which is caught below.
                    startSpan.setSpan(new ForegroundColorSpan(Color.parseColor(item.color)), 0, item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.append(startSpan);
            }
        }
        return builder;
    }

    /**
     * Crit stage: shows an image and a message with a countdown. It queues no report, and a
     * stageStat 3 message leaves the panel hidden because handleMessage has already cleared it.
     */
    private void showCritStage(AnchorPKTaskInfo info, boolean isFlag) {
        if (info.stageStat == 1 || info.stageStat == 2) {
            critLayout.setVisibility(VISIBLE);
            ImageHelper.displayImage(critIcon, R.drawable.icon_pk_task_egg_default,
                    R.drawable.icon_pk_task_egg_default, info.img, false);
            if (info.items != null && info.items.size() > 0) {
                SpannableStringBuilder builder = buildToastText(info);
                critMsgText.setText(builder);
            }
            if (isFlag || info.stageStat == 1) {
                critTimeText.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(info.stageTime)));
                if (stageTimer != null) {
                    stageTimer.cancel();
                }
                stageTimer = new CountDownTimer(info.stageTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        critTimeText.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(millisUntilFinished / 1000)));
                    }

                    @Override
                    public void onFinish() {
                        critLayout.setVisibility(GONE);
                    }
                };
                stageTimer.start();
            }
        }
    }

    /**
     * Handles both ctype 1 and ctype 2 with the same panel. Only type 1 re-arms stage1Reported,
     * queues a report when the timer ends and shows a result toast.
     */
    private void showFirstBloodStage(AnchorPKTaskInfo info, boolean isFlag, int type) {
        if (info.stageStat == 1 || info.stageStat == 2) {
            if (type == 1) {
                stage1Reported = false;
            }
            firstBloodLayout.setVisibility(VISIBLE);
            firstBloodNameText.setText(info.stageName);
            if (info.items != null && info.items.size() > 0) {
                SpannableStringBuilder builder = buildToastText(info);
                firstBloodMsgText.setText(builder);
            }
            if (isFlag || info.stageStat == 1) {
                firstBloodTimeText.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(info.stageTime)));
                if (stageTimer != null) {
                    stageTimer.cancel();
                }
                stageTimer = new CountDownTimer(info.stageTime * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (millisUntilFinished > 0) {
                            firstBloodTimeText.setText(getResources().getString(R.string.anchor_pk_task_time, String.valueOf(millisUntilFinished / 1000)));
                        }
                    }

                    @Override
                    public void onFinish() {
                        firstBloodLayout.setVisibility(GONE);
                        if (type == 1 && !TextUtils.isEmpty(roomId)) {
                            Message msg = new Message();
                            msg.obj = String.valueOf("-1" + "&&time=" + System.currentTimeMillis() / 1000 + "&&roomid=" + roomId);
                            msg.what = msgReportStage1;
                            uiHandler.sendMessageDelayed(msg, new Random().nextInt(30000) + 5000);
                        }
                    }
                };
                stageTimer.start();
            }
        } else if (info.stageStat == 3 && type == 1) {
            if (info.items != null && info.items.size() > 0) {
                stage1Reported = true;
                toastLayout.setVisibility(VISIBLE);
                SpannableStringBuilder builder = buildToastText(info);
                toastText.setText(builder);
                if (uiHandler != null) {
                    uiHandler.removeMessages(msgHideToast);
                    uiHandler.sendEmptyMessageDelayed(msgHideToast, info.showTime * 1000);
                }
            }
        }
    }

    /**
     * Plays the start animation one frame per draw pass, calling postInvalidate to request the
     * next pass. When no frame is left it stops, shows the centre logo for the current orientation
     * and, the first time, shows the remind view for 5 seconds.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (guideShowing) {
            Bitmap bitmap = getFrameBitmap(frameIndex);
            if (bitmap != null) {
                drawFrame(canvas, bitmap);
                // Each frame is decoded from resources again on every pass; only the matrix is
                // cached.
                postInvalidate();
                frameIndex++;
            } else {
                guideShowing = false;
                if (fullscreen) {
                    if (centerLogoHor != null) {
                        centerLogoHor.setVisibility(VISIBLE);
                    }
                } else {
                    if (centerLogoVer != null) {
                        centerLogoVer.setVisibility(VISIBLE);
                    }
                }
                // The preference defaults to true and is set to false on first use, so the remind
                // view appears only the first time the animation finishes for this preference
                // store.
                boolean guideMsgTimes = PreferenceUtils2.getBoolean(getContext(), "panda_pk_guide_msg", true);
                if (guideMsgTimes) {
                    PreferenceUtils2.put(getContext(), "panda_pk_guide_msg", Boolean.valueOf(false));
                    if (remindView != null) {
                        remindView.setVisibility(VISIBLE);
                        // Reuses an existing handler but removes any queued hide first, so only
                        // one hide is pending.
                        if (remindHandler == null) {
                            remindHandler = new Handler();
                        } else {
                            remindHandler.removeCallbacks(hideGuideTask);
                        }
                        remindHandler.postDelayed(hideGuideTask, 5000);
                    }
                }
            }
        }
    }

    /**
     * Returns null for an index outside the array or a failed decode, which onDraw treats as the
     * end of the animation.
     */
    private Bitmap getFrameBitmap(int index) {
        Bitmap bitmap = null;

        try {
            if (index >= 0 && index < frameResIds.length) {
                bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), frameResIds[index]);
            }

        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Scales the frame to the view's width, keeping its aspect ratio, and centres it vertically.
     * Example: a 1080x1920 view with a 540x600 frame gives a ratio of 2.0 and a scaled height of
     * 1200, so dy is 720 and the frame is shifted down by 360.
     */
    private void drawFrame(Canvas canvas, Bitmap bm) {
        if (canvas == null || bm == null) {
            return;
        }

        try {
            if (frameMatrix == null) {
                frameMatrix = new Matrix();
                int width = getWidth();
                int bmW = bm.getWidth();

                int height = getHeight();
                int bmH = bm.getHeight();

                float ratio = (float) width / bmW;
                int dx = (int) (width - bmW * ratio);
                int dy = (int) (height - bmH * ratio);

                frameMatrix.postScale(ratio, ratio);
                // dx and dy are ints, so the halving rounds toward zero.
                frameMatrix.postTranslate(dx / 2, dy / 2);
            }

            if (frameMatrix != null) {
                canvas.drawBitmap(bm, frameMatrix, framePaint);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the overlay from a full contest snapshot: it resets the header, picks sides, fills
     * avatars and win counts, then branches on time left. A running contest starts the countdown
     * and animation; the punish phase shows the result; anything else hides the view and returns
     * before scores or stages are restored.
     */
    public void startPk(AnchorPkData info) {
        centerLogoVer.setVisibility(GONE);
        centerLogoHor.setVisibility(GONE);
        chengfaText.setVisibility(View.GONE);
        chengfaText.setText("惩罚");
        leftWinIcon.setVisibility(View.GONE);
        rightWinIcon.setVisibility(View.GONE);
        clockIcon.setVisibility(View.VISIBLE);

        // Defaults to reversed. equals returns false for a null fromUserInfo.roomid, so that case
        // is also treated as reversed.
        reversed = true;
        if (roomId.equals(info.fromUserInfo.roomid)) {
            reversed = false;
        }

        if (reversed) {
            // Called only when reversed. The code below always places fromUserInfo on the left and
            // toUserInfo on the right.
            info.exchangeData();//交换信息
        }
        setVisibility(VISIBLE);
        ImageHelper.displayAvatar(leftAvatar, R.drawable.ic_avatar_default,
                R.drawable.ic_avatar_default, info.fromUserInfo.avatar);

        ImageHelper.displayAvatar(rightAvatar, R.drawable.ic_avatar_default,
                R.drawable.ic_avatar_default, info.toUserInfo.avatar);

        toUserNameText.setText(info.toUserInfo.nickName);


        // Each win count is the number at 12 dp followed by the fixed label at 7 dp; the true flag
        // makes AbsoluteSizeSpan sizes dip values.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        String start = String.valueOf(info.fromUserInfo.winNum);
        SpannableString startSpan = new SpannableString(start);
        startSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, startSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(startSpan);
        String win = "胜";
        SpannableString middleSpan = new SpannableString(win);
        middleSpan.setSpan(new AbsoluteSizeSpan(7, true), 0, win.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(middleSpan);
        leftWinNumText.setText(builder);

        // The builder is cleared and reused for the right side, and middleSpan is appended again.
        builder.clear();
        String start2 = String.valueOf(info.toUserInfo.winNum);
        SpannableString startSpan2 = new SpannableString(start2);
        startSpan2.setSpan(new AbsoluteSizeSpan(12, true), 0, startSpan2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(startSpan2);
        builder.append(middleSpan);
        rightWinNumText.setText(builder);

        // Server times are in seconds; for example, residueTime 300 becomes 300000 ms.
        opponentRoomId = info.toUserInfo.roomid;
        residueTime = info.residueTime * 1000;
        punishDuration = info.punish_duration * 1000;

        surplusTimeText.setText(formatTime(residueTime));
        // Needs parentLayout to be set beforehand; it is called here with no null check.
        parentLayout.checkFollow(opponentRoomId);

        // A contest still running starts the countdown and restarts the start animation from frame
        // 0.
        if (info.residueTime > 0) {
            startTime = System.currentTimeMillis();
            startPkTimer();
            guideShowing = true;
            frameIndex = 0;
            this.postInvalidate();
        } else if (info.punish_duration > 0) {
            // Winner state from the already-swapped scores: 1 if the left side leads, 0 if the
            // right side leads, 2 for a tie. showPkResult receives true so it does not swap again.
            int fromStat = 2;
            if (info.fromUserInfo.score > info.toUserInfo.score) {
                fromStat = 1;
            } else if (info.fromUserInfo.score < info.toUserInfo.score) {
                fromStat = 0;
            }
            showPkResult(true, fromStat);
        } else {
            setVisibility(View.GONE);
            return;
        }

        // Scores and any running stage are restored only on the two visible branches, after the
        // side swap.
        progressLayout.updateScores(info);
        restoreStage(info);
    }

    /**
     * Rebuilds a stage message from the snapshot. The bar is always passed through showBar, which
     * ignores a zero barSite or showTime. A stage is restored only when stageStat is 2 (running),
     * with isFlag true so its countdown starts from the snapshot's stageTime.
     */
    private void restoreStage(AnchorPkData info) {
        AnchorPKTaskInfo anchorPKTaskInfo = new AnchorPKTaskInfo();
        if (info.barInfo != null) {
            anchorPKTaskInfo.barSite = info.barInfo.barSite;
            anchorPKTaskInfo.showTime = info.barInfo.showTime;
            showBar(anchorPKTaskInfo);
        }

        if (info.stageInfo != null && info.stageInfo.stageStat == 2) {
            int type = info.stageType;
            hideStageViews();
            anchorPKTaskInfo.stageStat = info.stageInfo.stageStat;
            anchorPKTaskInfo.stageTime = info.stageInfo.stageTime;
            anchorPKTaskInfo.items = info.stageInfo.items;
            anchorPKTaskInfo.stageName = info.stageInfo.stageName;
            switch (type) {
                case 1:
                case 2:
                    showFirstBloodStage(anchorPKTaskInfo, true, type);
                    break;
                case 3:
                    anchorPKTaskInfo.selfGift = info.stageInfo.selfGift;
                    showTaskStage(anchorPKTaskInfo, true);
                    break;
                case 4:
                    anchorPKTaskInfo.url = info.stageInfo.url;
                    anchorPKTaskInfo.selfGift = info.stageInfo.selfGift;
                    anchorPKTaskInfo.otherGift = info.stageInfo.otherGift;
                    showGiftTaskStage(anchorPKTaskInfo, true);
                    break;
                case 5:
                    // The crit image URL is read from stageInfo.url.
                    anchorPKTaskInfo.img = info.stageInfo.url;
                    showCritStage(anchorPKTaskInfo, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Always records the flag and clears the cached frame matrix; the layout is changed only while
     * the view is visible. Any exception from the layout changes is caught and ignored.
     */
    public void setFullscreen(boolean b) {
        fullscreen = b;
        frameMatrix = null;
        int visibility = getVisibility();
        try {
            if (visibility == VISIBLE) {
                progressLayout.setFullscreen(fullscreen);
                if (centerLogoVer != null) {
                    centerLogoVer.setVisibility(GONE);
                }
                if (centerLogoHor != null) {
                    centerLogoHor.setVisibility(GONE);
                }
                // Opponent name block margins: 15 and 29 dp in fullscreen, 8 and 9 dp otherwise.
                LinearLayout.LayoutParams rightTop = (LinearLayout.LayoutParams) rightNameLayout.getLayoutParams();
                if (fullscreen) {
                    if (centerLogoHor != null) {
                        centerLogoHor.setVisibility(VISIBLE);
                    }
                    rightTop.leftMargin = DisplayUtils.dip2px(getContext(), 15);
                    rightTop.topMargin = DisplayUtils.dip2px(getContext(), 29);
                    // Keeps whichever gift task panel is showing by moving it to the variant that
                    // matches the new orientation.
                    if (taskVLayout != null && taskVLayout.getVisibility() == VISIBLE) {
                        taskVLayout.setVisibility(GONE);
                        if (taskHLayout != null) {
                            taskHLayout.setVisibility(VISIBLE);
                        }
                    }
                } else {
                    // Leaving fullscreen resets the bottom margin to 5 dp and the task frame to 70
                    // dp above the bottom. The vertical logo appears only when bottomLayout
                    // exists.
                    if (bottomLayout != null) {
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
                        lp.bottomMargin = DisplayUtils.dip2px(getContext(), 5);
                        bottomLayout.setLayoutParams(lp);
                        if (centerLogoVer != null) {
                            centerLogoVer.setVisibility(VISIBLE);
                        }
                    }
                    if (taskFrame != null) {
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                        layoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(getContext(), 70));
                        taskFrame.setLayoutParams(layoutParams);
                    }
                    rightTop.leftMargin = DisplayUtils.dip2px(getContext(), 8);
                    rightTop.topMargin = DisplayUtils.dip2px(getContext(), 9);
                    if (taskHLayout != null && taskHLayout.getVisibility() == VISIBLE) {
                        taskHLayout.setVisibility(GONE);
                        if (taskVLayout != null) {
                            taskVLayout.setVisibility(VISIBLE);
                        }
                    }
                }

                rightNameLayout.setLayoutParams(rightTop);
            }
        } catch (Exception e) {
        }
    }

    /**
     * b true lifts the bottom block to 120 dp and the task frame to 185 dp; false restores 5 dp
     * and 70 dp. Nothing changes while the view is hidden.
     */
    public void adjustBottomMargin(boolean b) {
        if (getVisibility() == VISIBLE && bottomLayout != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
            lp.bottomMargin = DisplayUtils.dip2px(getContext(), 5);
            if (b) {
                lp.bottomMargin = DisplayUtils.dip2px(getContext(), 120);
            }
            bottomLayout.setLayoutParams(lp);
        }
        if (getVisibility() == VISIBLE && taskFrame != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            if (b) {
                layoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(getContext(), 185));
            } else {
                layoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(getContext(), 70));
            }
            taskFrame.setLayoutParams(layoutParams);
        }
    }

    /**
     * Posts a runnable that sends a punish tick and reposts itself every 111 ms until the time
     * elapsed since startTime exceeds punishDuration. It then sends msgPunishEnd, which calls
     * endPk.
     */
    private void startPunishTimer() {
        if (null == punishTimerTask) {
            punishTimerTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        Message message = uiHandler.obtainMessage();
                        // Example: with punishDuration 60000, an elapsed time of 60000 still
                        // ticks, while 60050 ends the phase.
                        if (punishDuration >= System.currentTimeMillis() - startTime) {
                            message.what = msgPunishTick;
                            uiHandler.sendMessage(message);
                            uiHandler.postDelayed(punishTimerTask, 111);
                        } else {
                            message.what = msgPunishEnd;
                            uiHandler.sendMessage(message);
                        }
                    } catch (Exception ex) {
                    }
                }
            };
        }

        if (null != pkTimerTask) {
            uiHandler.removeCallbacks(pkTimerTask);
        }
        // post only queues the runnable, so on the handler's thread the startTime that
        // showPkResult sets just after this call is already in place when the runnable first runs.
        uiHandler.post(punishTimerTask);
    }

    /**
     * Contest countdown runnable: sends a tick every 111 ms while the elapsed time is within
     * residueTime, then sends msgPkEnd once and stops. The end of the contest itself waits for a
     * server message.
     */
    private void startPkTimer() {
        if (null == pkTimerTask) {
            pkTimerTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        Message message = uiHandler.obtainMessage();
                        if (residueTime >= System.currentTimeMillis() - startTime) {
                            message.what = msgPkTick;
                            uiHandler.sendMessage(message);
                            uiHandler.postDelayed(pkTimerTask, 111);
                        } else {
                            message.what = msgPkEnd;
                            uiHandler.sendMessage(message);
                        }
                    } catch (Exception ex) {
                    }
                }
            };
        }
        if (null != punishTimerTask) {
            uiHandler.removeCallbacks(punishTimerTask);
        }
        uiHandler.post(pkTimerTask);
    }

    /**
     * winStat 0 marks the right side as winner, 1 the left side, and 2 a tie. Only live server
     * results (IsReady false) are swapped when reversed, because results from startPk come from
     * scores that are already swapped.
     */
    private void showPkResult(boolean IsReady, int winStat) {
        if (!IsReady && 2 != winStat && reversed) {
            // Example: reversed and the server reports 1 for the "from" side, which is the
            // opponent on the right here, so winStat becomes 0 and the right icon is shown.
            if (winStat == 0) {
                winStat = 1;
            } else {
                winStat = 0;
            }
        }
        startPunishTimer();
        clockIcon.setVisibility(View.GONE);
        chengfaText.setVisibility(View.VISIBLE);
        if (centerLogoVer != null && !fullscreen) {
            centerLogoVer.setVisibility(VISIBLE);
        }
        if (centerLogoHor != null && fullscreen) {
            centerLogoHor.setVisibility(VISIBLE);
        }
        // Resets the clock so the punish countdown that was just posted measures punishDuration
        // from now.
        startTime = System.currentTimeMillis();
        if (winStat == 0) {
            rightWinIcon.setVisibility(View.VISIBLE);
            rightWinIcon.startAnimation(scaleAnimation);
        } else if (1 == winStat) {
            leftWinIcon.setVisibility(View.VISIBLE);
            leftWinIcon.startAnimation(scaleAnimation);
        } else if (2 == winStat) {
            // A tie shows no win icon; the label text is replaced with the draw text instead.
            chengfaText.setText("平局");
        }
    }

    /**
     * Opens the opponent's room with fixed launch extras. It is skipped while opponentRoomId is
     * still empty.
     */
    private void openOpponentRoom() {
        if (!"".equals(opponentRoomId)) {
            Context context = getContext();
            Bundle bundle = new Bundle();
            bundle.putString("TALMETRO_CMD", "room");
            bundle.putString("TALMETRO_SRC", "TALMETRO_CMD");
            bundle.putBoolean("roomonly", true);
            EntryActivity.launchActivity(context, opponentRoomId, bundle, true);
        }
    }

    private PkMvpDialog taskDialog;
    private PkTaskEggDialog eggDialog;

    /**
     * Tears everything down: restores the fullscreen bottom margin, drops all uiHandler messages
     * (which stops both countdowns and discards pending reports and hides), cancels the stage
     * timer, dismisses dialogs and popup, and hides the bar, stage panels and the view.
     */
    private void endPk() {
        if (fullscreen) {
            adjustBottomMargin(false);
        }
        uiHandler.removeCallbacksAndMessages(null);
        if (stageTimer != null) {
            stageTimer.cancel();
            stageTimer = null;
        }
        if (taskDialog != null && taskDialog.isShowing()) {
            taskDialog.dismiss();
        }
        if (eggDialog != null && eggDialog.isShowing()) {
            eggDialog.dismiss();
        }
        if (taskPopup != null && taskPopup.isShowing()) {
            taskPopup.dismiss();
        }
        if (stageTimer != null) {
            stageTimer.cancel();
            stageTimer = null;
        }

        expLeftIcon.setVisibility(GONE);
        expRightIcon.setVisibility(GONE);

        hideStageViews();
        setVisibility(View.GONE);
    }

    // Formats a duration in milliseconds as mm:ss.SS
    public String formatTime(long intervalTime) {
        // The hour part is computed but not included in the output, so anything over an hour
        // wraps. Example: 3723450 ms gives 1 h, 2 min, 3 s and 450 ms, and is formatted as
        // "02:03.45".
        String timeStr = "";
        long second = 1000;
        long minute = second * 60;
        long hour = minute * 60;
        long tmpMinute;
        long tmpSecond;
        long tmpMSecond;
        long intHour = intervalTime / hour;
        tmpMinute = intervalTime - intHour * hour;
        long intMinute = tmpMinute / minute;
        tmpSecond = tmpMinute - intMinute * minute;
        long intSecond = tmpSecond / second;
        tmpMSecond = tmpSecond - intSecond * second;
        // Milliseconds become hundredths by integer division, so 450 becomes 45 and 9 becomes 0.
        long intMSecond = tmpMSecond / 10;
        String strHour;
        if (intHour < 10) {
            strHour = "0" + intHour;
        } else {
            strHour = "" + intHour;
        }
        String strMinute;
        if (intMinute < 10) {
            strMinute = "0" + intMinute;
        } else {
            strMinute = "" + intMinute;
        }
        String strSecond;
        if (intSecond < 10) {
            strSecond = "0" + intSecond;
        } else {
            strSecond = "" + intSecond;
        }
        String strMSecond;
        if (intMSecond < 10) {
            strMSecond = "0" + intMSecond;
        } else {
            strMSecond = "" + intMSecond;
        }
        timeStr = strMinute + ":" + strSecond + "." + strMSecond;
        return timeStr;
    }

    /**
     * Click dispatch by view id; ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_follow:
                // Following requires login. The cast assumes the view was inflated with an
                // Activity context; otherwise a ClassCastException is thrown.
                if (!accountService.isLoggedIn()) {
                    WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false);
                } else {
                    if (parentLayout != null) {
                        parentLayout.setFollow(opponentRoomId, true);
                    }
                }
                break;
            case R.id.iv_right_avatar:
                openOpponentRoom();
                // Opening the room by avatar and by name sends the same event with a different
                // last argument, so the two entry points can be told apart.
                appContext.getStatisticService().sendEvent(appContext, "", "10117", "", "2");
                break;
            case R.id.txt_to_user_name:
                openOpponentRoom();
                appContext.getStatisticService().sendEvent(appContext, "", "10117", "", "1");
                break;
            // Only the horizontal task button opens the popup. The listener gets action 2 first,
            // and the null check stops a second popup while one is showing.
            case R.id.tv_pk_task_h:
                if (!TextUtils.isEmpty(taskUrl)) {
                    if (controlListener != null) {
                        controlListener.onActionEvent(2);
                    }
                    if (taskPopup == null) {
                        taskPopup = new PkTaskPopup(this, getContext(), taskUrl, fullscreen);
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
            case R.id.close_pk_remind_btn:
                hideRemind();
                break;
            default:
                break;
        }
    }
}
