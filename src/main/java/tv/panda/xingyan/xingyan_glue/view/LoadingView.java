/*
 * Plays a looping frame animation from resource ids that RoomInfoHelper holds, read once when the
 * view is constructed. Each onDraw picks a frame from progress, advances progress by half a step,
 * decodes that frame, draws it scaled and centred, and requests another draw. This keeps it
 * redrawing while it is visible. With no frames, or when not visible, it draws as a plain
 * ImageView and stops requesting redraws.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import tv.panda.xingyan.xingyan_glue.preference.RoomInfoHelper;

/**
 * 加载loading动画
 */

public class LoadingView extends ImageView {
    private Paint paint = new Paint();
    private int[] loadingRes;
    private Matrix matrix;
    private float progress;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadingRes = RoomInfoHelper.getInstance().getLoading_res();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (loadingRes == null || loadingRes.length == 0 || getVisibility() != VISIBLE) {
            super.onDraw(canvas);
            return;
        }
        int frameRes = getFrameRes((int) progress);
        // Half steps show each frame for two draws: progress 0 and 0.5 give index 0, and 1 and 1.5
        // give index 1.
        progress += 0.5f;
        // The frame is decoded again on every draw; nothing is cached between draws.
        Bitmap bitmap = decodeFrame(frameRes);
        if (bitmap != null) {
            canvas.save();
            drawFrame(canvas, bitmap);
            canvas.restore();
        }
        // Schedules the next frame. The loop ends only when the early-return branch above is
        // taken.
        postInvalidate();

    }

    /**
     * 按比例缩放并居中绘制当前帧
     */
    private void drawFrame(Canvas canvas, Bitmap bitmap) {
        if (canvas == null || bitmap == null) return;
        // The matrix is computed once from the first decoded bitmap and the current view size.
        // Later size changes or frames of other sizes reuse it.
        if (matrix == null) {
            matrix = new Matrix();
            int width = getWidth();
            int height = getHeight();
            int bitWidth = bitmap.getWidth();
            int bitHeight = bitmap.getHeight();
            float scale;
            // Scales to cover the view and crops the overflow. For a 200x100 view and a 100x100
            // bitmap, 2 > 1 gives scale 2, so the image is 200x200 with dx 0 and dy -50.
            if ((float) width / height > (float) bitWidth / bitHeight) {
                scale = (float) width / bitWidth;
            } else {
                scale = (float) height / bitHeight;
            }
            matrix.postScale(scale, scale);
            int dx = (int) (width - bitWidth * scale) / 2;
            int dy = (int) (height - bitHeight * scale) / 2;
            matrix.postTranslate(dx, dy);
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * 按进度循环取帧资源id，无资源时返回0
     */
    private int getFrameRes(int progress) {
        int result = 0;
        if (loadingRes != null && loadingRes.length != 0) {
            // The modulo makes the frames cycle; for example, with 4 frames, progress 5 gives
            // index 1.
            int index = progress % loadingRes.length;
            result = loadingRes[index];
        }
        return result;
    }

    /**
     * 以RGB_565解码帧资源
     */
    private Bitmap decodeFrame(int frameRes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(getResources(), frameRes, options);
    }
}
