/*
 * Plays a list of image files as a looping frame animation while the view is selected, and
 * otherwise draws as a plain image view. Each onDraw decodes one file, draws it scaled to fit and
 * centred, recycles it and schedules the next draw 40 ms later, so setSelected starts and stops
 * the loop. setFiles restarts playback from the first file.
 */
package tv.panda.hudong.library.biz.enterani;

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

    /**
     * Fit-centre transform built from the first decoded frame and reused for every later one;
     * setFiles clears it so a new list gets its own.
     */
    private Matrix matrix;
    private int currIndex;
    private Paint mPaint = new Paint();

    public GiftPlayPanelView(Context context) {
        this(context, null);
    }

    public GiftPlayPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPlayPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private File[] files;

    public void setFiles(File[] files) {
        currIndex = 0;
        matrix = null;
        this.files = files;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelected() && files != null && files.length != 0) {
            File file = getFileByTime(currIndex);
            // Advanced before decoding, so a file that fails to decode is skipped rather than
            // retried on the next draw.
            currIndex++;
            Bitmap bitmap = getBitmapByFile(file);
            if (bitmap != null) {
                canvas.save();
                drawBitmap(canvas, bitmap);
                canvas.restore();
                bitmap.recycle();
            }
            // 40 ms gives about 25 frames per second; the loop stops only when a draw finds the
            // view unselected or the list empty.
            postInvalidateDelayed(40);
        } else {
            super.onDraw(canvas);
        }

    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap) {
        if (canvas == null || bitmap == null) {
            return;
        }
        if (matrix == null) {
            matrix = new Matrix();
            int w = getWidth();
            int h = getHeight();
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            float scale;
            float dx;
            float dy;
            // Scale by the side that would overflow first: a 200x100 view and a 100x100 bitmap
            // give 2 > 1, so scale = 100/100 = 1, dx = 50 and dy = 0.
            if ((float)w/h < (float)bw/bh) {
                scale = (float)w/bw;
            } else {
                scale = (float)h/bh;
            }
            dx = (int)(w - bw * scale) / 2;
            dy = (int)(h - bh * scale) / 2;
            matrix.postScale(scale, scale);
            matrix.postTranslate(dx, dy);
        }
        canvas.drawBitmap(bitmap, matrix, mPaint);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        postInvalidate();
    }

    private File getFileByTime(int index) {
        File file = null;
        if (files != null && files.length != 0) {
            // Wraps the ever-growing frame counter so the list repeats from the start.
            int size = index % files.length;
            file = files[size];
        }
        return file;
    }

    private Bitmap getBitmapByFile(File file) {
        if (file == null) {
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four but keeps no transparency.
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), option);
        return bitmap;
    }
}
