/*
 * Shows a rock-paper-scissors guessing round inside a live room and switches its sub-layouts as
 * round data arrives. updateState is the entry point: status 1 resets to the start panel; status 2
 * shows the join button, the participant list and a per-second countdown drawn with digit images;
 * status 3 plays hand animations, then reveals both hands, then the outcome, then resets. Each
 * later stage is scheduled on one shared Handler, with delays taken from the round's remaining
 * seconds. Flags set from outside (playing, switch) and the ids of rounds already joined or
 * already resolved persist across calls and decide what each stage shows and whether the panel and
 * its room button are hidden. When the view leaves the window, the countdown and every pending
 * stage are cancelled.
 */
package com.pridatra.videoliveplatform.room.view.topShow;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config2.GuessConfig;
import com.pridatra.videoliveplatform.model.room.CaiQuanInfo;
import com.pridatra.videoliveplatform.model.room.CaiQuanSwitchInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import java.util.ArrayList;
import java.util.Random;

import tv.panda.account.activity.WebLoginActivity;
import tv.panda.imagelib.ImageHelper;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AccountService;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Also acts as its own click listener for the start button and the content area wired in
 * initViews.
 */
public class CaiQuanLayout extends RelativeLayout implements View.OnClickListener {

    protected AppServices app;
    /**
     * LiveRoomLayout使用此layout时设置的Listener，用来做控制状态
     */
    private LiveRoomLayout.RoomEventListener roomEventListener;

    private ImageView minuteTensImage;
    private ImageView minuteOnesImage;
    private ImageView secondTensImage;
    private ImageView secondOnesImage;
    private TextView peopleText;
    private RelativeLayout contentLayout;
    private LinearLayout timeLayout;
    private ImageView startButton;
    private CountDownTimer countDownTimer; //进行中倒计时
    private TextView descText;
    private View lineView;
    private LinearLayout initLayout;
    private RelativeLayout animEndLayout;
    private RelativeLayout endLayout;
    private TextView allNumText;
    private ImageView leftHandImage;
    private ImageView rightHandImage;
    private ImageView resultImage;
    private LottieAnimationView leftAnimView;
    private LottieAnimationView rightAnimView;
    private ImageView endImage;
    private TextView endText;
    private TextView endDescText;
    private TextView hostNameText;
    private TextView noJoinText;
    /**
     * Obtained from getAccountService in initViews; used for the login check before paying and for
     * the user's nickname on the result screen.
     */
    private PlayerService accountService;
    private LinearLayout notAttendLayout;
    private ImageView notAttendAvatar;
    private TextView notAttendText;
    /**
     * Cached by updateState and read later for the host name and avatar; each use null-checks it
     * and its nested host info.
     */
    private EnterRoomState enterRoomState;
    // 开关状态
    private int caiQuanSwitch = 1; // 1:开启
    // 是否正在播放
    private boolean isPlaying = true;
    // 当前场次已加入
    private boolean hasJoined = false;
    /**
     * Assigned before any status branch runs, so setSwitchState and setPlaying always test the
     * most recently received status.
     */
    private CaiQuanInfo caiQuanInfo; //当前状态缓存


    /**
     * Every constructor keeps the context because initViews later reaches the application object
     * through it.
     */
    public CaiQuanLayout(Context context) {
        super(context);
        this.context = context;
    }

    public CaiQuanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CaiQuanLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Its application context must implement AppServices, or the cast in initViews throws
     * ClassCastException.
     */
    protected Context context;

    // 已加入的场次 id
    private int joinedId = -1;
    // 已显示结果的场次 id
    private int resultShownId = -1;
    /**
     * Bound to the Looper of the thread that constructs the view; every delayed stage (hands,
     * result, reset, host-left hide, room query) runs through it.
     */
    private Handler handler = new Handler();

