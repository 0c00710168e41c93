/*
 * Turns fast vertical flings into the shared clear-mode flag in RoomInfoHelper: a downward fling
 * sets it, an upward one clears it, and any other gesture gets the default handling. The layout
 * shows or hides clear_container from that flag once after inflation and whenever a
 * ClearModeChangeEvent arrives. While attached it also listens on XYEventBus. It hides the chat
 * list and bottom bar under dialogs and the gift panel, hides the container under the score-rank
 * dialog, and scrolls its content up when the comment panel grows.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.ClearModeChangeEvent;
import tv.panda.hudong.library.eventbus.CommentDialogScrollEvent;
import tv.panda.hudong.library.eventbus.DialogVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.GiftPanelVisibleChangeEvent;
import tv.panda.hudong.library.eventbus.ScoreRankDialogVisibleEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.utils.StatusBarUtil;
import tv.panda.hudong.xingyan.R;

/**
 * 用来代理滑动相关的事件
 */
public class ClearScreenLayout extends RelativeLayout {

    /**
     * Obtained on the first event of a gesture and recycled at its end, so each gesture measures
     * its own velocity.
     */
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    /**
     * Ten times the system minimum fling speed, so slower vertical moves fall through to the
     * default handling.
     */
    private int minFlingVelocity;
    private View clearContainer;
    private View chatMsgLayout;
    private View bottomBar;
    /**
     * screenHeight, statusBarHeight and bottomBarHeight are read once at construction and used
     * only to work out the scroll offset for the comment panel.
     */
    private int screenHeight;
    private int statusBarHeight;
    private int bottomBarHeight;
    private int panelHeight;

    public ClearScreenLayout(Context context) {
        super(context);
        initConfig();
    }

    public ClearScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    public ClearScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig();
    }

    private void initConfig() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 10;
        screenHeight = RoomInfoHelper.getInstance().getScreenHeight();
        statusBarHeight = StatusBarUtil.getStatusbarHeight(getContext());
        bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.bottom_bar_abs_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        clearContainer = findViewById(R.id.clear_container);
        chatMsgLayout = findViewById(R.id.chat_msg_layout);
        bottomBar = findViewById(R.id.bottom_bar);
        // Applies the current clear-mode flag as soon as the children are found, fading the
        // container only if its state differs.
        updateClearMode();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                super.onTouchEvent(event);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Velocity is in pixels per second, capped at the system maximum, and taken from
                // the first pointer. A fling needs a vertical speed above minFlingVelocity that
                // also beats the horizontal one. Example: with a threshold of 500, vy = 800 and vx
                // = 300 sets clear mode and logs "2", vy = -800 clears it and logs "1", and vy =
                // 400 goes to super.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityX = (int) velocityTracker.getXVelocity(event.getPointerId(0));
                int velocityY = (int) velocityTracker.getYVelocity(event.getPointerId(0));
                if (Math.abs(velocityY) > minFlingVelocity && Math.abs(velocityY) > Math.abs(velocityX)) {
                    if (velocityY > 0) {
                            RoomInfoHelper.getInstance().setClearMode(true);
                            StatisticController.getInstance().ClearScreen("2");
                    } else {
                        RoomInfoHelper.getInstance().setClearMode(false);
                        StatisticController.getInstance().ClearScreen("1");
                    }
                } else {
                    super.onTouchEvent(event);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                super.onTouchEvent(event);
                break;
            }
            default:
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this layout.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    public final void onEventMainThread(ClearModeChangeEvent event) {
        updateClearMode();
    }

    public final void onEventMainThread(ScoreRankDialogVisibleEvent event) {
        // Only events for the current room count. The container is hidden without animation while
        // the dialog is visible, and it is restored afterwards only if clear mode is off.
        if(event.checkRoom(RoomInfoHelper.getInstance().getCurrentXid())) {
            if(event.isVisible()) {
                clearContainer.setVisibility(View.INVISIBLE);
            }else if (!RoomInfoHelper.getInstance().isClearMode()) {
                clearContainer.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Visibility changes and fades happen only when the state actually differs, so repeated events
     * do not restart an animation. INVISIBLE keeps the container's layout space.
     */
    private void updateClearMode() {
        if(RoomInfoHelper.getInstance().isClearMode()) {
            if (clearContainer.getVisibility() != INVISIBLE) {
                clearContainer.setVisibility(INVISIBLE);
                clearContainer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_out));
            }
        } else {
            if (clearContainer.getVisibility() == INVISIBLE) {
                clearContainer.setVisibility(VISIBLE);
                clearContainer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_in));
            }
        }
    }

    //互动 礼物弹框显示 隐藏 该界面的公聊和底部布局
    public final void onEventMainThread(DialogVisibleChangeEvent event) {
        //显示
        if (event.getVisible() == 1) {
            // Only a value of 1 counts as shown; any other value restores both views and requests
            // a new layout. The null checks cover children that findViewById did not find.
            if (chatMsgLayout != null) {
                chatMsgLayout.setVisibility(INVISIBLE);
            }
            if(bottomBar!=null){
                bottomBar.setVisibility(INVISIBLE);
            }
        }
        //隐藏
        else {
            if (chatMsgLayout != null) {
                chatMsgLayout.setVisibility(VISIBLE);
            }
            if(bottomBar!=null){
                bottomBar.setVisibility(VISIBLE);
            }
            requestLayout();
        }
    }

    public final void onEventMainThread(GiftPanelVisibleChangeEvent event) {
        //显示
        if (event.getVisible() == 1) {
            // Same handling as for DialogVisibleChangeEvent, driven by the gift panel's
            // visibility.
            if (chatMsgLayout != null) {
                chatMsgLayout.setVisibility(INVISIBLE);
            }
            if (bottomBar != null) {
                bottomBar.setVisibility(INVISIBLE);
            }
        }
        //隐藏
        else {
            if (chatMsgLayout != null) {
                chatMsgLayout.setVisibility(VISIBLE);
            }
            if (bottomBar != null) {
                bottomBar.setVisibility(VISIBLE);
            }
            requestLayout();
        }
    }

    //弹幕面板高度发生变化时滚动布局
    public final void onEventMainThread(CommentDialogScrollEvent event) {
         panelHeight = event.panel_height;
        // abs is the screen height not covered by this layout or the status bar; the panel height
        // beyond that and the bottom bar becomes the upward scroll, never below 0. Example: screen
        // 1920, status bar 60 and layout 1800 give abs 60; a panel of 700 and a bottom bar of 100
        // then scroll the content up by 540, while a panel of 100 resets the scroll to 0.
        int abs = screenHeight - statusBarHeight - getHeight();
        int result = panelHeight - abs - bottomBarHeight;
        if (result < 0) {
            result = 0;
        }
        scrollTo(0, result);
        HDLogger.t("ClearScreenLayout").d("onEventMainThread scroll：" + result);
    }

}
