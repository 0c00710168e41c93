/*
 * Hosts a video player together with a countdown label, a mute button, a close label and a back
 * button, and sizes itself either to fill the screen or as a draggable picture-in-picture window.
 * The constructor reads the screen size and the vertical-full-screen flag from LocationHelper, and
 * init then builds every child. setLiveHotDataMsg feeds the message's size and location into
 * XyAndSizeHelper, and it must run before anything that reaches setRootSize, because that method
 * writes the window's position back into the message. The view stays invisible until the player
 * reports its first frame; that callback shows the view, starts the close countdown and notifies
 * the WedgeListener. Drags in picture-in-picture mode and orientation changes both recompute the
 * layout, and both store the result as margins.
 */
package cn.com.dalsano.zalrivik.norvarex.view.wedge;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.controller.WedgeCloseableController;
import cn.com.dalsano.zalrivik.norvarex.controller.WedgeDurationController;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.dalsano.zalrivik.norvarex.entry.monitors.Wedge;
import cn.com.dalsano.zalrivik.norvarex.helper.LocationHelper;
import cn.com.dalsano.zalrivik.norvarex.helper.XyAndSizeHelper;
import cn.com.dalsano.zalrivik.norvarex.listener.INextWedgeListener;
import cn.com.norvarex.common.bean.WidgetInfo;
import cn.com.norvarex.common.listener.WedgeListener;
import cn.com.norvarex.common.interfaces.ClickListener;
import cn.com.norvarex.common.interfaces.LongClickListener;
import cn.com.norvarex.common.utils.NorvarexLog;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.norvarex.common.utils.UiUtils;

public class VideoDragFrameLayout extends FrameLayout {
    /**
     * Supplies the size/location bean, the volume settings and the id used on click; setRootSize
     * also writes normalized x/y back into it.
     */
    private MsgBean liveHotDataMsg;
    /**
     * Raw screen coordinates of the previous touch event, used to work out each move's delta.
     */
    private int lastX = 0;
    private int lastY = 0;
    /**
     * Last left/top of this view in its parent; setRootSize turns them into margins and into
     * normalized x/y.
     */
    private int lastLeftMargin = 0;
    private int lastTopMargin = 0;

    /**
     * The video's own size from the player once it is prepared, or on orientation change the
     * configured vertical video size or the helper's video size.
     */
    private int mMediaWidth;

    private int mMediaHeight;

    /**
     * Size of the area the video is fitted into, passed to the player's set*MediaSize methods.
     */
    private int mDisplayWidth;

    private int mDisplayHeight;
    //是否可以被点击
    private boolean clickAble = true;
    /**
     * Raw touch position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    private int dragBeforeX, dragBeforeY;
    private boolean isPip=false;
    /**
     * Set on the first onStart only, so showing the view, starting the countdown and notifying the
     * listener happen once per layout.
     */
    private boolean isPrepare=false;

    private LongClickListener mLongClickListener;
    private WedgeListener mWedgeListener;

    private ClickListener mWidgetClickListener;

    /**
     * Also called with a null player when the close label is tapped.
     */
    private MediaPlayer.OnCompletionListener mOnCompleteListener;

    private TextView countDownTxt;
    private ImageView voiceImg;
    private TextView closetTxt;

    /**
     * Computes the wedge's window position and size from the message's bean and the current
     * direction; it is recomputed on each setLiveHotDataMsg and each configuration change.
     */
    private XyAndSizeHelper locationController;
    private WedgeCloseableController wedgeCloseableController;

    /**
     * Captured once in the constructor and never updated on rotation, which is why the sizing code
     * picks width and height with min/max for the current orientation.
     */
    private final int mScreenWidth;
    private final int mScreenHeight;
    private final boolean isVerticalFullScreen;

    private LocationHelper locationModel;
    /**
     * Drawable name shown on the mute button; it also serves as the mute state, toggled between
     * the on and off names.
     */
    private String voiceIcon = "norvarex_live_wedge_voice_on";

    public void setOutLinkClickListener(ClickListener outLinkClickListener) {
        this.mWidgetClickListener = outLinkClickListener;
    }

