/*
 * Runs the live-room dig-treasure panel, switching among an audit progress view, a pre-game stage
 * where viewers send a required gift to earn chances, a playing stage with two map lands, and an
 * ended stage. Server events arrive through handleStateChange, updateTreasureData, onUserSendGift,
 * onNoticeReceived, onDrawResult and the record methods. Each one updates the shared treasureData
 * or chanceCount and then redraws the matching views. A single WeakCountDownTimer drives
 * onCountdownTick, which acts by treasureData.status, and every start site cancels the previous
 * timer first. User taps go out through topShowEventListener and liveRoomEventListener, and
 * initViews (run from onFinishInflate) must finish before any other method because it looks up the
 * views the rest of the code uses.
 */
package com.pridatra.videoliveplatform.room.view.topShow.digtreasure;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.ChouJiangStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangUserSendGiftDataInfo;
import com.pridatra.videoliveplatform.model.room.DigTreasureData;
import com.pridatra.videoliveplatform.model.room.DigTreasureDrawResult;
import com.pridatra.videoliveplatform.model.room.DigTreasureLandsGiftGivenData;
import com.pridatra.videoliveplatform.model.room.DigTreasureNoticeInfo;
import com.pridatra.videoliveplatform.model.room.DigTreasureRecordList;
import com.pridatra.videoliveplatform.model.room.FansLevelAndActive;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.room.data.http.request.LandTimesRequest;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.topShow.TopShowLayout;
import com.pridatra.videoliveplatform.room.view.topShow.prizedraw.CustomCircleProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tv.panda.imagelib.ImageHelper;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.utils.DisplayUtils;

public class DigTreasureLayout extends FrameLayout implements View.OnClickListener, DigTreasureAnimationTip.AnimationTipListener {

    /**
     * Land ids used to route win tips and their pending queues. showWinTip compares them against
     * item.land, and onTipAnimationEnd compares them against the landsPos it receives.
     */
    public final int LAND_LEFT = 1;
    public final int LAND_RIGHT = 2;

    private ImageView closeImage;

    private TextView titleText;

    // 审核期
    private View auditCountdownView;
    private TextView notStartAboutToStartText;
    private CustomCircleProgressBar auditCountdownProgress;
    private TextView auditCountdownText;

    // 未开始
    private TextView notStartStatusText;
    private TextView notStartCountDownInfoText;
    private View notStartStageView;
    private ImageView notStartSendGiftImage;
    private TextView notStartOtherInfo1Text;
    private TextView notStartOtherInfo2Text;
    private TextView notStartConditionText;
    private TextView notStartCountDownText;
    private TextView notStartGiftToChanceText;
    private TextView notStartChanceText;
    private TextView notStartFansLvText;
    private TextView conditionPeopleText;

    /**
     * The only timer for the audit progress, the pre-game countdown and the draw countdown. Each
     * start site cancels and nulls it first, so only one timer ticks onCountdownTick at a time.
     */
    private WeakCountDownTimer countDownTimer;

    // 游戏中
    private View startStageView;
    private FrameLayout startStageMapRoot;
    private TextView startKeyToDigText;
    private TextView startLeftInfoText;
    private TextView startRightInfoText;
    private TextView remainingTreasureLeftText;
    private TextView remainingTreasureRightText;
    private TextView innLeftText;
    private TextView innRightText;
    private DigTreasureMapImageview leftMapView;
    private DigTreasureMapImageview rightMapView;
    private ImageView innLeftImage;
    private ImageView innRightImage;
    private ImageView shovelImage;
    private ImageView endStageImage;

    private View startStageWinBgView;
    private ImageView winGiftImage;
    private ImageView winBgImage;

    // 结果物品显示
    private TextView noPrizePromptText;

    /**
     * Created lazily on the first digAt and reused afterwards. It is cancelled on detach and
     * whenever the shovel moves.
     */
    private ObjectAnimator shovelAnimator;
    /**
     * Loaded from resources on the first single-dig win and reused for every later win.
     */
    private Animation rotateAnimation;
    /**
     * Both overlays are inflated from ViewStubs on first use and stay null until then, which is
     * why hideResultViews and updateTreasureData null-check them.
     */
    private DigTreasureAwardLayout awardLayout;
    private DigTreasureRecordLayout recordLayout;

    /**
     * Shared by the 500 ms audit-complete transition and the 5 s and 2 s result hides. Every post
     * is preceded by removeCallbacksAndMessages(null), so a newer post cancels any pending one.
     */
    private Handler handler = new Handler();
    private LiveRoomLayout.RoomEventListener liveRoomEventListener;
    private TopShowLayout.TopShowEventListener topShowEventListener;

    /**
     * The user's remaining dig chances. onUserSendGift and onNoticeReceived set it for the user's
     * own events, onChanceChanged sets it directly, and showNotStartStage resets it to 0. It gates
     * the one-key dig and the text shown by updateActionButtons.
     */
    public int chanceCount = 0;

    /**
     * updateTreasureData replaces this object wholesale. handleStateChange, onUserSendGift,
     * onNoticeReceived and onCountdownTick change it in place.
     */
    private DigTreasureData treasureData = new DigTreasureData();
    /**
     * Holds default values until updateFansLevel supplies real ones. showNotStartStage and
     * updateFansLevel read active and level from it to decide whether sending is enabled.
     */
    private FansLevelAndActive fansLevelInfo = new FansLevelAndActive();

    /**
     * Seeded from past_from_begin when the audit view appears and increased by one on each
     * one-second tick, so it tracks elapsed audit seconds.
     */
    private int auditProgress = 0;

    /**
     * Win items that arrived while every tip view of that land was animating. onTipAnimationEnd
     * drains them one per finished animation, oldest first.
     */
    private List<DigTreasureNoticeInfo.WinItem> pendingLeftWinItems = new ArrayList<>();
    private List<DigTreasureNoticeInfo.WinItem> pendingRightWinItems = new ArrayList<>();

    /**
     * Fixed pools of reusable tip views, filled once by createTipViews and never resized.
     */
    private List<DigTreasureAnimationTip> leftTipViews = new ArrayList<>();
    private List<DigTreasureAnimationTip> rightTipViews = new ArrayList<>();

    /**
     * Pool sizes for createTipViews: the left land gets twice as many tip views as the right.
     */
    public final int LEFT_TIP_COUNT = 8;
    public final int RIGHT_TIP_COUNT = 4;

    /**
     * Records the inn (1 left, 2 right) tapped last. updateLandsGifts makes only that inn's text
     * visible.
     */
    private int selectedInn = 1;
    /**
     * Set just before each dig request: 1 for a double-tap dig, 2 for the one-key dig.
     * onDrawResult picks its presentation by this value, so a reply is read in the mode of the
     * most recent request.
     */
    private int drawMode = 1;

    public DigTreasureLayout(Context context) {
        super(context);
    }

