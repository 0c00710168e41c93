/*
 * Overlay view that the camera touch helper drives to flash a focus rectangle and a zoom ratio
 * label over the preview. setFocused shows the rectangle in green or red and schedules a hide,
 * resetState cancels pending hides and posts them at once, and onDraw paints whatever the two
 * flags currently allow. Both hide runnables go through one Handler, so shows and hides take
 * effect in order on the thread that built the view.
 */
package tv.panda.live.kstreamer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ksyun.media.streamer.capture.camera.ICameraHintView;

import java.util.Locale;

public class CameraHintView extends View implements ICameraHintView {
    /**
     * Drawn only while focusVisible is true; while it is null, drawing of the rectangle is
     * skipped.
     */
    private Rect focusRect;

    private Paint strokePaint;
    private Paint textPaint;
    private Handler handler;

    private boolean focusVisible;
    private boolean zoomHintVisible;
    private float zoomRatio;

    private Runnable hideFocusRunnable;
    private Runnable hideZoomHintRunnable;

    public CameraHintView(Context context) {
        super(context);
        initPaints();
    }

    public CameraHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // A no-argument Handler binds to the looper of the thread running the constructor, and the
        // hide runnables call invalidate on that thread.
        handler = new Handler();
        hideFocusRunnable = new Runnable() {
            @Override
            public void run() {
                focusVisible = false;
                invalidate();
            }
        };
        hideZoomHintRunnable = new Runnable() {
            @Override
            public void run() {
                zoomHintVisible = false;
                invalidate();
            }
        };

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // One dp, e.g. 2 px at density 2; onDraw overrides this with 3 px before drawing.
        strokePaint.setStrokeWidth(dpToPx(1));

        textPaint = new Paint();
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        textPaint.setTypeface(typeface);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(1);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dpToPx(16));
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
    }

    public void resetState() {
        // Pending hides are removed before posting so no older, delayed hide fires later; posting
        // instead of hiding inline defers the change to the handler's next turn.
        handler.removeCallbacks(hideFocusRunnable);
        handler.removeCallbacks(hideZoomHintRunnable);
        handler.post(hideFocusRunnable);
        handler.post(hideZoomHintRunnable);
    }

    public void setFocused(boolean focused) {
        focusVisible = true;
        // Alpha 0xEE with full green when focus succeeded and full red when it failed.
        strokePaint.setColor(focused ? 0xEE00FF00 : 0xEEFF0000);
        handler.removeCallbacks(hideFocusRunnable);
        // Each call restarts the 400 ms timer, so a burst of focus events keeps the rectangle up
        // until 400 ms after the last one.
        handler.postDelayed(hideFocusRunnable, 400);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (focusVisible && focusRect != null) {
            strokePaint.setStrokeWidth(3);
            strokePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(focusRect.left, focusRect.top, focusRect.right,
                    focusRect.bottom, strokePaint);
        }
        if (zoomHintVisible) {
            // One decimal in the device locale, e.g. 2.0 becomes "2.0x"; some locales print a
            // comma instead of a point.
            String text = String.format(Locale.getDefault(), "%.1f", zoomRatio) + "x";
            // With CENTER alignment x marks the text's horizontal middle, and y is the baseline 48
            // dp below the top edge.
            int x = (int) (getWidth() * 0.5f);
            int y = (int) dpToPx(48);
            canvas.drawText(text, x, y, textPaint);
        }
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
