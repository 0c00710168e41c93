/*
 * Shows the player's own controls during a claw game: four direction buttons, a grab button, a
 * camera switch, a danmu toggle, a room id label, a remaining-tries label and a countdown.
 * Direction presses and the grab go to the control listener, while the camera switch and the danmu
 * toggle go to the room listener. startCountdown runs a CountdownTimer that redraws the countdown
 * text each second and grabs for the player when time runs out. cancelCountdown, resetCountdown
 * and detaching from the window stop that timer, so at most one runs at a time.
 */
package com.pridatra.videoliveplatform.ufo.view.layout;

import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;

public class UfoPlayerPerspectiveLayout extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    private UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener;
    private UfoControlLayout.ControlEventListener controlListener;
    private ImageButton switchCameraButton;
    private ImageButton catchButton;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton topButton;
    private ImageButton downButton;

    private TextView leftTimesText;
    private TextView countdownText;
    private TextView roomIdText;
    private CheckBox danmuToggle;

    /**
     * The running timer, or null; startCountdown replaces it and cancelCountdown clears it.
     */
    private CountdownTimer countdownTimer;
    private EnterRoomState roomInfo;

    public UfoPlayerPerspectiveLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public UfoPlayerPerspectiveLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UfoPlayerPerspectiveLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UfoPlayerPerspectiveLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_ufo_player_perspective_internal, this);
        leftTimesText = (TextView) findViewById(R.id.tv_ufo_player_left_times);
        countdownText = (TextView) findViewById(R.id.tv_ufo_player_countdown);
        roomIdText = (TextView) findViewById(R.id.tv_ufo_roomid);

        switchCameraButton = (ImageButton) findViewById(R.id.btn_switch_camera);
        catchButton = (ImageButton) findViewById(R.id.btn_catch);
        leftButton = (ImageButton) findViewById(R.id.btn_left);
        topButton = (ImageButton) findViewById(R.id.btn_top);
        rightButton = (ImageButton) findViewById(R.id.btn_right);
        downButton = (ImageButton) findViewById(R.id.btn_down);

        switchCameraButton.setOnClickListener(this);
        catchButton.setOnClickListener(this);
        // Direction buttons use touch rather than click, so press and release can be sent as
        // separate commands.
        leftButton.setOnTouchListener(this);
        topButton.setOnTouchListener(this);
        rightButton.setOnTouchListener(this);
        downButton.setOnTouchListener(this);

        danmuToggle = (CheckBox) findViewById(R.id.btn_ufo_toggle_danmu);
        danmuToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (liveRoomListener != null) {
                    // Checked means hidden, so the listener gets the inverse of the box state.
                    liveRoomListener.onDanmuVisibilityChanged(!isChecked);
                }
            }
        });
    }

    public void setLiveRoomEventListener(UfoLiveRoomLayout.UfoLiveRoomEventListener listener) {
        liveRoomListener = listener;
    }

    public void setControlEventListener(UfoControlLayout.ControlEventListener listener) {
        controlListener = listener;
    }

    /**
     * Stores the state; the room id label is written only on firstLoad, which then needs a
     * non-null roomInfo.
     */
    public void updateRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        this.roomInfo = roomInfo;
        if (firstLoad) {
            roomIdText.setText(getContext().getString(R.string.ufo_roomid, roomInfo.mRoomId));
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.btn_switch_camera:
                if (liveRoomListener != null) {
                    // Reports the camera switch as a change from state 0 to state 1.
                    liveRoomListener.onStateSwitched(0, 1);
                }
                break;
            case R.id.btn_catch:
                if (controlListener != null) {
                    controlListener.onPressGrab();
                }
                break;
        }
    }

    // Press sends the lowercase command of a direction, release or cancel sends its uppercase one.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int id = v.getId();
        final int action = event.getAction();
        // Moves and any other actions send nothing. Buttons without a control listener send
        // nothing either.
        switch (id) {
            case R.id.btn_left:
                if (controlListener != null) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        controlListener.onDirectionControl("l");
                    }
                    else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                        controlListener.onDirectionControl("A");
                    }
                }
                break;
            case R.id.btn_top:
                if (controlListener != null) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        controlListener.onDirectionControl("u");
                    }
                    else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                        controlListener.onDirectionControl("W");
                    }
                }
                break;
            case R.id.btn_right:
                if (controlListener != null) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        controlListener.onDirectionControl("r");
                    }
                    else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                        controlListener.onDirectionControl("D");
                    }
                }
                break;
            case R.id.btn_down:
                if (controlListener != null) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        controlListener.onDirectionControl("d");
                    }
                    else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                        controlListener.onDirectionControl("S");
                    }
                }
                break;
        }
        // Returning false lets the button's own touch handling still run, so its pressed state and
        // click handling work as usual.
        return false;
    }

    public void setTimesLeft(String timesLeft) {
        // The count is passed as a string into the ufo_player_times_left format.
        leftTimesText.setText(getResources().getString(R.string.ufo_player_times_left, timesLeft));
    }

    public void startCountdown(int count) {
        // Counts of zero or less are ignored and leave any running timer alone.
        if (count > 0) {
            cancelCountdown();
            // The timer captures controlListener now, so a later setControlEventListener does not
            // reach it. For a count of 30 it runs 30010 ms with a tick every 1000 ms; a tick about
            // one second in sees roughly 29010 ms and shows 29.
            countdownTimer = new CountdownTimer(getContext(), controlListener, countdownText, count * 1000 + 10, 1000);
            countdownTimer.start();
            // The first tick arrives through the timer's handler after start returns, so the full
            // count is written here at once.
            countdownText.setText(getResources().getString(R.string.ufo_countdown, count));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it cannot grab or update the text after the view has left the window.
        cancelCountdown();
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public void resetCountdown() {
        // The timer is stopped first, so it cannot overwrite the reset text or grab automatically
        // later.
        cancelCountdown();
        countdownText.setText(getResources().getString(R.string.ufo_countdown, 30));    // 恢复默认30秒
    }

    public void enableDanmu() {
        // Unchecks the toggle and reports danmu as visible. If the box was checked, the change
        // listener reports it, so the listener is called only once with true.
        final boolean wasChecked = danmuToggle.isChecked();
        danmuToggle.setChecked(false);
        if (!wasChecked && liveRoomListener != null) {
            liveRoomListener.onDanmuVisibilityChanged(true);
        }
    }

    /**
     * Drives the countdown text from the platform CountDownTimer and grabs when it ends;
     * totalMillis and tickInterval keep the constructor values.
     */
    static class CountdownTimer extends CountDownTimer {
        private Context context;
        private TextView countdownView;
        private UfoControlLayout.ControlEventListener controlListener;
        private long totalMillis;
        private long tickInterval;

        public CountdownTimer(Context context, UfoControlLayout.ControlEventListener ufoControlEventListener, TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.context = context;
            this.countdownView = textView;
            this.totalMillis = millisInFuture;
            this.tickInterval = countDownInterval;
            this.controlListener = ufoControlEventListener;
        }


        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Both operands are long, so the division truncates before Math.round sees it:
                // 29990 ms left with a 1000 ms interval shows 29.
                final int secondTick = Math.round(millisUntilFinished / tickInterval);
                countdownView.setText(context.getResources().getString(R.string.ufo_countdown, secondTick));
            }
            catch (Exception e) {
                // Falls back to the raw format string if formatting fails.
                countdownView.setText(R.string.ufo_countdown);
            }
        }

        @Override
        public void onFinish() {
            // Shows 0 before the grab, since the last tick may have shown 1.
            countdownView.setText(context.getResources().getString(R.string.ufo_countdown, 0));
            if (controlListener != null) {
                // 倒计时结束，自动执行抓取操作
                controlListener.onPressGrab();
            }
        }
    }
}
