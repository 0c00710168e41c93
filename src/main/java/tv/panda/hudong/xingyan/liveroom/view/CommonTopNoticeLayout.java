/*
 * Shows a short notice bar whenever a CommonTopNoticeEvent arrives while the view is attached,
 * then hides it after three one-second ticks. Event-bus registration follows attach and detach.
 * Each event cancels any running countdown, sets the text, plays the enter animation and schedules
 * the first tick. A static Handler counts remainingSeconds down and, at zero, plays the exit
 * animation and hides the bar. Tapping the bar hides it at once.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.eventbus.CommonTopNoticeEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.xingyan.R;

public class CommonTopNoticeLayout extends LinearLayout {

    private Context context;

    private LinearLayout parentLayout;
    private TextView messageView;

    private Animation enterAnimation;
    private Animation exitAnimation;

    /**
     * Ticks once a second to count remainingSeconds down; it reaches the layout only through a
     * soft reference.
     */
    private TopNoticeHandler countdownHandler;

    /**
     * Seconds left before the notice hides. It is reset to 3 whenever the notice is hidden, so the
     * next notice gets the full time.
     */
    private int remainingSeconds;

    public CommonTopNoticeLayout(Context context) {
        super(context);

        initWithContext(context);
    }

    public CommonTopNoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initWithContext(context);
    }

    public CommonTopNoticeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initWithContext(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The isRegistered checks keep repeated attach or detach calls from registering twice or
        // unregistering a subscriber that isn't registered.
        if (!XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().unregister(this);
        }
    }

    private void initWithContext(Context context) {
        this.context = context;

        countdownHandler = new TopNoticeHandler(this);
        remainingSeconds = 3;

        initViews();
        loadAnimations();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.xy_layout_common_top_notice, this);

        parentLayout = (LinearLayout) findViewById(R.id.llt_parent);
        messageView = (TextView) findViewById(R.id.txt_message);

        parentLayout.setOnClickListener(clickListener);
    }

    private void loadAnimations() {
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.xy_common_top_notice_enter);
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.xy_common_top_notice_exit);
    }

    /**
     * Ignores null events and events with neither text nor a resource id; otherwise it replaces
     * any notice already on screen.
     */
    public void onEventMainThread(CommonTopNoticeEvent event) {
        if (event == null) {
            return;
        }

        String msg = event.mMessage;
        int msgResId = event.mMessageResId;

        if (TextUtils.isEmpty(msg) && msgResId == 0) {
            return;
        }

        // Clearing and hiding first cancels the running animation and countdown, so a new notice
        // restarts the 3-second count instead of inheriting the old one's remaining time.
        clearAnimation();
        hideNotice();

        setVisibility(View.VISIBLE);

        // A non-empty string takes precedence over the resource id.
        if (!TextUtils.isEmpty(msg)) {
            messageView.setText(msg);
        } else {
            messageView.setText(msgResId);
        }

        startAnimation(enterAnimation);

        // The first tick comes after one second; the handler schedules the rest from there.
        countdownHandler.sendEmptyMessageDelayed(0x64, 1000L);
    }

    private void hideNotice() {
        cancelCountdown();

        remainingSeconds = 3;

        setVisibility(View.GONE);
    }

    private void cancelCountdown() {
        if (countdownHandler.hasMessages(0x64)) {
            countdownHandler.removeMessages(0x64);
        }
    }

    /**
     * Tapping the bar dismisses it immediately, without the exit animation, and cancels the
     * countdown.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.llt_parent) {
                clearAnimation();
                hideNotice();
            }
        }
    };

    private static class TopNoticeHandler extends Handler {

        private SoftReference<CommonTopNoticeLayout> layoutRef;

        public TopNoticeHandler(CommonTopNoticeLayout layout) {
            layoutRef = new SoftReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Trace from 3: the ticks at 1 s and 2 s leave 2 and 1 and reschedule. The tick at 3 s
            // reaches 0, starts the exit animation and hides the bar, which also resets the count
            // to 3.
            switch (msg.what) {
                case 0x64: {
                    CommonTopNoticeLayout layout = layoutRef.get();
                    // If the layout has been reclaimed, the tick is dropped and no further ticks
                    // are scheduled.
                    if (layout != null) {
                        --layout.remainingSeconds;

                        if (layout.remainingSeconds == 0) {
                            layout.startAnimation(layout.exitAnimation);
                            layout.hideNotice();
                        } else {
                            layout.countdownHandler.sendEmptyMessageDelayed(0x64, 1000L);
                        }
                    }
                }
                break;
            }
        }
    }
}
