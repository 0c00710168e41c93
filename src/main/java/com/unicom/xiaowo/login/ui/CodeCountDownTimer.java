/*
 * Countdown shown on the get-code button: each tick writes the remaining whole seconds, and
 * onFinish restores the retry label, turns the text green and re-enables the button.
 */
package com.unicom.xiaowo.login.ui;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 验证码的计时器
 */
final class CodeCountDownTimer extends CountDownTimer {

    private TextView button;

    public CodeCountDownTimer(PhoneLoginActivity phoneLoginActivity, TextView button, long millisInFuture, long countDownInterval) {
        // The timer always runs 60000 ms with 1000 ms ticks, because those are the values given to
        // super.
        super(60000L, 1000L);
        this.button = button;
    }

            @Override
            public final void onFinish() {
                button.setText("重新获取");
                button.setTextColor(Color.parseColor("#74cb26"));
                button.setEnabled(true);
            }

            @Override
            public final void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59400 ms left shows as 59s.
                button.setText((millisUntilFinished / 1000) + "s");
            }
        }
