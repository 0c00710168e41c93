/*
 * An invisible touch layer over the player that turns taps into listener events and vertical drags
 * into brightness or volume changes. On each finger down, onTouchEvent captures the current and
 * maximum volume and brightness, the pixels per unit of each, and which half of the view was
 * touched. It then forwards every event to a GestureDetector whose listener reads those values.
 * Drags on the left half change the window brightness, drags on the right half change the music
 * stream volume, and both show a VideoInfoWindow with a percentage that endGesture dismisses on up
 * or cancel. The locked flag blocks drags and double taps, and subclasses can switch each gesture
 * off through the can... hooks.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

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

public class VideoPlayerTouchSpace extends View {
    protected Context context;
    /** 最大音量*/
    private int maxVolume;
    /** 最大亮度*/
    private int maxLightness;
    /** 开始触屏时的音量*/
    private int startVolume;
    /** 开始触屏时的亮度*/
    private int startLightness;

    /**
     * Set in onLayout from the measured size; half the width splits the brightness and volume
     * zones, and the height is divided into per-unit pixel steps on every down.
     */
    private int halfWidth;
    private int viewHeight;
    private boolean fullscreen;
    private boolean locked;
    /** 视频信息浮窗*/
    private VideoInfoWindow tipView;

    /** 手势侦测对象*/
    private GestureDetector gestureDetector;
    /**音量管理控制器*/
    protected AudioManager audioManager;
    /**内容解析者，亮度*/
    private ContentResolver contentResolver;
    /**每单位音量对应的像素数*/
    private int volumeStep;
    /**每单位亮度对应的像素数*/
    private int brightnessStep;

    /** 单击和双击事件监听器*/
    private PandaPlayerContainerLayout.PandaPlayerEventListener playerEventListener;

    /**
     * Cleared by an accepted double tap and set back by resetTapRunnable one second later, so at
     * most one double-tap event is sent per second.
     */
    private boolean doubleTapAllowed = true;

    private Runnable resetTapRunnable;

    /**
     * Running total of distanceY since ACTION_DOWN for the volume drag, and the not yet applied
     * remainder for the brightness drag. Reset on every down.
     */
    private float scrollDistance = 0;

    /**
     * 调节音量或亮度时，触摸点为左侧：0，为右侧：1，默认-1
     */
    private int touchSide = -1;

    public VideoPlayerTouchSpace(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public VideoPlayerTouchSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public VideoPlayerTouchSpace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void setPandaPlayerEventListener(PandaPlayerContainerLayout.PandaPlayerEventListener listener) {
        this.playerEventListener = listener;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setLocked(boolean lock) {
        this.locked = lock;
    }

    private void init() {
        // 初始化Gesture对象，用于后期处理手势操作，第二个参数即监听类
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        contentResolver = getContext().getContentResolver();
        // 初始化音量管理
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        resetTapRunnable = new Runnable() {
            @Override
            public void run() {
                doubleTapAllowed = true;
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
     * Skipping super.draw draws neither a background nor content, so the player underneath shows
     * through while this view still receives touches.
     */
    @Override
    public void draw(Canvas canvas) { // 不需要实际绘制内容
    }

    private void endGesture() { // 在触摸结束和取消时清理工作
        touchSide = -1; // 重置手指位置标志
        if (tipView != null) {
            tipView.dismiss();
            tipView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) { // 处理初始下按动作，记目前音量/亮度值，最大音量/亮度值，确定触摸点所在侧（左/右），计算每单位音量/亮度对应的像素数
            this.startVolume = getStreamVolume();
            this.startLightness = getScreenLightness();
            this.maxVolume = getMaxStreamVolume();
            this.maxLightness = getMaxScreenLightness();
            // Integer division: with a height of 600 pixels and a maximum stream volume of 15,
            // volumeStep is 600 / 15 = 40, while brightnessStep is 600 / 255 = 2.
            this.volumeStep = viewHeight / maxVolume;
            this.brightnessStep = viewHeight / maxLightness;
            // A touch exactly on the middle line counts as the left, brightness side.
            if (e.getX() > halfWidth) {
                this.touchSide = 1;
            } else {
                this.touchSide = 0;
            }
            scrollDistance = 0;
        } else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            endGesture();  //当手指离开时
        } else if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
            endGesture();  //当触摸被取消时
        }
        // Every event, including up and cancel, still reaches the detector after the local
        // handling, so taps and scrolls keep being recognised.
        return gestureDetector.onTouchEvent(e);
    }


    /**
     * 设置亮度
     *
     * @param lightness 亮度值，取值[0-255]
     */
    public void setScreenLightness(int lightness) {
        // Window brightness is a fraction from 0 to 1, so 128 becomes about 0.502.
        float bright = lightness / 255.0f;
        try {
            // The casts require the view's context to be an Activity; any failure is printed and
            // the window brightness stays unchanged.
            WindowManager.LayoutParams wattr = ((Activity) context).getWindow().getAttributes();
            wattr.screenBrightness = bright;
            ((Activity) context).getWindow().setAttributes(wattr);
            // Outside fullscreen the window is also flagged to force the status bar and other
            // screen decorations to show after each change.
            if (!fullscreen) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /** 设置音量，信息保存于系统*/
    public void setStreamVolume(int volume) {
        // Flags of 0 set the music stream without showing the system volume panel or playing a
        // sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /** 获取当前亮度，取值：[0-255]，当前窗口亮度有效时取窗口亮度，否则取系统亮度设置值*/
    public int getScreenLightness() {
        // 获得系统当前亮度,首先通过Setttings获得
        int value = 255;
        try {
            // The system setting is the fallback value, and 255 is used if it cannot be read.
            value = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // 获得当前窗口亮度
        try {
            android.view.WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            float currentValue = lp.screenBrightness;
            // A window with no brightness override reports a negative screenBrightness (-1), which
            // rounds to -255 and fails the windowValue >= 0 test, so the system value is kept.
            int windowValue = Math.round(currentValue * 255);
            if (windowValue >= 0 && currentValue <= 255)
                value = windowValue;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return value;
    }

    /**获取当前音量*/
    public int getStreamVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**获取最大亮度值*/
    public int getMaxScreenLightness() {
        // Fixed at 255 to match the 0-255 range used by setScreenLightness and getScreenLightness.
        return 255;
    }
    /**获取最大音量*/
    public int getMaxStreamVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Subclasses return false from these hooks to turn a gesture off; a disabled drag makes
     * onScroll return false and shows no tip window.
     */
    protected boolean canAdjustBrightness() {
        return true;
    }

    protected boolean canAdjustVolume() {
        return true;
    }

    protected boolean canDoubleTap() {
        return true;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) { // 当触摸屏幕，此处只要return true，就能正常的响应其他手势（双击等）
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            // A locked or disabled view returns false, so this listener does not consume the
            // double tap.
            if (locked || !canDoubleTap()) return false;
            // A second double tap within the one-second wait is still consumed but sends nothing.
            if (doubleTapAllowed && playerEventListener != null) {
                doubleTapAllowed = false;
                playerEventListener.onPlayerEvent(1);
                SpeedDotReporter.getMainHandler().postDelayed(resetTapRunnable, 1000);
            }
            return true;
        }

        @Override // 确认为单击（非双击）时回调
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Single taps ignore locked, so event 2 still reaches the listener while the view is
            // locked.
            if (playerEventListener != null) {
                playerEventListener.onPlayerEvent(2);
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 滑屏连续距离控制
            if (!locked) {
                if (touchSide == 0) { // 手指在左侧时
                    if (!canAdjustBrightness()) return false;
                    //控制亮度
                    scrollDistance += distanceY;
                    // distanceY is positive when the finger moves up, so upward drags brighten:
                    // with brightnessStep 2 and 7 pixels accumulated, tmpDistance is 3 and 1 pixel
                    // stays in scrollDistance.
                    int tmpDistance = (int) (scrollDistance / brightnessStep);
                    scrollDistance -= tmpDistance * brightnessStep;
                    // Because the used pixels are removed and startLightness is moved to each
                    // applied value, every call adds only new movement, clamped to
                    // 0..maxLightness.
                    int changedLightness = startLightness + tmpDistance;
                    changedLightness = Math.max(Math.min(maxLightness, changedLightness), 0);
                    if (changedLightness != startLightness) {
                        setScreenLightness(changedLightness);
                        startLightness = changedLightness; // 记住本次设值
                    }

                    //显示浮窗
                    String tmpTitle = changedLightness * 100 / maxLightness + "%";
                    // The first scroll of a gesture creates and shows the window; later scrolls
                    // only change its text until endGesture dismisses it.
                    if (tipView == null) {
                        tipView = new VideoInfoWindow(getContext(), VideoPlayerTouchSpace.this, R.drawable.brightness, tmpTitle);
                        tipView.show();
                    } else {
                        tipView.setText(tmpTitle);
                    }
                } else if (touchSide == 1) { // 手指在右侧时
                    if (!canAdjustVolume()) return false;
                    //控制音量
                    scrollDistance += distanceY; // 记录移动距离
                    // Unlike brightness, the whole distance since down is kept and startVolume
                    // stays fixed: with volumeStep 40 and 90 pixels up, a start of 5 gives (int)(5
                    // + 2.25) = 7.
                    float tmpDistance = scrollDistance / volumeStep; // 计算移动距离对应的音量变化值
                    int changedVolume = (int) (startVolume + tmpDistance);
                    changedVolume = Math.max(Math.min(maxVolume, changedVolume), 0);
                    // This is called on every scroll whose result differs from the start volume,
                    // even when it equals the value set by the previous call.
                    if (changedVolume != startVolume) {
                        setStreamVolume(changedVolume);
                    }

                    //显示浮窗
                    String tmpTitle = changedVolume * 100 / maxVolume + "%";
                    if (tipView == null) {
                        tipView = new VideoInfoWindow(getContext(), VideoPlayerTouchSpace.this, R.drawable.vol, tmpTitle);
                        tipView.show();
                    } else {
                        tipView.setText(tmpTitle);
                    }
                }
                return true; // 截获处理该事件
            } else return false;
        }
    }
}
