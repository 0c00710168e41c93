package cn.com.norvarex.common.debug;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.norvarex.SdkCore;
import cn.com.norvarex.common.utils.NorvarexDebug;
import cn.com.norvarex.common.utils.NorvarexLog;

/**
 * A hidden switch on the SDK's layer: five taps within two seconds in its top left corner turn the
 * platform's error reporting and the test topics on or off. The taps still reach the views.
 */
public class DebugTrigger implements View.OnTouchListener {

    private static final int TAPS = 5;
    private static final long WINDOW_MS = 2000;

    private final SdkCore core;
    private final float cornerSize;
    private int taps;
    private long firstTap;

    public DebugTrigger(ViewGroup rootLayout, SdkCore core) {
        this.core = core;
        this.cornerSize = 48 * rootLayout.getResources().getDisplayMetrics().density;
        rootLayout.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (event.getX() > cornerSize || event.getY() > cornerSize) {
            taps = 0;
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (taps == 0 || now - firstTap > WINDOW_MS) {
            taps = 0;
            firstTap = now;
        }
        if (++taps == TAPS) {
            taps = 0;
            if (core != null) {
                core.toggleReport();
            }
            NorvarexDebug.setTest(!NorvarexDebug.isTest());
            NorvarexLog.info("debug trigger: test=" + NorvarexDebug.isTest()
                    + " report=" + (core != null && core.isReportable()));
        }
        return false;
    }
}
