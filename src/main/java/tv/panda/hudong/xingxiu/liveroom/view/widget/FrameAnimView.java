/*
 * Image view that plays a frame animation when frameResIds holds resource ids: each onDraw decodes
 * the frame chosen by a running counter, draws it through a matrix that scales it to cover the
 * view and centers it, and then asks for another draw. Without frames, or when not visible, it
 * draws as a plain AppCompatImageView.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class FrameAnimView extends AppCompatImageView {

    /**
     * Drawable resource ids, one per frame, in playback order.
     */
    private int[] frameResIds;

    private Paint paint;
    private Matrix matrix;

    /**
     * Number of frames drawn so far; cast to int to pick the frame index.
     */
    private float frameTime;

    @Override
    protected void onDraw(Canvas canvas) {
        // This branch does not call postInvalidate, so the animation loop stops until something
        // else invalidates the view.
        if (frameResIds == null || frameResIds.length == 0 || getVisibility() != VISIBLE) {
            super.onDraw(canvas);
        } else {
            // The frame index is the counter modulo the frame count; with 3 frames and a counter
            // of 4, index 1 is drawn.
            int resId = getFrameResId((int) frameTime);
            frameTime++;

            // Each frame is decoded fresh on every draw; a failed decode skips drawing but still
            // schedules the next frame.
            Bitmap bitmap = loadFrameBitmap(resId);
            if (null != bitmap) {
                canvas.save();
                drawFrame(canvas, bitmap);
                canvas.restore();
            }
            // Schedules the next draw straight away, so the animation advances once per draw pass
            // rather than at a fixed rate.
            postInvalidate();
        }
    }

    private void drawFrame(Canvas canvas,Bitmap bitmap) {
        if (null != canvas && null != bitmap) {
            // The matrix is built once, from the first frame and the view size at that moment;
            // later frames and size changes reuse it.
            if (matrix == null) {
                matrix = new Matrix();
                int viewWidth = getWidth();
                int viewHeight = getHeight();
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                float scale;

                // Center-crop style: the scale makes the bitmap cover the whole view. View 200x100
                // with bitmap 100x100: 2 > 1, so scale is 2, the bitmap becomes 200x200 and the
                // translation is (0, -50).
                if ((float) viewWidth/viewHeight > (float) bitmapWidth / bitmapHeight) {
                    scale = (float) viewWidth / bitmapWidth;
                } else {
                    scale = (float) viewHeight / bitmapHeight;
                }

                matrix.postScale(scale,scale);
                matrix.postTranslate((int)(viewWidth - bitmapWidth * scale) / 2,(int)(viewHeight - bitmapHeight * scale) / 2);
            }
            canvas.drawBitmap(bitmap,matrix,paint);
        }
    }

    private int getFrameResId(int frameTime) {
        int res = 0;

        if (frameResIds != null && frameResIds.length != 0) {
            // A modulo that loops playback back to the first frame.
            int index = frameTime % frameResIds.length;
            res = frameResIds[index];
        }

        // Returns 0 when there are no frames.
        return res;
    }

    private Bitmap loadFrameBitmap(int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel with no alpha channel, so any transparency in the
        // frames is lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(getResources(),resId,options);
    }

    protected FrameAnimView() {
        super(null);
    }

    public FrameAnimView(Context context) {
        super(context);
    }

    public FrameAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
