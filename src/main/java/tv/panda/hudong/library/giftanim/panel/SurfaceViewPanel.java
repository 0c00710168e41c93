/*
 * Plays gift animations on a Canvas supplied by the caller, strictly in arrival order and without
 * sound. playGiftAnim appends every message whose cmbact is "1" to an XYMsgLooper. The looper
 * calls handleMessage, which fetches the gift's frame files and arms playback. Each onDraw decodes
 * and draws one frame; after five passes over the frames, or at once while paused, onStopPlay asks
 * the looper for the next message.
 */
package tv.panda.hudong.library.giftanim.panel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import java.io.File;

import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.giftanim.msg.XYMsgLooper;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.model.XYMsg.GiftMsg;

/**
 * 使用SurfaceView播放
 */
public class SurfaceViewPanel extends BasePanel implements XYMsgHandler<GiftMsg> {

    private final static String TAG = "SurfaceViewPanel";

    private Paint mPaint;

    private File[] files;
    /**
     * Set by pause and clear and cleared only by resume; while it is set, every gift counts as
     * finished.
     */
    private boolean isPauseing;

    private int currIndex;
    private Matrix matrix;

    private XYMsgLooper<GiftMsg> mXYMsgLooper;


    public SurfaceViewPanel(View view) {
        super(view);

        mPaint = new Paint();
        mXYMsgLooper = new XYMsgLooper<>(this);
    }


    @Override
    public void playGiftAnim(XYMsg<GiftMsg> xyMsg) {

        if (xyMsg == null || xyMsg.isLocalSend) {
            return;
        }

        GiftMsg giftMsg = xyMsg.data;

        if (giftMsg == null) {
            return;
        }

        HDLogger.t(TAG).e("GiftMsgEvent gift_name: " + giftMsg.gift_name);

        // Unlike CanvasTexturePanel there is no merging and no priority by gift type; repeated
        // gifts each play in turn.
        if ("1".equals(giftMsg.cmbact)) {
            /** 将消息加入消息队列 */
            mXYMsgLooper.sendMsg(xyMsg);
        }
    }


    /**
     * 开始播放礼物动画
     *
     * @param files 预加载的礼物效果图
     */
    private boolean startPlay(File[] files) {

        // Returning false makes the looper skip to the next message.
        if (files == null || files.length == 0) {
            return false;
        }

        this.files = files;
        matrix = null;

        currIndex = 0;

        return true;
    }


    /**
     * 停止播放礼物，执行下一个消息
     */
    private void onStopPlay() {

        // If the queue is empty the looper goes idle and files stays null, so later draws return
        // through here.
        files = null;

        mXYMsgLooper.handleNextMsg();
    }


    @Override
    public void onDraw(Canvas canvas) {

        //判断动画已经播放完毕
        if (isAnimFinished(currIndex)) {
            onStopPlay();
            return;
        }

        HDLogger.t(TAG).e("onDraw computeScrollOffset");

        File file = getFileByIndex(currIndex);
        // One frame per call; the index advances even if decoding fails, which skips that frame.
        currIndex++;
        Bitmap bitmap = getBitmapByFile(file);

        if (bitmap != null) {
            drawBitmap(canvas, bitmap);
        }
    }


    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onDetachedFromWindow() {

    }


    @Override
    public void pause() {
        // Besides dropping the queue, the flag makes the gift in progress finish on the next draw.
        isPauseing = true;
        files = null;

        mXYMsgLooper.clearMsgs();
    }

    @Override
    public void resume() {
        isPauseing = false;
    }


    @Override
    public void clear() {
        // Also sets the pause flag, so gifts queued after clear are taken one per draw and
        // finished without drawing until resume.
        isPauseing = true;
        files = null;

        mXYMsgLooper.clearMsgs();
    }


    /**
     * 绘制bitmap
     *
     * @param canvas canvas
     * @param bitmap bitmap
     */
    private void drawBitmap(Canvas canvas, Bitmap bitmap) {
        if (canvas == null || bitmap == null) {
            return;
        }

        // Built once per gift from its first decoded frame; it scales the frame to cover the view
        // and centres it, cropping the overflow, so a 500x500 frame in a 1000x2000 view is scaled
        // by 4 and shifted -500 on x.
        if (matrix == null) {

            matrix = new Matrix();

            int width = getWidth();
            int bitmapWidth = bitmap.getWidth();
            int height = getHeight();
            int bitmapHeight = bitmap.getHeight();
            float scale;

            float viewAspectRatio = (float) width / (float) height;
            float bitmapAspectRatio = (float) bitmapWidth / (float) bitmapHeight;
            if (bitmapAspectRatio > viewAspectRatio) {
                scale = (float) height / (float) bitmapHeight;
            } else {
                scale = (float) width / (float) bitmapWidth;
            }

            int dx = (int) (width - bitmapWidth * scale);
            int dy = (int) (height - bitmapHeight * scale);

            matrix.postScale(scale, scale);
            matrix.postTranslate(dx / 2, dy / 2);
        }

        /**  绘制效果图片 **/
        canvas.drawBitmap(bitmap, matrix, mPaint);
    }


    /**
     * 判断动画播放是否完毕
     *
     * @param currIndex 当前坐标
     */
    private boolean isAnimFinished(int currIndex) {

        if (files == null || files.length == 0 || isPauseing) {
            return true;
        }

        // Five passes: with 12 frames the gift finishes when the index reaches 60, after 60 draws.
        return currIndex / files.length >= 5;
    }


    /**
     * 获取请求的时间对应路径的图片
     *
     * @return 图片文件
     */
    private File getFileByIndex(int index) {

        if (files == null || files.length == 0) {
            return null;
        }

        int pos = index % files.length;

        return files[pos];
    }


    /**
     * 解码图片文件
     *
     * @return 图片
     */
    private Bitmap getBitmapByFile(File file) {

        if (file == null) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and has no alpha; decodeFile yields null for a file it
        // cannot decode.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    @Override
    public boolean handleMessage(XYMsg<GiftMsg> xyMsg) {

        if (xyMsg == null) {
            return false;
        }

        GiftMsg giftMsg = xyMsg.data;

        if (giftMsg == null) {
            return false;
        }

        HDLogger.t(TAG).e("handleMessage gift_name: " + giftMsg.gift_name);
        try {
            File[] effect1Files = getEffect1FilesById(giftMsg.gift_id);
            return startPlay(effect1Files);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