    public void setIWidgetLongClickListener(LongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    /**
     * Also handed to the player so that media-level events reach the same listener.
     */
    public void setWedgeListener(WedgeListener wedgeListener) {
        this.mWedgeListener = wedgeListener;
        mMediaPlayer.setWedgeListener(wedgeListener);
    }


    /**
     * Driven by the player's onPlaying callback with its time value.
     */
    public void setText(int countDown) {
        countDownTxt.setText(String.format("广告%d秒",countDown));
    }


    /**
     * Asks the player to draw its surface above the window with a transparent pixel format.
     */
    public void setZorder() {
        mMediaPlayer.setZOrderOnTop(true);
        mMediaPlayer.setZOrderMediaOverlay(true);
        mMediaPlayer.getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    /**
     * True positions the window from the computed location via initPip; false fills the screen.
     * onPrepare calls this again with the current value so sizing is redone once the video is
     * ready.
     */
    public void isPip(boolean pip) {
        isPip = pip;
        if (isPip) {
            NorvarexLog.info("----中插画中----");
            initPip();

        } else {
            NorvarexLog.info("----中插全屏-----");
            setFullScreenSize();
        }
    }

    /**
     * Recomputes location with direction 0 for portrait and 1 for landscape, then applies the
     * message's volume settings to the player.
     */
    public void setLiveHotDataMsg(MsgBean liveHotDataMsg) {
        this.liveHotDataMsg = liveHotDataMsg;

        locationController.setXyAndSizeBean(this.liveHotDataMsg.sizeAndLocationBean);
        locationController.setDirection(getDirection());
        locationController.computeWedgeLocationInWindow();

        mMediaPlayer.setUsePlayerVolume(liveHotDataMsg.ball.usePlayerVolume);
        mMediaPlayer.setVolume(liveHotDataMsg.ball.volume);

    }

    public void play() {
        mMediaPlayer.play();
    }

    public void setTotalDuration(int duration) {
        mMediaPlayer.setTotalDuration(duration);
    }

    public void setCloseTime(int time) {
        wedgeCloseableController.setCloseTime(time);
    }
    /**
     * Created in init, so it is non-null after construction.
     */
    private WedgeMediaPlayer mMediaPlayer;

    public void setVideoSource(Wedge wedge){
        mMediaPlayer.setVideoSource(wedge);
    }
    /**
     * Only when true does the first frame start the close countdown.
     */
    private boolean allowClose;

    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completeListener) {
        mOnCompleteListener = completeListener;
        mMediaPlayer.setOnCompletionListener(completeListener);
    }

    public void setOnViewClickListener(ClickListener<WidgetInfo> listener) {
        mMediaPlayer.setOutLinkListener(listener);
    }


    private Context mContext;

    /**
     * locationModel is assigned before init because init builds XyAndSizeHelper from it.
     */
    public VideoDragFrameLayout(Context context,LocationHelper locationModel) {
        super(context);
        mScreenWidth = UiUtils.getOrientedWidth(context);
        mScreenHeight = UiUtils.getOrientedHeight(context);
        this.locationModel=locationModel;
        this.isVerticalFullScreen = locationModel.isVerticalFullScreen();
        this.mContext = context;
        init();
    }

    public void updateVolume(float volume) {
        mMediaPlayer.updateVolume(volume);
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void setWedgeCount(int currentCount) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setWedgeCount(currentCount);
        }
    }

    public void setOnNextController(INextWedgeListener nextWedgeLinstener) {
        mMediaPlayer.setOnNextListener(nextWedgeLinstener);
    }

    //添加缓冲或者loadingView;
    private ProgressBar mProgressBar;

