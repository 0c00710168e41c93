/*
 * While selected, plays an array of image files as a looping frame animation at about 25 frames
 * per second. Each draw decodes one file and draws it scaled to fit and centered; when unselected
 * or without files, it draws as a plain image view.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.io.File;

public class GiftPlayPanelView extends AppCompatImageView {

    private File[] files;
    /**
     * Raised on every animated draw and wrapped by modulo in getFrameFile, so frames loop in array
     * order.
     */
    private int frameIndex;

    private Paint paint = new Paint();
    private Matrix matrix;

    public GiftPlayPanelView(Context context) {
        this(context, null);
    }

    public GiftPlayPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPlayPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resetting the matrix makes the next frame's size set the scale again.
     */
    public void setFiles(File[] files) {
        this.files = files;
        this.frameIndex = 0;
        this.matrix = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The delayed redraw is scheduled only on the animated path, so deselecting stops the loop
        // after the next draw.
        if (!isSelected() || files == null || files.length == 0) {
            super.onDraw(canvas);
            return;

        }

        File frameFile = getFrameFile(frameIndex);
        frameIndex++;
      /* 得到帧所对应的bitmap */
        Bitmap

        frame = decodeBitmap(frameFile);


        if (frame != null) {
            canvas.save();
            drawFrame(canvas, frame);
            canvas.restore();
            // Each frame is decoded fresh and recycled right after drawing, so only one frame
            // bitmap is kept at a time.
            frame.recycle();
        }

        // 1000 / 25 = 40 ms between frames.
        postInvalidateDelayed(1000 / 25);
    }

    private void drawFrame(Canvas canvas, Bitmap frameBitmap) {
        if (canvas == null || frameBitmap == null) {
            return;
        }

        // The scale is built from the first frame only, so later frames of a different size reuse
        // it.
        if (matrix == null) {
            matrix = new Matrix();

            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int bitmapWidth = frameBitmap.getWidth();
            int bitmapHeight = frameBitmap.getHeight();

            float scale;

            // Fits by the tighter dimension. For a 200×100 view and a 400×400 frame, 2 > 1 selects
            // 100/400 = 0.25, giving a 100×100 image shifted 50 px right and 0 px down.
            if ((float) viewWidth / viewHeight < (float) bitmapWidth / bitmapHeight) {
                scale = (float) viewWidth / bitmapWidth;
            } else {
                scale = (float) viewHeight / bitmapHeight;
            }

            matrix.postScale(scale, scale);
            matrix.postTranslate((int) (viewWidth - bitmapWidth * scale) / 2, (int) (viewHeight - bitmapHeight * scale) / 2);
        }
        canvas.drawBitmap(frameBitmap, matrix, paint);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        postInvalidate();
    }

    private File getFrameFile(int frameIndex) {
        final File file;

        if (this.files == null || files.length == 0) {
            file = null;
        } else {
            int index = frameIndex % files.length;
            file = files[index];
        }

        return file;
    }

    private Bitmap decodeBitmap(File file) {
        final Bitmap bitmap;

        if (file == null) {
            bitmap = null;
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses two bytes per pixel and has no alpha channel, so transparent frame
            // areas are drawn opaque.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }

        return bitmap;
    }

}
