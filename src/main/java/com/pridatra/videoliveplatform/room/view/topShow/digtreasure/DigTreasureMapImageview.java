/*
 * An ImageView for a map image that reacts to taps only where the drawn bitmap has a
 * non-transparent pixel, passing single and double taps to a GestureListener. onMeasure sizes the
 * view from the drawable's bitmap and records the measured size. The first touch scales that
 * bitmap to the measured size once and keeps the copy, and every touch reads the pixel under the
 * finger. Touches on transparent pixels or outside the scaled copy return false and are not
 * consumed, while the rest go to a GestureDetector created in onFinishInflate. The drawable must
 * be a BitmapDrawable.
 */
package com.pridatra.videoliveplatform.room.view.topShow.digtreasure;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 挖宝 地图图片，只在不透明像素上响应手势
 */
public class DigTreasureMapImageview extends ImageView {

    /**
     * Bitmap of the current drawable, refreshed on each measure pass and used to build
     * scaledBitmap.
     */
    private Bitmap sourceBitmap;
    /**
     * Copy of sourceBitmap stretched to the measured view size, so touch coordinates index it
     * directly.
     */
    private Bitmap scaledBitmap;

    private GestureListener gestureListener;
    private GestureDetector gestureDetector;

    public interface GestureListener {
        void onSingleTap(MotionEvent e);

        /**
         * Called for a double tap, in place of any single-tap callback.
         */
        void onDoubleTap2(MotionEvent e);
    }

    public DigTreasureMapImageview(Context context) {
        super(context);
    }

    public DigTreasureMapImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DigTreasureMapImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initGestureDetector();
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    private void initGestureDetector() {
        // Only created here, so the view must come from XML inflation for touches to be handled.
        gestureDetector = new GestureDetector(getContext(), new MapGestureListener());
    }

    private class MapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // must return true, else no MotionEvent ACTION_UP will be received
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onDoubleTap2(e);
            }
            return true;
        }

        /**
         * Fires only once the detector has ruled out a double tap, so a double tap never also
         * reports a single tap.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (gestureListener != null) {
                gestureListener.onSingleTap(e);
            }
            return true;
        }
    }

    /**
     * -1 marks that the scaled copy has not been built; after the first touch these hold the
     * source size and the copy is reused for every later touch.
     */
    private int bitmapWidth = -1;
    private int bitmapHeight = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // 首次触摸时按测量尺寸缩放原图，用于像素命中判断
        if (bitmapWidth == -1 || bitmapHeight == -1) {
            if (sourceBitmap == null) {
                sourceBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            }
            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();

            // Scale maps the bitmap onto the whole measured size, padding included; e.g. a 200x100
            // bitmap in a 400x200 view gives factors 2 and 2 and a 400x200 copy, so a touch at
            // (150, 80) reads source pixel (75, 40).
            float scalyNumX = ((float) measuredWidth) / bitmapWidth;
            float scalyNumY = ((float) measuredHeight) / bitmapHeight;
            Matrix matrix = new Matrix();
            matrix.postScale(scalyNumX, scalyNumY);
            scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        }

        int bx = scaledBitmap.getWidth();
        int by = scaledBitmap.getHeight();

        // Coordinates outside the copy, such as a drag that leaves the view, are not handled by
        // this view.
        if ((x < 0 || y < 0) || (x >= bx) || (y >= by)) {
            return false;
        }
        int pixel = scaledBitmap.getPixel(x, y);
        // Only a pixel whose whole ARGB value equals Color.TRANSPARENT counts as a miss; each
        // event is checked on its own, so an ACTION_UP over a transparent pixel never reaches the
        // detector and no tap is reported.
        if (pixel != Color.TRANSPARENT) {
            return gestureDetector.onTouchEvent(event);
        } else {
            return false;
        }
    }

    private int measuredWidth;
    private int measuredHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuredWidth = measureSize(widthMeasureSpec, true);
        measuredHeight = measureSize(heightMeasureSpec, false);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureSize(int length, boolean isWidth) {
        int retSize = 0;
        try {
            // Refreshed each pass so a changed drawable is measured; a missing or non-bitmap
            // drawable throws and leaves the size 0.
            sourceBitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            int mode = MeasureSpec.getMode(length);
            int size = MeasureSpec.getSize(length);
            int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
            // With EXACTLY the spec size is used as is. Otherwise the bitmap size plus padding is
            // used, capped by the spec size under AT_MOST.
            if (mode == MeasureSpec.EXACTLY) {
                retSize = size;
            } else {
                // E.g. a 250-pixel-wide bitmap with 10 pixels of padding on each side gives 270;
                // under AT_MOST 200 that becomes 200.
                retSize = isWidth ? sourceBitmap.getWidth() + padding : sourceBitmap.getHeight() + padding;
                if (mode == MeasureSpec.AT_MOST) {
                    retSize = Math.min(retSize, size);
                }
            }
        } catch (Exception e) {

        }

        return retSize;
    }
}