    /**
     * Creates a 50dp centered progress bar on the first call; later calls only make it visible
     * again. It is added last, so it draws above the player.
     */
    public void showLoadView() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(VISIBLE);
        } else {
            mProgressBar = new ProgressBar(mContext);
            int w = UiUtils.dpToPx(mContext, 50);
            LayoutParams lp = new LayoutParams(w, w, Gravity.CENTER);
            addView(mProgressBar, lp);
        }
    }

    public void hideLoadView() {
        if (mProgressBar != null)
            mProgressBar.setVisibility(GONE);
    }

    /**
     * In picture-in-picture mode the drag logic decides clickAble; otherwise every tap counts. The
     * super call still runs so the click and long-click listeners fire after clickAble is set.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isPip) {
            pipTouchEvent(event);
        } else {
            clickAble = true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Location is recomputed before branching because both branches read sizes and positions from
     * locationController.
     */
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //竖屏
        boolean currentPortraitFullScreen = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        locationController.setXyAndSizeBean(this.liveHotDataMsg.sizeAndLocationBean);
        locationController.setDirection(getDirection());
        locationController.computeWedgeLocationInWindow();
        if (!isPip) {
            onConfigurationNotPipChanged(currentPortraitFullScreen);
        } else {
            onConfigurationPipChanged(currentPortraitFullScreen);

        }
    }

    /**
     * Also stops the close countdown and the player's animation.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        if (wedgeCloseableController != null) {
            wedgeCloseableController.cancel();
        }
        mMediaPlayer.clearAnimation();
    }


    /**
     * Picks the display size from the captured screen sides by orientation, e.g. a 1080x1920
     * screen in landscape gives 1920x1080. Portrait without vertical full screen uses the
     * configured vertical video size; every other case fills the parent.
     */
    private void setFullScreenSize() {
        if (isVertical()) {
            mDisplayWidth = Math.min(mScreenHeight, mScreenWidth);
            mDisplayHeight = Math.max(mScreenHeight, mScreenWidth);
        } else {
            mDisplayWidth = Math.max(mScreenHeight, mScreenWidth);
            mDisplayHeight = Math.min(mScreenHeight, mScreenWidth);
        }
        FrameLayout.LayoutParams lp;
        //不是竖屏全屏
        if (!isVerticalFullScreen && isVertical()) {
            lp = new FrameLayout.LayoutParams(locationModel.getVerticalVideoWidth(), locationModel.getVerticalVideoHeight());
        } else {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        VideoDragFrameLayout.this.setLayoutParams(lp);

    }

    /**
     * Takes the computed window size; in portrait the width is clamped to the screen width, e.g.
     * 1200 on a 1080 screen becomes 1080. setRootSize then applies the stored margins.
     */
    private void setPipSize() {
        mDisplayWidth = locationController.getWidth();
        mDisplayHeight = locationController.getHeight();
        if (isVertical()) {
            mDisplayWidth = Math.min(mDisplayWidth, mScreenWidth);
        }
        NorvarexLog.info("中插的宽和高===" + mDisplayWidth + "*" + mDisplayHeight);
        setRootSize();
    }

    /**
     * Moves the view with the finger and keeps it inside the screen, then records the position as
     * margins.
     */
    private void startDrag(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();//如果直接获取getX它的值是相对于本身得点,那么以后每次拖动都会移动到中点
                lastY = (int) event.getRawY();
                // Start point of the gesture, kept apart from lastX/lastY, which advance on every
                // move.
                dragBeforeX = (int) event.getRawX();
                dragBeforeY = (int) event.getRawY();
                break;
            // Saves the final position as margins and classifies the gesture.
            case MotionEvent.ACTION_UP:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                lastLeftMargin = getLeft();
                lastTopMargin = getTop();
                setRootSize();
                int dragFinishedX = (int) event.getRawX();
                int dragFinishedY = (int) event.getRawY();
                // Movement under 5 px on both axes counts as a tap: down at 100,100 and up at
                // 103,98 stays clickable, while up at 110,100 is a drag and the click is
                // suppressed.
                if (Math.abs(dragFinishedX - dragBeforeX) < 5
                        && Math.abs(dragFinishedY - dragBeforeY) < 5) {
                    clickAble = true;
                } else {
                    clickAble = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //往左是负,往上是负
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;
                // Clamping an edge recomputes the opposite edge from the current size, so the view
                // is never squeezed.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }

                // Screen width is looked up by orientation index, 0 for portrait and 1 for
                // landscape; e.g. a 300 px view with right at 1150 on a 1080 screen becomes left
                // 780, right 1080.
                if (right > locationModel.getScreenWidth(isVertical() ? 0 : 1)) {
                    right = locationModel.getScreenWidth(isVertical() ? 0 : 1);
                    left = right - getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }
                if (bottom > locationModel.getScreenHeight(isVertical() ? 0 : 1)) {
                    bottom = locationModel.getScreenHeight(isVertical() ? 0 : 1);
                    top = bottom - getHeight();
                }
                // layout moves the view at once; setRootSize below stores the same position as
                // margins so the next layout pass does not move it back.
                layout(left, top, right, bottom);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                lastLeftMargin = getLeft();
                lastTopMargin = getTop();
                setRootSize();
                break;
        }
    }

    /**
     * A 35dp mute button at the bottom end, showing the drawable named by voiceIcon.
     */
    private void initVoiceImag() {
        voiceImg = new ImageView(mContext);
        int txtPadding = UiUtils.dpToPx(mContext, 2);
        voiceImg.setPadding(0, 0, txtPadding, txtPadding);
        voiceImg.setClickable(true);
        int size = UiUtils.dpToPx(mContext, 35);
        int padding = UiUtils.dpToPx(mContext, 8);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        voiceImg.setLayoutParams(lp);
        voiceImg.setPadding(padding, padding, padding, padding);
        voiceImg.setImageDrawable(ResourceUtil.getDrawable(mContext, voiceIcon));
        voiceImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the icon name and the player's sound together, so the picture always
                // matches the sound state.
                if (voiceIcon.equals("norvarex_live_wedge_voice_on")) {
                    voiceIcon = "norvarex_live_wedge_voice_off";
                    mMediaPlayer.voiceOff();
                } else {
                    voiceIcon = "norvarex_live_wedge_voice_on";
                    mMediaPlayer.voiceOn();
                }
                voiceImg.setImageDrawable(ResourceUtil.getDrawable(mContext, voiceIcon));
            }
        });
    }

    /**
     * Countdown label at the bottom start, white text on a translucent black background.
     */
    private void initTextView() {
        countDownTxt = new TextView(mContext);
        countDownTxt.setTextColor(Color.WHITE);
        int txtPadding = UiUtils.dpToPx(mContext, 5);
        int txtHeiPadding = UiUtils.dpToPx(mContext, 2);
        countDownTxt.setPadding(txtPadding, txtHeiPadding, txtPadding, txtHeiPadding);
        countDownTxt.setBackgroundColor(Color.parseColor("#a0000000"));
        countDownTxt.setTextSize(15);
        countDownTxt.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.START;
        countDownTxt.setLayoutParams(lp);
    }

    /**
     * The starting margins come from the computed location. Portrait without vertical full screen
     * takes the full screen width at the configured vertical video height; otherwise the computed
     * window size is used.
     */
    private void initPip() {
        lastLeftMargin= locationController.getX();
        lastTopMargin= locationController.getY();
        if (isVertical() && !isVerticalFullScreen) {
            mDisplayWidth = mScreenWidth;
            mDisplayHeight = mScreenHeight;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mDisplayWidth, locationModel.getVerticalVideoHeight());
            setLayoutParams(lp);
        } else {
            setPipSize();
        }
    }

    /**
     * Creates the player and registers the prepare/first-frame listener and the play-progress
     * listener.
     */
    private void initMediaPlayer() {
        mMediaPlayer = new WedgeMediaPlayer(mContext);
        mMediaPlayer.setMediaSizeListener(new WedgePrepareListener() {

            @Override
            public void onPrepare(MediaPlayer mp) {
                NorvarexLog.info("- 视频准备好--");
                //视频好了,根据播放器的视频宽和高与显示区域的宽和高设置画面尺寸
                isPip(isPip);
                mMediaWidth = mp.getVideoWidth();
                mMediaHeight = mp.getVideoHeight();
                // Four cases, mode by vertical-full-screen flag: without vertical full screen the
                // configured vertical video size replaces the video's own size and the last
                // argument is false.
                if (!isPip) {
                    if (!isVerticalFullScreen) {
                        mMediaPlayer.setNotPipMediaSize(locationModel.getVerticalVideoWidth(), locationModel.getVerticalVideoHeight(), mDisplayWidth, mDisplayHeight, isVertical(), false);
                    } else {
                        mMediaPlayer.setNotPipMediaSize(mMediaWidth, mMediaHeight, mDisplayWidth, mDisplayHeight, isVertical(), true);
                    }
                } else {
                    if (!isVerticalFullScreen) {
                        mMediaPlayer.setPipMediaSize(locationModel.getVerticalVideoWidth(), locationModel.getVerticalVideoHeight(), mDisplayWidth, mDisplayHeight, isVertical(), false);
                    } else {
                        mMediaPlayer.setPipMediaSize(mMediaWidth, mMediaHeight, mDisplayWidth, mDisplayHeight, isVertical(), true);
                    }
                }

            }

            @Override
            public void onStart(MediaPlayer mp) {
                NorvarexLog.info("-VideoFrame- 视频播放第一帧--");
                if(!isPrepare) {
                    isPrepare = true;
                    VideoDragFrameLayout.this.setVisibility(VISIBLE);
                    startCloseCountDown();
                    if (mWedgeListener != null) {
                        mWedgeListener.onVideoStart();
                    }
                }
            }
        });
        // onPlaying updates the countdown label; onFinish does nothing here.
        mMediaPlayer.setWedgePlayListener(new WedgeDurationController.WedgePlayFinishListener() {
            @Override
            public void onPlaying(int time) {
                setText(time);
            }

            @Override
            public void onFinish(int duration) {

            }
        });
    }

    /**
     * countDown shows the seconds left before closing is allowed; handleClose enables the label
     * and shows its final text.
     */
    private void initCloseableController() {
        wedgeCloseableController = new WedgeCloseableController();
        wedgeCloseableController.setCloseableListener(new WedgeCloseableController.CloseableListener() {

            @Override
            public void handleClose() {
                closetTxt.setClickable(true);
                closetTxt.setEnabled(true);
                closetTxt.setText("关闭");
            }

            @Override
            public void countDown(int value) {
                closetTxt.setText(String.format("%d秒后可关闭", value));
            }
        });

    }

    /**
     * Close label at the top end, disabled until the countdown ends. A tap calls the completion
     * listener with a null player, so closing reuses the completion path.
     */
    private void initCloseTxt() {
        closetTxt = new TextView(mContext);
        closetTxt.setTextColor(Color.WHITE);
        closetTxt.setBackgroundColor(Color.parseColor("#a0000000"));
        int txtPadding = UiUtils.dpToPx(mContext, 3);
        int txtHeiPadding = UiUtils.dpToPx(mContext, 1);
        closetTxt.setPadding(txtPadding, txtHeiPadding, txtPadding, txtHeiPadding);
        closetTxt.setTextSize(15);
        closetTxt.setClickable(true);
        closetTxt.setEnabled(false);
        closetTxt.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP | Gravity.END;
        closetTxt.setLayoutParams(lp);
        closetTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCompleteListener != null) {
                    mOnCompleteListener.onCompletion(null);
                }
            }
        });
        addView(closetTxt);
    }

    /**
     * The view starts invisible until the first frame and is clickable with a black background.
     * Children are added in order, so later ones draw above earlier ones.
     */
    private void init() {
        setVisibility(View.INVISIBLE);
        setClickable(true);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // False right after a drag, so a drag does not also count as a click on the
                // content.
                if (clickAble)
                    mMediaPlayer.handleClick(liveHotDataMsg.id, mWidgetClickListener);
            }
        });
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mLongClickListener != null)
                    mLongClickListener.onLongClick();
                // Returns true to consume the long press, so no click follows it.
                return true;
            }
        });
        initMediaPlayer();
        initCloseTxtView();
        initTextView();
        initVoiceImag();
        // Added at 1x1 until the set*MediaSize calls give it a real size.
        addView(mMediaPlayer, new FrameLayout.LayoutParams(1, 1));
        addView(countDownTxt);
        addView(voiceImg);
        initBackButton();
        // Created last; setLiveHotDataMsg, initPip and setRootSize all depend on it.
        locationController = new XyAndSizeHelper(locationModel);
    }


    /**
     * 44dp back button at the top start, which forwards taps to the WedgeListener.
     */
    private void initBackButton() {
        ImageView backButton = new ImageView(mContext);
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        int size = UiUtils.dpToPx(mContext, 44);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.TOP);
        backButton.setLayoutParams(lp);
        backButton.setImageDrawable(ResourceUtil.getDrawable(mContext, "norvarex_live_xiongmao_back_button"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWedgeListener != null)
                    mWedgeListener.onBackClick();
            }
        });
        addView(backButton);
    }

    /**
     * In portrait without vertical full screen the window cannot be dragged and taps always count.
     */
    private void pipTouchEvent(MotionEvent event) {
        //不是竖屏全屏
        if (isVertical() && locationModel.isVerticalNonFullScreen()) {
            clickAble = true;
        } else {
            startDrag(event);
        }
    }

    /**
     * Landscape gets the wide display size and portrait the tall one. Portrait without vertical
     * full screen wraps its content and uses the configured vertical video size as the media size.
     */
    private void onConfigurationNotPipChanged(boolean currentPortraitFullScreen) {
        NorvarexLog.info("-----不是画中画(全屏播放)---");
        //横屏
        if (!currentPortraitFullScreen) {
            mDisplayWidth = Math.max(mScreenHeight, mScreenWidth);
            mDisplayHeight = Math.min(mScreenHeight, mScreenWidth);
        }
        //竖屏
        else {
            mDisplayWidth = Math.min(mScreenHeight, mScreenWidth);
            mDisplayHeight = Math.max(mScreenHeight, mScreenWidth);
        }
        FrameLayout.LayoutParams lp;

        if (!isVerticalFullScreen && currentPortraitFullScreen) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mMediaWidth = locationModel.getVerticalVideoWidth();
            mMediaHeight = locationModel.getVerticalVideoHeight();
        } else {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        VideoDragFrameLayout.this.setLayoutParams(lp);
        mMediaPlayer.setNotPipMediaSize(mMediaWidth, mMediaHeight, mDisplayWidth, mDisplayHeight, currentPortraitFullScreen, isVerticalFullScreen);

    }

    /**
     * Portrait without vertical full screen wraps its content at the helper's video size. Every
     * other case resizes from the computed location and then returns to the computed position
     * through overEdge.
     */
    private void onConfigurationPipChanged(boolean currentPortraitFullScreen) {
        //不是竖屏全屏
        if (currentPortraitFullScreen && locationModel.isVerticalNonFullScreen()) {
            NorvarexLog.error("-----------videoDragFrameLayout-------mScreenHeight=" + mScreenHeight + "---mScreenWidth=" + mScreenWidth);
            mDisplayWidth = Math.min(mScreenHeight, mScreenWidth);
            mDisplayHeight = Math.max(mScreenHeight, mScreenWidth);
            FrameLayout.LayoutParams lp;
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            VideoDragFrameLayout.this.setLayoutParams(lp);
            mMediaWidth = locationController.getVideoWidth();
            mMediaHeight = locationController.getVideoHeight();
            mMediaPlayer.setPipMediaSize(mMediaWidth, mMediaHeight, mDisplayWidth, mDisplayHeight, true, isVerticalFullScreen);

        } else {
            NorvarexLog.info("-scale-切换成横屏或者竖屏全ing-");
            mDisplayWidth = locationController.getWidth();
            mDisplayHeight = locationController.getHeight();
            if (currentPortraitFullScreen) {
                // Keeps the window no wider than the screen's shorter side.
                mDisplayWidth = Math.min(mDisplayWidth, Math.min(mScreenHeight, mScreenWidth));
            }
            NorvarexLog.info("--before--lastX,lastY=" + lastLeftMargin + "," + lastTopMargin);
            setRootSize();
            mMediaPlayer.setPipMediaSize(mMediaWidth, mMediaHeight, mDisplayWidth, mDisplayHeight, currentPortraitFullScreen, isVerticalFullScreen);
            overEdge();
            NorvarexLog.info("----lastX,lastY=" + lastLeftMargin + "," + lastTopMargin);

        }

    }


    /**
     * Stores the position as fractions of the video size, e.g. left 270 with video width 1080 is
     * saved as 0.25. Portrait without vertical full screen pins the margins at 0,0.
     */
    private void setRootSize() {
        NorvarexLog.info("====setRootSize==mLocationX=" + lastLeftMargin + "====mLocationY===" + lastTopMargin);
        float mNewLocationX = (float) lastLeftMargin / (locationController.getVideoWidth());
        float mNewLocationY = (float) lastTopMargin / (locationController.getVideoHeight());
        liveHotDataMsg.setX(String.valueOf(mNewLocationX));
        liveHotDataMsg.setY(String.valueOf(mNewLocationY));
        LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //不是竖屏全屏
        if (isVertical() && locationModel.isVerticalNonFullScreen()) {
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
        } else {
            layoutParams.leftMargin = lastLeftMargin;
            layoutParams.topMargin = lastTopMargin;
        }
        VideoDragFrameLayout.this.setLayoutParams(layoutParams);
    }

    /**
     * Discards any dragged position and restores the computed one.
     */
    private void overEdge() {
        //画中画且不是竖屏非全屏时,回到计算出的位置
        if (isPip && !locationModel.isVerticalNonFullScreen()) {
            lastLeftMargin= locationController.getX();
            lastTopMargin= locationController.getY();
            setRootSize();
        }
    }

    /**
     * bringToFront is needed because the close label was added before the player. Any running
     * count is cancelled before the new one starts.
     */
    private void startCloseCountDown() {
        if (allowClose) {
            closetTxt.bringToFront();
            wedgeCloseableController.cancel();
            wedgeCloseableController.startCountDown();
        }
    }

    private void initCloseTxtView() {
        initCloseTxt();
        initCloseableController();
    }

    /**
     * 0 for portrait and 1 for landscape, the same encoding getScreenWidth/getScreenHeight take.
     */
    private int getDirection() {
        return UiUtils.isPortrait(mContext) ? 0 : 1;
    }

    private boolean isVertical() {
        return UiUtils.isPortrait(mContext);
    }
}
