/*
 * Draws a progress ring over its image: a semi-transparent white, anti-aliased stroked arc that
 * starts at the top of the view and sweeps clockwise by the progress value in degrees. setProgress
 * redraws the ring directly. When a scroller is active, onDraw takes the value from it frame by
 * frame and notifies the ProgressListener once it finishes.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.panda.xingyan.xingyan_glue.R;

public class StarImageView extends ImageView {
    private RectF arcRect;
    private Paint paint;
    private int strokeWidth;
    private android.support.v4.widget.ScrollerCompat scroller;
    private boolean running;
    private int progress;
    private ProgressListener listener;


    public StarImageView(Context context) {
        this(context, null);
    }

    public StarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // Alpha 204 of 255 gives the ring about 80% opacity.
        paint.setARGB(204, 255, 255, 255);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);// 设置画笔为抗锯齿
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.star_progress_stroke_width);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * progress is a sweep angle in degrees, so 90 draws a quarter ring and 360 a full one;
     * postInvalidate allows calls from any thread.
     */
    public void setProgress(int progress){
        this.progress = progress;
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (arcRect == null) {
            int width = getWidth();
            int height = getHeight();
            // Rebuilt on the first draw after each size change. The stroke is centred on
            // the oval, so insetting by strokeWidth + 1 keeps the whole ring inside the view.
            arcRect = new RectF(1 + strokeWidth, 1 + strokeWidth, width - 1 - strokeWidth, height - 1 - strokeWidth);
        }

        if (scroller != null) {
            // While the scroller is still running, its current x becomes the sweep and another
            // frame is requested. On the first draw after it finishes, the listener fires once and
            // the scroller is dropped.
            if (scroller.computeScrollOffset()) {
                progress = scroller.getCurrX();
                postInvalidate();
            } else {
                onProgressComplete();
                scroller = null;
            }
        }

        canvas.save();
        // The arc is drawn before super.onDraw, so the image is painted on top of the ring.
        canvas.drawArc(arcRect, 270, this.progress, false, paint);
        canvas.restore();

        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        arcRect = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping the scroller on detach means onDraw will not later report completion for an
        // animation that ran when the view left the window.
        if (scroller != null) {
            if (scroller.computeScrollOffset()) {
                scroller.abortAnimation();
            }
        }
        scroller = null;
        super.onDetachedFromWindow();
    }

    private void onProgressComplete() {
        running = false;
        if (listener != null) {
            listener.onProgressComplete();
        }
    }

    public void setmOnProgressStatuChangeListener(ProgressListener listener) {
        this.listener = listener;
    }


    public interface ProgressListener {
        void onProgressComplete();
    }

}