    public DigTreasureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DigTreasureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs after the XML children exist, which initViews needs because it finds them by id.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Finds and wires all views and installs the map gesture listeners. It then builds the tip
     * pools inside startStageMapRoot, so the map root must already be assigned at that point.
     */
    private void initViews() {
        closeImage = findViewById(R.id.iv_digtreasure_close);
        closeImage.setOnClickListener(this);

        titleText = findViewById(R.id.txt_digtreasure_title);

        auditCountdownView = findViewById(R.id.view_audit_countdown);
        notStartAboutToStartText = findViewById(R.id.txt_not_start_about_to_start);
        auditCountdownProgress = findViewById(R.id.audit_countdown_progress);
        auditCountdownProgress.setBgColor("#1bd39b", "#5fe0b9");
        auditCountdownText = findViewById(R.id.txt_audit_countdown);

        notStartStatusText = findViewById(R.id.txt_not_start_status_info);
        notStartCountDownInfoText = findViewById(R.id.txt_not_start_count_down_info);
        notStartStageView = findViewById(R.id.view_not_start_stage);
        notStartOtherInfo1Text = findViewById(R.id.txt_not_start_other_info1);
        notStartOtherInfo2Text = findViewById(R.id.txt_not_start_other_info2);
        notStartConditionText = findViewById(R.id.txt_not_start_condition);
        notStartSendGiftImage = findViewById(R.id.iv_not_start_send_gift);
        notStartCountDownText = findViewById(R.id.txt_not_start_count_down);
        notStartGiftToChanceText = findViewById(R.id.txt_not_start_gift_to_chance);
        notStartChanceText = findViewById(R.id.txt_not_start_chance);
        notStartFansLvText = findViewById(R.id.txt_not_start_fans_lv);
        conditionPeopleText = findViewById(R.id.txt_condition_people);

        // The condition text and the gift image share one onClick branch, and both send the
        // required gift.
        notStartConditionText.setOnClickListener(this);
        notStartSendGiftImage.setOnClickListener(this);

        startStageView = findViewById(R.id.view_start_stage);
        startStageMapRoot = findViewById(R.id.view_start_stage_map_root);
        startKeyToDigText = findViewById(R.id.txt_start_stage_key_to_dig);
        startLeftInfoText = findViewById(R.id.txt_start_stage_left_info);
        startRightInfoText = findViewById(R.id.txt_start_stage_right_info);
        leftMapView = findViewById(R.id.iv_left_map);
        rightMapView = findViewById(R.id.iv_right_map);

        startLeftInfoText.setOnClickListener(this);
        startRightInfoText.setOnClickListener(this);
        startKeyToDigText.setOnClickListener(this);
        // The stage and map root take clicks only so that onClick runs hideResultViews. Their ids
        // fall to the default branch and do nothing else.
        startStageView.setOnClickListener(this);
        startStageMapRoot.setOnClickListener(this);
        startStageWinBgView = findViewById(R.id.view_start_stage_win_bg);
        innLeftImage = findViewById(R.id.iv_inn_left);
        innRightImage = findViewById(R.id.iv_inn_right);
        innLeftImage.setOnClickListener(this);
        innRightImage.setOnClickListener(this);
        winBgImage = findViewById(R.id.iv_start_stage_win_bg);
        winGiftImage = findViewById(R.id.iv_start_stage_win_gift);
        noPrizePromptText = findViewById(R.id.iv_start_stage_no_prize_prompts);
        remainingTreasureLeftText = findViewById(R.id.iv_start_stage_remaining_treasure_left);
        remainingTreasureRightText = findViewById(R.id.iv_start_stage_remaining_treasure_right);
        endStageImage = findViewById(R.id.iv_end_stage);
        endStageImage.setOnClickListener(this);

        innLeftText = findViewById(R.id.txt_inn_left);
        innRightText = findViewById(R.id.txt_inn_right);

        shovelImage = findViewById(R.id.iv_shovel);

        // On the left map a single tap only places the shovel, while a double tap places it,
        // animates it and sends a dig request. Both gestures then show the left land's
        // remaining-treasure text.
        leftMapView.setGestureListener(new DigTreasureMapImageview.GestureListener() {

            @Override
            public void onSingleTap(MotionEvent e) {
                hideResultViews();
                moveShovel((int) e.getX(), (int) e.getY(), true);
                showRemainingLeft();
            }

            @Override
            public void onDoubleTap2(MotionEvent e) {
                hideResultViews();
                digAt((int) e.getX(), (int) e.getY(), true);
                showRemainingLeft();
            }
        });

        // Same gesture handling for the right map. Passing false selects right-aligned shovel
        // placement and the "2" land in the dig request.
        rightMapView.setGestureListener(new DigTreasureMapImageview.GestureListener() {

            @Override
            public void onSingleTap(MotionEvent e) {
                hideResultViews();
                moveShovel((int) e.getX(), (int) e.getY(), false);
                showRemainingRight();
            }

            @Override
            public void onDoubleTap2(MotionEvent e) {
                hideResultViews();
                digAt((int) e.getX(), (int) e.getY(), false);
                showRemainingRight();
            }
        });

        // Must run after startStageMapRoot is assigned above, since the tip views are inserted
        // into it.
        createTipViews();
    }

    /**
     * Stops the countdown so onCountdownTick no longer runs after the view leaves the window. It
     * also halts the shovel rocking and the rotating win background.
     */
    @Override
    protected void onDetachedFromWindow() {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (shovelAnimator != null && shovelAnimator.isRunning()) {
            shovelAnimator.cancel();
        }

        winBgImage.clearAnimation();
        super.onDetachedFromWindow();
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        this.liveRoomEventListener = listener;
    }

    public void setTopShowEventListener(TopShowLayout.TopShowEventListener listener) {
        this.topShowEventListener = listener;
    }

    /**
     * Flips the panel's visibility. The entry button is set VISIBLE in both branches, and only the
     * third argument changes: true when the panel has just been shown.
     */
    public void toggleVisibility() {
        if (this.getVisibility() == VISIBLE) {
            this.setVisibility(GONE);
            if (liveRoomEventListener != null) {
                liveRoomEventListener.setButtonVisibility(R.id.iv_dig_treasure_btn, View.VISIBLE, false);
            }
        } else {
            this.setVisibility(VISIBLE);
            if (liveRoomEventListener != null) {
                liveRoomEventListener.setButtonVisibility(R.id.iv_dig_treasure_btn, View.VISIBLE, true);
            }
        }
    }

