/*
 * Shows a two-step quiz panel for a live room, plus a timed coupon banner. setJingCaiList fills
 * the first step with the quiz status, two options with ratios, the top player and the player
 * count. Tapping an option while the quiz is in progress opens the second step, where amount
 * buttons build a stake and confirm hands a QuizChooseRequest to the room listener.
 * startCouponCountdown shows the banner and drives CouponCountdown, which rewrites its text each
 * second and hides the banner at the end. Views are bound in onFinishInflate, and EventBus
 * registration lasts from attach to detach.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.PageUrls;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.room.data.http.request.QuizChooseRequest;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.PayLauncher;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;
import tv.panda.account.activity.WebLoginActivity;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.event.MessageEvent2;

public class JingCaiFrameLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Called when close is pressed while the first step is showing; close on the second step only
     * returns to the first step.
     */
    public interface LayoutListener {
        void onClose();
    }

    /**
     * Application cast to AppServices in initViews; supplies the account service for the login
     * check and the base for the history page URL.
     */
    protected AppServices pandaApplication;
    /**
     * The constructor context; the coupon click and history click cast it to Activity, so the
     * panel must be created with an Activity context.
     */
    protected Context context;

    private FrameLayout option1Layout;
    private FrameLayout option2Layout;
    private ViewGroup layoutStep1;
    private ViewGroup layoutStep2;
    private TextView titleText;
    private TextView opt1RatioText;
    private TextView opt1Text;
    private TextView opt2RatioText;
    private TextView opt2Text;
    private TextView highNumberText;
    private TextView playersNumberText;
    private TextView highPlayerNameText;
    private TextView statusLabel;
    private TextView selectedMoneyText;
    private TextView oddsRateText;
    private TextView winnerGainText;
    private ImageView option1WinIcon;
    private ImageView option2WinIcon;
    private View textLine;
    private View couponLayout;
    private TextView couponTimeText;
    private TextView couponTextView;
    private CouponCountdown couponTimer;

    /**
     * Only the first quiz in this list is ever read; it stays null until setJingCaiList is called,
     * and every reader checks for that.
     */
    private JingCaiList jingCaiList;
    private LayoutListener layoutListener;

    /**
     * Index of the chosen option, 0 for the left tile and 1 for the right; it picks both the ratio
     * position in updateOddsView and the team key sent on confirm.
     */
    private int selectedOption = 0;
    /**
     * Stake built up by the amount buttons, reset to 0 whenever an option is chosen or clear is
     * pressed.
     */
    private long currentMoney = 0;

    private LiveRoomLayout.RoomEventListener liveRoomEventListener;

    public JingCaiFrameLayout(Context context) {
        super(context);
        this.context = context;
    }

    public JingCaiFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public JingCaiFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener liveRoomEventListener) {
        this.liveRoomEventListener = liveRoomEventListener;
    }

    public void setLayoutListener(LayoutListener listener) {
        layoutListener = listener;
    }

    /**
     * Refreshes both the first-step labels and the second-step odds, so calling it again with new
     * data updates an open panel in place.
     */
    public void setJingCaiList(JingCaiList jingCaiList) {
        this.jingCaiList = jingCaiList;
        updateQuizView();
        updateOddsView();
    }

    /**
     * Picks the longest remaining time among the coupons: for remain_time values of 30 and 120 it
     * uses 120, which becomes a 120000 ms countdown ticking every 1000 ms. The list itself is read
     * without a null check.
     */
    public void startCouponCountdown(final BambooCouponData couponData) {
        if(couponData != null) {
            int couponCount = couponData.list.size();
            if(couponCount > 0) {
                long bestRemainTime = couponData.list.get(0).remain_time;
                for(int i = 1; i < couponCount; ++i) {
                    if(couponData.list.get(i).remain_time > bestRemainTime) {
                        bestRemainTime = couponData.list.get(i).remain_time;
                    }
                }

                // A running countdown is cancelled first, so only one timer writes to the banner;
                // if the best time is not positive, the old timer is gone and the banner keeps its
                // current visibility.
                if(couponTimer != null) {
                    couponTimer.cancel();
                    couponTimer = null;
                }
                if(bestRemainTime > 0) {
                    if(textLine != null) {
                        textLine.setVisibility(View.VISIBLE);
                    }
                    if(couponLayout != null) {
                        couponLayout.setVisibility(View.VISIBLE);
                    }
                    if(couponTextView != null) {
                        couponTextView.setText(R.string.bamboocoupon_in_time_text);
                    }
                    couponTimer = new CouponCountdown(couponTimeText, couponTextView, bestRemainTime * 1000L, 1000L);
                    couponTimer.start();
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * EventBus calls this method on the main thread because of its name; both pay result messages
     * are handled the same way.
     */
    public void onEventMainThread(MessageEvent2 event) {
        String message = event.getMessage();
        if ("PAY_RESULT_EVENT".equals(message)) {
            onPayFinished();
        } else if ("PAY_ORDER_RESULT_EVENT".equals(message)) {
            onPayFinished();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ties registration to window attachment so a detached panel gets no pay events;
        // onDetachedFromWindow undoes it and also stops the coupon timer.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(couponTimer != null) {
            couponTimer.cancel();
            couponTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each time the panel is shown, it restarts at the first step and hides the coupon banner.
     * startCouponCountdown must therefore run after showing for the banner to appear; a running
     * timer keeps ticking while hidden.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == View.VISIBLE) {
            showStepOne();
            if(textLine != null) {
                textLine.setVisibility(View.GONE);
            }
            if(couponLayout != null) {
                couponLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Most of these views are later used without null checks, so the inflated XML must contain
     * these ids; a panel built only through a constructor never reaches this method.
     */
    private void initViews() {
        pandaApplication = (AppServices) context.getApplicationContext();
        option1Layout = (FrameLayout) findViewById(R.id.option1_layout);
        option2Layout = (FrameLayout) findViewById(R.id.option2_layout);
        layoutStep1 = (ViewGroup) findViewById(R.id.layout_step1);
        layoutStep2 = (ViewGroup) findViewById(R.id.layout_step2);
        titleText = (TextView) findViewById(R.id.title);
        opt1RatioText = (TextView) findViewById(R.id.opt1_ratio);
        opt1Text = (TextView) findViewById(R.id.opt1_text);
        opt2RatioText = (TextView) findViewById(R.id.opt2_ratio);
        opt2Text = (TextView) findViewById(R.id.opt2_text);
        highNumberText = (TextView) findViewById(R.id.text_high_number);
        playersNumberText = (TextView) findViewById(R.id.text_players_number);
        highPlayerNameText = (TextView) findViewById(R.id.text_high_player_name);
        statusLabel = (TextView) findViewById(R.id.status_label);
        selectedMoneyText = (TextView) findViewById(R.id.selected_money_num);
        oddsRateText = (TextView) findViewById(R.id.odds_rate);
        winnerGainText = (TextView) findViewById(R.id.winner_gain);
        option1WinIcon = (ImageView) findViewById(R.id.optin1_win_icon);
        option2WinIcon = (ImageView) findViewById(R.id.optin2_win_icon);
        textLine = findViewById(R.id.text_line);
        couponLayout = findViewById(R.id.view_bamboocoupon_layout);
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pay screen opens only when the login helper returns false.
                if (!WebLoginActivity.launchLoginIfNeeded(pandaApplication.getAccountService(),
                        (Activity) context, false)) {
                    PayLauncher.startPay(context);
                }
            }
        });
        couponTimeText = (TextView) findViewById(R.id.txt_bamboocoupon_time);
        couponTextView = (TextView) findViewById(R.id.txt_bamboocoupon_text);

        // The option tiles, amount buttons, clear, confirm, close and history all route to this
        // class's onClick, which switches on the view id.
        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);

        findViewById(R.id.guess_history).setOnClickListener(this);
        findViewById(R.id.money_100).setOnClickListener(this);
        findViewById(R.id.money_500).setOnClickListener(this);
        findViewById(R.id.money_1000).setOnClickListener(this);
        findViewById(R.id.money_5000).setOnClickListener(this);
        findViewById(R.id.money_10000).setOnClickListener(this);
        findViewById(R.id.money_50000).setOnClickListener(this);
        findViewById(R.id.clear_btn).setOnClickListener(this);

        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
    }

    private void updateQuizView() {
        // With a null list or an empty quiz list nothing changes and the previous labels stay.
        if (jingCaiList != null && jingCaiList.quiz.size() > 0) {
            JingCaiList.QuizBean quizItem = jingCaiList.quiz.get(0);
            if (quizItem != null) {
                if ("2".equals(quizItem.progress)) {
                    // 竞猜已经开始
                    statusLabel.setText(R.string.jingcai_in_progress);
                    statusLabel.setBackgroundResource(R.drawable.jingcai_status_on);
                } else if ("3".equals(quizItem.progress)) {
                    // 竞猜关闭
                    statusLabel.setText(R.string.jingcai_in_close);
                    statusLabel.setBackgroundResource(R.drawable.jingcai_status_off);
                } else if ("5".equals(quizItem.progress)) {
                    // For progress "5", a winner value of "0" picks the miss text; any other
                    // winner value shows the closed text.
                    if ("0".equals(quizItem.winner)) {
                        statusLabel.setText(R.string.jingcai_in_miss);
                        statusLabel.setBackgroundResource(R.drawable.jingcai_status_off);
                    } else {
                        statusLabel.setText(R.string.jingcai_in_close);
                        statusLabel.setBackgroundResource(R.drawable.jingcai_status_off);
                    }
                } else if ("1".equals(quizItem.progress)) {
                    // 竞猜准备中
                    statusLabel.setText(R.string.jingcai_in_prepare);
                    statusLabel.setBackgroundResource(R.drawable.jingcai_status_off);
                } else {
                    // 其他状态
                    statusLabel.setText(R.string.jingcai_in_close);
                    statusLabel.setBackgroundResource(R.drawable.jingcai_status_off);
                }

                // Tiles and label colours use the active look only while progress is "2"; every
                // other state shows the closed look.
                boolean inprocess = "2".equals(quizItem.progress);
                option1Layout.setBackgroundResource(inprocess ? R.drawable.jingcai_option_left_v : R.drawable.jingcai_option_left_close_v);
                option2Layout.setBackgroundResource(inprocess ? R.drawable.jingcai_option_right_v : R.drawable.jingcai_option_right_close_v);
                opt1Text.setTextColor(inprocess ? context.getResources().getColor(R.color.text_green) : context.getResources().getColor(R.color.jingcai_disable_text));
                opt2Text.setTextColor(inprocess ? context.getResources().getColor(R.color.text_green) : context.getResources().getColor(R.color.jingcai_disable_text));


                //竞猜结果
                option1WinIcon.setVisibility(View.GONE);
                option2WinIcon.setVisibility(View.GONE);
                // The winner is matched against the team map's keys in iteration order: position 0
                // marks the left tile, position 1 the right tile, and a later position marks
                // neither. Both icons were hidden just above, so a stale mark never survives a
                // refresh.
                if (!inprocess && !TextUtils.isEmpty(quizItem.winner) && !"0".equals(quizItem.winner)) {
                    int i = 0;
                    Object[] keylist = quizItem.teams_info.teamList.keySet().toArray();
                    for (i = 0; i < keylist.length; i++) {
                        if (quizItem.winner.equals((String) keylist[i])) {
                            if (i == 0) {
                                option1WinIcon.setVisibility(View.VISIBLE);
                                option2WinIcon.setVisibility(View.GONE);
                                break;
                            } else if (i == 1) {
                                option1WinIcon.setVisibility(View.GONE);
                                option2WinIcon.setVisibility(View.VISIBLE);
                                break;
                            }
                            break;
                        }
                    }
                }

                titleText.setText(quizItem.name);

                if (quizItem.teams_info.teamList.size() > 0) {

                    // The first team value fills the left tile and the second fills the right, the
                    // same order the confirm button uses for keys; each ratio is looked up by the
                    // team's id.
                    Object[] values = quizItem.teams_info.teamList.values().toArray();
                    if (values.length > 0 && values[0] != null) {
                        JingCaiList.QuizBean.TeamsInfoBean.TeamInfo item = (JingCaiList.QuizBean.TeamsInfoBean.TeamInfo) values[0];
                        opt1RatioText.setText(quizItem.ratio.ratio.get(item.id));
                        opt1Text.setText(item.optionName);
                    }

                    if (values.length > 1 && values[1] != null) {
                        JingCaiList.QuizBean.TeamsInfoBean.TeamInfo item = (JingCaiList.QuizBean.TeamsInfoBean.TeamInfo) values[1];
                        opt2RatioText.setText(quizItem.ratio.ratio.get(item.id));
                        opt2Text.setText(item.optionName);
                    }
                }
                // The highest stake and nickname show only when both are non-empty; otherwise the
                // empty-number text shows and the name line is hidden.
                if (!TextUtils.isEmpty(quizItem.mostusr.total) && !TextUtils.isEmpty(quizItem.mostusr.nickName)) {
                    highNumberText.setText(context.getString(R.string.jingcai_highest_money) + quizItem.mostusr.total + context.getString(R.string.bamboo));
                    highPlayerNameText.setText(context.getString(R.string.jingcai_highest_player) + quizItem.mostusr.nickName);
                    highPlayerNameText.setVisibility(View.VISIBLE);
                } else {
                    highNumberText.setText(context.getString(R.string.jingcai_highest_money) + context.getString(R.string.jingcai_empty_number));
                    highPlayerNameText.setVisibility(View.GONE);
                }

                // Sums the per-option player counts, which must be Long or the cast throws; counts
                // of 12 and 30 show 42 followed by the player-number text.
                long num = 0;
                Object[] pnum = quizItem.pnum.ratio.values().toArray();
                for (Object item : pnum) {
                    long itemNum = (Long) item;
                    num += itemNum;
                }
                playersNumberText.setText(num + context.getString(R.string.jingcai_player_number));
            }
        }
    }

    /**
     * Shows the chosen option's ratio and the potential gain, the stake times the ratio cut to a
     * whole number: a 500 stake at "1.85" shows 925. Here the ratio is taken by position from the
     * map's values, not by team id.
     */
    private void updateOddsView() {
        if (jingCaiList != null && jingCaiList.quiz.size() > 0) {
            JingCaiList.QuizBean quizItem = jingCaiList.quiz.get(0);
            if (quizItem != null) {
                // A parse or cast failure is swallowed, leaving the previous odds and gain text on
                // screen.
                try {
                    Object[] ratio = quizItem.ratio.ratio.values().toArray();
                    if (selectedOption == 0) {
                        if (ratio.length > 0) {
                            String sratio = (String) ratio[0];
                            double dratio = Double.parseDouble(sratio);
                            oddsRateText.setText(sratio);
                            winnerGainText.setText(NumberFormatUtils.stripTrailingPointZero(String.valueOf((long) (currentMoney * dratio))));
                        }
                    } else if (selectedOption == 1) {
                        if (ratio.length > 1) {
                            String sratio = (String) ratio[1];
                            double dratio = Double.parseDouble(sratio);
                            oddsRateText.setText(sratio);
                            winnerGainText.setText(NumberFormatUtils.stripTrailingPointZero(String.valueOf((long) (currentMoney * dratio))));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.close:
                // Close steps back from the amount step first; only a press from the first step
                // notifies the listener and stops the coupon timer.
                if (layoutStep2.getVisibility() == View.VISIBLE) {
                    showStepOne();
                } else {
                    if (layoutListener != null) {
                        layoutListener.onClose();
                    }
                    if(couponTimer != null) {
                        couponTimer.cancel();
                        couponTimer = null;
                    }
                }
                break;
            case R.id.option1_layout:
                selectedOption = 0;
                onOptionSelected();
                break;
            case R.id.option2_layout:
                selectedOption = 1;
                onOptionSelected();
                break;
            // Amount buttons add to the stake rather than replace it, so 100 then 500 gives 600.
            case R.id.money_100:
                addMoney(100);
                break;
            case R.id.money_500:
                addMoney(500);
                break;
            case R.id.money_1000:
                addMoney(1000);
                break;
            case R.id.money_5000:
                addMoney(5000);
                break;
            case R.id.money_10000:
                addMoney(10000);
                break;
            case R.id.money_50000:
                addMoney(50000);
                break;
            case R.id.clear_btn:
                setCurrentMoney(0);
                break;
            case R.id.ok_btn:
                // A zero stake only shows a hint. Otherwise the request goes out only when a room
                // listener is set and progress is "2"; other states show a matching toast.
                if (currentMoney == 0) {
                    ToastUtil.show(context, R.string.jingcai_select_money_tips);
                } else {
                    if (liveRoomEventListener != null) {
                        if (jingCaiList != null && jingCaiList.quiz.size() > 0) {
                            JingCaiList.QuizBean quizItem = jingCaiList.quiz.get(0);
                            if (quizItem != null) {
                                if ("2".equals(quizItem.progress)) {
                                    // The team key is taken by selectedOption from the key set,
                                    // and the stake is sent as a decimal string.
                                    Object[] ratio = quizItem.teams_info.teamList.keySet().toArray();
                                    if (ratio.length > selectedOption) {
                                        liveRoomEventListener.onSendRequest(new QuizChooseRequest((String) ratio[selectedOption], quizItem.id, String.valueOf(currentMoney)));
                                    }
                                } else if ("3".equals(quizItem.progress)) {
                                    ToastUtil.show(getContext(), R.string.jingcai_toast_close);
                                } else if ("1".equals(quizItem.progress)) {
                                    ToastUtil.show(getContext(), R.string.jingcai_toast_ready);
                                } else {
                                    ToastUtil.show(getContext(), R.string.jingcai_toast_end);
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.guess_history:
                // ClickThrottle keeps rapid repeated taps from opening the history page more than
                // once.
                if(ClickThrottle.isClickAllowed()){
                    LiveRoomNavigator.openWebPage((Activity) context, PageUrls.getGuessingDetailUrl(pandaApplication), context.getString(R.string.profile_jingcai_record));
                }
                break;
        }
    }

    /**
     * The null checks let this run from setVisibility before onFinishInflate has bound the views.
     */
    public void showStepOne() {
        if (layoutStep1 != null) {
            layoutStep1.setVisibility(View.VISIBLE);
        }
        if (layoutStep2 != null) {
            layoutStep2.setVisibility(View.GONE);
        }
    }

    /**
     * The amount step opens only while progress is "2"; in any other state a tap on an option
     * changes nothing. The stake is reset so a new choice never carries an old amount.
     */
    private void onOptionSelected() {
        if (jingCaiList != null && jingCaiList.quiz.size() > 0) {
            JingCaiList.QuizBean quizItem = jingCaiList.quiz.get(0);
            if (quizItem != null) {
                if ("2".equals(quizItem.progress)) {
                    if (layoutStep1 != null) {
                        layoutStep1.setVisibility(View.GONE);
                    }
                    if (layoutStep2 != null) {
                        layoutStep2.setVisibility(View.VISIBLE);
                    }
                    setCurrentMoney(0);
                    updateOddsView();
                }
            }
        }
    }

    private void setCurrentMoney(long currentMoney) {
        this.currentMoney = currentMoney;
        selectedMoneyText.setText(String.valueOf(currentMoney));
        updateOddsView();
    }

    /**
     * Repeated taps keep growing the stake in long arithmetic, with no cap here.
     */
    private void addMoney(long money) {
        setCurrentMoney(currentMoney + money);
    }

    /**
     * Hides the banner and its divider, then asks the room to reopen through its listener.
     */
    private void onPayFinished() {
        if(textLine != null) {
            textLine.setVisibility(View.GONE);
        }
        if(couponLayout != null) {
            couponLayout.setVisibility(View.GONE);
        }
        if(liveRoomEventListener != null) {
            liveRoomEventListener.onRoomOpenRequest();
        }
    }

    /**
     * An inner, non-static class, so onFinish can hide the outer banner views; the two text views
     * are held weakly and each update checks they are still there.
     */
    public class CouponCountdown extends CountDownTimer {
        public WeakReference<TextView> timeView;
        public WeakReference<TextView> textView;

        public CouponCountdown(TextView textViewTime, TextView textViewText, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            timeView = new WeakReference<>(textViewTime);
            textView = new WeakReference<>(textViewText);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (timeView != null && timeView.get() != null) {
                timeView.get().setText(formatTime(millisUntilFinished));
            }
        }

        @Override
        public void onFinish() {
            if (timeView != null && timeView.get() != null) {
                timeView.get().setText(R.string.bamboocoupon_time_head_text);
            }
            if(textView != null && textView.get() != null) {
                textView.get().setText(R.string.bamboocoupon_out_time_text);
            }
            if(textLine != null) {
                textLine.setVisibility(View.GONE);
            }
            if(couponLayout != null) {
                couponLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Splits milliseconds into hours, minutes and seconds, and only seconds are padded:
         * 3725000 gives "1:2:05" and 65000 gives "1:05".
         */
        public String formatTime(long time) {
            long hour = time / (60 * 60 * 1000);
            long minute = (time - hour * 60 * 60 * 1000) / (60 * 1000);
            long second = (time - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;

            String strHour = "" + hour;
            String strMinute = "" + minute;
            String strSecond = "" + second;
            if (second < 10) {
                strSecond = "0" + second;
            }
            if (hour > 0) {
                return strHour + ":" + strMinute + ":" + strSecond;
            } else {
                return strMinute + ":" + strSecond;
            }
        }
    }

}
