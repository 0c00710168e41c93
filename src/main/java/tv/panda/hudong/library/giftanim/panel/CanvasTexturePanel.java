/*
 * Plays gift animations one at a time, frame by frame, on a Canvas supplied by the caller, with an
 * optional sound effect. playGiftAnim queues messages in an XYMsgLooper, putting gift_type "2"
 * gifts ahead of normal ones and dropping a normal gift that repeats the last queued one. The
 * looper calls handleMessage, which fetches frames, sound and placement for the gift id and arms
 * playback through startPlay. Each onDraw draws one frame; when the frames run out, isAnimFinished
 * either replays them for a matching queued gift or ends playback, and onStopPlay asks the looper
 * for the next message.
 */
package tv.panda.hudong.library.giftanim.panel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.view.View;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.giftanim.msg.XYMsgLooper;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.model.XYMsg.GiftMsg;

/**
 * 使用canvas播放
 */
public class CanvasTexturePanel extends BasePanel implements XYMsgHandler<GiftMsg> {


    private final static String TAG = "CanvasTexturePanel";

    private Paint mPaint;

    private File[] files;
    /**
     * 礼物类型
     * 2: 图谱礼物
     * 其他: 普通礼物
     */
    private String gift_type;
    private GiftMsg giftMsg;
    private MediaPlayer mediaPlayer;
    private File sound;
    /**
     * Set by pause and cleared by resume; it only blocks sound, so gifts that arrive while paused
     * still queue and draw silently.
     */
    private boolean isPause = false;
    /**
     * Only 0 enables sound effects; other values play frames without sound.
     */
    private int type;

    private int location;
    /**
     * Count of frames drawn in the current pass; reset to 0 when a gift starts or is replayed.
     */
    private int currIndex;
    /**
     * Built from the first frame of each gift and reused for its later frames; startPlay resets it
     * to null.
     */
    private Matrix matrix;

    private XYMsgLooper<GiftMsg> mXYMsgLooper;


    public CanvasTexturePanel(@NonNull View view, int pType) {
        super(view);
        type = pType;
        mPaint = new Paint();
        mXYMsgLooper = new XYMsgLooper<>(this);
    }


    /**
     * 播放礼物效果图
     *
     * @param xyMsg
     */
    @Override
    public void playGiftAnim(XYMsg<GiftMsg> xyMsg) {

        // Messages flagged isLocalSend, messages without data and any cmbact other than "1" are
        // ignored.
        if (xyMsg == null || xyMsg.isLocalSend) {
            return;
        }

        GiftMsg giftMsg = xyMsg.data;

        if (giftMsg == null) {
            return;
        }

        /** 当cmbact取出来是1的时候，才会播放礼物 */
        if ("1".equals(giftMsg.cmbact)) {

            /** 图谱礼物 */
            if ("2".equals(giftMsg.gift_type)) {
                // A gift_type "2" gift goes before the first queued normal gift, after earlier "2"
                // gifts. For example, [2a, n1, n2] gives index 1 and [2a, 2new, n1, n2]. With no
                // normal gift queued the index is the queue size, so [2a, 2b] puts the new one
                // after both.
                List<XYMsg<GiftMsg>> list = mXYMsgLooper.getXyMsgList();
                int index = 0;

                if (list != null) {
                    int size = list.size();
                    index = size;
                    /** 寻找到普通礼物开始插入 */
                    for (int i = 0; i < size; i++) {
                        XYMsg<GiftMsg> giftMsgXYMsg = list.get(i);
                        if (giftMsgXYMsg != null && giftMsgXYMsg.data != null && !"2".equals(giftMsgXYMsg.data.gift_type)) {
                            index = i;
                            break;
                        }
                    }
                }
                // If the looper is idle, this runs handleMessage at once, so playback can start
                // inside playGiftAnim.
                mXYMsgLooper.insertMsg(xyMsg, index);
            }
            /** 普通礼物 */
            else {
                /** 如果当前消息队列中有消息，看下是否需要消息合并，如果是就直接返回 */
                if (mXYMsgLooper.getLen() > 0) {
                    // Cannot be null: the queue is non-empty and the looper accepts only non-null
                    // messages.
                    XYMsg<GiftMsg> lastGiftMsgXyMsg = mXYMsgLooper.getLastMsg();
                    GiftMsg lastGiftMsg = lastGiftMsgXyMsg.data;
                    // Only the last queued message is compared, so [A, B] plus a new A still
                    // queues it; a repeat of the gift now playing is not seen here, since the
                    // looper already removed it, and is absorbed later by isAnimFinished.
                    if (lastGiftMsg != null && lastGiftMsg.gift_id != null && lastGiftMsg.gift_id.equals(giftMsg.gift_id)) {
                        return;
                    }
                }
                mXYMsgLooper.sendMsg(xyMsg);
            }
        }
    }

