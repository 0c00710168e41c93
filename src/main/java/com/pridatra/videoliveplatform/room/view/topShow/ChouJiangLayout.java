/*
 * Drives an in-room prize-draw panel. Full draw data comes in through applyData and state-change
 * messages through onStateChanged; both reset shared state, choose which sub-panel shows and may
 * start a DrawCountDown that calls back into onCountdownTick. Gift-sender events from
 * onUserSendGift grow memberNames, which setupPickerNames turns into a scrolling name list ending
 * on the winner before startDraw reveals it. Delayed runnables on the UI handler show the result
 * or hide the panel, and the reveal steps re-check resultReady, so ones left from an earlier round
 * stop once a new event clears it. Views are bound from onFinishInflate, so every other method
 * assumes inflation has finished.
 */
package com.pridatra.videoliveplatform.room.view.topShow;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.ChouJiangData;
import com.pridatra.videoliveplatform.model.room.ChouJiangStateChangeDataInfo;
import com.pridatra.videoliveplatform.model.room.ChouJiangUserSendGiftDataInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tv.panda.imagelib.ImageLoaderUtils;
import tv.panda.uikit.UiHandler;
import tv.panda.videoliveplatform.VideoLiveApplication;

public class ChouJiangLayout extends RelativeLayout {
    private VideoLiveApplication roomContext;
    private EnterRoomState enterRoomState;
    /**
     * Created once and never replaced: each new event calls restore then copyData or updateData on
     * it, so the send and start click handlers always read the current round.
     */
    private ChouJiangData chouJiangData = new ChouJiangData();
    /**
     * Set true once the countdown finishes or the draw is shown as ended, and reset on a new
     * countdown; it blocks the send-gift button and enables the start button.
     */
    private boolean ended = false;
    private View drawView;
    private View resultView;
    private View cancelView;
    private TextView titleText;
    private ImageView closeButton;
    private View platformGiftView;
    private ImageView getGiftImage;
    private View customGiftView;
    private TextView customGiftName;
    private View giftTextBgCheck;
    private TextView giftText;
    private ImageView sendGiftImage;
    private View userView;
    private TextView userText;
    private View scrollView;
    private ChouJiangUserPickerView userPicker;
    private View pointerView;
    private ImageView startImage;
    private ScaleAnimation showAnimation;
    private ScaleAnimation hideAnimation;
    private DrawCountDown drawCountDown;
    /**
     * Milliseconds the picker spins; with 50 or more picker names the winner pointer appears after
     * spinTime - 500, e.g. 10000 - 500 = 9500 ms.
     */
    private int spinTime = 10000;
    /**
     * Milliseconds used both before the winner's result panel opens and before the panel hides
     * itself.
     */
    private int resultDelay = 10000;
    private LiveRoomLayout.LiveRoomListener eventListener;
    /**
     * Every nickname that joined this round, with no duplicates or empty names added by
     * onUserSendGift; setupPickerNames builds the picker from it and may reorder it.
     */
    private List<String> memberNames = new ArrayList<>();
    /**
     * At most 30 names shown in the scrolling member text; buildDisplayText drops the oldest when
     * a 31st arrives.
     */
    public List<String> displayNames = new ArrayList<>();
    private List<PropInfo.PropData> propList;
    /**
     * True only after a state change whose progress is "3"; every reset sets it false, which
     * cancels the pending reveal and result steps.
     */
    private boolean resultReady = false;
    /**
     * Built by setupPickerNames and read by startDraw, whose extra scroll runs only when it holds
     * at least 50 entries.
     */
    private String[] pickerNames;

    /**
     * None of the constructors bind child views; that happens in initViews once inflation
     * finishes.
     */
    public ChouJiangLayout(Context context) {
        super(context);
    }

