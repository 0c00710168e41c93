/*
 * Hosts the normal and fullscreen control layouts of the H5 player and keeps them in step. Setters
 * forward listeners, item info, times and progress to both layouts, while setFullscreen and
 * onFullscreenClick choose which one is visible. Showing controls starts a one-second polling
 * runnable on a main-looper handler, which hides them once seven seconds pass without a touch;
 * lastTouchTime is the shared clock. Fullscreen mode edits the host activity's window flags and
 * system UI visibility, saving the originals to restore later, and toggles a status-bar-height
 * strip added to the decor view. Play-state changes hold or release a screen wake lock.
 */
package com.pridatra.videoliveplatform.h5player.control;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.h5player.H5PlayerItemListInfo;
import com.pridatra.videoliveplatform.room.data.http.request.QuizChooseRequest;
import com.pridatra.videoliveplatform.room.view.LiveRoomLayout;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoDataCallback;
import com.pridatra.videoliveplatform.shortvideo.callback.ShortVideoPlayerCallback;

import tv.panda.utils.DisplayUtil;
import tv.panda.utils.KeyboardUtils;

public class H5PlayerBasicControlLayout extends FrameLayout {
    public static String TAG = H5PlayerBasicControlLayout.class.getSimpleName();
    protected Activity activity;
    protected Handler handler;
    protected H5PlayerNormalControlLayout normalControl;
    private H5PlayerFullscreenControlLayout fullscreenControl;
    /**
     * Created lazily by scheduleAutoHide and reused after that; null until controls are first
     * shown.
     */
    protected Runnable hideRunnable;
    protected boolean fullscreen;
    protected ViewGroup decorView;
    private View statusBarView;
    protected Window window;
    /**
     * Decor view system UI flags captured in addStatusBarView at construction and written back
     * when leaving fullscreen.
     */
    private int savedSystemUiVisibility;
    /**
     * Window flags saved on entering fullscreen; holds 0 until setFullscreenAttrFlag(true) has
     * run.
     */
    private int savedWindowFlags = 0;
    private PandaPlayerContainerLayout.PandaPlayerEventListener pandaPlayerListener;
    private LiveRoomLayout.RoomEventListener liveRoomListener;
    /**
     * Non-null only while a lock is held, so acquire and release each act at most once per cycle.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Millisecond time of the latest touch or control action; the auto-hide runnable measures idle
     * time from it.
     */
    protected long lastTouchTime = 0;

    /**
     * Each constructor inflates at once, so getLayoutResId and inflateLayout run before any
     * subclass fields are initialised.
     */
    public H5PlayerBasicControlLayout(Context context) {
        super(context);
        inflateLayout(getLayoutResId());
    }