    /**
     * 开始播放礼物动画
     *
     * @param files 预加载的礼物效果图
     */
    private boolean startPlay(File[] files, File sound, int location, String giftType, GiftMsg giftMsg) {

        // Returning false makes the looper drop this message and try the next one.
        if (files == null || files.length == 0) {
            return false;
        }

        this.location = location;
        this.files = files;
        matrix = null;
        currIndex = 0;
        this.gift_type = giftType;
        this.giftMsg = giftMsg;
        this.sound = sound;

        /**
         *播放音效
         */
        if (giftMsg != null && sound != null && type == 0 && !isPause) {
            // Sound starts only for type 0 panels that are not paused; frames play either way.
            playSound();
        }

        return true;
    }


    /**
     * 停止播放礼物，执行下一个消息
     */
    private void onStopPlay() {

        // With files cleared, isAnimFinished keeps returning true, so every later draw comes back
        // here until a new gift starts.
        files = null;
        location = 0;
        giftMsg = null;

        mXYMsgLooper.handleNextMsg();
    }


    /**
     * Draws one frame per call, so the caller's redraw rate sets the animation speed; the index
     * advances even when a frame fails to decode, which skips that frame.
     */
    @Override
    public void onDraw(Canvas canvas) {

        //判断动画已经播放完毕
        if (isAnimFinished()) {
            onStopPlay();
            return;
        }

        File file = getFileByIndex(currIndex);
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
        // Dropping the frames and the queue makes the next onDraw end the current gift; resume
        // only clears the flag and replays nothing.
        files = null;
        location = 0;
        mXYMsgLooper.clearMsgs();
        isPause = true;
        if (type == 0) {
            stopSound();
        }
    }

    @Override
    public void resume() {
        isPause = false;
    }

    @Override
    public void clear() {
        // Same as pause, except that isPause and any playing sound are left as they are.
        files = null;
        location = 0;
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

        // Computed once per gift from its first decoded frame; later frames reuse it whatever
        // their size.
        if (matrix == null) {
            matrix = getMatrixByLoaction(bitmap, location);
        }

        // An unknown location gives a null matrix, so nothing is drawn and the matrix is rebuilt
        // on every frame.
        if (matrix != null) {
            /**  绘制效果图片 **/
            canvas.drawBitmap(bitmap, matrix, mPaint);
        }
    }

    /**
     * 通过位置获取Matrix
     *
     * @param bitmap   bitmap
     * @param location location
     * @return matrix
     */
    private Matrix getMatrixByLoaction(Bitmap bitmap, int location) {

        Matrix matrix = new Matrix();

        int width = getWidth();
        int bitmapWidth = bitmap.getWidth();
        int height = getHeight();
        int bitmapHeight = bitmap.getHeight();

        /** view宽高比 */
        float viewAspectRatio = (float) width / (float) height;
        /** bitmap宽高比 */
        float bitmapAspectRatio = (float) bitmapWidth / (float) bitmapHeight;


        switch (location) {
            /** 0：全屏 */
            case 0:

                // Case 0 scales the bitmap to cover the whole view and centres it, cropping the
                // overflow: a 500x500 frame in a 1000x2000 view has ratio 1.0 > 0.5, so scale =
                // 2000/500 = 4, giving 2000x2000, dx = -1000 and a shift of -500 on x.
                float scale;
                /** bitmap宽高比大于view宽高比--》以height为准 */
                if (bitmapAspectRatio > viewAspectRatio) {
                    scale = (float) height / (float) bitmapHeight;
                    /** bitmap宽高比小于view宽高比--》以width为准 */
                } else {
                    scale = (float) width / (float) bitmapWidth;
                }

                int dx = (int) (width - bitmapWidth * scale);
                int dy = (int) (height - bitmapHeight * scale);

                matrix.postScale(scale, scale);
                matrix.postTranslate(dx / 2, dy / 2);

                break;
            /** 1：顶部 */
            case 1:
                // Cases 1 to 3 match the view width and differ only in vertical offset: dy = 0 for
                // top, dy/2 for centre, dy for bottom. A 500x250 frame in a 1000x2000 view gets
                // scale 2, becomes 1000x500, and dy is 1500.
                scale = (float) width / (float) bitmapWidth;
                dx = (int) (width - bitmapWidth * scale);
                dy = 0;
                matrix.postScale(scale, scale);
                matrix.postTranslate(dx / 2, dy);
                break;
            /** 2：居中 */
            case 2:
                scale = (float) width / (float) bitmapWidth;
                dx = (int) (width - bitmapWidth * scale);
                dy = (int) (height - bitmapHeight * scale);
                matrix.postScale(scale, scale);
                matrix.postTranslate(dx / 2, dy / 2);
                break;
            /** 3：底部 */
            case 3:
                scale = (float) width / (float) bitmapWidth;
                dx = (int) (width - bitmapWidth * scale);
                dy = (int) (height - bitmapHeight * scale);
                matrix.postScale(scale, scale);
                matrix.postTranslate(dx / 2, dy);
                break;
            default:
                matrix = null;
                break;
        }

        return matrix;
    }