    public ChouJiangLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ChouJiangLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Looks up every child view, wires the close, send-gift and start buttons, builds the two
     * scale animations and starts the panel hidden; the lookups need the inflated children, hence
     * the call from onFinishInflate.
     */
    private void initViews() {
        this.drawView = findViewById(R.id.choujiang_choujiang_view);
        this.resultView = findViewById(R.id.view_choujiang_jieguo);
        this.cancelView = findViewById(R.id.view_choujiang_quxiao);
        this.titleText = (TextView) findViewById(R.id.txt_title_info);
        this.closeButton = (ImageView) findViewById(R.id.iv_close);
        this.closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ChouJiangLayout.this.hideWithAnimation();
            }
        });
        this.platformGiftView = findViewById(R.id.view_pingtai_gift);
        this.getGiftImage = (ImageView) findViewById(R.id.iv_get_gift);
        this.customGiftView = findViewById(R.id.view_zidingyi_gift);
        this.customGiftName = (TextView) findViewById(R.id.txt_zidingyi_gift_name);
        this.giftTextBgCheck = findViewById(R.id.view_choujiang_gift_text_bg_check);
        this.giftText = (TextView) findViewById(R.id.txt_gift_text);
        this.sendGiftImage = (ImageView) findViewById(R.id.iv_send_gift);
        this.sendGiftImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Sending is allowed only while the countdown runs; the required gift is looked up
                // by need_giftid in the list given to setPropList, and nothing is sent if it is
                // not found.
                if (ChouJiangLayout.this.chouJiangData != null && !ChouJiangLayout.this.ended) {
                    PropInfo.PropData giftItem = ChouJiangLayout.this.findGiftById(ChouJiangLayout.this.chouJiangData.need_giftid);
                    if (giftItem != null) {
                        // The count written on the shared prop entry is 1, or 100 for items whose
                        // type is 2; the entry is changed in place before being handed to the
                        // listener.
                        giftItem.androidCount = 1;
                        if (giftItem.type == 2) {
                            giftItem.androidCount = 100;
                        }
                        if (ChouJiangLayout.this.eventListener != null) {
                            ChouJiangLayout.this.eventListener.sendGift(giftItem, false);
                        }
                    }
                }
            }
        });
        this.userView = findViewById(R.id.view_choujian_user);
        this.userText = (TextView) findViewById(R.id.txt_choujian_user);
        this.scrollView = findViewById(R.id.view_choujian_gundong);
        this.userPicker = (ChouJiangUserPickerView) findViewById(R.id.view_shoujiang_picker);
        this.pointerView = findViewById(R.id.view_choujiang_jieguo_zhizhen);
        // Consuming every touch means the picker moves only through setData and the programmatic
        // scroll in startDraw.
        this.userPicker.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.startImage = (ImageView) findViewById(R.id.iv_choujiang_start);
        this.startImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Acts only after the countdown has ended; onCountdownTick makes this button
                // visible only when the current user's rid matches the host's rid.
                if (ChouJiangLayout.this.ended && ChouJiangLayout.this.eventListener != null && ChouJiangLayout.this.chouJiangData != null) {
                    ChouJiangLayout.this.eventListener.startChouJiang(ChouJiangLayout.this.chouJiangData.id);
                }
            }
        });
        // The show animation grows from 0 to 1.1 scale around the view's centre in 200 ms; the
        // hide animation shrinks from 1 to 0 in the same time, which matches the 200 ms delay in
        // hideWithAnimation.
        this.showAnimation = new ScaleAnimation(0.0f, 1.1f, 0.0f, 1.1f, 1, 0.5f, 1, 0.5f);
        this.showAnimation.setDuration(200);
        this.hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 1, 0.5f, 1, 0.5f);
        this.hideAnimation.setDuration(200);
        // Starts GONE; toggleVisibility leaves GONE alone, so the panel first appears only through
        // showLayout, and later hides use INVISIBLE so it can be toggled back.
        setVisibility(8);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setLiveRoomEventListener(LiveRoomLayout.LiveRoomListener listener) {
        this.eventListener = listener;
    }

    /**
     * Does nothing when the flag is false; when true it reports the panel as not showing and makes
     * it INVISIBLE without animating.
     */
    public void hideWithNotify(boolean incomingCall) {
        if (incomingCall) {
            if (this.eventListener != null) {
                this.eventListener.setChouJiangShowing(false);
            }
            setVisibility(4);
        }
    }

    public void bindRoomContext(VideoLiveApplication context, EnterRoomState state) {
        this.roomContext = context;
        this.enterRoomState = state;
    }

    /**
     * VISIBLE hides with animation, GONE stays as it is because the panel has never been shown,
     * and INVISIBLE shows again unless isHidden is true.
     */
    public void toggleVisibility(boolean isHidden) {
        switch (getVisibility()) {
            case View.VISIBLE /*0*/:
                hideWithAnimation();
                return;
            case View.GONE /*8*/:
                return;
            default:
                if (!isHidden) {
                    showLayout();
                    return;
                }
                return;
        }
    }

    /**
     * Restores the running-draw styling first, so a panel left greyed by a finished countdown
     * turns active again before the member list appears.
     */
    private void showUserPicker() {
        resetTextStates();
        this.userView.setVisibility(0);
        this.userText.setSelected(true);
    }

    /**
     * Reveals the winner: shows the panel only when pop_type or ismember is "1", switches to the
     * spinning list, then after the delay shows the pointer and either opens the result for the
     * winner or schedules the hide for everyone else.
     */
    private void startDraw() {
        int animationDelay = 0;
        if (this.chouJiangData != null) {
            if ("1".equals(this.chouJiangData.pop_type) || "1".equals(this.chouJiangData.ismember)) {
                showLayout();
            }
            if (this.scrollView != null) {
                this.scrollView.setVisibility(0);
            }
            if (this.pointerView != null) {
                this.pointerView.setVisibility(8);
            }
            if (this.titleText != null) {
                this.titleText.setText("抽奖进行中");
            }
            // Only the 50- and 200-entry picker lists pass this test; the three-entry list for a
            // single member skips the extra scroll and reveals with zero delay.
            if (this.pickerNames != null && this.pickerNames.length >= 50) {
                animationDelay = this.spinTime - 500;
                UiHandler.getHandler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            // The picker is nudged by 50 pixels 500 ms in, and only if the round
                            // has not been reset since.
                            if (ChouJiangLayout.this.userPicker != null && ChouJiangLayout.this.resultReady) {
                                ChouJiangLayout.this.userPicker.smoothScrollBy(0, -50);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 500);
            }
            UiHandler.getHandler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (ChouJiangLayout.this.pointerView != null && ChouJiangLayout.this.resultReady) {
                            if (ChouJiangLayout.this.titleText != null) {
                                ChouJiangLayout.this.titleText.setText("抽奖已结束");
                                ChouJiangLayout.this.titleText.setSelected(true);
                            }
                            ChouJiangLayout.this.pointerView.setVisibility(0);
                            if (ChouJiangLayout.this.roomContext != null && ChouJiangLayout.this.roomContext.getAccountService() != null && ChouJiangLayout.this.roomContext.getAccountService().getUserInfo() != null) {
                                // The winner rid is held as a string and the user rid as a number,
                                // so the number is converted to a string before comparing.
                                if (ChouJiangLayout.this.chouJiangData.winner.rid.equals(String.valueOf(ChouJiangLayout.this.roomContext.getAccountService().getUserInfo().rid))) {
                                    UiHandler.getHandler().postDelayed(new Runnable() {
                                        public void run() {
                                            try {
                                                ChouJiangLayout.this.showResult();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }, (long) ChouJiangLayout.this.resultDelay);
                                } else {
                                    ChouJiangLayout.this.hideAfterDelay();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, (long) animationDelay);
        }
    }

    /**
     * Used when progress is "3" but the winner nickname is empty: greys the send-gift row as a
     * finished countdown would, shows the panel and hides it after resultDelay.
     */
    private void showDrawEnded() {
        this.ended = true;
        if (this.titleText != null) {
            this.titleText.setText("抽奖已结束");
            this.titleText.setSelected(true);
        }
        if (this.giftTextBgCheck != null) {
            this.giftTextBgCheck.setSelected(true);
        }
        if (this.sendGiftImage != null) {
            this.sendGiftImage.setAlpha(0.5f);
        }
        if (this.giftText != null) {
            this.giftText.setTextColor(Color.parseColor("#BDBDBD"));
        }
        showLayout();
        hideAfterDelay();
    }

    /**
     * Loads a full data set, clearing both name lists and the draw data before copying; only
     * progress "2" starts a countdown, and any other progress just stores the data.
     */
    public void applyData(ChouJiangData data) {
        this.resultReady = false;
        this.memberNames.clear();
        this.displayNames.clear();
        this.chouJiangData.restore();
        this.chouJiangData.copyData(data);
        if ("2".equals(this.chouJiangData.progress)) {
            // INVISIBLE rather than GONE, so toggleVisibility can later bring the panel up.
            setVisibility(4);
            int i = 0;
            while (i < data.members.size()) {
                this.memberNames.add(data.members.get(i));
                i++;
            }
            if (this.drawView != null) {
                this.drawView.setVisibility(0);
            }
            showDrawInfo();
            this.ended = false;
            // The old timer is cancelled first so two countdowns never write the title at once.
            if (this.drawCountDown != null) {
                this.drawCountDown.cancel();
                this.drawCountDown = null;
            }
            // The countdown is given in seconds, so 90 becomes a 90000 ms timer ticking every 1000
            // ms.
            this.drawCountDown = new DrawCountDown(this, ((long) this.chouJiangData.countdown) * 1000, 1000);
            this.drawCountDown.start();
        }
    }

    /**
     * Shows the prize as an image when gifttype is "1" or as a name when it is "2", sets the title
     * to the formatted countdown followed by a double quote, e.g. 75 seconds gives 00:01:15 and
     * the quote, and fills displayNames with the first 30 members.
     */
    private void showDrawInfo() {
        if (this.chouJiangData != null) {
            this.platformGiftView.setVisibility(8);
            this.customGiftView.setVisibility(8);
            if ("1".equals(this.chouJiangData.gifttype)) {
                this.platformGiftView.setVisibility(0);
                ImageLoaderUtils.loadImage(this.getGiftImage, (int) R.drawable.gift_list_default, (int) R.drawable.gift_list_default, this.chouJiangData.giftimg);
            } else if ("2".equals(this.chouJiangData.gifttype)) {
                this.customGiftView.setVisibility(0);
                this.customGiftName.setText(this.chouJiangData.giftname);
            }
            int i;
            this.titleText.setText(formatTime(((long) this.chouJiangData.countdown) * 1000) + "\"");
            this.giftText.setText("赠送" + this.chouJiangData.need_giftname + "参与抽奖");
            ImageLoaderUtils.loadImage(this.sendGiftImage, (int) R.drawable.gift_list_default, (int) R.drawable.gift_list_default, this.chouJiangData.need_giftimg);
            int size = 30;
            if (this.chouJiangData.members.size() < 30) {
                size = this.chouJiangData.members.size();
            }
            this.displayNames.clear();
            for (i = 0; i < size; i++) {
                this.displayNames.add(this.chouJiangData.members.get(i));
            }
            // An empty name adds nothing, so this just shuffles the names already loaded into
            // displayNames.
            this.userText.setText(buildDisplayText(""));
            this.userText.setSelected(true);
        }
    }

    /**
     * Each message clears resultReady, hides every sub-panel and stops any timer before reading
     * the new state, so no step from the previous state survives; progress "2" also wipes the draw
     * data and name lists before updateData, so the new round starts empty.
     */
    public void onStateChanged(ChouJiangStateChangeDataInfo json) {
        if (json != null) {
            this.resultReady = false;
            hideAllViews();
            if (this.drawCountDown != null) {
                this.drawCountDown.cancel();
                this.drawCountDown = null;
            }
            if (this.startImage != null) {
                this.startImage.setVisibility(8);
            }
            if ("2".equals(json.content.progress)) {
                this.chouJiangData.restore();
                this.memberNames.clear();
                this.displayNames.clear();
            }
            this.chouJiangData.updateData(json);
            setVisibility(4);
            // Status "1" goes on to the draw panel and status "2" to the cancelled panel; any
            // other status leaves the panel INVISIBLE.
            if ("1".equals(this.chouJiangData.status)) {
                if (this.drawView != null) {
                    this.drawView.setVisibility(0);
                }
                showDrawInfo();
                if ("2".equals(this.chouJiangData.progress)) {
                    this.ended = false;
                    this.drawCountDown = new DrawCountDown(this, ((long) json.content.countdown) * 1000, 1000);
                    this.drawCountDown.start();
                    showUserPicker();
                }
                if ("3".equals(this.chouJiangData.progress)) {
                    // Must be set before startDraw or showDrawEnded, because the delayed steps
                    // they post check it before acting.
                    this.resultReady = true;
                    if ("".equals(this.chouJiangData.winner.nickName)) {
                        showDrawEnded();
                    } else {
                        setupPickerNames(this.chouJiangData.winner.nickName);
                        startDraw();
                    }
                }
            } else if ("2".equals(this.chouJiangData.status)) {
                showCancelled();
                this.memberNames.clear();
            }
        }
    }

    /**
     * Marks the current user as a member when the sender's rid matches theirs, which later lets
     * startDraw show the panel; a new, non-empty nickname is appended once and pushed into the
     * scrolling text.
     */
    public void onUserSendGift(ChouJiangUserSendGiftDataInfo json) {
        if (this.roomContext != null && this.roomContext.getAccountService() != null && this.roomContext.getAccountService().getUserInfo() != null && this.roomContext.getAccountService().getUserInfo().rid == Integer.valueOf(json.content.rid).intValue()) {
            this.chouJiangData.ismember = "1";
        }
        if (json != null && !"".equals(json.content.nickName) && !this.memberNames.contains(json.content.nickName)) {
            this.memberNames.add(json.content.nickName);
            if (this.userText != null) {
                this.userText.setText(buildDisplayText(json.content.nickName));
                this.userText.setSelected(true);
            }
        }
    }

    /**
     * Runs only while resultReady is still true; the message is built from three coloured pieces:
     * a grey opening, the winner nickname in green and a grey tail whose wording depends on
     * gifttype.
     */
    private void showResult() {
        if (this.resultView != null && this.resultReady) {
            hideAllViews();
            TextView infoText = (TextView) findViewById(R.id.txt_choujiang_jieguo_info);
            if (infoText != null) {
                ImageView closeImage = (ImageView) findViewById(R.id.iv_close_choujiang_jieguo);
                if (closeImage != null) {
                    closeImage.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            ChouJiangLayout.this.hideWithAnimation();
                        }
                    });
                }
                View platformGiftView = findViewById(R.id.view_pingtai_gift_jieguo);
                View customGiftView = findViewById(R.id.view_zidingyi_gift_jieguo);
                // If either prize container is missing, the method stops here, so the result panel
                // is not shown and no hide is scheduled.
                if (platformGiftView == null || customGiftView == null) {
                    return;
                }
                platformGiftView.setVisibility(8);
                customGiftView.setVisibility(8);
                if ("1".equals(this.chouJiangData.gifttype)) {
                    platformGiftView.setVisibility(0);
                    ImageView giftImage = (ImageView) findViewById(R.id.iv_get_gift_jieguo);
                    if (giftImage != null) {
                        ImageLoaderUtils.loadImage(giftImage, (int) R.drawable.gift_list_default, (int) R.drawable.gift_list_default, this.chouJiangData.giftimg);
                    }
                    SpannableStringBuilder style = new SpannableStringBuilder();
                    SpannableString congratsStr = new SpannableString("恭喜");
                    // Each span covers its whole piece, from index 0 to the piece's length.
                    congratsStr.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, "恭喜".length(), 33);
                    style.append(congratsStr);
                    SpannableString winnerNameStr = new SpannableString(this.chouJiangData.winner.nickName);
                    winnerNameStr.setSpan(new ForegroundColorSpan(Color.parseColor("#27D199")), 0, this.chouJiangData.winner.nickName.length(), 33);
                    style.append(winnerNameStr);
                    SpannableString tailStr = new SpannableString("朋友，奖品已掉落背包，前往背包查看~");
                    tailStr.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, "朋友，奖品已掉落背包，前往背包查看~".length(), 33);
                    style.append(tailStr);
                    infoText.setText(style);
                } else if ("2".equals(this.chouJiangData.gifttype)) {
                    customGiftView.setVisibility(0);
                    TextView customGiftName = (TextView) findViewById(R.id.txt_zidingyi_gift_name_jieguo);
                    if (customGiftName != null) {
                        customGiftName.setText(this.chouJiangData.giftname);
                    }
                    SpannableStringBuilder style2 = new SpannableStringBuilder();
                    SpannableString congratsStr2 = new SpannableString("恭喜");
                    congratsStr2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, "恭喜".length(), 33);
                    style2.append(congratsStr2);
                    SpannableString winnerNameStr2 = new SpannableString(this.chouJiangData.winner.nickName);
                    winnerNameStr2.setSpan(new ForegroundColorSpan(Color.parseColor("#27D199")), 0, this.chouJiangData.winner.nickName.length(), 33);
                    style2.append(winnerNameStr2);
                    SpannableString tailStr2 = new SpannableString("朋友，主播已私信你，去联系主播发奖吧~");
                    tailStr2.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, "朋友，主播已私信你，去联系主播发奖吧~".length(), 33);
                    style2.append(tailStr2);
                    infoText.setText(style2);
                }
            }
            this.resultView.setVisibility(0);
            showLayout();
            hideAfterDelay();
        }
    }

    /**
     * Shows the cancelled panel and, after resultDelay, hides it; the listener is told the panel
     * is gone unless progress is "2", but the panel becomes INVISIBLE either way.
     */
    private void showCancelled() {
        hideAllViews();
        if (this.cancelView != null) {
            this.cancelView.setVisibility(0);
            showLayout();
            ImageView closeImage = (ImageView) findViewById(R.id.iv_close_choujiang_quxiao);
            if (closeImage != null) {
                closeImage.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        ChouJiangLayout.this.hideWithAnimation();
                    }
                });
            }
        }
        UiHandler.getHandler().postDelayed(new Runnable() {
            public void run() {
                try {
                    if (!(ChouJiangLayout.this.eventListener == null || "2".equals(ChouJiangLayout.this.chouJiangData.progress))) {
                        ChouJiangLayout.this.eventListener.setChouJiangShowing(false);
                    }
                    ChouJiangLayout.this.setVisibility(4);
                } catch (Exception e) {
                }
            }
        }, (long) this.resultDelay);
    }

    /**
     * After resultDelay the panel always becomes INVISIBLE, but the listener is told only if
     * resultReady is still true, so a reset in between avoids a stale report.
     */
    private void hideAfterDelay() {
        UiHandler.getHandler().postDelayed(new Runnable() {
            public void run() {
                try {
                    if (ChouJiangLayout.this.eventListener != null && ChouJiangLayout.this.resultReady) {
                        ChouJiangLayout.this.eventListener.setChouJiangShowing(false);
                    }
                    ChouJiangLayout.this.setVisibility(4);
                } catch (Exception e) {
                }
            }
        }, (long) this.resultDelay);
    }

    /**
     * The three main panels become INVISIBLE while the prize, member and scroll sections become
     * GONE; callers then make visible only what the new state needs.
     */
    private void hideAllViews() {
        if (this.drawView != null) {
            this.drawView.setVisibility(4);
        }
        if (this.resultView != null) {
            this.resultView.setVisibility(4);
        }
        if (this.cancelView != null) {
            this.cancelView.setVisibility(4);
        }
        if (this.platformGiftView != null) {
            this.platformGiftView.setVisibility(8);
        }
        if (this.customGiftView != null) {
            this.customGiftView.setVisibility(8);
        }
        if (this.userView != null) {
            this.userView.setVisibility(8);
        }
        if (this.scrollView != null) {
            this.scrollView.setVisibility(8);
        }
    }

    /**
     * Undoes the ended styling set by showDrawEnded and onCountdownTick: send-gift alpha goes from
     * 0.5 back to 1 and the gift text from grey to orange.
     */
    private void resetTextStates() {
        if (this.titleText != null) {
            this.titleText.setSelected(false);
        }
        if (this.giftTextBgCheck != null) {
            this.giftTextBgCheck.setSelected(false);
        }
        if (this.sendGiftImage != null) {
            this.sendGiftImage.setAlpha(1.0f);
        }
        if (this.giftText != null) {
            this.giftText.setTextColor(Color.parseColor("#FFAD00"));
        }
    }

    /**
     * The listener hears about the hide at once, while INVISIBLE is applied only after the 200 ms
     * animation ends.
     */
    private void hideWithAnimation() {
        startAnimation(this.hideAnimation);
        UiHandler.getHandler().postDelayed(new Runnable() {
            public void run() {
                try {
                    ChouJiangLayout.this.setVisibility(4);
                } catch (Exception e) {
                }
            }
        }, 200);
        if (this.eventListener != null) {
            this.eventListener.setChouJiangShowing(false);
        }
    }

    /**
     * Reports the panel as showing before it becomes VISIBLE and plays the grow animation.
     */
    private void showLayout() {
        if (this.eventListener != null) {
            this.eventListener.setChouJiangShowing(true);
        }
        setVisibility(0);
        startAnimation(this.showAnimation);
    }

    public void setPropList(List<PropInfo.PropData> list) {
        this.propList = list;
    }

    /**
     * Linear search returning the first prop whose gid equals giftId, or null when the list is
     * empty or has no match.
     */
    private PropInfo.PropData findGiftById(String giftId) {
        int i = 0;
        if (this.propList.size() <= 0) {
            return null;
        }
        while (i < this.propList.size()) {
            PropInfo.PropData tempProp = this.propList.get(i);
            if (tempProp != null && giftId.equals(tempProp.gid)) {
                return tempProp;
            }
            i++;
        }
        return null;
    }

    /**
     * Builds the picker list: one member gives the winner followed by two single spaces; 50 or
     * more copy the first 50 members; 2 members fill 200 slots and 3 to 49 fill 50 slots by
     * repeating the list, and in every case but one member the winner is forced into the slot four
     * from the end.
     */
    private void setupPickerNames(String nickName) {
        this.pickerNames = null;
        int nameCount = this.memberNames.size();
        if (nameCount > 0) {
            int index;
            int nameIndex;
            int length;

            if (1 == nameCount) {
                this.pickerNames = new String[3];
                this.pickerNames[0] = nickName;
                this.pickerNames[1] = " ";
                this.pickerNames[2] = " ";
            } else {
                length = 50;
                if (nameCount > 49) {
                    this.pickerNames = new String[50];
                    for (index = 0; index < 50; index++) {
                        this.pickerNames[index] = (String) this.memberNames.get(index);
                    }
                } else {
                    nameIndex = 0;
                    if (2 == nameCount) {
                        // With two members the winner is moved to the front, so in the repeating
                        // list the winner takes the even slots and the other member the odd ones,
                        // and slot 196 already holds the winner.
                        if (nickName.equals((String) this.memberNames.get(1))) {
                            String first = (String) this.memberNames.get(0);
                            String second = (String) this.memberNames.get(1);
                            this.memberNames.clear();
                            this.memberNames.add(second);
                            this.memberNames.add(first);
                        }
                        length = 200;
                    }
                    this.pickerNames = new String[length];
                    // repeat the members cyclically to fill the picker
                    for (index = 0; index < length; index++) {
                        if (nameIndex >= this.memberNames.size()) {
                            nameIndex = 0;
                        }
                        this.pickerNames[index] = (String) this.memberNames.get(nameIndex);
                        nameIndex++;
                    }
                }
                // the winner sits on the fourth slot from the end; its neighbours must not repeat it
                this.pickerNames[length - 4] = nickName;
                // With two members the slot after the winner is cleared, so the list shows the
                // other member just before the winner and nothing after it.
                if (2 == nameCount) {
                    this.pickerNames[length - 3] = "";
                }
                // Example with members A, B, C and winner C over 50 slots: slot 45 holds A and
                // slot 47 holds C, so 47 is overwritten with a fixed different name and the winner
                // appears only once around the pointer.
                if (nickName.equals(this.pickerNames[length - 5])) {
                    this.pickerNames[length - 5] = "晴空白鹿";
                }
                if (nickName.equals(this.pickerNames[length - 3])) {
                    this.pickerNames[length - 3] = "西瓜汽水";
                }
            }
            this.userPicker.setData(this.pickerNames);
        }
    }

    /**
     * Appends a non-empty name, dropping the oldest first when 30 are held, then returns every
     * held name in random order, each followed by six spaces, or with no spaces when only one name
     * is held; an empty list gives an empty string.
     */
    private String buildDisplayText(String name) {
        String result = "";
        if (!"".equals(name)) {
            if (this.displayNames.size() >= 30) {
                this.displayNames.remove(0);
            }
            this.displayNames.add(name);
        }
        if (this.displayNames.size() > 0) {
            List<String> temp = new ArrayList();
            temp.addAll(this.displayNames);
            do {
                String spaces = "      ";
                // nextInt with a positive bound already returns 0 to size - 1, and each pick is
                // removed from the copy, so every name appears exactly once.
                int index = Math.abs(new Random().nextInt(temp.size()));
                if (1 == this.displayNames.size()) {
                    spaces = "";
                }
                result = result + ((String) temp.remove(index)) + spaces;
            } while (temp.size() > 0);
        }
        return result;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each padded to two digits; 3725000
     * gives 01:02:05, and anything under an hour starts with 00, e.g. 75000 gives 00:01:15.
     */
    public String formatTime(long time) {
        long hour = time / 3600000;
        long minute = (time - (3600000 * hour)) / 60000;
        long second = ((time - (3600000 * hour)) - (60000 * minute)) / 1000;
        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        return hour > 0 ? strHour + ":" + strMinute + ":" + strSecond : "00:" + strMinute + ":" + strSecond;
    }

    /**
     * Ticks only refresh the title; the final call shows zero time, marks the round ended, greys
     * the send-gift row and shows the start button only when the current user's rid equals the
     * host's rid.
     */
    public void onCountdownTick(long millisUntilFinished, boolean ended) {
        if (!ended) {
            if (this.titleText != null) {
                this.titleText.setText(formatTime(millisUntilFinished) + "\"");
            }
            return;
        }
        this.ended = true;
        if (this.titleText != null) {
            this.titleText.setText(formatTime(0) + "\"");
        }
        if (this.giftTextBgCheck != null) {
            this.giftTextBgCheck.setSelected(true);
        }
        if (this.sendGiftImage != null) {
            this.sendGiftImage.setAlpha(0.5f);
        }
        if (this.giftText != null) {
            this.giftText.setTextColor(Color.parseColor("#BDBDBD"));
        }
        if (this.enterRoomState != null && this.enterRoomState.mInfoExtend != null && this.enterRoomState.mInfoExtend.hostInfo != null && this.roomContext != null && this.roomContext.getAccountService() != null && this.roomContext.getAccountService().getUserInfo() != null && this.startImage != null && this.roomContext.getAccountService().getUserInfo().rid == this.enterRoomState.mInfoExtend.hostInfo.rid) {
            this.startImage.setVisibility(0);
        }
    }

    /**
     * Timer for the countdown that forwards ticks and the finish to onCountdownTick through a weak
     * reference, skipping them once the reference has been cleared.
     */
    public class DrawCountDown extends CountDownTimer {
        public WeakReference<ChouJiangLayout> layoutRef;

        public DrawCountDown(ChouJiangLayout layout, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            layoutRef = new WeakReference<>(layout);
        }

        /**
         * Passes the remaining milliseconds with ended false, so only the title changes.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (layoutRef != null && layoutRef.get() != null) {
                layoutRef.get().onCountdownTick(millisUntilFinished, false);
            }
        }

        /**
         * Passes zero with ended true, which runs the end-of-countdown branch exactly once per
         * timer.
         */
        @Override
        public void onFinish() {
            if (layoutRef != null && layoutRef.get() != null) {
                layoutRef.get().onCountdownTick(0L, true);
            }
        }
    }
}
