/*
 * Plays combo gift animations as frame sequences on a host view, where only an instance
 * constructed with type 0 plays gift sounds. playGiftAnim ignores local sends and queues remote
 * combo gifts; gifts of type "2" jump ahead of ordinary ones, while others are checked against the
 * newest queued message. handleMessage looks up a gift's frames and sound and starts it, and
 * onDraw decodes one frame per call until isAnimFinished reports the end, when onStopPlay pulls
 * the next queued message. A matching queued message at the end of a loop is absorbed as a combo
 * for types other than "2". pause empties the queue and the current gift, and onSizeChanged drops
 * the cached matrix.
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

public class XXCanvasTexturePanel extends BasePanel implements XYMsgHandler<XYMsg.GiftMsg> {
    private static final String TAG = "CanvasTexturePanel";

    private int type;//绘制器类型，为0时播放声音
    private Paint mPaint;
    private XYMsgLooper<XYMsg.GiftMsg> mXYMsgLooper;
    private File[] files;        //礼物文件集合，图片
    /**
     * Stored for each gift but not used for placement; getMatrixByLoaction ignores it.
     */
    private int location;
    /**
     * Number of frames drawn for the current loop; it is wrapped with files.length when a frame is
     * picked.
     */
    private int currIndex;
    /**
     * Cached placement, rebuilt on the next draw after startPlay or onSizeChanged sets it to null.
     */
    private Matrix matrix;
    private XYMsg.GiftMsg giftMsg;
    private File sound;                //礼物声音
    private MediaPlayer mediaPlayer;
    private String gift_type;
    /**
     * Only blocks sound from starting; frames keep advancing while it is set.
     */
    private boolean isPause = false;

    public XXCanvasTexturePanel(@NonNull View view, int type) {
        super(view);
        this.type = type;
        mPaint = new Paint();
        mXYMsgLooper = new XYMsgLooper<>(this);
    }

    @Override
    public void playGiftAnim(XYMsg<XYMsg.GiftMsg> xyMsg) {
        if (xyMsg != null) {
            //本地发送的不处理
            if(xyMsg.isLocalSend){
                return;
            }
            XYMsg.GiftMsg giftMsg = xyMsg.data;
            if (giftMsg != null) {
                //目前就连击礼物有动画
                if ("1".equals(giftMsg.cmbact)) {
                    // gift_type "2" skips the duplicate filter and jumps ahead of queued ordinary
                    // gifts, behind any "2" already at the head. The queue [2, 2, 1] gives j = 2.
                    // The queue [2, 2] has no other type, so j is the queue size and the new message
                    // goes last.
                    if ("2".equals(giftMsg.gift_type)) {
                        //插入到第一个非"2"类型消息的位置，没有则插到队尾
                        int j = 0;
                        // j indexes this list; when it is null, j stays 0 and the message goes to
                        // the front.
                        List<XYMsg<XYMsg.GiftMsg>> list = mXYMsgLooper.getXyMsgList();
                        if (list != null) {
                            int len = list.size();
                            j = len;
                            for (int i = 0; i < len; i++) {
                                XYMsg msg = list.get(i);
                                // Null entries are skipped rather than treated as a non-"2" slot.
                                if (msg != null && msg.data != null) {
                                    if (!"2".equals(((XYMsg.GiftMsg) msg.data).gift_type)) {
                                        j = i;
                                        break;
                                    }
                                }
                            }
                        }
                        mXYMsgLooper.insertMsg(xyMsg, j);
                    } else {
                        //过滤重复礼物动画
                        if (mXYMsgLooper.getLen() > 0) {
                            // Only the newest queued message is compared: with queue [A, B],
                            // another A is accepted, while another B is dropped.
                            XYMsg<XYMsg.GiftMsg> last = mXYMsgLooper.getLastMsg();
                            if (last.data != null && last.data.gift_id != null && last.data.gift_id.equals(giftMsg.gift_id)) {
                                return;
                            }
                        }
                        mXYMsgLooper.sendMsg(xyMsg);
                    }
                }
            }
        }
    }

    /**
     * Returns false without touching the current state when there are no frames; otherwise it
     * resets the index and cached matrix for the new gift.
     */
    private boolean startPlay(File[] files, File sound, int location, String gift_type, XYMsg.GiftMsg giftMsg) {
        if (files == null || files.length == 0) {
            return false;
        } else {
            this.location = location;
            this.files = files;
            matrix = null;
            currIndex = 0;
            this.gift_type = gift_type;
            this.giftMsg = giftMsg;
            this.sound = sound;
            if (giftMsg != null && sound != null && type == 0 && !isPause) {
                playSound();
            }
        }
        return true;
    }

    /**
     * Clearing files makes isAnimFinished report true until handleNextMsg starts another gift.
     */
    private void onStopPlay() {
        files = null;
        location = 0;
        giftMsg = null;
        //可以连续抛送礼物，放礼物播放结束时，可能队列中还有礼物没有放完
        mXYMsgLooper.handleNextMsg();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isAnimFinished()) {
            File file = getFileByIndex(currIndex);
            // The index advances on every draw, whether paused or not.
            currIndex++;
            Bitmap bitmap = getBitmapByFile(file);
            if (bitmap != null) {
                //绘制
                drawBitmap(canvas, bitmap);
            }
        } else {
            onStopPlay();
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
        // Drops the current gift and the whole queue; messages that arrive while paused still
        // queue, but they play without sound because isPause blocks playSound.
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
        // Only clears the flag; the gift and messages dropped by pause are not restored.
        isPause = false;
    }

    @Override
    public void clear() {
        // Drops the current gift and queue but leaves any playing sound running.
        files = null;
        location = 0;
        mXYMsgLooper.clearMsgs();
    }

    /**
     * 绘制
     */
    private void drawBitmap(Canvas canvas, Bitmap bitmap) {
        if (canvas == null || bitmap == null) {
            return;
        }
        if (matrix == null) {
            matrix = getMatrixByLoaction(bitmap, location);
        }
        if (matrix == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, mPaint);
    }

    /**
     * 居中绘制，完整显示图片
     */
    private Matrix getMatrixByLoaction(Bitmap bitmap, int location) {

        // Scales the frame to fit entirely inside the view and centres it. With a 1080x1920 view
        // and a 720x720 bitmap, rate2 1.0 > 0.5625, so scale = 1.5, the frame becomes 1080x1080,
        // and y = 840 shifts it down by 420.
        Matrix matrix = new Matrix();
        int vWidth = getWidth();
        int bWidth = bitmap.getWidth();
        int vHeight = getHeight();
        int bHeight = bitmap.getHeight();
        float rate1 = (float) vWidth / vHeight;
        float rate2 = (float) bWidth / bHeight;

        float scale = 1;
        if (rate2 > rate1) {
            //按照宽缩放
            scale = (float) vWidth / bWidth;
        } else {
            //按照高缩放
            scale = (float) vHeight / bHeight;
        }
        int x = (int) (vWidth - bWidth * scale);
        int y = (int) (vHeight - bHeight * scale);
        matrix.postScale(scale, scale);
        matrix.postTranslate(x / 2, y / 2);

        return matrix;
    }

    /**
     * 礼物动画是否结束
     */
    private boolean isAnimFinished() {
        boolean result = false;
        //没有礼物动画的情况下，就表示动画已经播放完成
        if (files == null || files.length == 0) {
            result = true;
        } else {
            //一遍动画结束出现连击的情况
            int count = files.length;
            // The test also holds at currIndex 0, before the first frame, so a matching message
            // queued right behind is absorbed at once; gifts of type "2" never combo.
            if (currIndex % count == 0 && !"2".equals(gift_type)) {
                XYMsg<XYMsg.GiftMsg> tmp = mXYMsgLooper.getNextMsg();
                if (tmp != null && tmp.data != null && tmp.data.gift_id != null && tmp.data.gift_id.equals(giftMsg.gift_id)) {
                    mXYMsgLooper.removeNextMsg();
                    if (sound != null && type == 0 && !isPause) {
                        resetPlay();
                    }
                    // With count 10 and currIndex 10, absorbing a match resets the index to 0, so
                    // the end test below fails and another loop plays.
                    currIndex = 0;
                }
            }
            //判断播放结束
            if (currIndex / count >= 1) {
                result = true;
            } else {
                result = false;
            }
            //处理完当前的礼物动画后，根据之前的礼物动画数据去停止产生特效的动画，每次的消息都不一样，直接放在这里处理停止，不会对下一条连击消息的逻辑产生影响
            if (result) {
                // Releasing here lets the next gift's startPlay begin from a fresh player; onDraw
                // then calls onStopPlay.
                if (giftMsg != null && sound != null && type == 0) {
                    releaseSound();
                }
            }
        }
        return result;
    }

    /**
     * 根据当前索引获取当前帧
     */
    private File getFileByIndex(int index) {
        // A negative index is wrapped into range: -1 with 10 files gives i = -1 and returns
        // files[9].
        if (files == null || files.length == 0) {
            return null;
        }
        int count = files.length;
        int i = index % count;
        if (i >= 0) {
            return files[i];
        } else {
            return files[i + count];
        }
    }

    /**
     * 根据当前文件获取图片
     */
    private Bitmap getBitmapByFile(File file) {
        if (file == null) {
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel with no alpha channel, which halves memory compared
        // with ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return bitmap;
    }

    @Override
    public boolean handleMessage(XYMsg<XYMsg.GiftMsg> xyMsg) {
        boolean result = false;
        if (xyMsg == null) {
            return result;
        }
        XYMsg.GiftMsg giftMsg = xyMsg.data;
        if (giftMsg == null) {
            return result;
        }
        try {
            File[] files = getEffect1FilesById(giftMsg.gift_id);
            int location = getLocationById(giftMsg.gift_id);
            File sound = getEffectSoundById(giftMsg.gift_id);
            result = startPlay(files, sound, location, giftMsg.gift_type, giftMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*--------------------------------------sound-------------------------------*/

    /**
     * 播放声音
     */
    private void playSound() {
        // Releases any previous player first, so only one player exists at a time; playback begins
        // from the prepared listener.
        stopSound();
        mediaPlayer = new MediaPlayer();
        try {
            FileInputStream fis = new FileInputStream(sound);
            try {
                FileDescriptor fd = fis.getFD();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                    }
                });
                mediaPlayer.setDataSource(fd);
            } finally {
                // Closes the stream whether or not setDataSource throws, before prepare runs.
                fis.close();
            }
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新播放
     */
    private void resetPlay() {
        try {
            // A player that is still playing is rewound; otherwise a new one is built, as happens
            // after the sound has already ended.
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
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 释放
     */
    private void releaseSound() {
        stopSound();
        // With sound set to null, later combo checks skip resetPlay until startPlay supplies a new
        // sound.
        sound = null;
    }

    /**
     * 尺寸变化时重置矩阵，下次绘制时按新尺寸重新计算
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The next drawBitmap rebuilds the matrix from the current view size; the size arguments
        // themselves are not read.
        matrix = null;
    }

}
