/*
 * Shows a right-anchored quiz (betting) panel for the first quiz in a JingCaiList and builds a bet
 * request from the user's choices. setJingCaiList stores the data and refreshes both the quiz
 * summary and the odds, which read shared state: quizData, selectedOption and selectedMoney.
 * Clicks drive a two-step flow: picking an option opens the amount step (only while progress is
 * "2"), amount buttons add to a running total, and the OK button hands a QuizChooseRequest to the
 * BetListener. A separate coupon countdown shows the longest remaining coupon time and hides the
 * coupon views when it ends; dismiss cancels it.
 */
package com.pridatra.videoliveplatform.room.view.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.BambooCouponData;
import com.pridatra.videoliveplatform.model.room.JingCaiList;
import com.pridatra.videoliveplatform.room.data.http.request.QuizChooseRequest;
import com.pridatra.videoliveplatform.room.view.player.internal.JingCaiLayout_H;

import java.lang.ref.WeakReference;

import tv.panda.utils.NumberFormatUtils;
import tv.panda.utils.ToastUtil;

/**
 * 竞猜窗体
 */

public class JingCaiDialog extends Dialog implements View.OnClickListener {
    /**
     * Only the first entry of quizData.quiz is read, in every method that uses it; null or an
     * empty quiz list makes the view updates, bet step and OK handling do nothing.
     */
    private JingCaiList quizData;
    private FrameLayout option1Layout;
    private FrameLayout option2Layout;
    private TextView titleView;
    private TextView opt1RatioView;
    private TextView opt1TextView;
    private TextView opt2RatioView;
    private TextView opt2TextView;
    private TextView highNumberView;
    private TextView playersNumberView;
    private TextView highPlayerNameView;
    private TextView statusLabel;
    private TextView selectedMoneyView;
    private TextView oddsRateView;
    private TextView winnerGainView;
    private BetListener listener;
    private ViewGroup step1Layout;
    private ViewGroup step2Layout;
    /**
     * 0 for the first option, 1 for the second; it indexes the ratio values in updateOdds and the
     * team keys when the bet is sent.
     */
    private int selectedOption = 0;
    /**
     * Running bet amount; money buttons add to it, and the clear button and each new option pick
     * reset it to 0.
     */
    private long selectedMoney = 0;
    /**
     * At most one countdown is kept: a new start cancels the old one, and dismiss cancels and
     * drops it.
     */
    private CouponCountDownTimer couponTimer;
    private View couponLayout;
    private TextView couponTimeView;
    private TextView couponTextView;
    private View textLine;
    /**
     * Told when the coupon area is tapped; without it the tap does nothing.
     */
    private JingCaiLayout_H.JingCaiDialogListener couponListener;
    private ImageView option1WinIcon;
    private ImageView option2WinIcon;

