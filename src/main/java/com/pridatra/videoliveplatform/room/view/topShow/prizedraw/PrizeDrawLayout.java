/*
 * Shows one prize draw and moves it through its states: an audit panel with a percentage bar
 * (status "4"), a countdown with the entry condition (status "1"), a stopped panel (statuses "2"
 * and "3") and, for status "5", a name picker steered onto the winner. loadPrizeData sets the
 * starting state. onStateChanged and onUserSendGift apply events that match the draw id, and
 * updateFansState re-checks the fan-level condition; each state routes to a show method that
 * toggles panels. One LayoutCountDown at a time calls onCountdownTick every second. Names gathered
 * in participants and scrollingUsers feed the marquee and the picker array built by
 * prepareWheelUsers.
 */
package com.pridatra.videoliveplatform.room.view.topShow.prizedraw;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.ChouJiangStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangUserSendGiftDataInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.FansLevelAndActive;
import com.pridatra.videoliveplatform.model.room.PrizeDrawData;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tv.panda.imagelib.ImageHelper;
import tv.panda.uikit.SpeedDotReporter;
import tv.panda.videoliveplatform.AppServices;

public class PrizeDrawLayout extends RelativeLayout {

    private EnterRoomState roomState;
    private AppServices appServices;
    /**
     * Starts as an empty PrizeDrawData so listeners and fan-state updates have an object to read
     * before loadPrizeData replaces it; every later method reads the current draw from here.
     */
    private PrizeDrawData prizeData = new PrizeDrawData();
    private LiveRoomLayout.RoomEventListener roomEventListener;
    private PrizeDrawTabLayout tabLayout;
    private View conductLayout;
    private View terminatedLayout;
    private View turntableView;
    private View sendGiftUserLayout;
    private TextView sendGiftUserText;
    private View auditLayout;
    private CustomCircleProgressBar auditProgressBar;
    private TextView auditProgressText;
    private TextView headInfoText;
    private View platformGiftView;
    private ImageView giftImage;
    private View customGiftView;
    private TextView customGiftNameText;
    private View sendGiftCheckView;
    private TextView giftText;
    private ImageView sendGiftImage;
    private TextView fansLevelInfoText;
    private View danmuInfoView;
    private TextView winText;
    private TextView sendGiftCountText;
    /**
     * The single running timer. Each show method cancels the previous one before starting another,
     * so two timers never feed onCountdownTick at once, and onDetachedFromWindow cancels it too.
     */
    private LayoutCountDown countDownTimer;
    /**
     * Names loaded into the picker for the spin. It stays null until prepareWheelUsers runs with
     * at least one participant, and its length (3, 50 or 200) decides in startSpin whether the
     * picker scrolls.
     */
    private String[] wheelUsers;
    /**
     * Set once the draw reaches an end display: stopped, finished with no winner, winning panel
     * shown, or spin done for a viewer who did not win.
     */
    public boolean isFinished = false;
    /**
     * Milliseconds between the pointer appearing and the winning panel replacing the picker for
     * the viewer who won.
     */
    private int winnerInfoDelay = 10000;
    private View pointerView;
    private ImageView startButton;
    private ChouJiangUserPickerView userPicker;
    /**
     * Reset to false by every LayoutCountDown constructor and set true in onFinish;
     * updateFansState only restyles the condition while it is false.
     */
    private boolean countDownFinished = false;
    /**
     * Nicknames of people who joined, filled from members in showCountdown and from gift events;
     * prepareWheelUsers builds the picker from this list and may reorder it.
     */
    private List<String> participants = new ArrayList<>();
    /**
     * Names shown in the marquee, held to 30 by updateGiftInfo and buildScrollingText;
     * arrangeWinnerSpin falls back to it when participants is too short.
     */
    private List<String> scrollingUsers = new ArrayList<>();
    /**
     * Audit seconds elapsed, seeded from past_from_begin and advanced by one on each audit tick.
     */
    private int auditSeconds = 0;
    /**
     * Default instance until updateFansState is called, so showCountdown can compare levels before
     * any fan data arrives.
     */
    private FansLevelAndActive fansState = new FansLevelAndActive();
    private TextView stopInfoText;
    private TextView cancelInfoText;

    public PrizeDrawLayout(Context context) {
        super(context);
        initViews();
    }