    public H5PlayerBasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(getLayoutResId());
    }

    public H5PlayerBasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(getLayoutResId());
    }

    public void setBasicControlEventListener(BasicControlLayout.BasicControlEventListener listener) {
        fullscreenControl.setBasicControlEventListener(listener);
        normalControl.setBasicControlEventListener(listener);
    }

    /**
     * A subclass may return another layout, but it must still hold layout_normal_control and
     * layout_fullscreen_control of these types, because inflateLayout casts them.
     */
    @LayoutRes
    public int getLayoutResId() {
        return R.layout.room_layout_h5_player_basic_control;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void inflateLayout(@LayoutRes int res) {
        // The context must be an Activity or this cast fails. The window and decor view must be
        // set before addStatusBarView uses them.
        activity = (Activity) getContext();
        window = activity.getWindow();
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Bound to the main looper, so the auto-hide runnable touches views on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        addStatusBarView();

        inflate(getContext(), res, this);
        normalControl = (H5PlayerNormalControlLayout) findViewById(R.id.layout_normal_control);
        fullscreenControl = (H5PlayerFullscreenControlLayout) findViewById(R.id.layout_fullscreen_control);
        // Only records the touch time; returning false lets the event be handled as usual.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lastTouchTime = System.currentTimeMillis();
                return false;
            }
        });
        // Installed after both controls are found, because the setter forwards to each of them.
        setBasicControlEventListener(new BasicControlLayout.BasicControlEventListener() {
            @Override
            public boolean isLiveRoomReady() {
                // Reports the room's fullscreen state, or false while no room listener is set.
                return liveRoomListener != null ? liveRoomListener.isFullscreenState() : false;
            }

            @Override
            public void onFlagChanged(boolean isFlag, int type) {
            }

            @Override
            public void onPkPanelRequest() {
            }

            @Override
            public void onRequest(QuizChooseRequest request) {
            }

            @Override
            public void onRequestStateChange() {
            }

            @Override
            public void onActionEvent(int action) {
                // Action 1 cancels auto-hide, action 0 restarts the idle clock and polling, and
                // actions 2 and 3 hide controls at once.
                switch (action) {
                    case 1:
                        handler.removeCallbacks(hideRunnable);
                        break;
                    case 0:
                        handler.removeCallbacks(hideRunnable);
                        lastTouchTime = System.currentTimeMillis();
                        handler.postDelayed(hideRunnable, 1000);
                        break;
                    case 2:
                        // Hides the fullscreen controls whatever the mode; case 3 then hides the
                        // layout of the current mode.
                        hideFullControls();
                        // 无 break，继续执行 case 3
                    case 3:
                        if (fullscreen)
                            hideFullControls();
                        else {
                            hideNormalControls();
                        }
                        break;
                }
            }
        });
    }

    public void setOwnerControlListener(final ShortVideoPlayerCallback vnerPlayerCallBack) {
        normalControl.setOwnerControlListener(vnerPlayerCallBack);
        fullscreenControl.setOwnerControlListener(vnerPlayerCallBack);
    }

    public void setProgressBarControlListener(final ShortVideoDataCallback shortVideoDataCallback) {
        normalControl.setProgressBarControlListener(shortVideoDataCallback);
        fullscreenControl.setProgressBarControlListener(shortVideoDataCallback);
    }

    /**
     * Runs once at construction. It records the decor view's system UI flags before anything
     * changes them, then adds a hidden strip the height of the status bar, coloured like the
     * control bar, which showFullControls and hideFullControls toggle.
     */
    protected void addStatusBarView() {
        savedSystemUiVisibility = decorView.getSystemUiVisibility();
        statusBarView = new View(activity);
        ViewGroup.LayoutParams statusBarLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.getStatusBarHeight(activity));
        statusBarView.setLayoutParams(statusBarLp);
        statusBarView.setBackgroundResource(R.color.play_control_bar);
        statusBarView.setVisibility(View.GONE);
        decorView.addView(statusBarView);
    }

    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        pandaPlayerListener = listener;
        normalControl.setPandaPlayerEventListener(listener);
        fullscreenControl.setPandaPlayerEventListener(listener);
    }

    public void setLiveRoomEventListener(LiveRoomLayout.RoomEventListener listener) {
        liveRoomListener = listener;
    }

    public void setPlayerItem(H5PlayerItemListInfo.H5PlayerItem data) {
        normalControl.showItemInfo(data);
        fullscreenControl.showItemInfo(data);
    }

    /**
     * A long video shows the position with hours. The total already gets hours when over an hour,
     * so both strings share one width: totaltime 3,725,000 and position 65,000 give 01:02:05 and
     * 00:01:05.
     */
    public void updateTime(long position, long totaltime) {
        if (isLongVideo(totaltime)) {
            normalControl.resetProgressDisplay(formatDurationWithHours(position), formatDuration(totaltime));
            fullscreenControl.resetProgressDisplay(formatDurationWithHours(position), formatDuration(totaltime));
        } else {
            normalControl.resetProgressDisplay(formatDuration(position), formatDuration(totaltime));
            fullscreenControl.resetProgressDisplay(formatDuration(position), formatDuration(totaltime));
        }
    }

    /**
     * Records the mode and swaps the visible layout. Entering saves the window flags and adds
     * FLAG_FULLSCREEN. Leaving shows system UI, restores the saved window flags, then restores the
     * system UI visibility saved at construction; this order lets the saved values win.
     */
    public void setFullscreen(boolean isFullscreen) {
        fullscreen = isFullscreen;
        // Cancels any pending hide; the show call below schedules a new one.
        handler.removeCallbacks(hideRunnable);
        if (isFullscreen) {
            if (normalControl.getVisibility() == View.VISIBLE) {
                hideNormalControls();
            }
            setFullscreenAttrFlag(true);
            showFullControls();
        } else {
            if (fullscreenControl.getVisibility() == View.VISIBLE) {
                // Hidden directly rather than through hideFullControls, which would hide the
                // system bars again.
                statusBarView.setVisibility(View.GONE);
                fullscreenControl.setVisibility(View.GONE);
            }

            // 清空window中属性的全屏标志
            setSystemUiVisibility(true);
            setFullscreenAttrFlag(false);
            decorView.setSystemUiVisibility(savedSystemUiVisibility);
            showNormalControls();
        }

    }

    /**
     * Both layouts get every state. State 1 takes the wake lock. State 6 forces the current mode's
     * controls visible, without scheduling auto-hide, and releases the lock.
     */
    public void onPlayStateChanged(int state) {
        fullscreenControl.updatePlayState(state);
        normalControl.updatePlayState(state);

        if (1 == state) {
            acquireWakeLock();
        }

        if (state == 6) {
            if (fullscreen) {
                fullscreenControl.setVisibility(VISIBLE);
            } else {
                normalControl.setVisibility(VISIBLE);
            }
            releaseWakeLock();
        }

    }

    /**
     * Toggles the controls of the given mode. Hiding the fullscreen ones also closes the keyboard
     * and hides the system bars; showing either layout schedules auto-hide.
     */
    public void onFullscreenClick(boolean isFullscreen) {
        handler.removeCallbacks(hideRunnable);
        if (isFullscreen) {
            // 出现和隐藏切换
            if (fullscreenControl.getVisibility() == View.VISIBLE) {
                KeyboardUtils.hideKeyboard(getContext());
                hideFullControls();
                setSystemUiVisibility(false);
            } else {
                showFullControls();
            }
        } else {
            if (normalControl.getVisibility() == View.VISIBLE) {
                hideNormalControls();
            } else {
                showNormalControls();
            }
        }
    }

    /**
     * Shows the strip, the controls and the system UI, then starts the idle timer.
     */
    public void showFullControls() {
        statusBarView.setVisibility(View.VISIBLE);
        fullscreenControl.setVisibility(View.VISIBLE);
        setSystemUiVisibility(true);
        scheduleAutoHide(true);
    }

    /**
     * Hides the system bars along with the controls, back to immersive fullscreen.
     */
    protected void hideFullControls() {
        statusBarView.setVisibility(View.GONE);
        fullscreenControl.setVisibility(View.GONE);
        setSystemUiVisibility(false);
    }

    protected void showNormalControls() {
        normalControl.setVisibility(View.VISIBLE);
        scheduleAutoHide(false);
    }

    protected void hideNormalControls() {
        normalControl.setVisibility(View.GONE);
    }

    /**
     * Resets the idle clock and posts the shared runnable one second out. Each run checks idle
     * time: under 7000 ms it polls again a second later; otherwise it hides whichever layout is
     * visible and stops. With a last touch at t=0, the runs from 1 s to 6 s repost, and the run
     * near 7 s hides.
     */
    public void scheduleAutoHide(final boolean isFullLayout) {
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - lastTouchTime < 7000) {
                        if (hideRunnable != null) {
                            handler.postDelayed(hideRunnable, 1000);
                        }
                    } else {
                        if (normalControl.getVisibility() == View.VISIBLE)
                            hideNormalControls();
                        if (fullscreenControl.getVisibility() == View.VISIBLE)
                            hideFullControls();
                    }
                }
            };
        }
        lastTouchTime = System.currentTimeMillis();
        // Removing first keeps a single pending run, however often this is called.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 1000);
    }

    /**
     * Entering copies the current flags before adding FLAG_FULLSCREEN. Leaving writes that copy
     * back whole, replacing any flags changed in between. It expects a prior call with true, since
     * the copy starts at 0.
     */
    private void setFullscreenAttrFlag(boolean fullscreen) {
        WindowManager.LayoutParams attr = window.getAttributes();
        if (fullscreen) {
            savedWindowFlags = attr.flags;
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attr.flags = savedWindowFlags;
        }
        window.setAttributes(attr);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @SuppressWarnings("deprecation")
    private void setSystemUiVisibility(boolean isSystemUiVisible) {
        if (!isSystemUiVisible) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attr);

            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            int sysUiflag = decorView.getSystemUiVisibility();
            // ORed onto the existing flags, so other bits already set on the decor view are kept.
            sysUiflag |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(sysUiflag);
        } else {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(attr);

            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Replaces the decor view flags outright rather than clearing single bits.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending hide from running after the view has left the window.
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Shows the current mode's controls and restarts auto-hide.
     */
    public void refreshControls() {
        if (fullscreen)
            showFullControls();
        else
            showNormalControls();
    }

    /**
     * Percentage of position over duration, capped at 100; e.g. 30,000 of 120,000 gives 25. A zero
     * duration is divided as 1, so any positive position then shows 100. Times go to both layouts,
     * but the bar is set only on a visible one.
     */
    public void updateProgress(long position, long duration) {
        long pos = 0,
                p = (position * 100) / (duration == 0 ? 1 : duration);
        if (p >= 100) {
            pos = 100;
        } else {
            pos = p;
        }
        String totalTime = formatDuration(duration);
        String currentTime = isLongVideo(duration) ? formatDurationWithHours(position) : formatDuration(position);

        normalControl.setPlayTimes(currentTime, totalTime);
        fullscreenControl.setPlayTimes(currentTime, totalTime);

        if (normalControl.getVisibility() == View.VISIBLE) {
            normalControl.setProgress((int) pos);
        }
        if (fullscreenControl.getVisibility() == View.VISIBLE) {
            fullscreenControl.setProgress((int) pos);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds with two-digit padding, and drops the
     * hour field when it is zero: 3,725,000 gives 01:02:05 and 65,000 gives 01:05. Leftover
     * milliseconds are truncated.
     */
    public String formatDuration(long time) {
        int mi = 1000 * 60;
        int hh = mi * 60;
        long hour = time / hh;
        long minute = (time - hour * hh) / mi;
        long second = (time - hour * hh - minute * mi) / 1000;
        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        if (hour > 0) {
            return strHour + ":" + strMinute + ":" + strSecond;
        } else {
            return strMinute + ":" + strSecond;
        }
    }

    /**
     * Same split, but the hour field is always present; 65,000 gives 00:01:05.
     */
    public String formatDurationWithHours(long time) {
        int mi = 1000 * 60;
        int hh = mi * 60;
        long hour = time / hh;
        long minute = (time - hour * hh) / mi;
        long second = (time - hour * hh - minute * mi) / 1000;
        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        return strHour + ":" + strMinute + ":" + strSecond;
    }

    /**
     * Strictly more than 3,600,000 ms, so a video of exactly one hour counts as short.
     */
    public boolean isLongVideo(long time) {
        return time > 60 * 60 * 1000;
    }

    /**
     * Releases the screen lock when the host stops.
     */
    public void onStop() {
        releaseWakeLock();
    }

    /**
     * Takes a screen-bright lock that also resets the screen timeout when released. A lock already
     * held is kept, so repeated calls do not stack.
     */
    public void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
            wakeLock.acquire();
        }
    }

    /**
     * Does nothing when no lock is held. Clearing the field lets the next acquire create a fresh
     * lock.
     */
    public void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Toggles only the next buttons in both layouts.
     */
    public void setControlsShown(boolean show) {
        if (normalControl != null) {
            normalControl.setNextButtonVisible(show);
        }
        if (fullscreenControl != null) {
            fullscreenControl.setNextButtonVisible(show);
        }
    }

}
