/*
 * Plays combo gift animations as frame sequences drawn onto a host view, with an optional sound
 * for each gift. playGiftAnim filters incoming gift messages and queues them in an XYMsgLooper
 * that was built with this panel as its handler. handleMessage looks up a gift's frame files,
 * placement code and sound, then starts the gift through startPlay. Each onDraw call decodes and
 * draws the frame at currIndex; when isAnimFinished reports the end, onStopPlay clears the gift
 * and asks the looper for the next message. If a queued message for the same gift is waiting at
 * the end of a loop, it is absorbed as a combo that restarts the frames and sound.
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

import tv.panda.hudong.library.giftanim.msg.XYMsgHandler;
import tv.panda.hudong.library.giftanim.msg.XYMsgLooper;
import tv.panda.hudong.library.model.XYMsg;

public class VideoRoomPanel extends BasePanel implements XYMsgHandler<XYMsg.GiftMsg> {

    private static final String TAG = "VideoRoomPanel";

    private Paint mPaint = new Paint();
    private XYMsgLooper<XYMsg.GiftMsg> mXYMsgLooper = new XYMsgLooper<>(this);
    private File[] files;//礼物文件集合，图片
    /**
     * Placement code for the current gift; getMatrixByLoaction handles 0 to 3 and draws nothing
     * for any other value.
     */
    private int location;
    /**
     * Number of frames drawn for the current loop; it is wrapped with files.length when a frame is
     * picked.
     */
    private int currIndex;
    /**
     * Cached placement for the current gift; startPlay sets it to null so it is rebuilt from the
     * first decoded frame.
     */
    private Matrix matrix;
    private XYMsg.GiftMsg giftMsg;
    private File sound;//礼物声音
    private MediaPlayer mediaPlayer;
    private String gift_type;
    private boolean isPause;
    /**
     * Set only when pauseSound actually paused a playing player, so resume restarts nothing else.
     */
    private boolean soundPaused;

    public VideoRoomPanel(@NonNull View view) {
        super(view);
    }

    @Override
    public void playGiftAnim(XYMsg<XYMsg.GiftMsg> xyMsg) {
        if (xyMsg != null) {
            XYMsg.GiftMsg giftMsg = xyMsg.data;
            if (giftMsg != null) {
                //目前就连击礼物有动画
                if ("1".equals(giftMsg.cmbact)) {
                    //过滤重复礼物动画
                    if (mXYMsgLooper.getLen() > 0) {
                        // Only the newest queued message is compared: with queue [A, B], another A
                        // is accepted, while another B is dropped.
                        XYMsg<XYMsg.GiftMsg> last = mXYMsgLooper.getLastMsg();
                        if (last.data != null && last.data.gift_id != null && last.data.gift_id.equals(giftMsg.gift_id)) {
                            return;
                        }
                    }
                    // Local sends go to index 0, so they play before any remote gifts already
                    // waiting.
                    if (xyMsg.isLocalSend) {//本地发送的优先加入
                        mXYMsgLooper.insertMsg(xyMsg, 0);
                    } else {
                        mXYMsgLooper.sendMsg(xyMsg);
                    }
                }
            }
        }
    }

    /**
     * Returns false without touching the current state when there are no frames, so handleMessage
     * reports failure.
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
            // A gift that starts while paused gets no player here, and resume only restarts a
            // player that pauseSound paused.
            if (giftMsg != null && sound != null && !isPause) {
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
            // The frame is read before the increment, so the first frame drawn for a gift is index
            // 0.
            File file = getFileByIndex(currIndex);
            // While paused the index stays put, so the same frame is decoded and redrawn on every
            // call.
            if (!isPause) {
                currIndex++;
            }
            // Each frame is decoded from disk on each draw; nothing is cached between calls.
            Bitmap bitmap = getBitmapByFile(file);
            if (bitmap != null) {
                //绘制
                drawBitmap(canvas, bitmap);
            }
        } else {
            // This runs on every draw that finds no gift, so queued messages keep being pulled
            // even while the panel is idle.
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
        isPause = true;
        pauseSound();
    }

    @Override
    public void resume() {
        isPause = false;
        continueSound();
    }

    @Override
    public void clear() {
        // Drops the current gift and every queued message, then stops the player and forgets the
        // sound file.
        files = null;
        location = 0;
        mXYMsgLooper.clearMsgs();
        releaseSound();
    }

    /**
     * 绘制
     */
    private void drawBitmap(Canvas canvas, Bitmap bitmap) {
        if (canvas == null || bitmap == null) {
            return;
        }
        // Built once from the first decoded frame, so every frame of the gift uses that frame's
        // size.
        if (matrix == null) {
            matrix = getMatrixByLoaction(bitmap, location);
        }
        // An unknown location yields null: nothing is drawn, but the frames still advance and
        // finish.
        if (matrix == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, mPaint);
    }

    /**
     * 根据位置不同来绘制位置
     */
    private Matrix getMatrixByLoaction(Bitmap bitmap, int location) {
        Matrix matrix = new Matrix();
        int vWidth = getWidth();
        int bWidth = bitmap.getWidth();
        int vHeight = getHeight();
        int bHeight = bitmap.getHeight();
        // rate1 is the view's aspect ratio and rate2 is the bitmap's; their comparison picks the
        // axis to scale in case 0.
        float rate1 = (float) vWidth / vHeight;
        float rate2 = (float) bWidth / bHeight;
        switch (location) {
            // Covers the whole view and crops the overflow, centred. With a 1080x1920 view and a
            // 720x720 bitmap, rate2 1.0 > 0.5625, so scale = 2.667, the width becomes 1920, and x
            // = -840 shifts it by -420.
            case 0: {
                float scale = 1;
                if (rate2 > rate1) {
                    //按照高缩放
                    scale = (float) vHeight / bHeight;
                } else {
                    //按照宽缩放
                    scale = (float) vWidth / bWidth;
                }
                int x = (int) (vWidth - bWidth * scale);
                int y = (int) (vHeight - bHeight * scale);
                matrix.postScale(scale, scale);
                matrix.postTranslate(x / 2, y / 2);
            }
            break;
            // Fits the width and pins the top edge; extra height runs off the bottom.
            case 1: {
                float scale = (float) vWidth / bWidth;
                matrix.postScale(scale, scale);
                int x = (int) (vWidth - bWidth * scale);
                matrix.postTranslate(x / 2, 0);
            }
            break;
            // Fits the width and centres vertically; x is zero apart from rounding.
            case 2: {
                float scale = (float) vWidth / bWidth;
                matrix.postScale(scale, scale);
                int x = (int) (vWidth - bWidth * scale);
                int y = (int) (vHeight - bHeight * scale);
                matrix.postTranslate(x / 2, y / 2);
            }
            break;
            // Fits the width and pins the bottom edge; y is negative when the scaled frame is
            // taller than the view, which keeps its bottom part visible.
            case 3: {
                float scale = (float) vWidth / bWidth;
                matrix.postScale(scale, scale);
                int x = (int) (vWidth - bWidth * scale);
                int y = (int) (vHeight - bHeight * scale);
                matrix.postTranslate(x / 2, y);
            }
            break;
            default:
                matrix = null;
        }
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
                    if (sound != null && !isPause) {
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
                if (giftMsg != null && sound != null) {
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
        // Releases any previous player first, so only one player exists at a time.
        stopSound();
        mediaPlayer = new MediaPlayer();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(sound);
            FileDescriptor fd = fis.getFD();
            // Playback begins from the prepared listener once prepare completes.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setDataSource(fd);
            // The stream is closed once the data source is set, before prepare runs.
            fis.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 重新播放
     */
    private void resetPlay() {
        // A player that is still playing is rewound; otherwise a new one is built, as happens
        // after the sound has already ended.
        try {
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
     * 暂停播放
     */
    private void pauseSound() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                soundPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 继续播放
     */
    private void continueSound() {
        try {
            if (mediaPlayer != null && soundPaused) {
                mediaPlayer.start();
            }
            // Cleared in every case, so a second resume does not restart the player.
            soundPaused = false;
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
}
