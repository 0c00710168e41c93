/*
 * Image view that plays a list of image files as a looping animation. setFiles resets the frame
 * index and scale matrix and requests a redraw. Each onDraw decodes the current file as an RGB_565
 * bitmap, draws it scaled to fit and centered, then recycles it. With several files it advances
 * the index and schedules the next draw 150 ms later; with one file it draws that frame only; with
 * none it draws as a normal ImageView.
 */
package tv.panda.hudong.library.biz.global_marquee_config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.io.File;

public class GlobalAnimView extends AppCompatImageView{
    private int currIndex;
    private File[] files;
    private Paint mPaint = new Paint();
    /**
     * Computed once from the view size and the first decoded bitmap, then reused until setFiles
     * clears it.
     */
    private Matrix matrix;

    public GlobalAnimView(Context context) {
        this(context,null);
    }

    public GlobalAnimView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GlobalAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFiles(File[] files){
        this.files = files;
        currIndex = 0;
        matrix = null;
        postInvalidate();
    }
     @Override
     protected void onDraw(Canvas canvas){
        if(files != null && files.length != 0){
            if(files.length == 1){
                Bitmap bm = getBitmapByFile(getFileByTime(currIndex));
                if(bm != null){
                    canvas.save();
                    drawBitmap(canvas,bm);
                    canvas.restore();
                    // Each frame is decoded fresh from disk and freed right after drawing, so no
                    // decoded frame is kept between draws.
                    bm.recycle();
                }
            }else{
                File file = getFileByTime(currIndex);
                currIndex ++;
                Bitmap bm = getBitmapByFile(file);
                if(bm != null){
                    canvas.save();
                    drawBitmap(canvas,bm);
                    canvas.restore();
                    bm.recycle();
                }
                postInvalidateDelayed(2 * 75);
            }
        }else{
            super.onDraw(canvas);
        }
    }

    private void drawBitmap(Canvas canvas,Bitmap bm){
        if(canvas != null && bm != null){
            if(matrix == null){
                matrix = new Matrix();
                int viewW = getWidth();
                int viewH = getHeight();
                int pW = bm.getWidth();
                int pH = bm.getHeight();
                float sf = 1.0f;
                // Fits by the limiting side: a 300x100 view with a 200x100 bitmap scales by
                // 100/100=1 and shifts x by 50; a 100x300 view with the same bitmap scales by 0.5
                // and shifts y by 125.
                if(((float)viewW) / viewH < ((float)pW) / pH){
                    sf = ((float)viewW) / pW;
                }else{
                    sf = ((float)viewH) / pH;
                }
                matrix.postScale(sf,sf);
                int dx = (int)(viewW - pW * sf) / 2;
                int dy = (int) (viewH - pH * sf) / 2;
                matrix.postTranslate(dx, dy);
            }
            canvas.drawBitmap(bm,matrix,mPaint);
        }
    }

    private File getFileByTime(int index){
        File file = null;
        if(files == null || files.length == 0){
            return null;
        }else{
            // Wraps with modulo, so with 4 files index 5 picks files[1].
            int t = index % files.length;
            file = files[t];
        }
        return file;
    }

    private Bitmap getBitmapByFile(File file){
        Bitmap bm = null;
        if(file == null){
            return null;
        }else{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bm = BitmapFactory.decodeFile(file.getAbsolutePath(),options);
        }
        return bm;
    }
}