    /**
     * Child views exist only after inflation, so all lookups happen here; public methods that
     * touch views assume this has already run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        this.roomEventListener = listener;
    }

    private void initViews() {
        // Services come from the application object, not from the view's own context.
        app = (AppServices) context.getApplicationContext();
        accountService = app.getAccountService();
        contentLayout = (RelativeLayout) findViewById(R.id.rl_caiquan);
        timeLayout = (LinearLayout) findViewById(R.id.ll_caiquan_time);
        peopleText = (TextView) findViewById(R.id.tv_caiqaun_people);
        minuteTensImage = (ImageView) findViewById(R.id.iv_caiquan_n1);
        minuteOnesImage = (ImageView) findViewById(R.id.iv_caiquan_n2);
        secondTensImage = (ImageView) findViewById(R.id.iv_caiquan_n3);
        secondOnesImage = (ImageView) findViewById(R.id.iv_caiquan_n4);
        startButton = (ImageView) findViewById(R.id.iv_caiquan_start);
        descText = (TextView) findViewById(R.id.tv_caiquan_desc);
        lineView = findViewById(R.id.view_caiquan_line);
        initLayout = (LinearLayout) findViewById(R.id.ll_caiquan_init);
        animEndLayout = (RelativeLayout) findViewById(R.id.rl_caiquan_anin_end);
        endLayout = (RelativeLayout) findViewById(R.id.rl_caiquan_end);
        allNumText = (TextView) findViewById(R.id.tv_caiquan_all_num);
        leftHandImage = (ImageView) findViewById(R.id.iv_caiquan_status_left);
        leftAnimView = (LottieAnimationView) findViewById(R.id.view_caiquan_anim_left);
        rightHandImage = (ImageView) findViewById(R.id.iv_caiquan_status_right);
        rightAnimView = (LottieAnimationView) findViewById(R.id.view_caiquan_anim_right);
        resultImage = (ImageView) findViewById(R.id.iv_caiquan_status_result);
        endImage = (ImageView) findViewById(R.id.iv_caiquan_status_end);
        endText = (TextView) findViewById(R.id.tv_caiquan_status_end);
        endDescText = (TextView) findViewById(R.id.tv_caiquan_status_end_desc);
        hostNameText = (TextView) findViewById(R.id.tv_caiquan_anthor_name);
        notAttendLayout = (LinearLayout) findViewById(R.id.ll_caiquan_not_attend_err);
        notAttendAvatar = (ImageView) findViewById(R.id.iv_caiquan_not_attend_err);
        notAttendText = (TextView) findViewById(R.id.tv_caiquan_not_attend_err);
        noJoinText= (TextView) findViewById(R.id.tv_caiquan_no_join);



        startButton.setOnClickListener(this);

        // Setting a click listener makes the content area clickable, so taps on it are consumed by
        // this view.
        contentLayout.setOnClickListener(this);

        // A selected TextView is what allows marquee scrolling, which lets a long participant list
        // scroll if the layout uses marquee ellipsizing.
        peopleText.setSelected(true);
    }

    /**
     * Flips only between VISIBLE and INVISIBLE; a view currently GONE counts as not visible and
     * becomes VISIBLE. The listener gets 0 and the new visible flag for the room button.
     */
    public void toggleVisibility() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.INVISIBLE);
            if (roomEventListener != null) {
                roomEventListener.setButtonVisibility(R.id.fl_caiquan, 0, false);
            }
        } else {
            setVisibility(View.VISIBLE);
            if (roomEventListener != null) {
                roomEventListener.setButtonVisibility(R.id.fl_caiquan, 0, true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the timer and removing every pending callback stops ticks and delayed stages
        // from updating views of a detached layout.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Renders a millisecond count as MM:SS digit images. Example: 125000 ms gives hour 0, minute
     * 2, second 5, so the string is "0205" and the four images show 0, 2, 0, 5.
     */
    public void setCountdownTime(long time) {
        long temp = time;
        long hh = 1 * 60 * 60 * 1000;
        long mi = 1 * 60 * 1000;
        long ss = 1 * 1000;

        // Whole hours are subtracted before minutes are taken, so minutes and seconds both stay
        // within 0 to 59 and hours are never displayed; 3725000 ms also shows "0205".
        long hour = temp / hh;
        long minute = (temp - hour * hh) / mi;
        long second = (temp - hour * hh - minute * mi) / ss;

        // Padding to two digits each keeps the combined string four characters long for any
        // non-negative input.
        String strMin = minute < 10 ? "0" + minute : "" + minute;
        String strSec = second < 10 ? "0" + second : "" + second;
        String str = strMin + strSec;

        if (str.length() == 4) {
            for (int i = 0; i < str.length(); i++) {
                char digit = str.charAt(i);
                int src = 0;
                switch (digit) {
                    case '1':
                        src = R.drawable.icon_caiquan_number1;
                        break;
                    case '2':
                        src = R.drawable.icon_caiquan_number2;
                        break;
                    case '3':
                        src = R.drawable.icon_caiquan_number3;
                        break;
                    case '4':
                        src = R.drawable.icon_caiquan_number4;
                        break;
                    case '5':
                        src = R.drawable.icon_caiquan_number5;
                        break;
                    case '6':
                        src = R.drawable.icon_caiquan_number6;
                        break;
                    case '7':
                        src = R.drawable.icon_caiquan_number7;
                        break;
                    case '8':
                        src = R.drawable.icon_caiquan_number8;
                        break;
                    case '9':
                        src = R.drawable.icon_caiquan_number9;
                        break;
                    case '0':
                        src = R.drawable.icon_caiquan_number0;
                        break;
                    default:
                        break;
                }
                // A zero resource means the character was not a digit, and that position keeps its
                // previous image.
                if (src != 0) {
                    // The character position selects the slot: 0 and 1 are minute tens and ones, 2
                    // and 3 are second tens and ones.
                    switch (i) {
                        case 0:
                            if (minuteTensImage != null) {
                                minuteTensImage.setImageResource(src);
                            }
                            break;
                        case 1:
                            if (minuteOnesImage != null) {
                                minuteOnesImage.setImageResource(src);
                            }

                            break;
                        case 2:
                            if (secondTensImage != null) {
                                secondTensImage.setImageResource(src);
                            }
                            break;
                        case 3:
                            if (secondOnesImage != null) {
                                secondOnesImage.setImageResource(src);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the start button has an action; paying to join requires a room listener.
        switch (v.getId()) {
            case R.id.iv_caiquan_start:
                //付费
                if (roomEventListener != null) {
                    // The context must be an Activity for this cast; the prop is sent only when
                    // launchLoginIfNeeded returns false.
                    if (!WebLoginActivity.launchLoginIfNeeded(accountService, (Activity) getContext(), false)) {
                        // The prop's gift id, name and price all come from GuessConfig; the price
                        // is converted to a string because gprice is a String.
                        PropInfo.PropData data = new PropInfo.PropData();
                        data.gid = GuessConfig.getCaiquanGid();
                        data.name = GuessConfig.getCaiquanGiftName();
                        data.gprice = String.valueOf(GuessConfig.getCaiquanGiftPrice());
                        roomEventListener.sendProp(data, false);
                    }
                }
                break;
        }
    }

    /**
     * 依据竞猜状态数据更新布局
     */
    public void updateState(EnterRoomState state, final CaiQuanInfo info) {
        // A null update is ignored entirely, leaving the cached info and every view unchanged.
        if (info == null) {
            return;
        }
        //缓存数据
        caiQuanInfo = info;
        enterRoomState = state;
        // reset(0) runs before isPlaying and the switch are restored to their defaults, so it
        // still sees the values from before this update; joined and resolved round ids are cleared
        // for the new round.
        if (info.status == 1) {
            reset(0);
            isPlaying = true;
            caiQuanSwitch = 1;
            joinedId = -1;
            resultShownId = -1;
        }

        // 状态为“进行中”的界面显示
        if (info.status == 2) {
            animEndLayout.setVisibility(View.INVISIBLE);
            endLayout.setVisibility(View.INVISIBLE);
            notAttendLayout.setVisibility(View.INVISIBLE);

            initLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);

            // ismember == 1 from the server locks the button in its loading state; otherwise the
            // locally recorded joinedId from markJoined decides.
            if (info.ismember == 1) {// 已加入
                startButton.setEnabled(false);
                startButton.setImageResource(R.drawable.btn_caiquan_load);
                noJoinText.setVisibility(View.INVISIBLE);
                hasJoined = true;
            } else {
                // Example: after markJoined(42), an update with id 42 and ismember 0 still shows
                // the locked button, while an update with id 43 re-enables joining.
                if (info.id != joinedId) {// 未加入本局
                    startButton.setEnabled(true);
                    startButton.setImageResource(R.drawable.btn_caiquan_add);
                    noJoinText.setVisibility(View.VISIBLE);
                } else {
                    hasJoined = true;
                    startButton.setEnabled(false);
                    startButton.setImageResource(R.drawable.btn_caiquan_load);
                    noJoinText.setVisibility(View.INVISIBLE);
                }
            }
            showMembers(info.pnum, info.members);
            // Only one countdown may tick at a time, so any previous timer is stopped before a new
            // one is created for this update.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (info.countdown > 0) {
                // countdown is in seconds; for 90 the timer runs 90000 ms and calls onTick about
                // once per second with the remaining milliseconds.
                countDownTimer = new CountDownTimer(info.countdown * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        setCountdownTime(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        // The final tick may not land on zero, so 00:00 is drawn explicitly before
                        // the host-left check.
                        setCountdownTime(0);
                        // 倒计时结束时未在播放，显示主播离开提示
                        if (!isPlaying) {
                            showHostLeft(13 * 1000);
                        }

                    }
                };
                countDownTimer.start();
            } else {
                // With no time left, 00:00 is shown at once and the host-left check waits one
                // second instead of a timer finish.
                setCountdownTime(0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPlaying) {
                            showHostLeft(13 * 1000);
                        }
                    }
                }, 1 * 1000);
            }
        }

        if (info.status == 3) {

            // Stops the status-2 countdown so its ticks and finish callback cannot overwrite the
            // result display.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            boolean isFlag = false;
            // isFlag is true when this round id was already handled by an earlier status-3 update;
            // otherwise the id is recorded now.
            if (resultShownId == info.id) {// 本局已处理过
                isFlag = true;
            } else {
                isFlag = false;
                resultShownId = info.id;
            }


            // 状态为“结束”的界面显示
            setCountdownTime(0);
            animEndLayout.setVisibility(View.VISIBLE);
            initLayout.setVisibility(View.INVISIBLE);
            endLayout.setVisibility(View.INVISIBLE);
            notAttendLayout.setVisibility(View.INVISIBLE);

            leftHandImage.setVisibility(View.INVISIBLE);
            rightHandImage.setVisibility(View.INVISIBLE);
            noJoinText.setVisibility(View.INVISIBLE);

            timeLayout.setVisibility(View.VISIBLE);
            leftAnimView.setVisibility(View.VISIBLE);
            rightAnimView.setVisibility(View.VISIBLE);
            descText.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);

            descText.setText(info.pnum + "人参与");

            // A joined user sees their own nickname; ismember or the local hasJoined flag counts.
            // Others see the participant count instead.
            if (info.ismember == 1 || hasJoined) {
                if (accountService != null && accountService.getUserInfo() != null) {
                    allNumText.setText(accountService.getUserInfo().nickName);
                }
            } else {
                allNumText.setText(info.pnum + "人");
            }

            if (enterRoomState != null && enterRoomState.mInfoExtend != null && enterRoomState.mInfoExtend.hostInfo != null) {
                hostNameText.setText(enterRoomState.mInfoExtend.hostInfo.name);
            }
            // Only type 1 results refresh the member list here; that also resets the description
            // to the participant count.
            if (info.type == 1) {
                showMembers(info.pnum, info.members);//刷新一下页面数据
            }
            // Remaining seconds choose the stage: above 8 animate first, 6 to 8 show hands at
            // once, 5 or fewer go straight to the final result.
            if (info.countdown > 8) {
                if (!isFlag) {
                    // The VS image fills the result slot while both hands animate; showHands later
                    // replaces it with the outcome.
                    resultImage.setImageResource(R.drawable.ic_caiquan_vs);

                    // 左边拳
                    try {
                        if (leftAnimView != null) {
                            // Frames referenced by the animation file load from the images folder
                            // of the assets; a running animation is cancelled first so it restarts
                            // from the beginning.
                            leftAnimView.setImageAssetDelegate(null);
                            leftAnimView.setImageAssetsFolder("images/");
                            if (leftAnimView.isAnimating()) {
                                leftAnimView.cancelAnimation();
                            }
                            leftAnimView.setAnimation("caiquan_left.json", LottieAnimationView.CacheStrategy.Weak);
                            leftAnimView.playAnimation();
                            // A repeat count of -1 makes Lottie loop the animation until showHands
                            // or showNoOpponent cancels it.
                            leftAnimView.setRepeatCount(-1);
                        }

                    } catch (Exception e) {

                    }

                    // 右边拳
                    try {
                        if (rightAnimView != null) {
                            rightAnimView.setImageAssetDelegate(null);
                            rightAnimView.setImageAssetsFolder("images/");
                            if (rightAnimView.isAnimating()) {
                                rightAnimView.cancelAnimation();
                            }
                            rightAnimView.setAnimation("caiquan_right.json", LottieAnimationView.CacheStrategy.Weak);
                            rightAnimView.playAnimation();
                            rightAnimView.setRepeatCount(-1);
                        }

                    } catch (Exception e) {

                    }
                }

                // 剩余8秒时显示出拳
                if (info.type == 1 || isFlag) {
                    // Hands appear when 8 seconds remain. Example: countdown 20 gives a delay of
                    // 20000 - 8000 = 12000 ms, then showHands(info, 8000).
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showHands(info, 8 * 1000);
                        }
                    }, (info.countdown) * 1000 - 8000);
                }

                if (info.type == 2) {
                    // 随机延时后查询房间信息
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (roomEventListener != null) {
                                roomEventListener.onRoomInfoQuery();
                            }
                        }
                    }, new Random().nextInt(5000));
                }
            } else if (info.countdown > 5) {
                // Example: countdown 7 shows hands now; showHands then posts the final result
                // after 7000 - 5000 = 2000 ms.
                showHands(info, info.countdown * 1000);
            } else {
                // Example: countdown 3 shows the outcome now and resets after 3000 ms; zero or
                // less runs the reset as soon as possible.
                showEndResult(info, info.countdown * 1000);
            }


        }
    }

    /**
     * 显示对战出拳
     */
    private void showHands(final CaiQuanInfo info, long time) {
        // Stops the looping animations and replaces them with static hands; a non-member is shown
        // the no-opponent notice for the whole remaining time instead.
        contentLayout.setBackgroundResource(R.drawable.bg_caiquan1);
        peopleText.setVisibility(View.INVISIBLE);
        if (leftAnimView.isAnimating()) {
            leftAnimView.cancelAnimation();
        }
        if (rightAnimView.isAnimating()) {
            rightAnimView.cancelAnimation();
        }
        if (info.ismember == 1) {//加入并参与竞猜
            leftAnimView.setVisibility(View.INVISIBLE);
            rightAnimView.setVisibility(View.INVISIBLE);
            leftHandImage.setVisibility(View.VISIBLE);
            rightHandImage.setVisibility(View.VISIBLE);
            // Hand codes 1 to 3 pick a drawable for each side; any other value leaves the previous
            // image in place.
            switch (info.myhand) {
                case 1:
                    leftHandImage.setImageResource(R.drawable.iv_caiquan_status_left1);
                    break;
                case 2:
                    leftHandImage.setImageResource(R.drawable.iv_caiquan_status_left2);
                    break;
                case 3:
                    leftHandImage.setImageResource(R.drawable.iv_caiquan_status_left3);
                    break;
                default:
                    break;
            }
            switch (info.hosthand) {
                case 1:
                    rightHandImage.setImageResource(R.drawable.iv_caiquan_status_right1);
                    break;
                case 2:
                    rightHandImage.setImageResource(R.drawable.iv_caiquan_status_right2);
                    break;
                case 3:
                    rightHandImage.setImageResource(R.drawable.iv_caiquan_status_right3);
                    break;
                default:
                    break;
            }
            // Result code 1 shows win, 2 fail and 3 draw; other values keep the VS image set
            // earlier.
            switch (info.result) {

                case 1:
                    resultImage.setImageResource(R.drawable.ic_caiquan_win);
                    break;
                case 2:
                    resultImage.setImageResource(R.drawable.ic_caiquan_fail);
                    break;
                case 3:
                    resultImage.setImageResource(R.drawable.ic_caiquan_draw);
                    break;
                default:
                    break;
            }
            // 最后5秒显示最终结果
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEndResult(info, 5 * 1000);
                }
            }, time - 5000);
        } else {
            showNoOpponent(time);
        }
    }

    /**
     * 显示未参与提示
     */
    private void showNoOpponent(long time) {
        // Both animations are stopped because this notice replaces the animation layout.
        if (leftAnimView.isAnimating()) {
            leftAnimView.cancelAnimation();
        }
        if (rightAnimView.isAnimating()) {
            rightAnimView.cancelAnimation();
        }
        animEndLayout.setVisibility(View.INVISIBLE);
        initLayout.setVisibility(View.INVISIBLE);

        timeLayout.setVisibility(View.INVISIBLE);
        notAttendLayout.setVisibility(View.VISIBLE);

        descText.setVisibility(View.INVISIBLE);
        lineView.setVisibility(View.INVISIBLE);

        notAttendText.setText("你们全部都不是我的对手！\n不信？再来一局");

        // The host avatar is loaded only when host info is known; otherwise the avatar view stays
        // as it was.
        if (enterRoomState != null && enterRoomState.mInfoExtend != null && enterRoomState.mInfoExtend.hostInfo != null) {
            notAttendAvatar.setVisibility(View.VISIBLE);
            ImageHelper.loadCircleImage(notAttendAvatar, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default,
                    enterRoomState.mInfoExtend.hostInfo.avatar);
        }

        // After the given time reset(-1) hides the panel, and may also hide the room button when
        // the switch is off or playback has stopped.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                reset(-1);
            }

        }, time);
    }

    /**
     * 显示主播离开提示
     */
    private void showHostLeft(long time) {
        // Reached only while playback is stopped: from countdown end, or one second after a zero
        // countdown.
        contentLayout.setBackgroundResource(R.drawable.bg_caiquan1);
        peopleText.setVisibility(View.INVISIBLE);
        animEndLayout.setVisibility(View.INVISIBLE);
        initLayout.setVisibility(View.INVISIBLE);

        timeLayout.setVisibility(View.INVISIBLE);
        notAttendLayout.setVisibility(View.VISIBLE);

        descText.setVisibility(View.INVISIBLE);
        lineView.setVisibility(View.INVISIBLE);

        notAttendText.setText("主播临时出走了~\n主播回家后立刻开战");
        notAttendAvatar.setVisibility(View.GONE);
        noJoinText.setVisibility(View.INVISIBLE);
        // The panel is hidden only if playback is still stopped when the delay ends; the room
        // listener is not notified here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isPlaying) {
                    setVisibility(GONE);
                }
            }

        }, time);
    }

    /**
     * 显示最终结果
     */
    private void showEndResult(CaiQuanInfo info, long time) {
        // Only members get the win, fail or draw screen; anyone else gets the no-opponent notice
        // for the same duration.
        if (info.ismember == 1) {
            animEndLayout.setVisibility(View.INVISIBLE);
            initLayout.setVisibility(View.INVISIBLE);

            timeLayout.setVisibility(View.INVISIBLE);
            endLayout.setVisibility(View.VISIBLE);

            descText.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            switch (info.result) {
                case 1:
                    endImage.setImageResource(R.drawable.ic_caiquan_end_win);
                    endText.setText("双倍返还!");
                    endDescText.setVisibility(View.VISIBLE);
                    endDescText.setText("（价值2猫币）");
                    descText.setText("奖励稍后发放至背包");
                    break;
                case 2:
                    endImage.setImageResource(R.drawable.ic_caiquan_end_fail);
                    endText.setText("不慎败北...");
                    endDescText.setVisibility(View.INVISIBLE);
                    descText.setText("再开一局试试");
                    break;
                case 3:
                    endImage.setImageResource(R.drawable.ic_caiquan_end_draw);
                    endText.setText("全部退回！");
                    endDescText.setVisibility(View.INVISIBLE);
                    descText.setText("礼物稍后将退回至背包");
                    break;
                default:
                    break;
            }
            // The result stays up for the given time before reset(-1) runs, with the same switch
            // and playback checks as after the no-opponent notice.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reset(-1);
                }
            }, time);
        } else {

            showNoOpponent(time);
        }


    }

    /**
     * 标记用户已加入本局
     *
     * @param id 本局的id
     */
    public void markJoined(int id) {
        // Records the round locally so status-2 updates keep the button locked before the server
        // reports ismember.
        joinedId = id;
        hasJoined = true;
        startButton.setEnabled(false);
        startButton.setImageResource(R.drawable.btn_caiquan_load);
        noJoinText.setVisibility(View.INVISIBLE);
    }

    /**
     * 重置布局
     */
    public void reset(int type) {
        // The whole panel is hidden in every branch; the remaining branches only decide whether
        // the room button also goes away and whether the views return to the start state.
        setVisibility(View.GONE);
        // Type -1 comes from the end-of-round paths and honours a closed switch; type 0 from
        // status 1 skips this check and only tests playback.
        if (type == -1 && caiQuanSwitch != 1) {
            if (roomEventListener != null) {
                roomEventListener.setButtonVisibility(R.id.fl_caiquan, GONE, false);
            }
        } else if (!isPlaying) {
            if (roomEventListener != null) {
                roomEventListener.setButtonVisibility(R.id.fl_caiquan, GONE, false);
            }
        } else {

            // Restores the start state: no join recorded for the next round, initial layouts
            // visible, default description and an enabled start button.
            hasJoined = false;

            animEndLayout.setVisibility(View.INVISIBLE);
            endLayout.setVisibility(View.INVISIBLE);
            notAttendLayout.setVisibility(View.INVISIBLE);

            initLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);

            contentLayout.setBackgroundResource(R.drawable.bg_caiquan1);
            peopleText.setVisibility(View.INVISIBLE);

            descText.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);

            descText.setText("赠送“拳头”参与出拳 拳头价值1猫币");
            // 180 s draws as "0300", the full three-minute countdown shown before a round starts.
            setCountdownTime(180 * 1000);

            startButton.setEnabled(true);
            startButton.setImageResource(R.drawable.btn_caiquan_start);
            noJoinText.setVisibility(View.INVISIBLE);
        }
    }

    public void setSwitchState(int caiquanSwitch) {
        // A closed switch hides the panel at once only while the cached round has status 1;
        // otherwise it takes effect when reset(-1) runs at the end of the round.
        caiQuanSwitch = caiquanSwitch;
        // 关闭时，未开始的竞猜不再显示
        if (caiquanSwitch != 1 && caiQuanInfo != null && caiQuanInfo.status == 1) {
            setVisibility(View.GONE);
            if (roomEventListener != null) {
                roomEventListener.setButtonVisibility(R.id.fl_caiquan, GONE, false);
            }
        }
    }

    public void setPlaying(boolean isPlaying) {
        // Stopping playback hides the panel immediately only for a status-1 round; during a round
        // the flag is read at countdown end and by reset.
        this.isPlaying = isPlaying;
        if (!this.isPlaying) {// 没有在播放
            if (caiQuanInfo != null && caiQuanInfo.status == 1) {
                setVisibility(View.GONE);
                if (roomEventListener != null) {
                    roomEventListener.setButtonVisibility(R.id.fl_caiquan, GONE, false);
                }
            }
        }
    }

    // 状态恢复
    public void applySwitchInfo(CaiQuanSwitchInfo info) {
        // Restores both flags from saved state without touching any view; a null value leaves the
        // current flags as they are.
        if (info != null) {
            isPlaying = info.isPlaying;
            caiQuanSwitch = info.caiQuanSwitch;
        }
    }

    public void showMembers(int pnum, ArrayList<String> members) {
        // A non-empty list switches to the second background and joins names with four spaces,
        // including after the last one; for members a and b the text is "a    b    ".
        if (members != null && members.size() > 0) {
            contentLayout.setBackgroundResource(R.drawable.bg_caiquan2);
            StringBuilder sb = new StringBuilder();
            for (String member : members) {
                sb.append(member).append("    ");
            }
            peopleText.setText(sb);
            peopleText.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setBackgroundResource(R.drawable.bg_caiquan1);
            peopleText.setVisibility(View.INVISIBLE);
        }

        descText.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        // The description is always set to the participant count, even when the list is null or
        // empty.
        descText.setText(pnum + "人参与");
    }
}