    /**
     * Clears every transient overlay: inn texts, win and no-prize displays, remaining counts, and
     * the award and record panels. It runs at the start of each click and map gesture, so a new
     * interaction never shows stale results.
     */
    private void hideResultViews() {
        innLeftText.setVisibility(GONE);
        innRightText.setVisibility(GONE);
        startStageWinBgView.setVisibility(GONE);
        noPrizePromptText.setVisibility(GONE);
        remainingTreasureLeftText.setVisibility(GONE);
        remainingTreasureRightText.setVisibility(GONE);
        if (awardLayout != null) {
            awardLayout.setVisibility(View.GONE);
        }
        if (recordLayout != null) {
            recordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies a state push only when its content id matches the current treasure, and equals is
     * called on treasureData.id, so that id must be non-null. After merging, it routes by the new
     * status: "1", "2" and "3" go to the pre-game stage, "6" to the playing stage, and "5" hides
     * the panel.
     */
    public void handleStateChange(ChouJiangStateChangeDataInfo info) {
        if (treasureData.id.equals(info.content.id)) {

            treasureData.updateData(info);

            if ("1".equals(treasureData.status)) {

                // A visible audit view means the status has just left the audit phase. The timer
                // is stopped and the bar snapped to 100%, which onCountdownTick never shows
                // because it caps at 99, and the stage switch is delayed 500 ms so the full bar is
                // seen.
                if (auditCountdownView.getVisibility() == View.VISIBLE) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    auditCountdownProgress.setProgress(100);
                    auditCountdownText.setText("100%");
                    // Drops any pending result-hide runnable so it cannot fire after the stage has
                    // changed.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions thrown inside the delayed switch are swallowed, so a
                            // failure there leaves the audit view on screen.
                            try {
                                showNotStartStage(treasureData);
                            } catch (Exception e) {

                            }
                        }
                    }, 500);
                } else {
                    showNotStartStage(treasureData);
                }
            } else if ("2".equals(treasureData.status) || "3".equals(treasureData.status)) {
                showNotStartStage(treasureData);
            } else if ("6".equals(treasureData.status)) {
                showStartStage(treasureData);
            } else if ("5".equals(treasureData.status)) {
                // Status "5" hides both the panel and its entry button and clears leftover result
                // overlays.
                if (liveRoomEventListener != null) {
                    liveRoomEventListener.setButtonVisibility(R.id.iv_dig_treasure_btn, View.GONE, false);
                }
                setVisibility(View.GONE);
                hideResultViews();
            }
        }
    }

    /**
     * Replaces the whole data object, closes the award and record overlays, clears the inn texts
     * and rebuilds the title. It then picks the stage: "4" and "1" both go to showNotStartStage,
     * which tells them apart, and "6" goes to showStartStage. Any other status leaves the current
     * stage views as they were.
     */
    public void updateTreasureData(DigTreasureData data) {

        treasureData = data;

        if (awardLayout != null) {
            awardLayout.setVisibility(View.GONE);
        }
        if (recordLayout != null) {
            recordLayout.setVisibility(View.GONE);
        }

        innLeftText.setText("");
        innRightText.setText("");

        notStartOtherInfo2Text.setText("");

        {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            String start = getContext().getString(R.string.digtreasure_title);
            SpannableString startSpan = new SpannableString(start);
            startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#794F2F")), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(startSpan);

            // Title suffix is the count, the character 个, then the gift name, with giftpnum 3 and
            // giftname X giving "3个X" in orange after the brown title text.
            String giftinfo = data.giftpnum + "个" + data.giftname;
            SpannableString giftinfoSpan = new SpannableString(giftinfo);
            giftinfoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6946")), 0, giftinfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(giftinfoSpan);

            titleText.setText(builder);
        }

        if ("4".equals(data.status)) {
            showNotStartStage(data);
        } else if ("1".equals(data.status)) {
            showNotStartStage(data);
        } else if ("6".equals(data.status)) {
            showStartStage(data);
        }
    }

    /**
     * Builds the pre-game stage. It always resets chanceCount to 0 and cancels the running timer.
     * Status "2" or "3" shows a fixed status text with sending disabled and no timer. Status "4"
     * shows audit progress and "1" enables sending subject to the fans-level rule, and both then
     * start a timer for countdown + 1 seconds.
     */
    private void showNotStartStage(final DigTreasureData data) {

        startStageView.setVisibility(View.GONE);
        notStartStageView.setVisibility(View.VISIBLE);

        notStartOtherInfo1Text.setVisibility(View.GONE);
        notStartOtherInfo2Text.setVisibility(View.GONE);

        // The bonus-gift lines stay hidden unless the data carries a positive give_giftpnum.
        if (data.give_giftpnum > 0) {
            notStartOtherInfo1Text.setVisibility(View.VISIBLE);
            notStartOtherInfo2Text.setVisibility(View.VISIBLE);

            // With give_giftpnum 2 this reads "2", then 张, then the bonus gift name, then the
            // resource suffix.
            notStartOtherInfo2Text.setText(String.valueOf(data.give_giftpnum) + "张" + data.give_giftname + getContext().getString(R.string.digtreasure_not_start_other_info_ext));
        }

        // The hint asks for 100 when the required gift's name equals the bamboo string resource
        // and 1 otherwise, matching the androidCount that onClick sends. Note that it reads
        // treasureData, not the data argument.
        String sendGiftNum = "1";
        if (getContext().getString(R.string.bamboo).equals(treasureData.need_giftname)) {
            sendGiftNum = "100";
        }

        // 赠送xx礼物获得xx次挖宝机会
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The head string is formatted with sendGiftNum, so the sentence is brown head, green gift
        // name, brown tail.
        String start = getContext().getString(R.string.digtreasure_not_start_gift_to_chance_head, sendGiftNum);
        SpannableString startSpan = new SpannableString(start);
        startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#794F2F")), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(startSpan);

        String giftname = data.need_giftname;
        SpannableString giftnameSpan = new SpannableString(giftname);
        giftnameSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1CD39B")), 0, giftname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(giftnameSpan);

        String end = getContext().getString(R.string.digtreasure_not_start_gift_to_chance_end);
        SpannableString endSpan = new SpannableString(end);
        endSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#794F2F")), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(endSpan);

        notStartGiftToChanceText.setText(builder);

        // The pre-game stage always starts from zero chances, and onUserSendGift or
        // onChanceChanged raise the count later.
        chanceCount = 0;
        showChance(chanceCount);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // 礼物限制
        notStartConditionText.setVisibility(View.VISIBLE);
        notStartSendGiftImage.setVisibility(View.VISIBLE);
        notStartConditionText.setText(getContext().getString(R.string.choujiang_gift_conditions, data.need_giftname));
        ImageHelper.loadPlainImage(notStartSendGiftImage, R.drawable.gift_list_default, R.drawable.gift_list_default, data.need_giftimg);

        notStartCountDownInfoText.setText(getContext().getString(R.string.digtreasure_not_start_count_down_info));
        notStartGiftToChanceText.setVisibility(View.VISIBLE);
        notStartCountDownText.setVisibility(View.VISIBLE);
        notStartChanceText.setVisibility(View.VISIBLE);

        // The status text and audit views start hidden, and only the matching branch below reveals
        // them.
        notStartStatusText.setVisibility(View.GONE);
        auditCountdownView.setVisibility(View.GONE);
        notStartAboutToStartText.setVisibility(View.GONE);

        if ("2".equals(data.status)) {
            notStartConditionText.setVisibility(View.GONE);
            notStartSendGiftImage.setVisibility(View.GONE);

            // Disabling marks the gift image as selected, which onClick checks to block sending.
            setPlayableState(false);

            notStartStatusText.setVisibility(View.VISIBLE);
            notStartStatusText.setText(getContext().getString(R.string.digtreasure_not_start_stop));
        } else if ("3".equals(data.status)) {
            notStartConditionText.setVisibility(View.GONE);
            notStartSendGiftImage.setVisibility(View.GONE);

            setPlayableState(false);

            notStartStatusText.setVisibility(View.VISIBLE);
            notStartStatusText.setText(getContext().getString(R.string.digtreasure_not_start_revoke));
        } else {

            // Audit phase: the progress bar replaces the chance lines, and the gift sentence moves
            // into the count-down info text.
            if ("4".equals(data.status)) {
                setPlayableState(false);

                auditCountdownView.setVisibility(View.VISIBLE);
                notStartAboutToStartText.setVisibility(View.VISIBLE);
                notStartGiftToChanceText.setVisibility(View.GONE);
                notStartChanceText.setVisibility(View.GONE);
                // Progress percent is elapsed / duration × 100 in integer math, so 30 of 60
                // seconds gives 50. audit_duration must be non-zero after the int cast or the
                // division throws.
                auditProgress = (int) data.past_from_begin;
                auditCountdownProgress.setProgress(auditProgress * 100 / (int) data.audit_duration);

                notStartCountDownText.setVisibility(View.GONE);

                // The cleared builder is refilled with the same three segments after new white
                // color spans are added to the head and tail.
                builder.clear();

                startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(startSpan);

                builder.append(giftnameSpan);

                endSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(endSpan);

                notStartCountDownInfoText.setText(builder);
            } else {
                // A required fans level makes sending depend on an active fan membership at or
                // above that level. With no requirement (0 or less) sending is always enabled.
                if (treasureData.fans_level > 0) {
                    setPlayableState(1 == fansLevelInfo.active && fansLevelInfo.level >= treasureData.fans_level);
                } else {
                    setPlayableState(true);
                }
            }

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // The extra second offsets truncation: with countdown 10 the timer runs 11000 ms, the
            // first tick arrives just under 11000 ms, and formatTime truncates that to 10 seconds.
            countDownTimer = new WeakCountDownTimer(this, (data.countdown + 1) * 1000, 1000);
            countDownTimer.start();
        }

        // Both helpers run for every status, including the "2" and "3" branches.
        showFansLevel(data.fans_level);
        showConditionPeople(data.gnum);
    }

    /**
     * Enables or disables gift sending visually. The selected flag on the gift image is also the
     * state that onClick reads to decide whether a send is allowed.
     */
    private void setPlayableState(boolean available) {
        if (available) {
            notStartSendGiftImage.setSelected(false);
            notStartConditionText.setBackgroundResource(R.drawable.bg_corner_red_6);
            notStartSendGiftImage.setAlpha(1f);
        } else {
            notStartSendGiftImage.setSelected(true);
            notStartConditionText.setBackgroundResource(R.drawable.bg_corner_black_6);
            notStartSendGiftImage.setAlpha(0.5f);
        }
    }

    /**
     * Builds the playing stage. A positive draw_countdown means digging is open, so it starts the
     * draw timer and refreshes the buttons. Otherwise it shows the ended layout: end image,
     * records link, disabled-looking button and the "my prize" link. onClick detects the ended
     * state from endStageImage being visible.
     */
    private void showStartStage(DigTreasureData data) {
        notStartStageView.setVisibility(View.GONE);
        startStageView.setVisibility(View.VISIBLE);
        endStageImage.setVisibility(View.GONE);

        if (data.draw_countdown > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // When this timer finishes, onCountdownTick sets draw_countdown to 0 and calls back
            // here, which takes the ended branch.
            countDownTimer = new WeakCountDownTimer(this, (data.draw_countdown + 1) * 1000, 1000);
            countDownTimer.start();

            updateActionButtons();

        } else {
            // Hiding the shovel ends map interaction, and the remaining counts are hidden at the
            // end of this branch.
            shovelImage.setVisibility(View.GONE);

            startLeftInfoText.setVisibility(View.VISIBLE);
            endStageImage.setVisibility(View.VISIBLE);

            startLeftInfoText.setText(getContext().getString(R.string.digtreasure_start_show_record));
            // setFlags replaces every paint flag with underline alone, so anti-aliasing must be
            // switched back on right after.
            startLeftInfoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            startLeftInfoText.getPaint().setAntiAlias(true);

            startKeyToDigText.setBackgroundResource(R.drawable.bg_corner_black_6);
            startKeyToDigText.setText(getContext().getString(R.string.digtreasure_start_show_end));

            startRightInfoText.setText(getContext().getString(R.string.digtreasure_start_show_my_prize));
            startRightInfoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            startRightInfoText.getPaint().setAntiAlias(true);

            remainingTreasureLeftText.setVisibility(View.GONE);
            remainingTreasureRightText.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the playing-stage controls from chanceCount. With chances it shows the double-tap
     * hint, the one-key dig label and the count in green. Without chances it hides the hint and
     * shows the chances-over label and an underlined "my prize" link.
     */
    private void updateActionButtons() {
        if (chanceCount > 0) {
            startLeftInfoText.setVisibility(View.VISIBLE);
            startLeftInfoText.setText(getContext().getString(R.string.digtreasure_start_doubletap_wabao));
            // Setting only ANTI_ALIAS_FLAG removes any underline left by the link state.
            startLeftInfoText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);

            startKeyToDigText.setBackgroundResource(R.drawable.bg_corner_green_6);
            startKeyToDigText.setText(getContext().getString(R.string.digtreasure_start_a_key_wabao));

            {
                SpannableStringBuilder builder = new SpannableStringBuilder();

                String chancestart = getContext().getString(R.string.digtreasure_start_chance);
                SpannableString chancestartSpan = new SpannableString(chancestart);
                chancestartSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#794F2F")), 0, chancestart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(chancestartSpan);

                String strChance = String.valueOf(chanceCount);
                SpannableString chanceSpan = new SpannableString(strChance);
                chanceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1CD39B")), 0, strChance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(chanceSpan);

                startRightInfoText.setText(builder);
                startRightInfoText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            }

        } else {

            startLeftInfoText.setVisibility(View.GONE);

            // The button stays green when chances run out, and onClick blocks the one-key dig
            // through the chanceCount check.
            startKeyToDigText.setBackgroundResource(R.drawable.bg_corner_green_6);
            startKeyToDigText.setText(getContext().getString(R.string.digtreasure_start_chance_over));

            startRightInfoText.setText(getContext().getString(R.string.digtreasure_start_show_my_prize));
            startRightInfoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            startRightInfoText.getPaint().setAntiAlias(true);
        }
    }

    /**
     * Writes the pre-game chance sentence with the number in orange. Negative counts are shown as
     * 0, so -2 renders as "0".
     */
    private void showChance(int chance_n) {
        String chance = String.valueOf(chance_n < 0 ? 0 : chance_n);
        SpannableStringBuilder builder = new SpannableStringBuilder();

        String chancestart = getContext().getString(R.string.digtreasure_not_start_chance_head);
        SpannableString chancestartSpan = new SpannableString(chancestart);
        chancestartSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#545454")), 0, chancestart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(chancestartSpan);

        SpannableString chanceSpan = new SpannableString(chance);
        chanceSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6946")), 0, chance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(chanceSpan);

        String end = getContext().getString(R.string.digtreasure_not_start_chance_end);
        SpannableString endSpan = new SpannableString(end);
        endSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#545454")), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(endSpan);

        notStartChanceText.setText(builder);
    }

    /**
     * The fans-level line is shown only for a positive level. For 0 or less it stays hidden.
     */
    private void showFansLevel(int lv) {
        notStartFansLvText.setVisibility(View.GONE);

        if (lv > 0) {
            notStartFansLvText.setVisibility(View.VISIBLE);

            SpannableStringBuilder builder = new SpannableStringBuilder();

            String lvstart = getContext().getString(R.string.digtreasure_not_start_fans_lv_head);
            SpannableString lvstartSpan = new SpannableString(lvstart);
            lvstartSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#9F9F9F")), 0, lvstart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(lvstartSpan);

            String strlv = String.valueOf(lv);
            SpannableString strlvSpan = new SpannableString(strlv);
            strlvSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1CD39B")), 0, strlv.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(strlvSpan);

            String end = getContext().getString(R.string.digtreasure_not_start_fans_lv_end);
            SpannableString endSpan = new SpannableString(end);
            endSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#9F9F9F")), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(endSpan);

            notStartFansLvText.setText(builder);
        }
    }

    /**
     * Unlike the fans level, a count of 0 is still shown. Only a negative count hides the
     * participant line.
     */
    private void showConditionPeople(long num) {
        conditionPeopleText.setVisibility(View.GONE);

        if (num >= 0) {
            conditionPeopleText.setVisibility(View.VISIBLE);

            SpannableStringBuilder builder = new SpannableStringBuilder();

            String numstart = getContext().getString(R.string.digtreasure_not_start_condition_people_head);
            SpannableString numstartSpan = new SpannableString(numstart);
            numstartSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#9F9F9F")), 0, numstart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(numstartSpan);

            String strnum = String.valueOf(num);
            SpannableString strnumSpan = new SpannableString(strnum);
            strnumSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1CD39B")), 0, strnum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(strnumSpan);

            conditionPeopleText.setText(builder);
        }
    }

    /**
     * Shows the remaining treasure count for the left land or an "over" message. lands1_chance
     * must hold a decimal integer, because Integer.valueOf here is not wrapped and a non-numeric
     * value throws.
     */
    private void showRemainingLeft() {
        remainingTreasureLeftText.setVisibility(View.VISIBLE);
        if (Integer.valueOf(treasureData.lands1_chance) > 0) {
            remainingTreasureLeftText.setText(getContext().getString(R.string.digtreasure_start_show_remaining_treasure, treasureData.lands1_chance));
        } else {
            remainingTreasureLeftText.setText(getContext().getString(R.string.digtreasure_start_show_remaining_treasure_over));
        }
    }

    /**
     * Right-land counterpart of showRemainingLeft, reading lands2_chance under the same parsing
     * rule.
     */
    private void showRemainingRight() {
        remainingTreasureRightText.setVisibility(View.VISIBLE);
        if (Integer.valueOf(treasureData.lands2_chance) > 0) {
            remainingTreasureRightText.setText(getContext().getString(R.string.digtreasure_start_show_remaining_treasure, treasureData.lands2_chance));
        } else {
            remainingTreasureRightText.setText(getContext().getString(R.string.digtreasure_start_show_remaining_treasure_over));
        }
    }

    /**
     * Builds each inn's text from the land items: a first line from gift_sendout and giftname, and
     * a second line from the bonus count and bonus gift name. Only the selected inn's text is made
     * visible, and the other inn's visibility is left unchanged. Both lands use the same pair of
     * left-inn string resources.
     */
    public void updateLandsGifts(DigTreasureLandsGiftGivenData data) {
        innLeftText.setText("");
        innRightText.setText("");

        String strInfo1 = "";
        String strInfo2 = "";

        for (int i = 0; i < data.mLandItemList.size(); i++) {
            DigTreasureLandsGiftGivenData.LandItem landItem = data.mLandItemList.get(i);

            if (landItem != null) {
                int give_sendout = 0;
                // An unparsable give_sendout stays 0 and a negative one is clamped to 0, so the
                // second line never shows a negative count.
                try {
                    give_sendout = Integer.valueOf(landItem.give_sendout);
                    if (give_sendout < 0) {
                        give_sendout = 0;
                    }
                } catch (Exception e) {

                }

                if ("1".equals(landItem.land)) {
                    if (!TextUtils.isEmpty(landItem.giftname)) {
                        strInfo1 = getContext().getString(R.string.digtreasure_txt_inn_left_head_info, String.valueOf(landItem.gift_sendout), landItem.giftname);
                    }
                    // The second line is appended whenever a bonus gift name exists. If no first
                    // line was built, the text therefore begins with a newline.
                    if (give_sendout >= 0 && !TextUtils.isEmpty(landItem.give_giftname)) {
                        strInfo1 += "\n";
                        strInfo1 += getContext().getString(R.string.digtreasure_txt_inn_left_end_info, String.valueOf(give_sendout), landItem.give_giftname);
                    }
                    // A later item for the same land replaces the text set by an earlier one.
                    innLeftText.setText(strInfo1);
                } else if ("2".equals(landItem.land)) {
                    if (!TextUtils.isEmpty(landItem.giftname)) {
                        strInfo2 = getContext().getString(R.string.digtreasure_txt_inn_left_head_info, String.valueOf(landItem.gift_sendout), landItem.giftname);
                    }
                    if (give_sendout >= 0 && !TextUtils.isEmpty(landItem.give_giftname)) {
                        strInfo2 += "\n";
                        strInfo2 += getContext().getString(R.string.digtreasure_txt_inn_left_end_info, String.valueOf(give_sendout), landItem.give_giftname);
                    }
                    innRightText.setText(strInfo2);
                }
            }
        }

        // An empty string means no usable item for that land arrived, and the inn text stays
        // hidden.
        if (1 == selectedInn) {
            if (!TextUtils.isEmpty(strInfo1)) {
                innLeftText.setVisibility(View.VISIBLE);
            }
        } else if (2 == selectedInn) {
            if (!TextUtils.isEmpty(strInfo2)) {
                innRightText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the new chance count and redraws the control that shows it: the playing-stage buttons
     * while digging is open, or the pre-game chance sentence in status "1". In every other case
     * the value is only stored.
     */
    public void onChanceChanged(int chance) {
        chanceCount = chance;

        if ("6".equals(treasureData.status)) {
            if (treasureData.draw_countdown > 0) {
                updateActionButtons();
            }
        } else if ("1".equals(treasureData.status)) {
            showChance(chanceCount);
        }
    }

    /**
     * Stores the fan info and re-evaluates sending only while a pre-game countdown is running and
     * a fans level is required. Sending becomes enabled only in status "1" with active membership
     * at or above the required level.
     */
    public void updateFansLevel(FansLevelAndActive fansLevelAndActive) {
        fansLevelInfo = fansLevelAndActive;
        if (treasureData.countdown > 0 && treasureData.fans_level > 0) {
            if (1 == fansLevelAndActive.active && fansLevelAndActive.level >= treasureData.fans_level && "1".equals(treasureData.status)) {
                setPlayableState(true);
            } else {
                setPlayableState(false);
            }
        }
    }

    /**
     * Applies a gift-sent push for the current treasure. A positive bonus count updates and
     * reveals the bonus lines, the user's own send replaces chanceCount, and every matching push
     * refreshes the participant count.
     */
    public void onUserSendGift(ChouJiangUserSendGiftDataInfo info, boolean own) {
        if (treasureData.id.equals(info.content.id)) {
            if (info.content.wabaoGiveGiftPnum > 0) {
                treasureData.give_giftpnum = info.content.wabaoGiveGiftPnum;

                notStartOtherInfo1Text.setVisibility(View.VISIBLE);
                notStartOtherInfo2Text.setVisibility(View.VISIBLE);
                notStartOtherInfo2Text.setText(String.valueOf(treasureData.give_giftpnum) + "张" + treasureData.give_giftname + getContext().getString(R.string.digtreasure_not_start_other_info_ext));
            }

            if (own) {
                chanceCount = info.content.wabaoChance;

                showChance(chanceCount);
            }

            treasureData.gnum = info.content.gnum;
            showConditionPeople(treasureData.gnum);
        }

    }

    /**
     * Applies a dig notice only while digging is open. It merges the data, refreshes whichever
     * remaining-count texts are already visible and plays one win tip per unit of each winner's
     * num. For the user's own notice, it also takes the remaining chance count from it.
     */
    public void onNoticeReceived(final DigTreasureNoticeInfo info, boolean own) {
        if (this.treasureData.draw_countdown > 0) {

            this.treasureData.updateData_1025(info);

            if (remainingTreasureLeftText.getVisibility() == View.VISIBLE) {
                // These lines repeat showRemainingLeft and showRemainingRight, but only for texts
                // already on screen, so a notice never reveals a hidden count.
                if (Integer.valueOf(this.treasureData.lands1_chance) > 0) {
                    remainingTreasureLeftText.setText(getContext().getString(R.string.digtreasure_start_show_remaining_treasure, this.treasureData.lands1_chance));
                } else {
                    remainingTreasureLeftText.setText(getContext().getString(R.string.digtreasure_start_show_remaining_treasure_over));
                }
            }

            if (remainingTreasureRightText.getVisibility() == View.VISIBLE) {
                if (Integer.valueOf(this.treasureData.lands2_chance) > 0) {
                    remainingTreasureRightText.setText(getContext().getString(R.string.digtreasure_start_show_remaining_treasure, this.treasureData.lands2_chance));
                } else {
                    remainingTreasureRightText.setText(getContext().getString(R.string.digtreasure_start_show_remaining_treasure_over));
                }
            }

            for (int i = 0; i < info.winlist.size(); i++) {
                DigTreasureNoticeInfo.WinItem item = info.winlist.get(i);

                if (item != null) {

                    // num defaults to 1 when it cannot be parsed, so "3" plays three tips and "x"
                    // plays one. Tips beyond the free pool are queued by showWinTip.
                    int num = 1;

                    try {
                        num = Integer.valueOf(item.num);
                    } catch (Exception e) {

                    }

                    for (int j = 0; j < num; j++) {
                        showWinTip(item.land, item);
                    }
                }
            }

            if (own) {
                chanceCount = info.userRemainChance;

                updateActionButtons();
            }
        }
    }

    /**
     * Shows a dig result by drawMode. In mode 1 only the first prize item is shown, over a
     * rotating background for 5 s, or a no-prize prompt for 2 s when the list is empty. In mode 2
     * every item is expanded by its num into the award panel, so items with num "2" and "1"
     * produce three entries.
     */
    public void onDrawResult(DigTreasureDrawResult data) {
        if (1 == drawMode) {
            if (data.mPrizeResultItemList.size() > 0) {
                DigTreasureDrawResult.PrizeResultItem item = data.mPrizeResultItemList.get(0);

                startStageWinBgView.setVisibility(View.VISIBLE);

                if (rotateAnimation == null) {
                    rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate);
                }

                winBgImage.startAnimation(rotateAnimation);

                ImageHelper.loadPlainImage(winGiftImage, R.drawable.gift_list_default, R.drawable.gift_list_default, item.img);

                // Clearing the handler first means a new result cancels the hide timer of the
                // previous one and restarts the full display time.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            startStageWinBgView.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                }, 5000);
            } else {
                noPrizePromptText.setVisibility(View.VISIBLE);

                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            noPrizePromptText.setVisibility(View.GONE);
                        } catch (Exception e) {

                        }
                    }
                }, 2000);
            }
        } else if (2 == drawMode) {
            ensureAwardLayout();
            if (awardLayout != null) {

                // A fresh list is built because each unit becomes its own entry carrying only the
                // image and gift name.
                DigTreasureRecordList list = new DigTreasureRecordList();

                for (int i = 0; i < data.mPrizeResultItemList.size(); i++) {
                    DigTreasureDrawResult.PrizeResultItem sourceItem = data.mPrizeResultItemList.get(i);

                    if (sourceItem != null) {

                        int num = 1;

                        try {
                            num = Integer.valueOf(sourceItem.num);
                        } catch (Exception e) {

                        }

                        for (int j = 0; j < num; j++) {

                            DigTreasureRecordList.DigTreasureRecordItem item = list.new DigTreasureRecordItem();
                            item.giftimg = sourceItem.img;
                            item.giftname = sourceItem.giftname;

                            list.list.add(item);
                        }
                    }
                }

                awardLayout.showAwards(list);
            }
        }
    }

    /**
     * Expands saved prize records by num, where an unparsable num counts as one, and shows them in
     * the award panel, inflating it on first use.
     */
    public void showAwardRecords(DigTreasureRecordList recordList) {
        ensureAwardLayout();

        if (awardLayout != null) {
            DigTreasureRecordList list = new DigTreasureRecordList();

            for (int i = 0; i < recordList.list.size(); i++) {
                DigTreasureRecordList.DigTreasureRecordItem sourceItem = recordList.list.get(i);

                if (sourceItem != null) {

                    int num = 1;

                    try {
                        num = Integer.valueOf(sourceItem.num);
                    } catch (Exception e) {

                    }

                    for (int j = 0; j < num; j++) {

                        DigTreasureRecordList.DigTreasureRecordItem item = list.new DigTreasureRecordItem();
                        item.giftimg = sourceItem.giftimg;
                        item.giftname = sourceItem.giftname;

                        list.list.add(item);
                    }
                }
            }

            awardLayout.showAwards(list);
        }
    }

    /**
     * Expands records by num like showAwardRecords but also copies rname. The result goes to the
     * record panel together with the current treasure id.
     */
    public void showRecordList(DigTreasureRecordList recordList) {
        ensureRecordLayout();

        if (recordLayout != null) {

            DigTreasureRecordList list = new DigTreasureRecordList();

            for (int i = 0; i < recordList.list.size(); i++) {
                DigTreasureRecordList.DigTreasureRecordItem sourceItem = recordList.list.get(i);

                if (sourceItem != null) {

                    int num = 1;

                    try {
                        num = Integer.valueOf(sourceItem.num);
                    } catch (Exception e) {

                    }

                    for (int j = 0; j < num; j++) {

                        DigTreasureRecordList.DigTreasureRecordItem item = list.new DigTreasureRecordItem();
                        item.giftimg = sourceItem.giftimg;
                        item.giftname = sourceItem.giftname;
                        item.rname = sourceItem.rname;

                        list.list.add(item);
                    }
                }
            }

            recordLayout.showRecords(list, this.treasureData.id);
        }
    }

    /**
     * Places the shovel centered on a tap given in map coordinates by adding the map's margins and
     * subtracting half the shovel size. With a left map topMargin of 40 px, a previous shovel
     * height of 22 px and y = 100, topMargin becomes 129. The half-size offsets use the width and
     * height as they were before this call resets them to 24×22 dp.
     */
    private void moveShovel(int x, int y, boolean left) {
        // A running rock animation is cancelled first so the shovel does not keep rotating at its
        // new spot.
        if (shovelAnimator != null && shovelAnimator.isRunning()) {
            shovelAnimator.cancel();
        }

        LayoutParams layoutParams = (LayoutParams) shovelImage.getLayoutParams();

        int marginTop;

        LayoutParams layoutParams2;
        if (left) {
            layoutParams.gravity = Gravity.LEFT;
            layoutParams2 = (LayoutParams) leftMapView.getLayoutParams();
            marginTop = y + (layoutParams2.topMargin - layoutParams.height / 2);
            layoutParams.leftMargin = x + (layoutParams2.leftMargin - layoutParams.width / 2);
        } else {
            // Right placement anchors to the right edge, so the margin is measured from the map's
            // right side: x = 30 on a 200 px wide map gives rightMargin 170.
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams2 = (LayoutParams) rightMapView.getLayoutParams();
            marginTop = y + (layoutParams2.topMargin - layoutParams.height / 2);
            layoutParams.rightMargin = layoutParams2.width - x;
        }

        layoutParams.topMargin = marginTop;

        layoutParams.width = DisplayUtils.dp2px(getContext(), 24.0F);
        layoutParams.height = DisplayUtils.dp2px(getContext(), 22.0F);

        shovelImage.setLayoutParams(layoutParams);

        shovelImage.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the shovel, rocks it between 0° and -90° four times over 3 s, then asks for one dig on
     * land "1" or "2". drawMode is set to 1 only when a listener exists to send the request.
     */
    private void digAt(int x, int y, boolean left) {
        moveShovel(x, y, left);

        if (shovelImage != null) {

            shovelImage.clearAnimation();
            if (shovelAnimator == null) {
                // The animator is bound to shovelImage once, and the later calls only restart it.
                shovelAnimator = ObjectAnimator.ofFloat(shovelImage, "rotation", new float[]{0.0f, -90.0f, 0.0f, -90.0f, 0.0f, -90.0f, 0.0f, -90.0f});
            }
            shovelAnimator.setInterpolator(new LinearInterpolator());
            shovelAnimator.setDuration(3000);
            shovelAnimator.start();
        }

        // 挖宝
        if (topShowEventListener != null) {
            drawMode = 1;
            topShowEventListener.requestLandTimes(new LandTimesRequest(treasureData.id, left ? "1" : "2", "1"));
        }
    }

    /**
     * Creates the tip pools once and inserts every tip at child index 8 of the map root, so each
     * new tip takes the place of the one added before it. The map root must already hold at least
     * eight children, or addView throws and the catch leaves the pools partly filled.
     */
    private void createTipViews() {

        try {
            for (int i = 0; i < LEFT_TIP_COUNT; i++) {
                DigTreasureAnimationTip newtip = new DigTreasureAnimationTip(getContext());
                newtip.setAnimationTipListener(this);

                // inserted at child index 8
                startStageMapRoot.addView(newtip, 8);

                leftTipViews.add(newtip);
            }

            for (int i = 0; i < RIGHT_TIP_COUNT; i++) {
                // Right tips get RIGHT gravity so that the rightMargin set in placeTip positions
                // them from the right edge.
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.RIGHT;

                DigTreasureAnimationTip newtip = new DigTreasureAnimationTip(getContext());
                newtip.setAnimationTipListener(this);

                startStageMapRoot.addView(newtip, 8, lp);

                rightTipViews.add(newtip);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Every click first hides result overlays and then acts by view id. Ids without a branch only
     * get that hiding.
     */
    @Override
    public void onClick(View v) {

        hideResultViews();

        switch (v.getId()) {
            case R.id.iv_digtreasure_close:
                this.setVisibility(GONE);
                if (liveRoomEventListener != null) {
                    liveRoomEventListener.setButtonVisibility(R.id.iv_dig_treasure_btn, View.VISIBLE, false);
                }

                break;

            case R.id.txt_not_start_condition:
            case R.id.iv_not_start_send_gift:

                // A selected gift image marks sending as disabled, so this check blocks gifts
                // outside the playable pre-game state.
                if (!notStartSendGiftImage.isSelected()) {

                    PropInfo.PropData propDataCurrent = new PropInfo.PropData();
                    propDataCurrent.androidCount = 1;
                    // When the required gift's name matches the bamboo resource, 100 are sent with
                    // type 2, the same count that the pre-game hint shows.
                    if (getContext().getString(R.string.bamboo).equals(treasureData.need_giftname)) {
                        propDataCurrent.androidCount = 100;
                        propDataCurrent.type = 2;
                    }
                    propDataCurrent.gid = treasureData.need_giftid;
                    propDataCurrent.name = treasureData.need_giftname;
                    if (propDataCurrent != null && liveRoomEventListener != null) {
                        liveRoomEventListener.sendProp(propDataCurrent, false);
                    }
                }

                break;

            // Both inn taps record which inn was chosen before asking for the draw data.
            // updateLandsGifts later shows only that inn's text.
            case R.id.iv_inn_right: {
                selectedInn = 2;
                if (topShowEventListener != null) {
                    topShowEventListener.drawDigTreasure(treasureData.id);
                }
            }
            break;

            case R.id.iv_inn_left: {
                selectedInn = 1;
                if (topShowEventListener != null) {
                    topShowEventListener.drawDigTreasure(treasureData.id);
                }
            }
            break;

            // The one-key dig runs only before the end image appears and while chances remain. It
            // uses drawMode 2 and "-1" as the third request argument, where the double-tap dig
            // passes "1".
            case R.id.txt_start_stage_key_to_dig:
                if (View.GONE == endStageImage.getVisibility() && chanceCount > 0) {
                    if (topShowEventListener != null) {
                        drawMode = 2;
                        topShowEventListener.requestLandTimes(new LandTimesRequest(treasureData.id, "1", "-1"));
                    }
                }
                break;

            // The left text is the records link only after digging ends, so taps on the double-tap
            // hint during play do nothing.
            case R.id.txt_start_stage_left_info: {
                if (treasureData.draw_countdown <= 0) {
                    if (topShowEventListener != null) {
                        topShowEventListener.requestRecords(treasureData.id, 0, 10, false);
                    }
                }
            }
            break;

            // While digging is open with chances, the right text shows the chance count and is not
            // a link. In every other case it requests up to 100 of the user's own records.
            case R.id.txt_start_stage_right_info: {
                if (!(treasureData.draw_countdown > 0 && chanceCount > 0)) {
                    if (topShowEventListener != null) {
                        topShowEventListener.requestRecords(treasureData.id, 0, 100, true);
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Reacts to each timer tick according to status. In audit ("4") it advances one second of
     * progress and caps the display at 99%, leaving 100% to handleStateChange. In "1" it shows the
     * remaining time followed by a double-quote mark. In "6" it acts only on finish, ending the
     * dig stage.
     */
    public void onCountdownTick(long millisUntilFinished, boolean bFinish) {
        if ("4".equals(treasureData.status)) {
            auditProgress++;
            // With audit_duration 60, an auditProgress of 59 gives 98. A value of 60 would give
            // 100 but is capped to 99 below.
            int progress = auditProgress * 100 / (int) treasureData.audit_duration;
            if (progress >= 99) {
                progress = 99;
            }
            auditCountdownText.setText(progress + "%");

            auditCountdownProgress.setProgress(progress);

        } else if ("1".equals(treasureData.status)) {
            String strTime = formatTime(millisUntilFinished) + "\"";
            notStartCountDownText.setText(strTime);
        } else if ("6".equals(treasureData.status)) {
            if (bFinish) {
                // Setting draw_countdown to 0 makes showStartStage take its ended branch, and it
                // also blocks further notices in onNoticeReceived.
                treasureData.draw_countdown = 0;
                showStartStage(treasureData);
            }
        }
    }

    /**
     * Runs when a tip's animation ends. The work is posted to the main thread, where the oldest
     * queued win item for that land is taken and shown. If the queue is empty, nothing happens.
     */
    @Override
    public void onTipAnimationEnd(final int landsPos) {
        SpeedDotReporter.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    DigTreasureNoticeInfo.WinItem item = null;

                    if (LAND_LEFT == landsPos) {
                        if (pendingLeftWinItems.size() > 0) {
                            item = pendingLeftWinItems.get(0);

                            pendingLeftWinItems.remove(0);
                        }
                    } else if (LAND_RIGHT == landsPos) {
                        if (pendingRightWinItems.size() > 0) {
                            item = pendingRightWinItems.get(0);

                            pendingRightWinItems.remove(0);
                        }
                    }

                    // showWinTip will queue the item again if no tip is free yet, so an item is
                    // not lost when the pool is still busy.
                    if (item != null) {
                        showWinTip(landsPos, item);
                    }
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Shows a win item in a free tip view of its land, or queues it when every tip there is
     * animating. A land value other than the two ids is ignored completely.
     */
    private void showWinTip(int landsPos, DigTreasureNoticeInfo.WinItem item) {
        DigTreasureAnimationTip tip = null;

        if (LAND_LEFT == landsPos) {
            tip = placeTip(landsPos, leftTipViews, item);
        } else if (LAND_RIGHT == landsPos) {
            tip = placeTip(landsPos, rightTipViews, item);
        }

        // no free tip view: queue the item until a tip animation ends
        if (tip == null) {
            if (LAND_LEFT == landsPos) {
                pendingLeftWinItems.add(item);
            } else if (LAND_RIGHT == landsPos) {
                pendingRightWinItems.add(item);
            }
        }
    }

    /**
     * Picks a random free tip, places it at a random offset in dp, binds the item and starts its
     * animation. Left tips land at x 20–134 and y 30–99 from the top left. Right tips land at x
     * 25–84 from the right and y 35–84. Returns null when no tip is free.
     */
    private DigTreasureAnimationTip placeTip(int landsPos, List<DigTreasureAnimationTip> list, DigTreasureNoticeInfo.WinItem item) {
        DigTreasureAnimationTip tip = null;
        List<DigTreasureAnimationTip> freetips = filterFreeTips(list);
        if (freetips.size() > 0) {

            int nn = new Random().nextInt(freetips.size());

            tip = freetips.get(nn);

            LayoutParams lp = (LayoutParams) tip.getLayoutParams();

            int randX = new Random().nextInt(115) + 20;
            int randY = new Random().nextInt(70) + 30;

            if (LAND_LEFT == landsPos) {
                lp.leftMargin = DisplayUtils.dp2px(getContext(), randX);
            } else if (LAND_RIGHT == landsPos) {
                randX = new Random().nextInt(60) + 25;
                randY = new Random().nextInt(50) + 35;
                lp.rightMargin = DisplayUtils.dp2px(getContext(), randX);
            }

            // Both lands share this top margin, which uses the right land's narrower range when
            // the right branch ran.
            lp.topMargin = DisplayUtils.dp2px(getContext(), randY);

            tip.setLayoutParams(lp);
            tip.setData(landsPos, item);
            tip.startAnimation();
        }

        return tip;
    }

    /**
     * Returns a new list of the tips that are not null and not currently animating. The pool
     * itself is left unchanged.
     */
    private List<DigTreasureAnimationTip> filterFreeTips(List<DigTreasureAnimationTip> list) {
        List<DigTreasureAnimationTip> freetips = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            DigTreasureAnimationTip tip = list.get(i);

            if (tip != null) {
                if (!tip.isAnimating()) {
                    freetips.add(tip);
                }
            }
        }
        return freetips;
    }

    /**
     * A ViewStub can inflate only once and then leaves the hierarchy, so the field check keeps
     * findViewById from being repeated after the first call.
     */
    private void ensureAwardLayout() {
        if (awardLayout == null) {
            awardLayout = (DigTreasureAwardLayout) ((ViewStub) findViewById(R.id.stub_view_award)).inflate();
        }
    }

    /**
     * The listener is handed over only at inflation. A listener set afterwards through
     * setTopShowEventListener does not reach an already inflated record panel.
     */
    private void ensureRecordLayout() {
        if (recordLayout == null) {
            recordLayout = (DigTreasureRecordLayout) ((ViewStub) findViewById(R.id.stub_view_record)).inflate();
            recordLayout.setTopShowEventListener(topShowEventListener);
        }
    }

    /**
     * CountDownTimer that reaches the layout through a WeakReference. Ticks and the finish are
     * forwarded only while the referent is still available, and the finish arrives as remaining
     * time 0 with the finish flag true.
     */
    public class WeakCountDownTimer extends CountDownTimer {
        public WeakReference<DigTreasureLayout> layoutRef;

        public WeakCountDownTimer(DigTreasureLayout digTreasureLayout, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            layoutRef = new WeakReference<>(digTreasureLayout);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (layoutRef != null && layoutRef.get() != null) {
                layoutRef.get().onCountdownTick(millisUntilFinished, false);
            }
        }

        @Override
        public void onFinish() {
            if (layoutRef != null && layoutRef.get() != null) {
                layoutRef.get().onCountdownTick(0, true);
            }
        }
    }

    /**
     * Turns milliseconds into zero-padded HH:MM:SS, dropping the fractional second. 3725000 gives
     * 1 h, 2 m, 5 s, which prints "01:02:05". 65999 gives 65 s, which prints "00:01:05".
     */
    private String formatTime(long time) {
        time = time / 1000;
        long hour = time / 3600;
        long minute = (time - 3600 * hour) / 60;
        long second = (time - 3600 * hour - 60 * minute) / 1;
        String strHour;
        if (hour < 10) {
            strHour = "0" + hour;
        } else {
            strHour = "" + hour;
        }
        String strMinute;
        if (minute < 10) {
            strMinute = "0" + minute;
        } else {
            strMinute = "" + minute;
        }
        String strSecond;
        if (second < 10) {
            strSecond = "0" + second;
        } else {
            strSecond = "" + second;
        }

        if (hour > 0)
            return strHour + ":" + strMinute + ":" + strSecond;
        else
            return "00" + ":" + strMinute + ":" + strSecond;
    }
}
