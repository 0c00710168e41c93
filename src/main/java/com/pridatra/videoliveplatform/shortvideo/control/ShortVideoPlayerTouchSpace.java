/*
 * Invisible touch layer over the short video player that turns gestures into player events and, in
 * full screen, into brightness and volume changes. A down event records the current music volume
 * and window brightness, their maxima and the pixels per step, and picks the left or right half of
 * the view. Scroll events then adjust brightness on the left or volume on the right and show a
 * VideoInfoWindow with the percentage. Up or cancel dismisses that window. Single taps send event
 * 2 and double taps send event 1, with double taps limited to one per second.
 */
package com.pridatra.videoliveplatform.shortvideo.control;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.room.view.player.PandaPlayerContainerLayout;
import com.pridatra.videoliveplatform.view.VideoInfoWindow;
import tv.panda.uikit.SpeedDotReporter;

public class ShortVideoPlayerTouchSpace extends View {
    private AudioManager audioManager;
    private ContentResolver contentResolver;
    private GestureDetector gestureDetector;
    /**
     * Pixels of vertical drag per unit of volume or brightness, recomputed on each down event.
     */
    protected int volumePixelStep, brightnessPixelStep;
    protected VideoInfoWindow gestureIndicator;
    private int halfWidth, viewHeight;
    /**
     * The start values are the levels at the last down event, with brightness advanced as steps
     * are applied; the maxima come from the audio manager and the fixed 255.
     */
    protected int maxVolume, maxBrightness, startVolume, startBrightness;
    /**
     * Cleared on each accepted double tap and set again by tapEnableRunnable one second later.
     */
    protected boolean canDoubleTap = true;
    protected Runnable tapEnableRunnable;
    protected PandaPlayerContainerLayout.PandaPlayerEventListener playerListener;
    protected float scrollDistance = 0;
    /**
     * -1 when no gesture is active, 0 for the left half (brightness), 1 for the right half
     * (volume).
     */
    protected int touchArea = -1;
    private boolean isLocked;
    private boolean isFullScreen;

    public ShortVideoPlayerTouchSpace(Context context) {
        super(context);
        this.context = context;
        initGestures();
    }

    public ShortVideoPlayerTouchSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initGestures();
    }

    public ShortVideoPlayerTouchSpace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initGestures();
    }

    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        this.playerListener = listener;
    }

    public void setFullScreen(boolean fullscreen) {
        isFullScreen = fullscreen;
    }

    private void initGestures() {
        gestureDetector = new GestureDetector(getContext(), new TouchGestureListener());

        contentResolver = getContext().getContentResolver();
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        tapEnableRunnable = new Runnable() {

            @Override
            public void run() {
                canDoubleTap = true;
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        halfWidth = getMeasuredWidth() / 2;
        viewHeight = getMeasuredHeight();
    }

    /**
     * Draws nothing, so the view only catches touches and the player beneath stays visible.
     */
    @Override
    public void draw(Canvas canvas) {
    }

    private Context context;

    private void resetGesture() {
        touchArea = -1;
        if (gestureIndicator != null) {
            gestureIndicator.dismiss();
            gestureIndicator = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            startVolume = getStreamVolume();
            startBrightness = getScreenLightness();
            maxVolume = getMaxStreamVolume();
            maxBrightness = getMaxScreenLightness();
            // Example: a 1080 px tall view with 15 volume steps gives 72 px per step, and with a
            // maximum brightness of 255 it gives 4 px per step.
            volumePixelStep = viewHeight / maxVolume;
            brightnessPixelStep = viewHeight / maxBrightness;

            // Touches exactly on the midline count as the left half.
            if (e.getX() > halfWidth) {
                touchArea = 1;
            } else {
                touchArea = 0;
            }

            scrollDistance = 0;

        } else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            resetGesture();
        } else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
            resetGesture();
        }
        // Every event still goes to the detector and its result is returned; since onDown returns
        // true, the view keeps receiving the rest of the gesture.
        return gestureDetector.onTouchEvent(e);
    }

    private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the down event; otherwise the view would get no further events
            // of this gesture and no scroll or tap callbacks would fire.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (isLocked) {
                return false;
            }

            // Double taps within one second of an accepted one are ignored; tapEnableRunnable,
            // posted on the main handler, restores the flag.
            if (canDoubleTap && playerListener != null) {
                canDoubleTap = false;
                playerListener.onPlayerEvent(1);
                SpeedDotReporter.getMainHandler().postDelayed(tapEnableRunnable, 1000);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // This fires only after the double tap timeout passes without a second tap, so a
            // double tap does not also send event 2.
            if (playerListener != null) {
                playerListener.onPlayerEvent(2);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            if (isLocked) {
                return false;
            }

            // Brightness and volume gestures work only in full screen; elsewhere scrolls are not
            // consumed.
            if (!isFullScreen) {
                return false;
            }

            boolean handled = true;
            // screen brightness
            if (touchArea == 0) {
                // distanceY is per-event and positive when moving up. Brightness is applied step
                // by step, so with a 4 px step a 10 px move adds 2, and the 2 px remainder is
                // carried into the next event.
                scrollDistance += distanceY;
                int delta = (int) (scrollDistance / brightnessPixelStep);
                scrollDistance -= delta * brightnessPixelStep;
                int newBright = startBrightness + delta;
                newBright = Math.max(Math.min(maxBrightness, newBright), 0);
                if (newBright != startBrightness) {
                    setScreenLightness(newBright);
                    startBrightness = newBright;
                }
                // Example: brightness 128 of 255 gives 12800 / 255 = 50, shown as 50%; the same
                // indicator window is reused until resetGesture dismisses it.
                String percent = newBright * 100 / maxBrightness + "%";
                if (gestureIndicator == null) {
                    gestureIndicator = new VideoInfoWindow(getContext(), ShortVideoPlayerTouchSpace.this,
                            R.drawable.brightness, percent);
                    gestureIndicator.show();
                } else {
                    gestureIndicator.setText(percent);
                }
            } else if (touchArea == 1) { // stream volume
                scrollDistance += distanceY;
                // Unlike brightness, volume keeps the whole drag in scrollDistance and startVolume
                // fixed, so the new level is always relative to the down event. Example: with 72
                // px per step, a 180 px drag gives 2.5, and a starting volume of 7 becomes (int)
                // 9.5 = 9.
                float deta = scrollDistance / volumePixelStep;
                int newVal = (int) (startVolume + deta);
                newVal = Math.max(Math.min(maxVolume, newVal), 0);
                if (newVal != startVolume) {
                    setStreamVolume(newVal);
                }
                String percent = newVal * 100 / maxVolume + "%";
                if (gestureIndicator == null) {
                    gestureIndicator = new VideoInfoWindow(getContext(), ShortVideoPlayerTouchSpace.this, R.drawable.vol,
                            percent);
                    gestureIndicator.show();
                } else {
                    gestureIndicator.setText(percent);
                }
            }
            return handled;
        }

    }


    public void setScreenLightness(int lightness) {
        // Levels 0 to 255 map to a window brightness of 0 to 1, e.g. 128 becomes about 0.50; this
        // sets brightness for this window only, not the system setting.
        float bright = ((float) lightness) / 255f;
        try {
            WindowManager.LayoutParams layout = ((Activity) context).getWindow()
                    .getAttributes();
            layout.screenBrightness = bright;
            ((Activity) context).getWindow().setAttributes(layout);
            // Outside full screen the FLAG_FORCE_NOT_FULLSCREEN flag is also added to the window.
            if (!isFullScreen) {
                ((Activity) context).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @param volume MIN~MAX
     */
    public void setStreamVolume(int volume) {
        // Flags 0 means the system volume panel is not shown; the percentage window shows the
        // level instead.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * @return MIN~MAX
     */
    public int getScreenLightness() {
        // Starts at 255 in case the system setting cannot be read, then prefers the window's own
        // brightness when it is set.
        int bright = 255;
        try {
            bright = Settings.System.getInt(contentResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            WindowManager.LayoutParams layout = ((Activity) context).getWindow()
                    .getAttributes();
            float fbright = layout.screenBrightness;
            // The window default of -1 (no override) rounds to -255 and fails the check, so the
            // system value is kept; a set value such as 0.5 gives 128.
            int windowBright = Math.round(fbright * 255);

            // 窗口亮度有效时优先使用窗口亮度
            if (windowBright >= 0 && fbright <= 255) {
                bright = windowBright;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bright;
    }

    /**
     * @return MIN~MAX
     */
    public int getStreamVolume() {
        int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return vol;
    }

    public int getMaxScreenLightness() {
        return 255;
    }

    public int getMaxStreamVolume() {
        // Used as the divisor for the pixels per step and for the percentage, and as the upper
        // clamp for volume.
        int maxV = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return maxV;
    }

}
