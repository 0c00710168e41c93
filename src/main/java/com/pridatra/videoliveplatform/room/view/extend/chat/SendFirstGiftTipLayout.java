/*
 * Shows a dismissible tip bar for sending a first gift and keeps a per-day record, in the
 * preferences keys "fbDate" and "fbRoom", of the rooms that have shown it. Callers ask shouldShow
 * about a room, then call setRoomId and show. show records the room itself through recordShown.
 * The tip hides itself after five seconds or when the close view is tapped. The child views are
 * looked up in onFinishInflate, so the layout must be inflated from XML with those ids before show
 * is called.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import java.util.Calendar;

import tv.panda.uikit.SpeedDotReporter;
import tv.panda.utils.PreferenceUtils2;

public class SendFirstGiftTipLayout extends FrameLayout {

    /**
     * Shared handler, used here only to schedule and cancel the auto-hide runnable.
     */
    private Handler handler = SpeedDotReporter.getMainHandler();
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Empty until setRoomId is called; recordShown ignores an empty id, so a tip shown before that
     * is not recorded.
     */
    private String roomId = "";
    private TextView tipText;

    public SendFirstGiftTipLayout(@NonNull Context context) {
        super(context);
    }

    public SendFirstGiftTipLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SendFirstGiftTipLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SendFirstGiftTipLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        findViewById(R.id.tv_fist_gift_tip_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        tipText = (TextView) findViewById(R.id.tv_fist_gift_tip);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * A null or empty tip falls back to the default string resource.
     */
    public void show(String tip) {
        if (! TextUtils.isEmpty(tip)) {
            tipText.setText(tip);
        } else {
            tipText.setText(R.string.fb_send_gift_tip_default);
        }
        setVisibility(VISIBLE);
        // Removing the pending runnable first restarts the 5000 ms timer, so a second show keeps
        // the tip up for five seconds from the latest call.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 5000);
        recordShown(getContext(), roomId);
    }

    public void hide() {
        // Cancels the pending auto-hide so a manual close leaves no stale callback queued.
        handler.removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }


    /**
     * Joins the calendar's YEAR, MONTH and DATE fields with hyphens, without zero padding; the
     * result is only compared for equality with the stored value.
     */
    private static String getCurrentDate() {
        Calendar cal=Calendar.getInstance();
        int year=cal.get(Calendar.YEAR);
        int month=cal.get(Calendar.MONTH);
        int day=cal.get(Calendar.DATE);

        String strDate = String.valueOf(year);
        strDate += "-";
        strDate += String.valueOf(month);
        strDate += "-";
        strDate += String.valueOf(day);

        return strDate;
    }

    /**
     * Returns true when the stored date is another day, when no room is recorded today, or when
     * one or two rooms are recorded and this room is not among them. With "a,b" stored, room "c"
     * gives true and "a" gives false. With "a,b,c" the size check fails and the method falls
     * through to false, as it does for an empty room.
     */
    public static boolean shouldShow(Context context, String room) {
        if (! TextUtils.isEmpty(room)) {
            // 同一天内每个直播间最多提示一次，最多3个直播间
            String date = PreferenceUtils2.getStringSafely(context, "fbDate", "");
            if (getCurrentDate().equals(date)) {
                String rooms = PreferenceUtils2.getStringSafely(context, "fbRoom", "");
                if (TextUtils.isEmpty(rooms)) {
                    return true;
                }

                String[] rs = rooms.split(",");
                if (rs.length <= 2 && rs.length > 0 && rs.length < 3) {
                    for (String r : rs) {
                        if (room.equals(r)) {
                            return false;
                        }
                    }

                    // 不是同一个直播间
                    return true;
                }
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * On a new day the room list is cleared before the date is rewritten, so rooms from earlier
     * days never count. The room is appended with a comma separator and no check for an existing
     * entry, so recording "a" twice leaves "a,a".
     */
    public static void recordShown(Context context, String room) {
        if (! TextUtils.isEmpty(room)) {
            String date = PreferenceUtils2.getStringSafely(context, "fbDate", "");
            if (! getCurrentDate().equals(date)) {
                PreferenceUtils2.putConfString(context, "fbRoom", "");
            }
            PreferenceUtils2.putConfString(context, "fbDate", getCurrentDate());

            String rooms = PreferenceUtils2.getStringSafely(context, "fbRoom", "");
            if (! TextUtils.isEmpty(rooms)) {
                rooms += ",";
            }
            rooms += room;
            PreferenceUtils2.putConfString(context, "fbRoom", rooms);
        }
    }

}
