/*
 * Image view that plays a gift as a sequence of image files, timed by a ScrollerCompat. Room
 * events are passed to getMessage with the xid set through setXid. Parsed messages with cmbact "1"
 * are queued, and the logged-in user's own gifts are enqueued with 0. msgQueue uses this view as
 * its handler. onGiftMessage fetches frame files from the controller set by
 * setGiftTemplateController and starts playback. onDraw decodes one frame per draw and schedules
 * the next while the scroller's g() returns true. Otherwise reset clears the frames and calls
 * finishCurrent on the queue.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.widget.ScrollerCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;

import java.io.File;

import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.AccountService;
import tv.panda.xingyan.xingyan_glue.controller.GiftTemplateController;
import tv.panda.xingyan.xingyan_glue.event.EventCenter;
import tv.panda.xingyan.xingyan_glue.event.RoomMessageEvent;
import tv.panda.xingyan.xingyan_glue.queue.XYMsgHandler;
import tv.panda.xingyan.xingyan_glue.queue.XYMsgQueue;
import tv.panda.xingyan.xingyan_glue.util.JsonUtils;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;

public class GiftPlayView extends ImageView implements XYMsgHandler<XYMsg.GiftMsg> {

    private ScrollerCompat scroller;
    private Paint paint;
    private File[] frames;
    private Matrix matrix;

    private XYMsgQueue<XYMsg.GiftMsg> msgQueue;
    private GiftTemplateController giftController;
    private String xid;

    public GiftPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = ScrollerCompat.create(getContext(), new LinearInterpolator());
        paint = new Paint();
        msgQueue = new XYMsgQueue<>(this);
    }

    /**
     * 解码一帧图片
     */
    private Bitmap decodeFrame(File frame) {
        if (frame == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory of each frame at the
        // cost of transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(frame.getAbsolutePath(), options);
    }

    private File frameAt(int offset /*ms*/) {
        if (frames == null || frames.length == 0) {
            return null;
        }

        // Each frame shows for 50 ms and the sequence loops: with 30 frames, offset 1730 gives
        // 1730 / 50 = 34, and 34 % 30 = 4, so frames[4].
        int frIndex = offset / 50 % frames.length;
        return frames[frIndex];
    }

    /**
     * With frames cleared, frameAt returns null; onDraw calls this on every draw where g() is
     * false, idle draws included.
     */
    private void reset() {
        frames = null;
        msgQueue.finishCurrent();
    }

    private void drawFrame(Canvas canvas, Bitmap bitmap) {
        if (canvas == null || bitmap == null) {
            return;
        }

        // The matrix is built from the first decoded frame and reused, so later frames are
        // expected to share its size. A 400x300 bitmap in a 1080x600 view has ratio 1.33, below
        // 1.8, so the scale is 1080/400 = 2.7. The result is 1080x810, and dy = -210 shifts it up
        // by 105.
        if (matrix == null) {
            matrix = new Matrix();
            int width = getWidth();
            int bitmapWidth = bitmap.getWidth();

            int height = getHeight();
            int bitmapHeight = bitmap.getHeight();

            float maxScale;
            if ((float) bitmapWidth / bitmapHeight > (float) width / height) {
                maxScale = (float) height / bitmapHeight;
            } else {
                maxScale = (float) width / bitmapWidth;
            }

            int dx = (int) (width - (maxScale * bitmapWidth));
            int dy = (int) (height - (maxScale * bitmapHeight));
            matrix.postScale(maxScale, maxScale);//等比缩放
            matrix.postTranslate(dx / 2, dy / 2); //居中
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private boolean playFrames(File[] frames, int duration) {
        if (frames == null || frames.length == 0) {
            return false;
        }

        // Frames are stored and the matrix is cleared before the scroller starts, so the first
        // draw uses the new sequence and recomputes the scaling.
        this.frames = frames;
        matrix = null;
        scroller.startScroll(0, 0, duration, 0, duration);
        // Layout and invalidate requests make onDraw run, which starts the redraw loop.
        requestLayout();
        postInvalidate();
        return true;
    }

    public void setGiftTemplateController(GiftTemplateController giftController) {
        this.giftController = giftController;
    }

    @Override
    public boolean onGiftMessage(XYMsg<XYMsg.GiftMsg> msg) {
        if (msg == null) return false;

        XYMsg.GiftMsg giftMsg = msg.data;
        if (giftMsg == null) return false;

        boolean ret = false;
        if (giftController != null) {
            File[] frames = giftController.getGiftFrames(giftMsg.gift_id);
            // Passing 8000 as both distance and duration moves the scroll's x value about one unit
            // per millisecond over eight seconds.
            ret = playFrames(frames, 8000);
        }
        return ret;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventCenter.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventCenter.getInstance().unregister(this);
    }

    /**
     * The id passed to event.getMessage for each room event; it stays null until set.
     */
    public void setXid(String xid) {
        this.xid = xid;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The value of b() goes to frameAt as the millisecond offset; postInvalidate runs even
        // when decoding fails, so a missing frame does not stop playback.
        if (scroller.g()) {
            Bitmap bitmap = decodeFrame(frameAt(scroller.b()));
            if (bitmap != null) {
                canvas.save();
                drawFrame(canvas, bitmap);
                canvas.restore();
            }
            postInvalidate();
        } else {
            reset();
        }
    }

    public final void onEventMainThread(RoomMessageEvent event) {
        // Only a non-null message for this xid goes on to be parsed and queued.
        String roomMsg = event.getMessage(xid);
        if (roomMsg != null) {
            XYMsg<XYMsg.GiftMsg> msg = (XYMsg<XYMsg.GiftMsg>) JsonUtils.fromJson(roomMsg, new TypeToken<XYMsg<XYMsg.GiftMsg>>() {}.getType());
            if (msg != null) {
                XYMsg.GiftMsg giftMsg = msg.data;
                if (giftMsg == null) return;
                if ("1".equals(giftMsg.cmbact)) {
                    XYMsg.RoomMsgUser from = msg.from;
                    if (from != null) {
                        VideoLiveApplication app = (VideoLiveApplication) getContext().getApplicationContext();
                        AccountService accountService = app.getAccountService();

                        if (accountService != null && accountService.isLogin()) {
                            String fromRid = from.rid;
                            String selfRid = "" + app.getAccountService().getUserInfo().rid;
                            // 自己发的礼物优先播放
                            if (!TextUtils.isEmpty(fromRid) && fromRid.equals(selfRid)) {
                                // The return keeps the user's own gift from also reaching the
                                // plain enqueue below.
                                msgQueue.enqueue(msg, 0);
                                return;
                            }
                        }

                    }
                    msgQueue.enqueue(msg);
                }
            }
        }
    }
}
