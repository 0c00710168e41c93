/*
 * Drags a view up and down inside its parent by changing its top margin as scroll events arrive
 * from a gesture detector. A down event detaches the view from the parent's bottom edge and
 * records where inside the view the finger landed. Each scroll then turns the finger's raw screen
 * y into a top margin, clamped between 0 and the parent's height minus the view's. A layout
 * listener keeps that limit current. Steps over 100 px between two scroll events are skipped, and
 * a single tap is passed on to the touch handler's onClick.
 */
package tv.panda.uikit.views.vote;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import tv.panda.utils.DisplayUtils;

public class RoomVoteDragListener extends GestureDetector.SimpleOnGestureListener {

    private float touchOffsetX;
    private float touchOffsetY;
    private float currentRawX;
    private float currentRawY;
    private float lastRawY = -1;
    private Context context;
    private View targetView;
    private RelativeLayout.LayoutParams targetLayoutParams;
    private int maxTopY;
    MiniViewTouchListener touchHandler;
    /**
     * Minus the size of the last step between scroll events, or -1 before the second scroll of a
     * drag; updateViewPosition moves the view only while this lies within -100..100.
     */
    private float deltaY = -1;

    /**
     * The view must already have a parent and RelativeLayout layout params, since both are read
     * here; the params object is kept and changed in place on every move.
     */
    RoomVoteDragListener(Context context, RelativeLayout view, MiniViewTouchListener touchHandler) {
        this.context = context;

        this.targetView = (View) view;
        View parent = (View) this.targetView.getParent();
        // With a 1000 px tall parent and a 200 px tall view, the top margin may range from 0 to
        // 800.
        maxTopY = parent.getBottom() - parent.getTop() - (view.getBottom() - view.getTop()) ;
        targetLayoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();

        this.touchHandler = touchHandler;

        // Recompute the vertical drag limit whenever the view is laid out again
        this.targetView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                View parent = (View) RoomVoteDragListener.this.targetView.getParent();
                maxTopY = parent.getBottom() - parent.getTop() - (RoomVoteDragListener.this.targetView.getBottom() - RoomVoteDragListener.this.targetView.getTop());
            }
        });
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        int[] location =new int[2] ;
        targetView.getLocationOnScreen(location);
        int x=location[0];
        // Passing 0 removes the bottom-alignment rule, so the top margin set during the drag
        // decides the position.
        targetLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        touchOffsetX = e.getRawX() - x;
        // getY is measured from the view's own top, so keeping this offset makes the view follow
        // the finger without jumping.
        touchOffsetY = e.getY();
        lastRawY = -1;
        deltaY = -1;
        return super.onDown(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        currentRawX = e2.getRawX();
        currentRawY = e2.getRawY();

        // The first scroll only records the position, leaving deltaY at its previous value (-1
        // initially). lastRawY and deltaY are reset on every down event, so each drag measures its
        // steps from its own start.
        if (lastRawY == -1) {
            lastRawY = currentRawY;
        } else {

            // Both branches give minus the distance moved, so deltaY is never positive here:
            // moving from 600 to 450 or from 450 to 600 both yield -150.
            if (lastRawY > currentRawY) {
                deltaY = currentRawY - lastRawY;
            } else {
                deltaY = lastRawY - currentRawY;
            }
            lastRawY = currentRawY;
        }

        updateViewPosition();
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // onClick receives null instead of a view.
        touchHandler.onClick(null);
        return super.onSingleTapUp(e);

    }

    private void updateViewPosition() {
        int x = (int) (currentRawX - touchOffsetX);
        // With raw y 500, in-view y 40 and a 50 px status bar: 500 − 40 − 50 = 410.
        int y = (int) (currentRawY - touchOffsetY - DisplayUtils.getStatusBarHeight(context));
        Log.d("updateViewPosition", "updateViewPosition: X:" + x + "---Y:" + y);
        if (targetView != null) {
            if (y <= 0) {
                y = 0;
            } else if (y >= maxTopY) {
                y = maxTopY;
            }
            // 单次移动超过100时不更新位置
            if (deltaY <= 100 && deltaY >= -100) {
                // Only the top margin changes; the left, right and bottom margins are written back
                // unchanged, so x never moves the view.
                targetLayoutParams.setMargins(targetLayoutParams.leftMargin, y, targetLayoutParams.rightMargin,
                        targetLayoutParams.bottomMargin);
                targetView.setLayoutParams(targetLayoutParams);
            }
        }

    }
}
