/*
 * Plays a frame animation: each onDraw decodes one drawable resource and calls postInvalidate, so
 * frames advance as fast as the view redraws, not on a timer. startAnim supplies the frame ids,
 * and stopAnim clears them. A loopCount of -1 repeats forever, while a set count plays that many
 * rounds, then resets to -1 and stops.
 */
package tv.panda.hudong.library.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class FrameAnimView extends AppCompatImageView {
    /**
     * -1 means endless. After a counted run ends, the count is set back to -1, so a count applies
     * to one run only.
     */
    private int loopCount = -1;//播放次数
    private int loopSum = 0;//已播次数
    private Matrix matrix;
    private Paint mPaint = new Paint();//设置画笔
    //设置图片ID
    private int[] resIds;
    //当前帧索引
    private float currIndex;

    public FrameAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public FrameAnimView(Context context) {
        this(context, null);
    }

    public FrameAnimView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }


    /**
     * @param resIds 资源文件id
     */
    public void startAnim(int[] resIds){
        this.resIds = resIds;
        postInvalidate();
    }

    public void stopAnim(){
        resIds = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no frames, or when not visible, it draws as a plain image view and posts no further
        // redraw, which ends the frame loop.
        if (resIds == null || resIds.length == 0 || getVisibility() != View.VISIBLE) {
            super.onDraw(canvas);
        } else {
            if (loopCount == -1) { //循环播放，一直播放
                //动态刷新
                int resId = getResIdByTime((int) currIndex);
                currIndex += 1.0f;
                Bitmap bitmap = getBitmapByFile(resId);
                if (bitmap != null) {
                    //保存画布，防止画布受到其它制约
                    canvas.save();
                    //将背景在矩阵中绘制出来
                    drawBitmap(canvas, bitmap);
                    //画完之后在恢复画布
                    canvas.restore();
                }
                //动态刷新
                postInvalidate();
            } else {
                // For example, with loopCount 2, three frames and currIndex starting at 0: indices
                // 0 to 5 are drawn, loopSum reaches 2 when currIndex becomes 6, and the following
                // draw stops.
                if (loopSum >= loopCount) {
                    //重置
                    loopSum = 0;
                    loopCount = -1;
                    stopAnim();
                    return;
                }
                int resId = getResIdByTime((int) currIndex);
                currIndex += 1.0f;
                // A round is counted when the next index wraps back to the first frame. With 4
                // frames from index 0, loopSum goes up right after frame 3 is drawn.
                if (getCurrentIndex((int) currIndex) == 0) {
                    //播放完成一轮
                    loopSum++;
                }
                Bitmap bitmap = getBitmapByFile(resId);
                if (bitmap != null) {
                    //保存画布，防止画布受到其它制约
                    canvas.save();
                    //将背景在矩阵中绘制出来
                    drawBitmap(canvas, bitmap);
                    //画完之后在恢复画布
                    canvas.restore();
                }
                //动态刷新
                postInvalidate();
            }
        }
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap) {
        if (canvas != null && bitmap != null) {
            if (matrix == null) {
                matrix = new Matrix();
                int vW = getWidth();
                int vH = getHeight();
                int bW = bitmap.getWidth();
                int bH = bitmap.getHeight();
                // Takes the larger fit ratio so the frame covers the whole view, then centers it
                // and crops the overflow. A 200x100 view with a 100x100 frame gives scale 2, a
                // 200x200 frame and offset (0, -50).
                float scale = (float) vW / vH > (float) bW / bH ? vW / (float) bW : vH / (float) bH;

                matrix.postScale(scale,scale);
                matrix.postTranslate((int)((vW - scale * bW)) / 2 , (int)(vH - scale * bH) / 2);
            }

            //将图片和矩阵，画笔全部赋值给画布
            canvas.drawBitmap(bitmap,matrix,mPaint);
        }
    }


    /**
     * 根据帧索引获取播放图片的资源id
     *
     * @param currentTime 当前帧索引
     * @return 资源id
     */
    private int getResIdByTime(int currentTime) {
        if (resIds == null || resIds.length == 0) {
            return 0;
        }
        int index = currentTime % resIds.length;
        return resIds[index];
    }

    private int getCurrentIndex(int currentTime) {
        if (resIds == null || resIds.length == 0) {
            return 0;
        }
        int index = currentTime % resIds.length;
        return index;
    }

    /**
     * 获取bitmap
     *
     * @param resId 图片id
     */
    private Bitmap getBitmapByFile(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;

        return BitmapFactory.decodeResource(getResources(), resId, opt);
    }
}
