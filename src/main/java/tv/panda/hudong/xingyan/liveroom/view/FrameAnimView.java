/*
 * Animates a sequence of drawable resource ids by decoding one frame per draw and requesting
 * another redraw right after. With loopCount -1 the frames repeat until cleared. Otherwise the
 * view counts completed passes, and once loopCount is reached it clears the frames, resets
 * loopCount to -1 and stops redrawing. Each frame is scaled to cover the view and centred, using a
 * matrix computed from the first frame drawn.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class FrameAnimView extends AppCompatImageView {
    public FrameAnimView(Context context) {
        this(context, null);
    }

    public FrameAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Drawable resource ids; when null or empty, onDraw uses the normal image drawing.
     */
    private int[] frames;
    private float frameCursor;
    /**
     * -1 plays forever; any other value is the number of full passes. It is reset to -1 after
     * those passes finish, so it must be set again before each counted playback.
     */
    private int loopCount = -1;
    private int loopsDone = 0;
    private Paint paint;
    private Matrix matrix;

    public FrameAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    public void setLoopCount(int value) {
        loopCount = value;
    }

    public void setFrames(int[] frames) {
        this.frames = frames;
        postInvalidate();
    }

    public void clearFrames() {
        this.frames = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frames == null || frames.length == 0 || getVisibility() != VISIBLE) {
            super.onDraw(canvas);
            return;
        }

        if (loopCount == -1) {
            int frameId = getFrameId((int) frameCursor);
            frameCursor += 1f;
            Bitmap bitmap = decodeFrame(frameId);
            if (bitmap != null) {
                canvas.save();
                drawCentered(canvas, bitmap);
                canvas.restore();
            }
            postInvalidate();
        } else {
            // With 3 frames and loopCount 2, the view draws indices 0,1,2 (the cursor wraps,
            // loopsDone 1), then 0,1,2 (loopsDone 2), and the next draw clears the frames without
            // drawing. frameCursor keeps its value, so a later sequence starts at that cursor
            // modulo its length.
            if (loopsDone >= loopCount) {
                loopsDone = 0;
                loopCount = -1;
                clearFrames();
                return;
            }

            int frameId = getFrameId((int) frameCursor);
            frameCursor += 1f;
            // A loop is counted when the advanced cursor wraps back to the first index.
            if (getFrameIndex((int) frameCursor) == 0) {
                loopsDone += 1;
            }
            Bitmap bitmap = decodeFrame(frameId);
            if (bitmap != null) {
                canvas.save();
                drawCentered(canvas, bitmap);
                canvas.restore();
            }
            postInvalidate();
        }
    }

    private void drawCentered(Canvas canvas, Bitmap bitmap) {
        if (canvas != null && bitmap != null) {
            // Computed once and then reused, so later frames rely on the first frame's size and
            // the view's size at that time. The larger fit ratio is chosen so the bitmap covers
            // the view: a 200x100 view and a 100x100 bitmap give scale 2 and an offset of (0,
            // -50).
            if(matrix == null){
                matrix = new Matrix();
                int width = getWidth();
                int height = getHeight();
                int bitmapW = bitmap.getWidth();
                int bitmapH = bitmap.getHeight();
                float rateView = (float) width / height;
                float rateBitmap = (float) bitmapW / bitmapH;
                float scale = (rateView > rateBitmap) ? ((float) width / bitmapW) : ((float) height / bitmapH);
                matrix.postScale(scale, scale);
                matrix.postTranslate((int) (width - bitmapW * scale) / 2, (int) (height - bitmapH * scale) / 2);
            }
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    /**
     * The modulo wraps the cursor, so indices past the end restart at the first frame.
     */
    private int getFrameId(int frameIndex) {
        if (frames == null || frames.length == 0) return 0;
        frameIndex = frameIndex % frames.length;
        return frames[frameIndex];
    }

    private int getFrameIndex(int frameIndex) {
        if (frames == null || frames.length == 0) return 0;
        return frameIndex %= frames.length;

    }

    /**
     * Decodes the resource again on every draw, with no caching, in RGB_565.
     */
    private Bitmap decodeFrame(int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(getResources(), id, options);
    }
}