    public PrizeDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PrizeDrawLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout into this RelativeLayout and caches each child the show methods toggle,
     * then wires the click and touch listeners; each constructor calls it.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_prize_draw, this);
        conductLayout = findViewById(R.id.layout_prize_draw_conduct);
        terminatedLayout = findViewById(R.id.layout_prize_draw_terminat);
        sendGiftUserLayout = findViewById(R.id.layout_send_gift_user);
        sendGiftUserText = (TextView) findViewById(R.id.txt_send_gift_user);
        turntableView = findViewById(R.id.view_prize_draw_turntable);
        auditLayout = findViewById(R.id.layout_shenhe);
        auditProgressBar = (CustomCircleProgressBar) findViewById(R.id.pg_begin_in_a_minute_progress);
        auditProgressText = (TextView) findViewById(R.id.txt_begin_in_a_minute_progress);
        headInfoText = (TextView) findViewById(R.id.txt_prize_draw_head_info);
        platformGiftView = findViewById(R.id.view_pingtai_gift);
        giftImage = (ImageView) findViewById(R.id.iv_get_gift);
        customGiftView = findViewById(R.id.view_zidingyi_gift);
        customGiftNameText = (TextView) findViewById(R.id.txt_zidingyi_gift_name);
        sendGiftCheckView = findViewById(R.id.view_send_gift_check);
        giftText = (TextView) findViewById(R.id.txt_gift_text);
        sendGiftImage = (ImageView) findViewById(R.id.iv_send_gift);
        sendGiftCheckView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected check view marks the condition as unavailable (the grey style set
                // elsewhere), and barrage draws send nothing from here, so neither case sends a
                // prop.
                if (isBarrage() || sendGiftCheckView.isSelected()) {
                    return;
                }
                // Builds a one-item prop request for the gift the draw requires; when the required
                // gift name equals the bamboo string resource, the count becomes 100 and the type
                // 2.
                PropInfo.PropData propDataCurrent = new PropInfo.PropData();
                propDataCurrent.androidCount = 1;
                if (getContext().getString(R.string.bamboo).equals(prizeData.need_giftname)) {
                    propDataCurrent.androidCount = 100;
                    propDataCurrent.type = 2;
                }
                propDataCurrent.gid = prizeData.need_giftid;
                propDataCurrent.name = prizeData.need_giftname;

                if (propDataCurrent != null && roomEventListener != null) {
                    roomEventListener.sendProp(propDataCurrent, false);
                }
            }
        });
        startButton = (ImageView) findViewById(R.id.iv_choujiang_start);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the draw id to the listener's onUserBlocked; this code makes the button
                // visible only for the host, when the countdown finishes.
                if (roomEventListener != null && null != prizeData) {
                    roomEventListener.onUserBlocked(prizeData.id);
                }
            }
        });
        userPicker = (ChouJiangUserPickerView) findViewById(R.id.view_shoujiang_picker);
        pointerView = findViewById(R.id.view_choujiang_jieguo_zhizhen);
        // Consuming every touch keeps viewers from dragging the picker by hand.
        userPicker.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        winText = (TextView) findViewById(R.id.txt_prize_draw_win);
        sendGiftCountText = (TextView) findViewById(R.id.txt_send_gift_count);
        stopInfoText = (TextView) findViewById(R.id.txt_choujiang_terminat_middle_info);
        cancelInfoText = (TextView) findViewById(R.id.txt_quxiao_info);
        fansLevelInfoText = (TextView) findViewById(R.id.txt_prize_draw_fans_lv_info);
        danmuInfoView = findViewById(R.id.view_prize_draw_danmu_info);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer when the view leaves the window so ticks do not keep updating a detached
        // layout.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        roomEventListener = listener;
    }

    public void setRoomInfo(AppServices pandaApp, EnterRoomState roomInfo) {
        appServices = pandaApp;
        roomState = roomInfo;
    }

    public void setPrizeDrawTabLayout(PrizeDrawTabLayout prizeDrawTabLayout) {
        tabLayout = prizeDrawTabLayout;
    }

    private boolean isBarrage() {
        // Barrage draws are marked by the literal need_giftid "barrage" instead of a gift id.
        return prizeData.need_giftid.equals("barrage");
    }

    public void updateFansState(FansLevelAndActive fansLevelAndActive) {
        fansState = fansLevelAndActive;
        // Only restyles while the countdown is still running for an open draw (status "1") that
        // has a fan-level requirement; an active fan at or above the level gets the enabled look.
        // Example: required 5, level 7 and active 1 enables; level 7 with active 0 disables.
        if (!countDownFinished && "1".equals(prizeData.status) && prizeData.fans_level > 0) {
            if (1 == fansLevelAndActive.active && fansLevelAndActive.level >= prizeData.fans_level) {
                // Unselected with #FFAD00 text and full alpha is the enabled look; selected with
                // #BDBDBD text and half alpha, used throughout, is the disabled look that the
                // click handler refuses.
                sendGiftCheckView.setSelected(false);
                giftText.setTextColor(Color.parseColor("#FFAD00"));
                sendGiftImage.setAlpha(1.0f);
            } else {
                sendGiftCheckView.setSelected(true);
                sendGiftImage.setAlpha(0.5f);
                giftText.setTextColor(Color.parseColor("#BDBDBD"));
            }
        }
    }

    public void loadPrizeData(PrizeDrawData data) {
        // Clears both name lists before switching draws so names from a previous draw do not reach
        // the marquee or the picker; statuses other than "4" and "1" leave the panels as they
        // were.
        participants.clear();
        scrollingUsers.clear();
        prizeData = data;
        if ("4".equals(prizeData.status)) {
            showAuditing();
        } else if ("1".equals(prizeData.status)) {
            showCountdown();
        }
    }

    public void onStateChanged(ChouJiangStateChangeDataInfo info) {
        // Events for a different draw are ignored; updateData merges the event into prizeData
        // before the new status is read.
        if (prizeData.id.equals(info.content.id)) {
            prizeData.updateData(info);
            if ("1".equals(prizeData.status)) {
                // Moving from audit to countdown: the audit timer is stopped and the bar jumped to
                // 100% first, then the countdown appears 500 ms later so the full bar is seen;
                // exceptions in the delayed task are swallowed.
                if (auditLayout.getVisibility() == View.VISIBLE) {
                    if (null != countDownTimer) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    auditProgressBar.setProgress(100);
                    auditProgressText.setText("100%");
                    SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showCountdown();
                            } catch (Exception e) {
                            }
                        }
                    }, 500);
                } else {
                    showCountdown();
                }
            } else if ("2".equals(prizeData.status)) {
                showStopped(1);//中断
            } else if ("3".equals(prizeData.status)) {
                showStopped(2);//主播取消
            } else if ("5".equals(prizeData.status)) {
                // Status "5" is the result: the tab is selected, an empty winner nickname means no
                // winner, otherwise the wheel is built and spun.
                if (tabLayout != null) {
                    tabLayout.selectTabById(prizeData.id);
                }
                if ("".equals(prizeData.winner.nickName)) {
                    showFinishedNoWinner();
                } else {
                    // Reports event 40019 when the signed-in user's nickname matches the winner's.
                    if (appServices != null && appServices.getAccountService() != null && appServices.getAccountService().getUserInfo() != null && prizeData.winner.nickName.equals(appServices.getAccountService().getUserInfo().nickName)) {
                        appServices.getStatisticService().reportEvent(appServices, String.format("-1&rid=%s&name=%s&lottery_ID=%s", prizeData.winner.rid, prizeData.winner.nickName, prizeData.id), "40019");
                    }
                    prepareWheelUsers(prizeData.winner.nickName);
                    startSpin();
                }
            }
        }
    }

    public void onUserSendGift(ChouJiangUserSendGiftDataInfo info) {
        if (prizeData.id.equals(info.content.id)) {
            // A gift from the signed-in user, matched by rid, marks them as a member, which makes
            // startSpin show the tab layout.
            if (appServices != null && appServices.getAccountService() != null && appServices.getAccountService().getUserInfo() != null && appServices.getAccountService().getUserInfo().rid == Integer.valueOf(info.content.rid)) {
                prizeData.ismember = "1";
            }
            // Each new nickname is added once to participants and pushed into the marquee; repeat
            // senders still raise gnum below, so gnum counts events, not distinct names.
            if (!participants.contains(info.content.nickName)) {
                participants.add(info.content.nickName);
                sendGiftUserText.setText(buildScrollingText(info.content.nickName));
                // Selection is what an Android marquee TextView needs to keep scrolling.
                sendGiftUserText.setSelected(true);
            }
            prizeData.gnum += 1;
            sendGiftCountText.setText(getContext().getString(R.string.choujiang_send_gift_user_number, prizeData.gnum + ""));
        }
    }

    private void showAuditing() {
        terminatedLayout.setVisibility(GONE);
        turntableView.setVisibility(GONE);
        headInfoText.setVisibility(GONE);
        sendGiftUserLayout.setVisibility(VISIBLE);
        conductLayout.setVisibility(VISIBLE);
        auditLayout.setVisibility(VISIBLE);
        updateGiftInfo();
        // Progress is elapsed over total audit seconds as a whole percent: 15 elapsed of 60 gives
        // 25.
        auditSeconds = (int) prizeData.past_from_begin;
        auditProgressBar.setProgress((auditSeconds * 100) / (int) prizeData.audit_duration);
        // Joining is shown disabled for the whole audit.
        sendGiftCheckView.setSelected(true);
        giftText.setTextColor(Color.parseColor("#BDBDBD"));
        sendGiftImage.setAlpha(0.5f);
        sendGiftCountText.setText(getContext().getString(R.string.choujiang_send_gift_user_number, prizeData.gnum + ""));
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The timer runs for the remaining audit time plus one second: 60 total and 15 elapsed
        // gives 46000 ms with 1000 ms ticks.
        countDownTimer = new LayoutCountDown(this, (prizeData.audit_duration - prizeData.past_from_begin + 1) * 1000, 1000);
        countDownTimer.start();
    }

    private void showCountdown() {
        terminatedLayout.setVisibility(GONE);
        turntableView.setVisibility(GONE);
        sendGiftUserLayout.setVisibility(VISIBLE);
        conductLayout.setVisibility(VISIBLE);
        auditLayout.setVisibility(GONE);
        headInfoText.setVisibility(VISIBLE);
        // Appends the draw's member list to participants, which prepareWheelUsers later uses to
        // build the picker.
        for (int i = 0; i < prizeData.members.size(); i++) {
            participants.add(prizeData.members.get(i));
        }
        updateGiftInfo();
        // Only the fan level is compared here; updateFansState later also checks the active flag.
        if (prizeData.fans_level > fansState.level) {
            sendGiftCheckView.setSelected(true);
            sendGiftImage.setAlpha(0.5f);
            giftText.setTextColor(Color.parseColor("#BDBDBD"));
        } else {
            sendGiftCheckView.setSelected(false);
            giftText.setTextColor(Color.parseColor("#FFAD00"));
            sendGiftImage.setAlpha(1.0f);
        }
        sendGiftCountText.setText(getContext().getString(R.string.choujiang_send_gift_user_number, prizeData.gnum + ""));
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // countdown is in seconds and is converted to milliseconds for the timer.
        countDownTimer = new LayoutCountDown(this, prizeData.countdown * 1000, 1000);
        countDownTimer.start();
    }

    private void updateGiftInfo() {//设置礼物展示、参与用户滚动、粉丝等级提示与参与条件
        platformGiftView.setVisibility(GONE);
        customGiftView.setVisibility(GONE);
        // A non-empty giftimg means a platform gift shown by image; otherwise a custom gift shown
        // by name.
        if (!TextUtils.isEmpty(prizeData.giftimg)) {
            platformGiftView.setVisibility(VISIBLE);
            ImageHelper.loadImage(giftImage, R.drawable.gift_list_default, R.drawable.gift_list_default, prizeData.giftimg);
        } else {
            customGiftView.setVisibility(VISIBLE);
            customGiftNameText.setText(prizeData.giftname);
        }
        int nSize = 0;
        // Seeds the marquee list with at most the first 30 members, skipping names already
        // present.
        if (prizeData.members.size() >= 30) {
            nSize = 30;
        } else {
            nSize = prizeData.members.size();
        }
        for (int i = 0; i < nSize; i++) {
            if (!scrollingUsers.contains(prizeData.members.get(i))) {
                scrollingUsers.add(prizeData.members.get(i));
            }
        }
        // Passing an empty name rebuilds the marquee without adding anyone.
        sendGiftUserText.setText(buildScrollingText(""));
        sendGiftUserText.setSelected(true);
        sendGiftUserText.setVisibility(VISIBLE);
        sendGiftCheckView.setVisibility(VISIBLE);
        // The fan-level hint, barrage hint and gift image are hidden first so only the parts that
        // apply to this draw are turned back on below.
        fansLevelInfoText.setVisibility(GONE);
        danmuInfoView.setVisibility(GONE);
        sendGiftImage.setVisibility(GONE);
        // Builds grey head text, the required level in green with a trailing space, then grey end
        // text, e.g. head + " 5 " + end.
        if (prizeData.fans_level > 0) {
            fansLevelInfoText.setVisibility(VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String start = getContext().getString(R.string.prize_draw_fans_lv_head);
            start += " ";
            SpannableString startSpan = new SpannableString(start);
            startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(startSpan);
            String userSpan = prizeData.fans_level + "";
            userSpan += " ";
            SpannableString userSpanSpan = new SpannableString(userSpan);
            userSpanSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#27D199")), 0, userSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(userSpanSpan);
            String end = getContext().getString(R.string.prize_draw_fans_lv_end);
            SpannableString endSpan = new SpannableString(end);
            endSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(endSpan);
            fansLevelInfoText.setText(builder);
        }
        // Barrage draws show the barrage hint and the plain condition name; gift draws show the
        // gift icon and the formatted condition.
        if (isBarrage()) {
            giftText.setBackgroundResource(R.drawable.choujiang_danmu_send_bg_check);
            danmuInfoView.setVisibility(VISIBLE);
            giftText.setText(prizeData.need_giftname);
        } else {
            giftText.setBackgroundResource(R.drawable.choujiang_gift_send_bg_check);
            sendGiftImage.setVisibility(VISIBLE);
            giftText.setText(getContext().getString(R.string.choujiang_gift_conditions, prizeData.need_giftname));
            ImageHelper.loadImage(sendGiftImage, R.drawable.gift_list_default, R.drawable.gift_list_default, prizeData.need_giftimg);
        }
    }

    private void startSpin() {
        // When pop_type is "1" or the viewer joined, the tab layout is shown and the listener is
        // asked to set and then hide the draw button.
        if (("1".equals(prizeData.pop_type) || "1".equals(prizeData.ismember)) && tabLayout != null) {
            tabLayout.setVisibility(VISIBLE);
            if (roomEventListener != null) {
                roomEventListener.setButtonVisibility(R.id.choujiang_btn, 0, true);
            }
            if (roomEventListener != null) {
                roomEventListener.hideButton(R.id.choujiang_btn);
            }
        }
        sendGiftUserLayout.setVisibility(GONE);
        turntableView.setVisibility(VISIBLE);
        pointerView.setVisibility(GONE);
        headInfoText.setText(getContext().getString(R.string.choujiang_in_hand));
        int delayShowZhiZhen = 0;
        // Only arrays of 50 or more, that is two or more participants, scroll: the scroll starts
        // after 1 s and the pointer waits 11.5 s; otherwise the pointer task runs with no delay.
        if (null != wheelUsers && wheelUsers.length >= 50) {
            //50个数开始转
            delayShowZhiZhen = 11500;
            SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        userPicker.startScroll(0, -50);
                    } catch (Exception e) {
                    }

                }
            }, 1000);
        }

        SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Status is checked again because it can change during the delay.
                    if ("5".equals(prizeData.status)) {
                        headInfoText.setText(getContext().getString(R.string.choujiang_finished));
                        pointerView.setVisibility(VISIBLE);
                        // Corrects the picker if it did not stop on the winner.
                        arrangeWinnerSpin();
                        if (null != appServices && null != appServices.getAccountService() && null != appServices.getAccountService().getUserInfo()) {
                            // Only the viewer whose rid matches the winner waits for the winning
                            // panel and reports 40017; others are marked finished and switched to
                            // the draw's tab at once. Without account info neither branch runs and
                            // isFinished stays false.
                            if (prizeData.winner.rid.equals(String.valueOf(appServices.getAccountService().getUserInfo().rid))) {
                                SpeedDotReporter.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            showWinningInfo();//中奖用户展示
                                            appServices.getStatisticService().reportEvent(appServices, String.format("-1&rid=%s&name=%s&lottery_ID=%s", prizeData.winner.rid, prizeData.winner.nickName, prizeData.id), "40017");
                                        } catch (Exception e) {
                                        }
                                    }
                                }, winnerInfoDelay);
                            } else {
                                isFinished = true;
                                if (tabLayout != null) {
                                    tabLayout.selectTabById(prizeData.id);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, delayShowZhiZhen);
    }

    private void arrangeWinnerSpin() {
        // Runs only when the picker's current entry is not the winner's name.
        if (!userPicker.getContentByCurrValue().equals(prizeData.winner.nickName)) {
            int arrayLength = null != wheelUsers ? wheelUsers.length : 0;
            // With more than three entries, index 0 becomes the winner, and the entries beside it
            // when the array is read circularly (the last and index 1) are swapped for other names
            // if they hold the winner; the last is fixed first so index 1 is checked against its
            // new value.
            if (null != wheelUsers && arrayLength > 3) {
                wheelUsers[0] = prizeData.winner.nickName;
                wheelUsers[arrayLength - 1] = pickDifferentUser(wheelUsers[arrayLength - 1], prizeData.winner.nickName, wheelUsers[1], wheelUsers);
                wheelUsers[1] = pickDifferentUser(wheelUsers[1], prizeData.winner.nickName, wheelUsers[arrayLength - 1], wheelUsers);
                userPicker.setUsers(wheelUsers);
            } else {
                // Otherwise a three-entry array is built: the winner, then the first two
                // participants if there are more than two, else the first two marquee names, else
                // blanks.
                String tempUserArray[] = new String[3];
                tempUserArray[0] = prizeData.winner.nickName;
                if (participants.size() > 2) {
                    tempUserArray[1] = participants.get(0);
                    tempUserArray[2] = participants.get(1);
                } else if (scrollingUsers.size() > 2) {
                    tempUserArray[1] = scrollingUsers.get(0);
                    tempUserArray[2] = scrollingUsers.get(1);
                } else {
                    tempUserArray[1] = "";
                    tempUserArray[2] = "";
                }
                // Blank entries pass through pickDifferentUser unchanged.
                tempUserArray[2] = pickDifferentUser(tempUserArray[2], prizeData.winner.nickName, tempUserArray[1], tempUserArray);
                tempUserArray[1] = pickDifferentUser(tempUserArray[1], prizeData.winner.nickName, tempUserArray[2], tempUserArray);
                userPicker.setUsers(tempUserArray);
            }
            // Reports event 40019 with the picker's current entry, the winner's name and the draw
            // id.
            appServices.getStatisticService().reportEvent(appServices, String.format("-1&rid=%s&name=%s&lottery_ID=%s", userPicker.getContentByCurrValue(), prizeData.winner.nickName, prizeData.id), "40019");
        }

    }

    /**
     * Returns userName1 unless all three names are non-empty and userName1 equals userName2; then
     * it returns the first array entry that differs from both userName1 and userName3, or
     * userName1 if none does. Example: array {"A","W","B"} with ("W","W","A") skips "A" and "W"
     * and returns "B".
     */
    private String pickDifferentUser(String userName1, String userName2, String userName3, String[] array) {
        String retUser = userName1;
        if (!TextUtils.isEmpty(userName1)
                && !TextUtils.isEmpty(userName2)
                && !TextUtils.isEmpty(userName3)) {
            if (userName1.equals(userName2)) {
                for (int i = 0; i < array.length; i++) {
                    if (!userName1.equals(array[i]) && !userName3.equals(array[i])) {
                        retUser = array[i];
                        break;
                    }
                }
            }
        }
        return retUser;
    }

    /**
     * Marks the draw finished with no winner: selects its tab, greys out the condition and shows
     * the finished heading, leaving the other panels as they are.
     */
    private void showFinishedNoWinner() {
        isFinished = true;
        if (tabLayout != null) {
            tabLayout.selectTabById(prizeData.id);
        }
        sendGiftCheckView.setSelected(true);
        sendGiftImage.setAlpha(0.5f);
        giftText.setTextColor(Color.parseColor("#BDBDBD"));
        headInfoText.setText(getContext().getString(R.string.choujiang_finished));
    }


    /**
     * Replaces the picker with the winning panel for the viewer who won.
     */
    private void showWinningInfo() {
        isFinished = true;
        if (tabLayout != null) {
            tabLayout.selectTabById(prizeData.id);
        }
        auditLayout.setVisibility(GONE);
        headInfoText.setText(getContext().getString(R.string.choujiang_winning));
        headInfoText.setVisibility(VISIBLE);
        sendGiftCheckView.setVisibility(GONE);
        turntableView.setVisibility(GONE);
        sendGiftUserLayout.setVisibility(VISIBLE);
        winText.setVisibility(VISIBLE);
        fansLevelInfoText.setVisibility(GONE);
        danmuInfoView.setVisibility(GONE);
        // Both branches colour the winner's name green between grey texts; gifttype "1" ends with
        // choujiang_win_info_2, any other value with choujiang_win_info_3.
        if ("1".equals(prizeData.gifttype)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String start = getContext().getString(R.string.choujiang_win_info_1);
            SpannableString startSpan = new SpannableString(start);
            startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(startSpan);
            String user = prizeData.winner.nickName;
            SpannableString userSpan = new SpannableString(user);
            userSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#27D199")), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(userSpan);
            String end = getContext().getString(R.string.choujiang_win_info_2);
            SpannableString endSpan = new SpannableString(end);
            endSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(endSpan);
            winText.setText(builder);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String start = getContext().getString(R.string.choujiang_win_info_1);
            SpannableString startSpan = new SpannableString(start);
            startSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, start.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(startSpan);
            String user = prizeData.winner.nickName;
            SpannableString userSpan = new SpannableString(user);
            userSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#27D199")), 0, user.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(userSpan);
            String end = getContext().getString(R.string.choujiang_win_info_3);
            SpannableString endSpan = new SpannableString(end);
            endSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(endSpan);
            winText.setText(builder);
        }
    }

    /**
     * from is 1 for an interrupted draw, which also shows the cancel info, and 2 for a host
     * cancel, which hides it; other values only swap the panels.
     */
    private void showStopped(int from) {
        isFinished = true;
        if (tabLayout != null) {
            tabLayout.selectTabById(prizeData.id);
        }
        conductLayout.setVisibility(GONE);
        terminatedLayout.setVisibility(VISIBLE);
        if (1 == from) {//中断
            stopInfoText.setText(getContext().getString(R.string.choujiang_stop_info_title));
            cancelInfoText.setVisibility(VISIBLE);
        } else if (2 == from) {//主播取消
            stopInfoText.setText(getContext().getString(R.string.choujiang_stop_host_cancel_title));
            cancelInfoText.setVisibility(GONE);
        }
    }

    public void onCountdownTick(long millisUntilFinished, boolean bFinish) {
        // Audit ticks advance the bar; any other status shows the remaining time, and the final
        // call greys out the condition and reveals the start button for the host.
        if ("4".equals(prizeData.status)) {
            auditSeconds++;
            // Capped at 99 so the 100% text appears only when onStateChanged reports the move to
            // status "1". Example: 60 of 60 seconds gives 100, shown as 99.
            int progress = (auditSeconds * 100) / (int) prizeData.audit_duration;
            if (progress >= 99) {
                progress = 99;
            }
            auditProgressText.setText(progress + "%");
            auditProgressBar.setProgress(progress);
        } else {
            if (!bFinish) {
                //更新倒计时中的显示
                String strTime = formatTime(millisUntilFinished) + "\"";
                headInfoText.setText(strTime);
            } else {
                //倒计时结束
                String strTime = formatTime(0) + "\"";
                headInfoText.setText(strTime);
                sendGiftCheckView.setSelected(true);
                sendGiftImage.setAlpha(0.5f);
                giftText.setTextColor(Color.parseColor("#BDBDBD"));

                // Each link from room state to host info and from the app to the user info is
                // null-checked before the host rid comparison.
                if (null != roomState) {
                    if (null != roomState.mInfoExtend) {
                        if (null != roomState.mInfoExtend.hostInfo) {
                            if (null != appServices) {
                                if (null != appServices.getAccountService() && null != appServices.getAccountService().getUserInfo()) {
                                    if (appServices.getAccountService().getUserInfo().rid == roomState.mInfoExtend.hostInfo.rid) {
                                        startButton.setVisibility(VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Adds newUser, unless empty, to the marquee list, dropping the oldest when 30 are held, then
     * returns every name in random order, each followed by six spaces unless there is a single
     * name. Example: A, B, C might give "B      C      A      ".
     */
    private String buildScrollingText(String newUser) {
        String strCurrentUsers = "";
        if (!"".equals(newUser)) {
            if (scrollingUsers.size() >= 30) {
                scrollingUsers.remove(0);
            }
            scrollingUsers.add(newUser);
        }
        if (scrollingUsers.size() > 0) {
            List<String> tempList = new ArrayList<>();
            tempList.addAll(scrollingUsers);
            do {
                String strTemp = "      ";
                // Picks and removes a random remaining name so each appears exactly once.
                int randomIndex = Math.abs(new Random().nextInt(tempList.size()));
                if (1 == scrollingUsers.size()) {
                    strTemp = "";
                }
                strCurrentUsers += tempList.remove(randomIndex) + strTemp;
            } while (tempList.size() > 0);
        }
        return strCurrentUsers;
    }

    /**
     * Builds the picker array from participants; with none, wheelUsers stays null and the picker
     * is left unchanged.
     */
    private void prepareWheelUsers(String winner) {
        wheelUsers = null;
        int nUserSize = participants.size();
        if (nUserSize > 0) {//有人参与开始转
            // One participant gives [winner, " ", " "].
            if (1 == nUserSize) {
                wheelUsers = new String[nUserSize + 2];
                wheelUsers[0] = winner;
                wheelUsers[1] = " ";
                wheelUsers[2] = " ";
            } else {
                int nParticipateUserArraryLength = 50;
                // Fifty or more participants: the first 50 are used in order.
                if (nUserSize > 49) {//大于49个就转50个
                    wheelUsers = new String[nParticipateUserArraryLength];
                    for (int i = 0; i < nParticipateUserArraryLength; i++) {
                        wheelUsers[i] = participants.get(i);
                    }
                } else {//其它数量进行填充

                    // Two participants: the array grows to 200 and the winner is moved to index 0
                    // of participants, so even indices hold the winner after the fill.
                    if (2 == nUserSize) {
                        nParticipateUserArraryLength = 200;
                        if (winner.equals(participants.get(1))) {
                            String user0 = participants.get(0);
                            String user1 = participants.get(1);
                            participants.clear();
                            participants.add(user1);
                            participants.add(user0);
                        }
                    }
                    wheelUsers = new String[nParticipateUserArraryLength];
                    // Repeats participants cyclically to fill the array: with A, B, C it reads A,
                    // B, C, A, B, C and so on.
                    for (int i = 0, n = 0; i < nParticipateUserArraryLength; i++, n++) {
                        if (n >= participants.size()) {
                            n = 0;
                        }
                        wheelUsers[i] = participants.get(n);
                    }
                }
                // The winner is written fourth from the end, index 46 of 50 or 196 of 200.
                wheelUsers[nParticipateUserArraryLength - 4] = winner;
                if (2 == nUserSize) {//两个用户特殊处理
                    wheelUsers[nParticipateUserArraryLength - 3] = "";
                }
                // The entries just before and after the winner are replaced by the first
                // non-winner name if they match the winner. Example: A, B, C with winner C over 50
                // slots gives A at 45, C at 46, C at 47, and 47 is then replaced by A.
                if (winner.equals(wheelUsers[nParticipateUserArraryLength - 5])) {
                    for (int j = 0; j < nParticipateUserArraryLength; j++) {
                        if (!winner.equals(wheelUsers[j])) {
                            wheelUsers[nParticipateUserArraryLength - 5] = wheelUsers[j];
                            break;
                        }
                    }
                }
                if (winner.equals(wheelUsers[nParticipateUserArraryLength - 3])) {
                    for (int j = 0; j < nParticipateUserArraryLength; j++) {
                        if (!winner.equals(wheelUsers[j]) && !winner.equals(wheelUsers[nParticipateUserArraryLength - 5])) {
                            wheelUsers[nParticipateUserArraryLength - 3] = wheelUsers[j];
                            break;
                        }
                    }
                }
            }
            userPicker.setUsers(wheelUsers);
        }
    }

    /**
     * Splits milliseconds into zero-padded hours, minutes and seconds; below one hour the hour
     * field is "00". Example: 75000 gives "00:01:15", 3725000 gives "01:02:05".
     */
    private String formatTime(long time) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;

        long hour = (time) / hh;
        long minute = (time - hour * hh) / mi;
        long second = (time - hour * hh - minute * mi) / ss;

        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        return hour > 0 ? strHour + ":" + strMinute + ":" + strSecond : "00:" + strMinute + ":" + strSecond;
    }

    /**
     * Timer that reaches the layout through a WeakReference for its callbacks while writing
     * countDownFinished on the enclosing instance directly.
     */
    public class LayoutCountDown extends CountDownTimer {

        public WeakReference<PrizeDrawLayout> layoutRef;

        public LayoutCountDown(PrizeDrawLayout chouJiangLayout, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            layoutRef = new WeakReference<>(chouJiangLayout);
            countDownFinished = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Forwards each tick with the remaining milliseconds when the layout is still
            // reachable.
            if (null != layoutRef) {
                if (null != layoutRef.get()) {
                    layoutRef.get().onCountdownTick(millisUntilFinished, false);
                }
            }
        }

        @Override
        public void onFinish() {
            // Sends one last call with bFinish true, then marks the countdown over so
            // updateFansState stops restyling; this also happens when an audit timer runs out.
            if (null != layoutRef) {
                if (null != layoutRef.get()) {
                    layoutRef.get().onCountdownTick(0, true);
                }
            }
            countDownFinished = true;
        }
    }
}