    /**
     * setContentView must run before setupWindow and bindViews, because both look up the window
     * and views it creates.
     */
    public JingCaiDialog(Context context, BetListener listener) {
        super(context, R.style.horizontal_dialog);
        this.listener = listener;
        setContentView(R.layout.room_dialog_jingcai_task);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim2);
        setupWindow();
        bindViews();
    }

    /**
     * Refreshes the summary first, then the odds, so the odds use the newly stored ratios with the
     * current option and amount.
     */
    public void setJingCaiList(JingCaiList list){
        this.quizData = list;
        updateQuizView();
        updateOdds();
    }

    /**
     * 启动竹子优惠卷计时
     */
    public void startCouponCountdown(BambooCouponData data){
        if(data == null) {
            return;
        }
        // Uses the largest remain_time in the list, e.g. values 30, 120 and 45 give remain = 120.
        int size = data.list.size();
        long remain = 0;
        if(size > 0){
            remain = data.list.get(0).remain_time;
            for(int i = 1;i < size;i++){
                if(data.list.get(i).remain_time > remain){
                    remain = data.list.get(i).remain_time;
                }
            }
        }else{
            // An empty list returns before the old timer is cancelled, so a running countdown
            // keeps going.
            return;
        }
        // Cancelled before any new timer is made, so two timers never write to the same views.
        if(couponTimer != null) {
            couponTimer.cancel();
            couponTimer = null;
        }
        // If the largest time is 0 or less, the old timer is already gone and the coupon views
        // keep whatever visibility they had.
        if(remain > 0) {
            if(textLine != null) {
                textLine.setVisibility(View.VISIBLE);
            }
            if(couponLayout != null){
                couponLayout.setVisibility(View.VISIBLE);
            }
            if(couponTextView != null){
                couponTextView.setText(R.string.bamboocoupon_in_time_text);
            }
            // remain_time is scaled by 1000 into milliseconds, e.g. 120 becomes a 120000 ms
            // countdown that ticks every 1000 ms.
            couponTimer = new CouponCountDownTimer(couponTimeView, couponTextView, remain * 1000, 1000);
            couponTimer.start();
        }
    }

    /**
     * 隐藏线和优惠卷视图
     */
    public void hideCouponViews(){
        if(textLine != null) {
            textLine.setVisibility(View.GONE);
        }
        if(couponLayout != null){
            couponLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Stopping the timer here keeps it from updating views of a closed dialog.
        super.dismiss();
        if(couponTimer != null) {
            couponTimer.cancel();
            couponTimer = null;
        }
    }

    /**
     * The full-screen system UI flags are added to the decor view before show, so the dialog opens
     * without bringing back the status and navigation bars; if it is already showing, nothing
     * happens.
     */
    public void showFullScreen(){
        if(!isShowing()){
            int sysUiflag = getWindow().getDecorView().getSystemUiVisibility();
            sysUiflag = sysUiflag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION //隐藏导航栏
                    | View.SYSTEM_UI_FLAG_FULLSCREEN //全屏效果
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(sysUiflag);
            show();
        }
    }
    /**
     * Makes the window as tall as the default display and pins it to the right edge, centred
     * vertically.
     */
    private void setupWindow(){
        Window dialogWindows = getWindow();
        WindowManager m = dialogWindows.getWindowManager();
        Display display = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();

        p.height = display.getHeight();
        dialogWindows.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        dialogWindows.setAttributes(p);
    }

    private void bindViews() {
        option1Layout = (FrameLayout) findViewById(R.id.option1_layout);
        option2Layout = (FrameLayout) findViewById(R.id.option2_layout);
        step1Layout = (ViewGroup) findViewById(R.id.layout_step1);
        step2Layout = (ViewGroup) findViewById(R.id.layout_step2);

        titleView = (TextView)findViewById(R.id.title);
        opt1RatioView = (TextView)findViewById(R.id.opt1_ratio);
        opt1TextView = (TextView)findViewById(R.id.opt1_text);
        opt2RatioView = (TextView)findViewById(R.id.opt2_ratio);
        opt2TextView = (TextView)findViewById(R.id.opt2_text);
        highNumberView = (TextView)findViewById(R.id.text_high_number);
        playersNumberView = (TextView)findViewById(R.id.text_players_number);
        highPlayerNameView = (TextView)findViewById(R.id.text_high_player_name);
        statusLabel = (TextView)findViewById(R.id.status_label);
        selectedMoneyView = (TextView)findViewById(R.id.selected_money_num);
        oddsRateView = (TextView)findViewById(R.id.odds_rate);
        winnerGainView = (TextView)findViewById(R.id.winner_gain);
        option1WinIcon = (ImageView)findViewById(R.id.optin1_win_icon);
        option2WinIcon = (ImageView)findViewById(R.id.optin2_win_icon);

        textLine = findViewById(R.id.text_line);
        couponLayout = findViewById(R.id.view_bamboocoupon_layout);
        // A tap on the coupon area goes to onClick, which forwards it to couponListener.
        couponLayout.setOnClickListener(this);
        couponTimeView = (TextView)findViewById(R.id.txt_bamboocoupon_time);
        couponTextView = (TextView)findViewById(R.id.txt_bamboocoupon_text);

        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);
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

    /**
     * 设置优惠卷监听器
     *
     * @param listener
     */
    public void setCouponListener(JingCaiLayout_H.JingCaiDialogListener listener) {
        couponListener = listener;
    }

    /**
     * Sets the status label, option backgrounds, winner icon, title, option names and ratios, the
     * top bettor line and the total player count from the first quiz item.
     */
    private void updateQuizView() {
        if(quizData != null && quizData.quiz.size() > 0){
            JingCaiList.QuizBean quizItem = quizData.quiz.get(0);
            if(quizItem != null){
                // Progress "2" shows in-progress with the "on" background; "3", "5", "1" and any
                // other value use the "off" background with their own text.
                if("2".equals(quizItem.progress)){
                    statusLabel.setText(R.string.jingcai_in_progress);
                    statusLabel.setBackgroundResource(R.drawable.jingcai_status_on_h);
                } else if("3".equals(quizItem.progress)){
                    statusLabel.setText(R.string.jingcai_in_close);
                    statusLabel.setBackgroundResource(R.drawable.jingcai_status_off_h);
                } else if("5".equals(quizItem.progress)){
                    // For progress "5", a winner of "0" shows the miss text; any other winner
                    // shows the closed text.
                    if("0".equals(quizItem.winner)){
                        statusLabel.setText(R.string.jingcai_in_miss);
                        statusLabel.setBackgroundResource(R.drawable.jingcai_status_off_h);
                    } else {
                        statusLabel.setText(R.string.jingcai_in_close);
                        statusLabel.setBackgroundResource(R.drawable.jingcai_status_off_h);
                    }
                } else if("1".equals(quizItem.progress)){
                    statusLabel.setText(R.string.jingcai_in_prepare);
                    statusLabel.setBackgroundResource(R.drawable.jingcai_status_off_h);
                } else {
                    statusLabel.setText(R.string.jingcai_in_close);
                    statusLabel.setBackgroundResource(R.drawable.jingcai_status_off_h);
                }
                // Only progress "2" gives the options their active background; openBetStep and the
                // OK button check for the same value.
                boolean inprocess = "2".equals(quizItem.progress);
                option1Layout.setBackgroundResource(inprocess ? R.drawable.jingcai_option_h : R.drawable.jingcai_option_close_h);
                option2Layout.setBackgroundResource(inprocess ? R.drawable.jingcai_option_h : R.drawable.jingcai_option_close_h);
                option1WinIcon.setVisibility(View.GONE);
                option2WinIcon.setVisibility(View.GONE);
                // Both icons were just hidden; one is shown only when the quiz is not in progress
                // and winner is neither empty nor "0".
                if(!inprocess && !TextUtils.isEmpty(quizItem.winner) && !"0".equals(quizItem.winner)){
                    Object[] keylist = quizItem.teams_info.teamList.keySet().toArray();
                    for(int i = 0;i < keylist.length;i++){
                        if(quizItem.winner.equals((String)keylist[i])){
                            // The winner's position among the team keys picks the icon: index 0
                            // lights option 1, index 1 lights option 2, and a match at a later
                            // index shows neither.
                            if(i == 0){
                                this.option1WinIcon.setVisibility(View.VISIBLE);
                                this.option2WinIcon.setVisibility(View.GONE);
                            } else if(i == 1) {
                                this.option1WinIcon.setVisibility(View.GONE);
                                this.option2WinIcon.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                    }
                }
                // 标题
                titleView.setText(quizItem.name);
                //选项
                if(quizItem.teams_info.teamList.size() > 0) {
                    // The first two team values fill option 1 and option 2; a map with one entry
                    // leaves option 2's texts unchanged.
                    Object[] values = quizItem.teams_info.teamList.values().toArray();
                    if(values.length > 0 && values[0] != null) {
                        JingCaiList.QuizBean.TeamsInfoBean.TeamInfo item = (JingCaiList.QuizBean.TeamsInfoBean.TeamInfo)values[0];
                        // Each option's ratio text is looked up in the ratio map by that team's
                        // id.
                        this.opt1RatioView.setText(quizItem.ratio.ratio.get(item.id));
                        opt1TextView.setText(item.optionName);
                    }
                    if(values.length > 1 && values[1] != null){
                        JingCaiList.QuizBean.TeamsInfoBean.TeamInfo item = (JingCaiList.QuizBean.TeamsInfoBean.TeamInfo)values[1];
                        opt2RatioView.setText(quizItem.ratio.ratio.get(item.id));
                        opt2TextView.setText(item.optionName);
                    }
                }
                //累计奖池
                if(!TextUtils.isEmpty(quizItem.mostusr.total) && !TextUtils.isEmpty(quizItem.mostusr.nickName)) {
                    // This branch needs both total and nickname; otherwise the empty-number text
                    // is shown and the player name line is hidden.
                    highNumberView.setText(getContext().getString(R.string.jingcai_highest_money) + quizItem.mostusr.total + getContext().getString(R.string.bamboo));
                    highPlayerNameView.setText(getContext().getString(R.string.jingcai_highest_player) + quizItem.mostusr.nickName);
                    highPlayerNameView.setVisibility(View.VISIBLE);
                } else {
                    highNumberView.setText(getContext().getString(R.string.jingcai_highest_money) + getContext().getString(R.string.jingcai_empty_number));
                    highPlayerNameView.setVisibility(View.GONE);
                }
                //玩家数量
                Object[] pnum = quizItem.pnum.ratio.values().toArray();
                // The player count is the sum of all values in the pnum map, e.g. 12 and 30 show
                // 42.
                long num = 0;
                for(Object item : pnum){
                    num += (long)item;
                }
                playersNumberView.setText(num + getContext().getString(R.string.jingcai_player_number));
            }
        }
    }

    /**
     * Shows the ratio of the chosen option and the expected gain, which is the amount times that
     * ratio, truncated to a whole number.
     */
    private void updateOdds() {
        if(quizData != null && quizData.quiz.size() > 0){
            JingCaiList.QuizBean quizItem = quizData.quiz.get(0);
            if(quizItem != null){
                try {
                    Object[] ratio = quizItem.ratio.ratio.values().toArray();
                    // Option 0 reads the first ratio value and option 1 the second; an option with
                    // no ratio at that index leaves both texts unchanged.
                    if(selectedOption == 0){
                        if(ratio.length > 0) {
                            String sratio = (String)ratio[0];
                            // A ratio that does not parse throws into the empty catch, so both
                            // texts keep their old values. For example, an amount of 500 with
                            // ratio "1.5" gives a gain of 750.
                            double dratio = Double.parseDouble(sratio);
                            //赔率
                            oddsRateView.setText(sratio);
                            //预计获赠
                            winnerGainView.setText(NumberFormatUtils.stripTrailingPointZero(String.valueOf((long)(selectedMoney * dratio))));
                        }
                    } else if(selectedOption == 1 && ratio.length > 1){
                        String sratio = (String)ratio[1];
                        double dratio = Double.parseDouble(sratio);
                        oddsRateView.setText(sratio);
                        winnerGainView.setText(NumberFormatUtils.stripTrailingPointZero(String.valueOf((long)(selectedMoney * dratio))));
                    }
                }catch (Exception e) {
                }

            }
        }

    }

    /**
     * Dispatches every click registered in bindViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // In the amount step, close goes back to option selection instead of closing the
                // dialog.
                if(step2Layout.getVisibility() == View.VISIBLE){
                    showStepOne();
                } else {
                    dismiss();
                }
                break;
            case R.id.money_100:
                // Each amount button adds to the total, e.g. 100 and then 500 gives 600.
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
                // Clearing sets the total to 0 and recomputes the gain, which then shows 0.
                setSelectedMoney(0);
                break;
            case R.id.option1_layout:
                // The option is stored before openBetStep, so the odds shown there are for this
                // option.
                selectedOption = 0;
                openBetStep();
                break;
            case R.id.option2_layout:
                selectedOption = 1;
                openBetStep();
                break;
            case R.id.view_bamboocoupon_layout:
                if(couponListener != null) {
                    // The coupon tap only calls onLoginRequired; nothing in the dialog itself
                    // changes.
                    couponListener.onLoginRequired();
                }
                break;
            case R.id.ok_btn:
                // A zero amount only shows a tip, whatever the quiz state.
                if (selectedMoney == 0) {
                    ToastUtil.show(getContext(), R.string.jingcai_select_money_tips);
                } else if(listener != null && quizData != null && quizData.quiz.size() > 0) {
                    JingCaiList.QuizBean quizItem = quizData.quiz.get(0);
                    if(quizItem != null){
                        // A bet is sent only while progress is "2"; the other states each show
                        // their own toast.
                        if("2".equals(quizItem.progress)){
                            Object[] ratio = quizItem.teams_info.teamList.keySet().toArray();
                            // The team key at the selected index becomes the chosen option in the
                            // request, together with the quiz id and the amount as text.
                            if(ratio.length > selectedOption){
                                listener.onBet(new QuizChooseRequest((String)ratio[selectedOption], quizItem.id, String.valueOf(selectedMoney)));
                            }
                        }else if("3".equals(quizItem.progress)){
                            ToastUtil.show(getContext(), R.string.jingcai_toast_close);
                        } else if("1".equals(quizItem.progress)){
                            ToastUtil.show(getContext(), R.string.jingcai_toast_ready);
                        }else {
                            ToastUtil.show(getContext(), R.string.jingcai_toast_end);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows option selection and hides the amount step; null checks keep it safe to call before
     * the views exist.
     */
    public void showStepOne(){
        if(step1Layout != null){
            step1Layout.setVisibility(View.VISIBLE);
        }
        if(step2Layout != null){
            step2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Moves to the amount step only while progress is "2"; in any other state a pick just stores
     * the option index.
     */
    private void openBetStep(){
        if(quizData != null && quizData.quiz.size() > 0){
            JingCaiList.QuizBean quizItem = quizData.quiz.get(0);
            if(quizItem != null){
                if("2".equals(quizItem.progress)){
                    if(step1Layout != null){
                        step1Layout.setVisibility(View.GONE);
                    }
                    if(step2Layout != null){
                        step2Layout.setVisibility(View.VISIBLE);
                    }
                    // Every pick starts from an amount of 0, so a total built for the other option
                    // is dropped.
                    setSelectedMoney(0);
                    updateOdds();
                }
            }
        }
    }

    /**
     * The amount field and the odds are refreshed together on every change, so the gain always
     * matches the shown amount.
     */
    private void setSelectedMoney(long money){
        selectedMoney = money;
        selectedMoneyView.setText(String.valueOf(money));
        updateOdds();
    }

    private void addMoney(long money){
        setSelectedMoney(selectedMoney + money);
    }

    /**
     * Gets the request built by the OK button; a null listener means OK does nothing past the
     * zero-amount check.
     */
    public interface BetListener{
        void onBet(QuizChooseRequest request);
    }

    /**
     * 计时器
     */
    public class CouponCountDownTimer extends CountDownTimer {
        /**
         * Views are held through WeakReference and checked for null before each write, so the
         * timer does not keep them alive.
         */
        public WeakReference<TextView> timeViewRef;
        public WeakReference<TextView> textViewRef;

        public CouponCountDownTimer(TextView textViewTime, TextView textViewText, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.timeViewRef = new WeakReference(textViewTime);
            this.textViewRef = new WeakReference(textViewText);
        }

        /**
         * Writes the time left, formatted by formatTime, on each one-second tick.
         */
        public void onTick(long millisUntilFinished) {
            if (this.timeViewRef != null && this.timeViewRef.get() != null) {
                this.timeViewRef.get().setText(formatTime(millisUntilFinished));
            }
        }

        /**
         * When the countdown ends, resets the time and coupon texts and hides the divider and
         * coupon area of the enclosing dialog.
         */
        public void onFinish() {
            if (this.timeViewRef != null && this.timeViewRef.get() != null) {
                this.timeViewRef.get().setText(R.string.bamboocoupon_time_head_text);
            }
            if (this.textViewRef != null && this.textViewRef.get() != null) {
                this.textViewRef.get().setText(R.string.bamboocoupon_out_time_text);
            }
            if (textLine != null) {
                textLine.setVisibility(View.GONE);
            }
            if (couponLayout != null) {
                couponLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Splits milliseconds into hours, minutes and seconds by integer division, e.g. 3725000
         * gives h = 1, m = 2, s = 5.
         */
        public String formatTime(long millisecond) {
            int seconds = 1000;
            int minutes = seconds * 60;
            int hours = minutes * 60;
            long h = millisecond / (long) hours;
            long m = (millisecond - (long) hours * h) / (long) minutes;
            long s = (millisecond - (long) hours * h - (long) minutes * m) / (long) seconds;
            String strH = h + "";
            String strM = m + "";
            String strS = s + "";
            if (s < 10L) {
                strS = "0" + strS;
            }
            // Only seconds are zero-padded, and hours appear only when above 0, so 3725000 shows
            // "1:2:05" and 65000 shows "1:05".
            return h > 0L ? strH + ":" + strM + ":" + strS : strM + ":" + strS;
        }
    }
}
