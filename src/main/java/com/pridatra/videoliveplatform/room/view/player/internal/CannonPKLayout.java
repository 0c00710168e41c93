/*
 * Shows a PK status button and a one-line status text over the player, and opens a CannonPkWindow
 * popup on tap. setPkInfo takes pushed PK messages and branches on ctype 1 to 4, caching the
 * latest message of each kind. It runs one shared CountDownTimer and Handler-delayed tasks. These
 * forward ticks and card hides to the popup only while it is showing. The click handler builds the
 * popup lazily and replays the cached messages into it, and dismissing the popup clears the
 * reference so the next tap rebuilds it. Detaching the view cancels the timer and every pending
 * task.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.CannonPkDrawBoxData;
import com.pridatra.videoliveplatform.model.room.CannonPkInfoData;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.pk.CannonPkWindow;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class CannonPKLayout extends FrameLayout {
    private Activity activity;
    private AppServices application;
    private PlayerService accountService;

    private FrameLayout cannonContainer;
    private TextView descView;

    /**
     * Non-null only from the tap that creates the window until its dismissal; every timer and
     * handler callback checks both this and isShowing, so a message that arrives while the window
     * is closed survives only in the cached fields.
     */
    private CannonPkWindow cannonPopup;

    /**
     * Last room state given to setPkInfo, possibly null; the click handler reads the host rid from
     * it to tag replayed speed cards.
     */
    private EnterRoomState enterRoomState;
    private LiveRoomLayout.RoomEventListener liveRoomListener;

    public CannonPKLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CannonPKLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CannonPKLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CannonPKLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Without this the countdown would keep calling into the popup after the view is gone;
        // nulling it lets a later message build a fresh timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (handler != null) {
            // A null token removes every Runnable posted by setPkInfo, including the delayed speed
            // card hides.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the view, so
     * delayed card hides run on that thread.
     */
    private Handler handler = new Handler();

    private boolean locked = false;

    private void initViews() {
        // Requires an Activity context and an application that implements AppServices; any other
        // context throws ClassCastException during construction.
        activity = (Activity) getContext();
        application = (AppServices) getContext().getApplicationContext();
        accountService = application.getAccountService();

        inflate(getContext(), R.layout.room_layout_cannon_pk_h, this);

        cannonContainer = (FrameLayout) findViewById(R.id.fl_cannon);
        descView = (TextView) findViewById(R.id.tv_cannon_desc);

        cannonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent on every tap, before the popup check, so it fires even when the window is
                // already open.
                if (basicControlListener != null) {
                    basicControlListener.onActionEvent(2);
                }

                // At most one window at a time; a tap while it is open only notifies the listener.
                if (cannonPopup == null) {
                    cannonPopup = new CannonPkWindow(activity, getContext(), liveRoomListener, accountService);
                    cannonPopup.showWindow();

                    // Replays cached state in this order: battle info, score, speed cards, result,
                    // then box data; any of them may be null if that message has not arrived since
                    // the last ctype 1, and is passed on as is.
                    cannonPopup.setPkInfo(battleInfo);
                    cannonPopup.updateScore(scoreInfo);
                    if (enterRoomState != null) {
                        String hostId = String.valueOf(enterRoomState.mInfoExtend.hostInfo.rid);
                        // Both cached cards are sent with the same local host id, the same id the
                        // ctype 4 branch uses for live cards.
                        cannonPopup.showSpeedCard(hostCardInfo, hostId);
                        cannonPopup.showSpeedCard(otherCardInfo, hostId);
                    }
                    cannonPopup.showPkResult(endInfo);
                    cannonPopup.setDrawBoxData(drawBoxData);

                    cannonPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Clearing the reference lets the next tap build a new window and
                            // makes pending callbacks skip the closed one.
                            cannonPopup = null;
                        }
                    });
                }
            }
        });
    }

    private BasicControlLayout.BasicControlEventListener basicControlListener;

    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener) {
        this.basicControlListener = listener;
    }

    /**
     * Only the container's visibility changes; INVISIBLE keeps its space in the layout.
     */
    public void setLocked(boolean suspended) {
        this.locked = suspended;
        updateVisibility();
    }

    private void updateVisibility() {
        if (locked) {
            cannonContainer.setVisibility(INVISIBLE);
        } else {
            cannonContainer.setVisibility(VISIBLE);
        }
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomEventListener) {
        this.liveRoomListener = liveRoomEventListener;
    }

    /**
     * Latest message of each kind, replayed into a newly opened popup; a ctype 1 message resets
     * all of them except battleInfo, which it replaces.
     */
    private CannonPkInfoData battleInfo;
    private CannonPkInfoData scoreInfo;
    private CannonPkInfoData endInfo;
    private CannonPkInfoData hostCardInfo;
    private CannonPkInfoData otherCardInfo;
    private CannonPkDrawBoxData drawBoxData;
    /**
     * Shared by the PK countdown and the box wait countdown; each branch that builds a new timer
     * cancels the previous one first, so at most one runs.
     */
    private CountDownTimer countDownTimer;

    /**
     * Other ctype values are ignored. The info object is retained, and the box wait timers write
     * endWait back into it, so replaying it later shows the seconds still left.
     */
    public void setPkInfo(final CannonPkInfoData info, final EnterRoomState mEnterRoomState) {
        final int COMMON_TYPE = -1 ;

        // Stored for every ctype, even when null.
        enterRoomState = mEnterRoomState;

        if (info.ctype == 1) { // 开始告知PK IDs
            battleInfo = info;
            drawBoxData = null;
            scoreInfo = null;
            endInfo = null;
            hostCardInfo = null;
            otherCardInfo = null;
            // Drops speed-card hides from the previous PK so they cannot hide cards in the new
            // one.
            handler.removeCallbacksAndMessages(null);

            // The caches are already reset before this return, so a later popup still sees the new
            // battle data.
            if (cannonContainer == null) return;

            // -1 means the duration is taken from start and end time
            int customDuration = info.duration;
            // Durations are in seconds; for example duration -1, startTime 1000 and endTime 1300
            // give customDuration 300.
            if (customDuration == COMMON_TYPE) {
                customDuration = (int) (info.endTime - info.startTime);
            }

            // This reads the raw duration, not customDuration: duration -1 with equal start and
            // end gives customDuration 0, so neither branch runs, no timer starts and the text
            // visibility is left as it was.
            if (info.duration == 0) {
                descView.setVisibility(View.GONE);

                final boolean isOpened = info.boxStat == 1 || info.boxStat == 2; // 1 2 已打开宝箱
                // If the box is already open, any timer already running is left as it is.
                if (!isOpened) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }

                    // endWait 30 gives a 30000 ms countdown with a tick about every second.
                    countDownTimer = new CountDownTimer(info.endWait * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (cannonPopup != null && cannonPopup.isShowing()) {
                                cannonPopup.onDrawBoxTick(millisUntilFinished);
                            }

                            // Stores whole seconds left, for example 29500 ms becomes 29, so a
                            // popup opened later resumes near the current value.
                            info.endWait = (int) (millisUntilFinished / 1000);
                        }

                        @Override
                        public void onFinish() {
                            if (cannonPopup != null && cannonPopup.isShowing()) {
                                cannonPopup.onDrawBoxTick(0);
                            }
                            info.endWait = 0;
                        }
                    };

                    countDownTimer.start();
                }
            } else if (customDuration > 0) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                // 先设置倒计时的问题，
                countDownTimer = new CountDownTimer(customDuration * 1000, 111) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (cannonPopup != null && cannonPopup.isShowing()) {
                            cannonPopup.onPkTick(millisUntilFinished);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (cannonPopup != null && cannonPopup.isShowing()) {
                            cannonPopup.onPkTick(0);
                        }
                    }
                };
                countDownTimer.start();

                // is_from picks the side: when it is 0 the "from" card is read from fInfo and the
                // "to" card from tInfo, otherwise they swap; the from card is later hidden with
                // false and the to card with true.
                int fromHostcard = 0;
                if (info.is_from == 0) {
                    fromHostcard = info.fInfo.hotCard;
                } else {
                    fromHostcard = info.tInfo.hotCard;
                }

                if (fromHostcard == 1) {
                    // 设置是否把幸运卡盖住
                    int hostcardTime = 0;
                    if (info.is_from == 0) {
                        hostcardTime = info.fInfo.hotCardTime;
                    } else {
                        hostcardTime = info.tInfo.hotCardTime;
                    }

                    // Delay is hotCardTime seconds, so 15 gives 15000 ms; a pending hide is
                    // dropped by the next ctype 1 message or by detaching.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cannonPopup != null && cannonPopup.isShowing()) {
                                cannonPopup.hideSpeedCardBySide(false);
                            }
                        }
                    }, hostcardTime * 1000);
                }

                int toHostcard = 0;
                if (info.is_from == 0) {
                    toHostcard = info.tInfo.hotCard;
                } else {
                    toHostcard = info.fInfo.hotCard;
                }

                if (toHostcard == 1) {
                    int hostcardTime = 0;
                    if (info.is_from == 0) {
                        hostcardTime = info.tInfo.hotCardTime;
                    } else {
                        hostcardTime = info.fInfo.hotCardTime;
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cannonPopup != null && cannonPopup.isShowing()) {
                                cannonPopup.hideSpeedCardBySide(true);
                            }
                        }
                    }, hostcardTime * 1000);
                }

                // The text is shown only in this timed branch; the zero-duration branch hides it.
                descView.setVisibility(View.VISIBLE);
            }

            // For example fInfo 120 against tInfo 80 shows the win text when is_from is 1 and the
            // fail text when it is 0. The text is set even when the view is hidden.
            if (info.fInfo.score > info.tInfo.score) {
                if (info.is_from == 1) {
                    descView.setText(R.string.cannon_pk_status_win);
                } else {
                    descView.setText(R.string.cannon_pk_status_fail);
                }
            }

            if (info.fInfo.score < info.tInfo.score) {
                if (info.is_from == 1) {
                    descView.setText(R.string.cannon_pk_status_fail);
                } else {
                    descView.setText(R.string.cannon_pk_status_win);
                }
            }

            if (info.fInfo.score == info.tInfo.score) {
                // A tie sets the fail text whichever side is_from names.
                descView.setText(R.string.cannon_pk_status_fail);
            }

            // make visible
            cannonContainer.setVisibility(View.VISIBLE);

            // A closed window picks up battleInfo on the next tap instead.
            if (cannonPopup != null && cannonPopup.isShowing()) {
                cannonPopup.setPkInfo(info);
            }
        } else if (info.ctype == 2) { // 更新实时PK数据
            // Side selection below dereferences battleInfo.is_from, so a ctype 1 message must have
            // arrived first.
            scoreInfo = info;

            // make visible
            descView.setVisibility(View.VISIBLE);
            if (info.fromScore > info.toScore) {
                if (battleInfo.is_from == 1) {
                    descView.setText(R.string.cannon_pk_status_win);
                } else {
                    descView.setText(R.string.cannon_pk_status_fail);
                }
            }

            if (info.fromScore < info.toScore) {
                if (battleInfo.is_from == 1) {
                    descView.setText(R.string.cannon_pk_status_fail);
                } else {
                    descView.setText(R.string.cannon_pk_status_win);
                }
            }

            if (info.fromScore == info.toScore) {
                descView.setText(R.string.cannon_pk_status_fail);
            }

            if (cannonPopup != null && cannonPopup.isShowing()) {
                cannonPopup.updateScore(info);
            }
        } else if (info.ctype == 3) {  // PK结束
            // Cached so a window opened after the PK ends still shows the result.
            endInfo = info;

            descView.setVisibility(View.GONE);

            if (cannonPopup != null && cannonPopup.isShowing()) {
                cannonPopup.showPkResult(info);
            }

            // Replaces whichever timer is running, usually the PK countdown, with the box wait
            // countdown.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            if (cannonPopup != null && cannonPopup.isShowing()) {
                // Sends the full wait to the popup at once, before the new timer starts.
                cannonPopup.onDrawBoxTick((long) (info.endWait * 1000));
            }

            // Same countdown as the zero-duration branch; it writes endWait back into endInfo, so
            // a reopened window gets the time left.
            countDownTimer = new CountDownTimer(info.endWait * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (cannonPopup != null && cannonPopup.isShowing()) {
                        cannonPopup.onDrawBoxTick(millisUntilFinished);
                    }

                    info.endWait = (int) (millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    if (cannonPopup != null && cannonPopup.isShowing()) {
                        cannonPopup.onDrawBoxTick(0);
                    }
                    info.endWait = 0;
                }
            };

            countDownTimer.start();
        } else if (info.ctype == 4) {
            // Without room state the card is neither cached nor shown.
            if (mEnterRoomState == null) return;

            final String hostId = String.valueOf(mEnterRoomState.mInfoExtend.hostInfo.rid);
            // wCardHostId is compared with the host rid as a string; a match goes to hostCardInfo
            // and anything else to otherCardInfo, keeping only the latest card for each.
            if (info.wCardHostId.equals(hostId)) {
                hostCardInfo = info;
            } else {
                otherCardInfo = info;
            }

            if (cannonPopup != null && cannonPopup.isShowing()) {
                cannonPopup.showSpeedCard(info, hostId);
            }

            // Posted even when the window is closed; the check runs when the task fires, after
            // wCardTime seconds, unless a ctype 1 message or detaching removes it first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cannonPopup != null && cannonPopup.isShowing()) {
                        cannonPopup.hideSpeedCard(info, hostId);
                    }
                }
            }, info.wCardTime * 1000);
        }
    }

    /**
     * Caches the data and stops the running countdown while keeping its reference, so no more
     * ticks reach the popup; the next ctype 1 message clears drawBoxData.
     */
    public void setDrawBoxData(CannonPkDrawBoxData info) {
        drawBoxData = info;

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        if (cannonPopup != null && cannonPopup.isShowing()) {
            cannonPopup.setDrawBoxData(info);
        }
    }
}
