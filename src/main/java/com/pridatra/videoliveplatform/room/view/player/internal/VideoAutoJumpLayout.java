/*
 * Panel shown when a live stream ends; it counts down on a circular progress ring and then closes
 * the current activity to open the suggested room. setAutoJumpVideo starts or restarts the
 * countdown on the main-thread handler. The ring drains from 100 toward 0 over about five seconds,
 * and then finishAndJump runs. Tapping cancel stops the countdown, and tapping play jumps at once.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.model.room.AutoSkipModel;

import tv.panda.uikit.views.CircularSeekBar;

public class VideoAutoJumpLayout extends LinearLayout implements View.OnClickListener {
    private Activity activity;
    private TextView nameText;
    private TextView cancelText;
    private CircularSeekBar seekBar;
    private AutoSkipModel.Data autoJumpData;
    private Handler handler;
    /**
     * Countdown length in seconds; remainingSeconds starts here and is reset on each
     * setAutoJumpVideo call.
     */
    private int countdownSeconds = 5;
    private float remainingSeconds = countdownSeconds;

    public VideoAutoJumpLayout(Context context) {
        super(context);
        initViews();
    }

    public VideoAutoJumpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoAutoJumpLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoAutoJumpLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    private void initViews() {
        activity = (Activity) getContext();
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.room_layout_video_auto_jump, this);
        nameText = (TextView) findViewById(R.id.tv_name);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(this);
        seekBar = (CircularSeekBar) findViewById(R.id.seekbar);
        findViewById(R.id.fl_play).setOnClickListener(this);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Removing pending ticks before posting stops two countdowns from running at once and draining
     * the ring twice as fast; the first tick runs after 10 ms.
     */
    public void setAutoJumpVideo(AutoSkipModel.Data item, boolean isFullScreen) {
        autoJumpData = item;
        remainingSeconds = countdownSeconds;
        setAutoJumpTitle(item);
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 10);
    }

    /**
     * The title is replaced only when the item has a nickname; it then reads as three spans, with
     * the nickname in a different color from the text around it.
     */
    private void setAutoJumpTitle(AutoSkipModel.Data item) {
        if (item.userinfo != null && !TextUtils.isEmpty(item.userinfo.nickName)) {
            SpannableStringBuilder titleText = new SpannableStringBuilder();
            String str1 = "直播已结束，即将进入";
            SpannableString ss1 = new SpannableString(str1);
            ss1.setSpan(new ForegroundColorSpan(Color.parseColor("#606060")), 0, str1.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.append(ss1);

            String str2 = item.userinfo.nickName;
            SpannableString ss2 = new SpannableString(str2);
            ss2.setSpan(new ForegroundColorSpan(Color.parseColor("#1cd39b")), 0, str2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.append(ss2);

            String str3 = "的直播间";
            SpannableString ss3 = new SpannableString(str3);
            ss3.setSpan(new ForegroundColorSpan(Color.parseColor("#606060")), 0, str3.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleText.append(ss3);
            nameText.setText(titleText);
        }
    }

    public void onFullscreenChanged(boolean isFullScreen) {

    }

    /**
     * Each tick sets the ring to remainingSeconds as a percentage of countdownSeconds; for
     * example, 2.5 of 5 seconds gives 50.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            float rate = remainingSeconds * 100f / countdownSeconds;
            seekBar.setProgressNotInUiThread(rate);
            // The check uses the value from before this tick's decrement. At 100 ms steps of 0.1
            // the jump comes after about 50 ticks, roughly five seconds.
            if (remainingSeconds > 0f) {
                handler.postDelayed(this, 100);
            } else {
                finishAndJump();
            }
            remainingSeconds -= 0.1;
        }
    };

    /**
     * Stops the countdown so a detached panel cannot finish the activity or open a room.
     */
    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(countdownTask);
        super.onDetachedFromWindow();
    }

    /**
     * The current activity is finished first. The next room opens only when jump data exists, with
     * a null classification treated as an empty category.
     */
    private void finishAndJump() {
        handler.removeCallbacks(countdownTask);
        activity.finish();
        if (autoJumpData != null) {
            String cate = "";
            if (autoJumpData.classification != null) {
                cate = autoJumpData.classification.ename;
            }
            jumpToRoom("", "", "", autoJumpData.id, autoJumpData.style_type, autoJumpData.display_type,
                    cate, activity);
        }
    }

    /**
     * The stream, room and image entries are always empty strings here. Null style or display
     * types become empty, and "cate" is added only when it is non-empty.
     */
    private void jumpToRoom(String url, String urlBg, String pic, String rid,
                            String styleType, String type, String cate, Activity activity) {
        Bundle args = new Bundle();
        args.putString("addrStream", url);
        args.putString("urlRoom", urlBg);
        args.putString("urlImage", pic);
        if (type == null) type = "";
        if (styleType == null) styleType = "";
        if (!TextUtils.isEmpty(cate))
            args.putString("cate", cate);
        LiveRoomNavigator.startLiveRoom(activity, rid, styleType, type, args, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any tap stops the countdown first. Cancel hides itself and empties the ring, while play
        // jumps right away.
        handler.removeCallbacks(countdownTask);
        switch (id) {
            case R.id.tv_cancel:
                cancelText.setVisibility(INVISIBLE);
                seekBar.setProgressNotInUiThread(0f);
                break;
            case R.id.fl_play:
                finishAndJump();
                break;
        }
    }
}