    /**
     * 判断动画播放是否完毕
     */
    private boolean isAnimFinished() {

        boolean isAnimFinished = false;

        if (files == null || files.length == 0) {
            return true;
        }

        // At every pass boundary, including index 0 before the first frame, a non-"2" gift checks
        // the queue head; a head with the same gift_id is removed and the frames start over. With
        // 10 frames and a queued repeat, index 10 resets to 0 and one more pass plays.
        int len = files.length;

        /** 只对普通礼物做下重复播放 */
        if (currIndex % len == 0 && !"2".equals(gift_type)) {

            XYMsg<GiftMsg> xyMsg = mXYMsgLooper.getNextMsg();
            GiftMsg sendGiftMsg;

            if (xyMsg != null && xyMsg.data != null && xyMsg.data.gift_id != null) {
                sendGiftMsg = xyMsg.data;
                if (sendGiftMsg.gift_id.equals(giftMsg.gift_id)) {
                    mXYMsgLooper.removeNextMsg();

                    if (sound != null && type == 0 && !isPause) {
                        resetPlay();
                    }
                    currIndex = 0;
                }
            }
        }

        // Without a replay the gift ends after a single pass: with 10 frames, frames 0 to 9 are
        // drawn and index 10 finishes.
        if (currIndex / len >= 1) {
            isAnimFinished = true;
        }

        /**
         * 如果播放结束了，同时释放音效
         */
        if (isAnimFinished && giftMsg != null && sound != null && type == 0) {
            releaseSound();
        }

        return isAnimFinished;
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

        int len = files.length;
        // Wraps any index into range, adding len for negatives; for example, -1 with 10 frames
        // gives 9.
        int pos = index % len;

        if (pos < 0) {
            pos = pos + len;
        }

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
        // RGB_565 uses 2 bytes per pixel and has no alpha channel; decodeFile returns null for a
        // file it cannot decode.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * The result becomes the looper's isLooping, so true holds the queue until onStopPlay advances
     * it.
     */
    @Override
    public boolean handleMessage(XYMsg<GiftMsg> xyMsg) {

        if (xyMsg == null) {
            return false;
        }

        GiftMsg giftMsg = xyMsg.data;

        if (giftMsg == null) {
            return false;
        }

        try {
            File[] effect1Files = getEffect1FilesById(giftMsg.gift_id);
            // Any failure in the lookups or in starting playback is reported as false, which
            // moves the looper on to the next message.
            int location = getLocationById(giftMsg.gift_id);
            File sound = getEffectSoundById(giftMsg.gift_id);
            return startPlay(effect1Files, sound, location, giftMsg.gift_type, giftMsg);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    // 播放音效
    private void playSound() {
        // Any previous player is stopped and released first, so only one effect plays.
        stopSound();
        mediaPlayer = new MediaPlayer();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(sound);
            FileDescriptor fd = fis.getFD();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setDataSource(fd);
            // The stream is closed once setDataSource returns; prepare then runs synchronously on
            // the calling thread.
            fis.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            // On failure the player is released and the field cleared, so stopSound and resetPlay
            // find no player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 重置音频播放
     */
    private void resetPlay() {

        try {

            // A player that is still playing is rewound; a finished or missing one is rebuilt from
            // the sound file by playSound.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.seekTo(0);
            } else {
                playSound();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 停止播放
     */
    private void stopSound() {

        try {

            if (mediaPlayer != null) {
                // release ends the player for good, so the field is nulled to keep later calls
                // from reusing it.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放并释放音效
     */
    private void releaseSound() {
        stopSound();
        sound = null;
    }

}
