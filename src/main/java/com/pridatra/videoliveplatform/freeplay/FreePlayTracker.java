package com.pridatra.videoliveplatform.freeplay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.FreePlayBusinessActivity;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.utils.NetworkUtil;

/**
 * Times the video watched over mobile data while free play is not active; once that time passes
 * LEAD_AFTER_MS, tryShowLead shows a one-time bar leading to the free-play page.
 */
public class FreePlayTracker {
    private static final String PREFS = "free_play_tracker";
    private static final String KEY_MOBILE_PLAY_MS = "mobile_play_ms";
    private static final String KEY_LEAD_SHOWN = "lead_shown";
    private static final long LEAD_AFTER_MS = 10 * 60 * 1000L;
    private static FreePlayTracker instance;

    private final Context context;
    private final SharedPreferences prefs;
    private long startTime;

    private FreePlayTracker(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized FreePlayTracker getInstance(Context context) {
        if (instance == null) {
            instance = new FreePlayTracker(context);
        }
        return instance;
    }

    public void startTiming() {
        if (startTime == 0 && !AccountPrefs.isFreePlayActive() && NetworkUtil.isNetworkConnected(context)
                && !NetworkUtil.isWifiConnected(context)) {
            startTime = System.currentTimeMillis();
        }
    }

    public void stopTiming() {
        if (startTime > 0) {
            long played = prefs.getLong(KEY_MOBILE_PLAY_MS, 0) + System.currentTimeMillis() - startTime;
            prefs.edit().putLong(KEY_MOBILE_PLAY_MS, played).apply();
            startTime = 0;
        }
    }

    public void tryShowLead(final Activity activity, ViewParent parent) {
        if (!(parent instanceof ViewGroup) || AccountPrefs.isFreePlayActive() || prefs.getBoolean(KEY_LEAD_SHOWN, false)
                || prefs.getLong(KEY_MOBILE_PLAY_MS, 0) < LEAD_AFTER_MS) {
            return;
        }
        prefs.edit().putBoolean(KEY_LEAD_SHOWN, true).apply();
        final ViewGroup container = (ViewGroup) parent;
        final TextView lead = new TextView(activity);
        lead.setText(R.string.free_play_lead);
        lead.setTextColor(0xFFFFFFFF);
        lead.setBackgroundColor(0xCC1CD39B);
        lead.setGravity(Gravity.CENTER);
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        lead.setPadding(padding, padding, padding, padding);
        lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(lead);
                FreePlayBusinessActivity.lauchActivity(activity);
            }
        });
        if (container instanceof FrameLayout) {
            container.addView(lead, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        } else {
            container.addView(lead, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
