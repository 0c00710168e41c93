/*
 * Shows an accompany-play order in a live room: the host name, title, brief, a countdown and a
 * button that either grabs the order or, after a successful grab, opens a message room. Order data
 * arrives through onOrderEvent, which stores the order and room id and binds the views, while
 * updateGrabState and the del or cancel events overwrite the countdown text and button with a
 * final state. Clicks are passed to the two listeners set from outside, and setRoomInfo must have
 * stored the room state before a grab can be sent. One CountDownTimer is kept at a time, and it is
 * cancelled before each rebind and on detach.
 */
package com.pridatra.videoliveplatform.room.view.topShow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.model.room.AccompanyInfo;
import com.pridatra.videoliveplatform.model.room.AccompanyOrderInfo;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import tv.panda.videoliveplatform.AppServices;

public class AccompanyLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Receives grab requests; if it is null, clicking the grab button does nothing.
     */
    private TopShowLayout.TopShowEventListener topShowListener;

    /**
     * Receives the message-room request and the toggle state of the accompany icon.
     */
    private LiveRoomLayout.RoomEventListener liveRoomListener;

    /**
     * Kept for ContextCompat.getDrawable when the button background is restored.
     */
    private Context context;

    private AccompanyInfo accompanyInfo;

    private EnterRoomState enterRoomState;

    /**
     * Room id from the last null-order or add event, sent as the last argument of a grab; it stays
     * 0 until one arrives.
     */
    private int roomId = 0;

    private TextView anchorNameView;

    private TextView titleView;

    private TextView descView;

    private TextView countdownView;

    private Button grabButton;

    private CountDownTimer countDownTimer;

    private final String ruleUrl = "https://www.streaming.example/news/accompany-rule.html";


    public AccompanyLayout(Context context) {
        super(context);
        this.context = context;
    }

    public AccompanyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AccompanyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views only exist after inflation, so the view fields stay null unless this
        // layout is inflated from XML holding these ids.
        initViews();
    }


    private void initViews() {
        findViewById(R.id.iv_accompany_close).setOnClickListener(this);
        findViewById(R.id.fl_accompany_rule).setOnClickListener(this);
        anchorNameView = (TextView) findViewById(R.id.tv_accompany_anchor_name);
        titleView = (TextView) findViewById(R.id.tv_accompany_order_title);
        descView = (TextView) findViewById(R.id.tv_accompany_order_desc);
        countdownView = (TextView) findViewById(R.id.tv_accompany_countdown);
        grabButton = (Button) findViewById(R.id.btn_grab_order);
        grabButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.iv_accompany_close/* 关闭 */:
                    setVisibility(View.GONE);
                    break;
                case R.id.btn_grab_order:
                    // The button label is the only record of state: showGrabSuccess sets this
                    // exact text, and any other label means the order can still be grabbed.
                    if ("私信主播".equals(grabButton.getText())) {
                        if (liveRoomListener != null) {
                            liveRoomListener.openMessageRoom();
                        }
                    } else {
                        if (topShowListener != null && accompanyInfo != null && enterRoomState != null) {
                            // The room id comes from the stored EnterRoomState, and roomId from
                            // the last order event, so both must be set before a grab is sent.
                            topShowListener.grabAccompanyOrder(accompanyInfo.orderId, enterRoomState.mInfoExtend.roomInfo.id, roomId);
                        }
                    }
                    break;
                case R.id.fl_accompany_rule:
                    // Casts the context to Activity, so the layout must be inflated with an
                    // Activity context.
                    LiveRoomNavigator.openUrl((Activity) getContext(), ruleUrl);
                    break;
                default:
                    break;
            }
        }
    }

    public void setTopShowEventListener(TopShowLayout.TopShowEventListener listener) {
        topShowListener = listener;
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomEventListener) {
        liveRoomListener = liveRoomEventListener;
    }

    /**
     * Only the room state is kept; the AppServices argument is not used.
     */
    public void setRoomInfo(final AppServices mPandaApp, EnterRoomState roomState) {
        enterRoomState = roomState;
    }

    public void onOrderEvent(AccompanyOrderInfo accompanyOrderInfo, AccompanyInfo accompanyInfo, int rid, boolean isClickIc) {
        // Every event stops the running countdown. Only the null-order and add branches start a new
        // one, through bindAccompanyInfo.
        cancelCountDown();
        if (accompanyOrderInfo == null) {
            this.accompanyInfo = accompanyInfo;
            roomId = rid;
            bindAccompanyInfo(accompanyInfo);
            if (isClickIc) {
                // On an icon click the panel is shown only when an order with a non-empty orderId
                // is stored; otherwise it is hidden.
                if (this.accompanyInfo == null || this.accompanyInfo.orderId.isEmpty()) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }
            }
        } else if ("add".equals(accompanyOrderInfo.type)) {
            // Stores the new order and room, then rebinds the views and restarts the countdown.
            this.accompanyInfo = accompanyInfo;
            roomId = rid;
            bindAccompanyInfo(accompanyInfo);
        } else if ("del".equals(accompanyOrderInfo.type)) {
            // A del for another room means someone else took the order; a del for this room leaves
            // the view as it is, with the countdown already stopped.
            if (accompanyOrderInfo.rid != rid) {
                showGrabbedBy(accompanyOrderInfo.nickName);
            }
        } else if ("cancel".equals(accompanyOrderInfo.type)) {
            showOrderCancelled();
        }
    }

    // An empty name means the current user grabbed the order
    public void updateGrabState(String data) {
        cancelCountDown();
        if (data.isEmpty()) {
            showGrabSuccess();
        } else {
            showGrabbedBy(data);
        }
    }

    /**
     * A null order leaves the earlier texts in place, and the countdown is not restarted.
     */
    private void bindAccompanyInfo(AccompanyInfo accompanyInfo) {
        if (accompanyInfo != null) {
            setAnchorName(accompanyInfo.hostName);
            setTitle(accompanyInfo.title);
            setDesc(accompanyInfo.brief);
            startCountDown(accompanyInfo.auditTime, accompanyInfo.expire, accompanyInfo.time);
            setGiftInfo(accompanyInfo.giftName, accompanyInfo.giftNum);
        }
    }

    private void showGrabSuccess() {
        countdownView.setText("抢单成功");
        grabButton.setText("私信主播");
        grabButton.setTextColor(Color.parseColor("#F8FDFF"));
        grabButton.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_accompany_grab));
        // The listener is set again because showGrabbedBy and showOrderCancelled remove it.
        grabButton.setOnClickListener(this);
    }

    private void showGrabbedBy(String data) {
        countdownView.setText("已被 " + data + " 抢单");
        grabButton.setText("下次快点哦~");
        grabButton.setTextColor(Color.parseColor("#F8FDFF"));
        grabButton.setBackgroundDrawable(null);
        // Clearing the listener leaves the button inert until setGiftInfo or showGrabSuccess sets
        // it again.
        grabButton.setOnClickListener(null);
    }

    private void showOrderCancelled() {
        countdownView.setText("主播已撤销此订单");
        grabButton.setText("下次快点哦~");
        grabButton.setTextColor(Color.parseColor("#F8FDFF"));
        grabButton.setBackgroundDrawable(null);
        grabButton.setOnClickListener(null);
    }


    private void setAnchorName(String hostName) {
        SpannableStringBuilder style = new SpannableStringBuilder("跟 " + hostName + " 一起玩");
        // The span runs from index 1 to three before the end, so it covers the host name and the
        // spaces on both sides of it. For hostName "abc" the text has 9 characters and the span
        // covers indices 1 to 5.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#D4EFFF")), 1, style.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        anchorNameView.setText(style);
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    private void setDesc(String brief) {
        descView.setText(brief);
    }

    private void setGiftInfo(String giftName, String giftNum) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("赠送 ");
        stringBuilder.append(giftNum);
        stringBuilder.append("个");
        stringBuilder.append(giftName);
        stringBuilder.append(" 开启陪玩");
        // Rebinding an order undoes the end states, so the button becomes clickable and gets its
        // background back.
        grabButton.setOnClickListener(this);
        grabButton.getPaint().setFakeBoldText(true);
        grabButton.setText(stringBuilder);
        grabButton.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_accompany_grab));
    }

    private void startCountDown(long auditTime, long expire, long time) {
        // The three values are seconds, turned into milliseconds. For auditTime 600, expire 3600
        // and time 1200 the timer runs (600 + 3600 - 1200) * 1000 = 3,000,000 ms, which is 50
        // minutes. If the total is zero or less, CountDownTimer calls onFinish at once.
        final long currentTime = auditTime * 1000 + expire * 1000 - (time * 1000);
        // Cancels any timer still running, so two timers never write to countdownView at once.
        cancelCountDown();
        countDownTimer = new CountDownTimer(currentTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownView.setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                countdownView.setText("00:00:00");
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public String formatTime(long ms) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");//初始化Formatter的转换格式。
        // The duration is formatted as a date in GMT, so 3,000,000 ms shows as 00:50:00 and no
        // local offset is added.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String hms = formatter.format(ms);
        return hms;
    }

    public void toggleVisibility() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
            if (liveRoomListener != null) {
                // Tells the room which state the accompany icon should show. The 0 is passed
                // through unchanged.
                liveRoomListener.setButtonVisibility(R.id.iv_accompany, 0, false);
            }
        } else {
            setVisibility(View.VISIBLE);
            if (liveRoomListener != null) {
                liveRoomListener.setButtonVisibility(R.id.iv_accompany, 0, true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer, so onTick does not keep writing to a view that has left the window.
        cancelCountDown();
    }
}
