/*
 * Shows the state of a room experience buff inside the gift panel. While the buff is active it
 * shows the owner, hero icon, experience bonus and a minutes:seconds countdown; once it ends it
 * shows the amount gained. setData picks the panel from rest_time. A CountDownTimer drives the
 * countdown and switches to the finished panel on expiry. The counting flag keeps updateGain from
 * writing the gain text while a countdown runs. The timer is stopped when the view becomes GONE or
 * is detached, and restarted from info.localTime when it becomes visible again.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.RoomExpPowerInfo;
import com.pridatra.videoliveplatform.util.SpanTextBuilder;
import tv.panda.account.avatar.HeroIconCache;

import java.text.DecimalFormat;

public class VerticalGiftListBuffLayout extends FrameLayout {

    private FrameLayout buffDuring;
    private FrameLayout buffFinish;

    private TextView nickname;
    private TextView expPower;
    private TextView minutes;
    private TextView seconds;
    private TextView gain;
    private ImageView heroLevel;

    /**
     * At most one timer exists, because startCountDown cancels any previous one before creating a
     * new one.
     */
    private CountDownTimer countDown;

    /**
     * Kept so that visibility changes can recompute the remaining time; null until setData is
     * called.
     */
    private RoomExpPowerInfo info;

    /**
     * True from startCountDown until the timer is stopped or expires; read by updateGain.
     */
    private boolean counting = false;

    public VerticalGiftListBuffLayout(@NonNull Context context) {
        super(context);
    }

    public VerticalGiftListBuffLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalGiftListBuffLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VerticalGiftListBuffLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        nickname = (TextView) findViewById(R.id.tv_nickname);
        expPower = (TextView) findViewById(R.id.tv_exp_power);
        minutes = (TextView) findViewById(R.id.tv_countdown_minutes);
        seconds = (TextView) findViewById(R.id.tv_countdown_seconds);
        gain = (TextView) findViewById(R.id.tv_gain);
        heroLevel = (ImageView) findViewById(R.id.iv_hero_level);
        buffDuring = (FrameLayout) findViewById(R.id.fl_buff_during);
        buffFinish = (FrameLayout) findViewById(R.id.fl_buff_finish);
    }

    /**
     * rest_time is in seconds and is converted to milliseconds, so rest_time 90 starts a 90000 ms
     * countdown; info must not be null.
     */
    public void setData(RoomExpPowerInfo info) {
        this.info = info;
        if (info.rest_time > 0) {
            startCountDown(info.rest_time * 1000);
            buffDuring.setVisibility(VISIBLE);
            buffFinish.setVisibility(GONE);
            nickname.setText(info.nickName);
            heroLevel.setImageBitmap(HeroIconCache.getHeroIcon(info.level, info.cate));
            String buff = String.format(getResources().getString(R.string.hero_skill_buff_exp_power), info.exp);
            expPower.setText(buff);
        } else {
            stopCountDown();
            buffDuring.setVisibility(GONE);
            buffFinish.setVisibility(VISIBLE);
            // With no gain value a plain 14sp text is shown; otherwise the formatted number is
            // spanned at 19sp, followed by the unit string at 12sp.
            if (TextUtils.isEmpty(info.pdcRes)) {
                gain.setTextSize(14);
                gain.setText(getResources().getString(R.string.hero_skill_buff_count_maobi));
            } else {
                gain.setTextSize(19);
                Spannable txt = SpanTextBuilder
                        .create(getContext())
                        .append(formatNumber(info.pdcRes), R.dimen.sp_19, R.color.hq_answer_progress_over, true)
                        .append(getContext().getString(R.string.hero_skill_buff_maobi), R.dimen.sp_12, R.color.hq_answer_progress_over, false)
                        .build();
                gain.setText(txt);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also fires when an ancestor's visibility changes, since changedView may be another
        // view; any visibility other than GONE, including INVISIBLE, restarts the countdown.
        if (visibility == GONE) {
            stopCountDown();
        } else {
            if (info != null && info.rest_time > 0) {
                // The time elapsed since info.localTime is subtracted from the full duration: with
                // rest_time 120 and 30000 ms elapsed, the countdown restarts at 90000 ms. A zero
                // or negative elapsed time, or one past the duration, shows the finished state
                // instead.
                long diff = System.currentTimeMillis() - info.localTime;
                long target = info.rest_time * 1000;
                if (diff > 0 && diff < target) {
                    startCountDown(info.rest_time * 1000 - diff);
                } else {
                    showExpired();
                }
            }
        }
    }

    private void startCountDown(long during) {
        stopCountDown();

        // Ticks every 1000 ms; onFinish swaps to the finished panel with the default gain text.
        countDown = new CountDownTimer(during, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                showExpired();
            }
        };
        countDown.start();
        counting = true;
    }

    private void stopCountDown() {
        if (countDown != null) {
            countDown.cancel();
            countDown = null;
            // counting is reset here only when a timer existed; showExpired resets it separately.
            counting = false;
        }
    }

    /**
     * Zeroes the digits and swaps to the finished panel; clearing counting lets later updateGain
     * calls show the real gain.
     */
    private void showExpired() {
        setCountDownText(0);
        gain.setTextSize(14);
        gain.setText(getResources().getString(R.string.hero_skill_buff_count_maobi));
        buffDuring.setVisibility(GONE);
        buffFinish.setVisibility(VISIBLE);
        counting = false;
    }

    public void setCountDownText(long millisUntilFinished) {
        // The modulo keeps each field in 0–59: 125000 ms gives 2 minutes and 5 seconds, shown as
        // "02" and "05".
        long remainMinutes = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);
        long remainSeconds = (millisUntilFinished % (1000 * 60)) / 1000;
        String minutesStr;
        String secondsStr;
        if (remainMinutes < 10) {
            minutesStr = "0" + remainMinutes;
        } else {
            minutesStr = String.valueOf(remainMinutes);
        }
        if (remainSeconds < 10) {
            secondsStr = "0" + remainSeconds;
        } else {
            secondsStr = String.valueOf(remainSeconds);
        }

        minutes.setText(minutesStr);
        seconds.setText(secondsStr);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before detach keeps the timer from ticking into a view that is no longer
        // attached.
        stopCountDown();
        super.onDetachedFromWindow();
    }

    /**
     * Ignored while a countdown is running, so the gain text only changes once the buff has
     * finished.
     */
    public void updateGain(String pdcRes) {
        if (! counting) {
            gain.setTextSize(19);
            Spannable txt = SpanTextBuilder
                    .create(getContext())
                    .append(formatNumber(pdcRes), R.dimen.sp_19, R.color.hq_answer_progress_over, true)
                    .append(getContext().getString(R.string.hero_skill_buff_maobi), R.dimen.sp_12, R.color.hq_answer_progress_over, false)
                    .build();
            gain.setText(txt);
        }
    }

    /**
     * 格式化数字为正常格式
     */
    public String formatNumber(String numberStr) {
        // Any parse failure, including a null string, leaves the result "0". The pattern groups
        // thousands and keeps up to two decimals, so "1234567.891" becomes "1,234,567.89" with
        // default-locale separators.
        String ret = "0";
        try {
            DecimalFormat df = new DecimalFormat(",###.##");
            double d = Double.parseDouble(numberStr);
            ret = df.format(d);
        } catch (Exception e) {
        }
        return ret;
    }



}
