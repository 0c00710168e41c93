/*
 * Draws and moves a time-range selector over a clip's progress strip: a green bar with a center
 * grip and a handle at each end. The view repositions itself by rewriting its FrameLayout margins
 * and width, so leftPos and rightPos are its own left and right edges in the parent. setVideoInfo
 * must run after layout, because it reads getWidth(), to set the pixel scale and the first range.
 * A touch is classified once on ACTION_DOWN. Each move then drags a handle or the whole bar within
 * span limits, and ACTION_UP reports the selected start and end times to the listener.
 */
package com.pridatra.videoliveplatform.view.gifedit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.GifEditActivity;

/**
 * GIF 时间段拖动选择视图
 */
public class DragScaleView extends View implements View.OnTouchListener {
    private GifEditActivity.GifFrameDragScaleViewListener listener;
    private int middleHeight;//中间区域高度
    private int middleTop;//中间区域开始y坐标
    private int middleImageTop;//中间区域图片开始y坐标
    private int centerDragWidth;//中间拖动按钮的宽度
    private int dragImageWidth;//左右拖动按钮的宽度
    /**
     * Holds the HIT_ constant chosen on ACTION_DOWN, used by each following move and by the up
     * event; it is reset to HIT_NONE on ACTION_UP.
     */
    private int touchArea;
    /**
     * Raw screen coordinates of the previous event. Raw coordinates are used rather than local
     * ones because the view moves under the finger, which would shift local coordinates.
     */
    protected int lastRawX;
    protected int lastRawY;
    /**
     * Left and right edges of the selection in parent pixels, written into the layout margins and
     * width by setLayoutBounds.
     */
    private int leftPos;
    private int rightPos;
    /**
     * Screen width minus twice the player window inset; dragBlock and dragRightHandle clamp the
     * right edge to it.
     */
    protected int maxWidth;//可移动的最大右边界
    /**
     * Screen width minus twice the progress mark inset; timeAt maps this many pixels onto the
     * whole duration.
     */
    protected int progressWidth;//进度条宽度
    private int durationTime;
    /**
     * Holds progressWidth divided by whole seconds as an integer quotient; for example, 1000 px
     * over 10 s gives 100.
     */
    private float pixelsPerMs;//每秒对应的像素数
    private Bitmap leftBitmap;
    private Bitmap centerBitmap;
    private Bitmap rightBitmap;
    private Matrix matrix;
    protected Paint paint = new Paint();
    /**
     * minSpan and maxSpan are in seconds and become pixel limits when multiplied by pixelsPerMs;
     * the minimum also adds one handle width.
     */
    private int minSpan = 3;//最小选中秒数
    private int maxSpan = 11;//最大选中秒数
    private int maxDurationSec = 6;//最大6秒

    public DragScaleView(Context context) {
        super(context);
        setOnTouchListener(this);
        initResources();
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        initResources();
    }

