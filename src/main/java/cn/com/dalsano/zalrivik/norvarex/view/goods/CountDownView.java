package cn.com.dalsano.zalrivik.norvarex.view.goods;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as hours, minutes and seconds. Each part is followed by its unit (时, 分, 秒)
 * where setNeedDrawUnit asks for it, else by a colon; status 0 (ending soon) shows in red.
 */
public class CountDownView extends TextView {

    private static final String[] UNITS = {"时", "分", "秒"};
    private boolean[] mNeedDrawUnit = {false, false, false};

    public CountDownView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(11);
        setTextColor(0xff3d4042);
        setIncludeFontPadding(false);
    }

    public void setNeedDrawUnit(boolean[] needDrawUnit) {
        if (needDrawUnit != null && needDrawUnit.length == 3) {
            mNeedDrawUnit = needDrawUnit;
        }
    }

    public void setShowStatus(int status) {
        setTextColor(status == 0 ? Color.parseColor("#F5222D") : 0xff3d4042);
    }

    /**
     * @param millis the time left in milliseconds; a negative value shows zero
     */
    public void setTimeCountdown(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long[] parts = {seconds / 3600, seconds / 60 % 60, seconds % 60};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            text.append(String.format(Locale.US, "%02d", parts[i]));
            if (mNeedDrawUnit[i]) {
                text.append(UNITS[i]);
            } else if (i < parts.length - 1) {
                text.append(':');
            }
        }
        setText(text);
    }
}
