/*
 * Drags the floating mini window with the finger and turns a single tap into a click on the owning
 * MiniVideoTouchListener. onDown records where inside the view the finger landed. Each onScroll
 * then moves the window so that this grab point stays under the finger. The new top-left is
 * written into the helper's shared layout params and also to preferences, where
 * MiniVideoWindowHelper reads it back the next time the window is added.
 */
package com.pridatra.videoliveplatform.service;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import tv.panda.utils.DisplayUtils;
import tv.panda.utils.PreferenceUtils2;

public class MiniVideoGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * Supplies the view, window manager and layout params that this listener reads and changes.
     */
    private MiniVideoWindowHelper viewHelper;
    //偏移量
    private float offsetX, offsetY;
    //手指位置
    private float touchX, touchY;

    private Context context;

    MiniVideoTouchListener listener;

    MiniVideoGestureListener(Context context, MiniVideoWindowHelper viewHelper, MiniVideoTouchListener listener) {
        this.context = context;
        this.viewHelper = viewHelper;
        this.listener = listener;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent ev) {
        return super.onSingleTapConfirmed(ev);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        return super.onDoubleTap(ev);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        //获取控件相对屏幕的位置
        int[] location = new int[2];
        this.viewHelper.miniView.getLocationOnScreen(location);

        //这里获取的就是手指点处相对控件的偏移量offsetX和offsetY；
        offsetX = event.getRawX() - location[0];
        // offsetX is the raw screen x minus the view's left edge, while offsetY uses the event's
        // own y, which is already relative to the view that received the touch.
        offsetY = event.getY();

        return super.onDown(event);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //这里的x和y是距离屏幕左边和上边的偏移
        touchX = e2.getRawX();
        touchY = e2.getRawY();

        //不断移动悬浮框跟随手指移动
        updateWindowPosition();

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap is forwarded to the listener's onClick with no view.
        this.listener.onClick(null);
        return super.onSingleTapUp(e);
    }

    /**
     * 手指滑动时调用，更新悬浮框位置
     */
    private void updateWindowPosition() {
        //这里计算出悬浮框距离屏幕左边和上边的距离x和y

        int x = (int) (touchX - offsetX);
        // Example: the finger is at raw (500, 800), the view's left edge is at 400 and the grab
        // point is 30 px down, so offsetX is 100; with a 60 px status bar the window moves to x
        // 400, y 800 - 30 - 60 = 710.
        int y = (int) (touchY - offsetY - DisplayUtils.getStatusBarHeight(this.context));
        //更新悬浮框的位置
        this.viewHelper.layoutParams.x = x;
        this.viewHelper.layoutParams.y = y;

        //存储最新位置
        PreferenceUtils2.putString(this.context, "live_room_mini_video_Left_top_position"
                , "{\"miniVideoPosition\": {\"0\": " + x + ", \"1\": " + y + "}}");

        // Skipped once removeFromWindow has cleared the window manager, so late scroll events do
        // not touch a removed view.
        if (this.viewHelper.windowManager != null) {
            this.viewHelper.windowManager.updateViewLayout(this.viewHelper.miniView, this.viewHelper.layoutParams);
        }
    }
}