    public DragScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnTouchListener(this);
        initResources();
    }

    /**
     * Reads each size in pixels from dimension resources once and decodes the three grip bitmaps.
     * maxWidth and progressWidth depend on the full screen width, not on the view's own size.
     */
    private void initResources() {
        centerDragWidth = getContext().getResources().getDimensionPixelSize(R.dimen.gif_edit_progress_center_drag_image_width);
        dragImageWidth = getContext().getResources().getDimensionPixelSize(R.dimen.gif_edit_progress_dragimage_width);
        middleHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gif_edit_progress_middle_height);
        middleTop = getContext().getResources().getDimensionPixelSize(R.dimen.gif_edit_progress_middle_top);
        middleImageTop = getContext().getResources().getDimensionPixelSize(R.dimen.gif_edit_progress_middle_image_top);
        Resources resources = getContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        maxWidth = dm.widthPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gif_edit_palyer_window_left) * 2;
        progressWidth = dm.widthPixels - getContext().getResources().getDimensionPixelSize(R.dimen.gif_edit_progress_mark_left) * 2;
        leftBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.btn_edit_gif_left_pt);
        rightBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.btn_edit_gif_right_pt);
        centerBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.btn_edit_gif_center_drag_pt);
    }

    /**
     * For a clip longer than maxDurationSec, the left edge is placed maxDurationSec seconds plus
     * two bar insets left of the current right edge: width 1040, 100 px per second and
     * middleHeight 20 give leftPos 1040 - 600 - 40 = 400. A shorter clip keeps the current
     * leftPos, and either branch reports the range to the listener.
     */
    public void setVideoInfo(int duration) {
        durationTime = duration;
        // durationTime / 1000 is whole seconds, so 10500ms counts as 10; a clip under one second counts as 1.
        pixelsPerMs = progressWidth / Math.max(1, durationTime / 1000);
        rightPos = getWidth();
        if (durationTime / 1000 > maxDurationSec) {
            //最长6秒
            leftPos = (int) (rightPos - maxDurationSec * pixelsPerMs) - middleHeight * 2;
            if (listener != null) {
                // The end time is taken at rightPos minus two middleHeight insets, the same offset
                // used on ACTION_UP: with 10500 ms over a 1000 px progress width, 400 and 1000 map
                // to 4200 and 10500.
                listener.onActionUp(timeAt(leftPos), timeAt(rightPos - middleHeight * 2), true);
            }
            setLayoutBounds(leftPos, 0, getWidth(), getHeight());
        } else {
            if (listener != null) {
                listener.onActionUp(timeAt(leftPos), timeAt(rightPos - middleHeight * 2), true);
            }
        }
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.parseColor("#1CD39B"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(middleHeight, middleTop, getWidth() - middleHeight, middleTop + middleHeight, paint);

        if (centerBitmap != null) {
            canvas.drawBitmap(centerBitmap, (getWidth() - centerDragWidth) / 2, middleImageTop, paint);
        }
        boolean bScale = false;
        // When the left grip's height differs from dragImageWidth, both grips are replaced before
        // drawing by copies scaled to a square of the view's height.
        if (leftBitmap != null) {
            if (leftBitmap.getHeight() != dragImageWidth) {
                bScale = true;
                if (matrix == null) {
                    matrix = new Matrix();
                }
            }
        }
        if (leftBitmap != null) {
            if (bScale) {
                leftBitmap = Bitmap.createScaledBitmap(leftBitmap, getHeight(), getHeight(), true);
            }
            // Both handles are drawn with their top at y = dragImageWidth; the right one is inset
            // from the right edge by one handle width.
            canvas.drawBitmap(leftBitmap, 0, dragImageWidth, paint);
        }
        if (rightBitmap != null) {
            if (bScale) {
                rightBitmap = Bitmap.createScaledBitmap(rightBitmap, getHeight(), getHeight(), true);
            }
            canvas.drawBitmap(rightBitmap, getWidth() - dragImageWidth, dragImageWidth, paint);
        }
    }


    /**
     * The parent must be a FrameLayout, since the params are cast. The view's position is its left
     * and top margins, and its size is right minus left by bottom minus top.
     */
    private void setLayoutBounds(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.width = right - left;
        layoutParams.height = bottom - top;
        setLayoutParams(layoutParams);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        super.onTouchEvent(event);
        int action = event.getAction();
        // The down event records the raw position and hit area before handleTouch runs, so the
        // first move's offset is measured from the touch-down point.
        if (action == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onActionDown();
            }
            lastRawY = (int) event.getRawY();
            lastRawX = (int) event.getRawX();
            touchArea = hitTest(v, (int) event.getX(), (int) event.getY());
        }
        handleTouch(v, event, action);
        postInvalidate();
        // Returning false leaves the event unconsumed by this listener.
        return false;
    }

    protected void handleTouch(View v, MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets are per event, because lastRawX and lastRawY are refreshed at the end of
                // each move.
                int offsetX = (int) event.getRawX() - lastRawX;
                int offsetY = (int) event.getRawY() - lastRawY;
                switch (touchArea) {
                    case HIT_LEFT_DRAG:
                        dragLeftHandle(v, offsetX);
                        break;
                    case HIT_RIGHT_DRAG:
                        dragRightHandle(v, offsetX);
                        break;
                    case HIT_BAR:
                        dragBlock(v, offsetX, offsetY);
                        break;
                }
                // Handle drags change only leftPos or rightPos, so their bounds are applied here;
                // dragBlock has already set its own bounds.
                if (touchArea != HIT_BAR) {
                    setLayoutBounds(leftPos, 0, rightPos, getHeight());
                }
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // The last argument is true after a handle drag and false after a bar drag.
                switch (touchArea) {
                    case HIT_LEFT_DRAG:
                    case HIT_RIGHT_DRAG:
                        if (listener != null) {
                            listener.onActionUp(timeAt(leftPos), timeAt(rightPos - middleHeight * 2), true);
                        }
                        break;
                    case HIT_BAR:
                        if (listener != null) {
                            listener.onActionUp(timeAt(leftPos), timeAt(rightPos - middleHeight * 2), false);
                        }
                        break;
                }
                touchArea = HIT_NONE;
                break;
        }
    }


    protected static final int HIT_NONE = 0;
    protected static final int HIT_LEFT_DRAG = 22;//点击了左侧拖动按钮
    protected static final int HIT_RIGHT_DRAG = 24;//点击了右侧拖动按钮
    protected static final int HIT_BAR = 25;//点击了中间拖动区域

    /**
     * Bounds are strict, so x = 0 and x = width fall to HIT_BAR. With width 500 and dragImageWidth
     * 40, x 20 hits the left handle, x 480 the right one and x 250 the bar.
     */
    protected int hitTest(View v, int x, int y) {
        return x > 0 && x < dragImageWidth ? HIT_LEFT_DRAG : (x > getWidth() - dragImageWidth && x < getWidth() ? HIT_RIGHT_DRAG : HIT_BAR);
    }

    /**
     * Maps a pixel offset to milliseconds in integer arithmetic, multiplying before dividing and
     * truncating; the float cast applies after the division.
     */
    private int timeAt(int x) {
        return (int) (float) (durationTime * x / progressWidth);
    }

    /**
     * Moves the whole view by offsetX while keeping its width, clamped between 0 and maxWidth:
     * left 10, width 300 and offset -30 give left 0 and right 300.
     */
    private void dragBlock(View v, int offsetX, int offsetY) {
        int left = v.getLeft() + offsetX;
        int right = v.getRight() + offsetX;
        if (left < 0) {
            left = 0;
            right = left + v.getWidth();
            leftPos = left;
            rightPos = right;
        } else if (right > maxWidth) {
            right = maxWidth;
            left = right - v.getWidth();
            leftPos = left;
            rightPos = right;
        } else {
            rightPos += offsetX;
            leftPos += offsetX;
        }
        setLayoutBounds(left, 0, right, getHeight());
    }

    /**
     * Only the first failing limit is applied, in this order: maxWidth, maximum span, minimum
     * span. With 100 px per second, leftPos 100 and a handle width of 40, a right edge below 440
     * is raised to 440, and one above 1200 is lowered to 1200 unless it first exceeds maxWidth.
     */
    private void dragRightHandle(View v, int offsetX) {
        rightPos += offsetX;
        if (rightPos > maxWidth) {
            rightPos = maxWidth;
        } else if ((rightPos - leftPos) > (maxSpan * pixelsPerMs)) {
            rightPos = (int) ((float) leftPos + maxSpan * pixelsPerMs);
        } else if ((rightPos - leftPos) < (float) minSpan * pixelsPerMs + dragImageWidth) {
            rightPos = (int) ((float) leftPos + minSpan * pixelsPerMs) + dragImageWidth;
        }
    }

    /**
     * Mirrors dragRightHandle, with the left edge clamped at 0 instead of maxWidth: with rightPos
     * 1200 and the same numbers, the left edge stays between 100 and 860.
     */
    private void dragLeftHandle(View v, int offsetX) {
        leftPos += offsetX;
        if (leftPos < 0) {
            leftPos = 0;
        } else if ((rightPos - leftPos) > (maxSpan * pixelsPerMs)) {
            leftPos = (int) ((float) rightPos - maxSpan * pixelsPerMs);
        } else if ((rightPos - leftPos) < (float) minSpan * pixelsPerMs + dragImageWidth) {
            leftPos = (int) ((float) rightPos - minSpan * pixelsPerMs) - dragImageWidth;
        }
    }

    /**
     * Set this before setVideoInfo, whose first range is reported only to a listener that is
     * already present.
     */
    public void setGifFrameDragScaleViewListener(GifEditActivity.GifFrameDragScaleViewListener listener) {
        this.listener = listener;
    }
}
