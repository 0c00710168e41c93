/*
 * Surface view that queues gift room messages and draws on a worker thread. onEventMainThread
 * parses each RoomMessageEvent message for this view's xid into a gift message and keeps only
 * those whose cmbact is "1". Gifts from the logged-in user are enqueued with 0, the rest with
 * plain enqueue. msgQueue is created with this view as its handler. onGiftMessage gets frame files
 * from the GiftTemplateController and starts the scroller through DrawThread.playFrames. The
 * surface callbacks start a DrawThread when the surface is created and stop it when the surface is
 * destroyed.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.support.v4.widget.ScrollerCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.LinearInterpolator;

import com.google.gson.reflect.TypeToken;

import java.io.File;

import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.videoliveplatform.account.AccountService;
import com.pridatra.videoliveplatform.R;
import tv.panda.xingyan.xingyan_glue.controller.GiftTemplateController;
import tv.panda.xingyan.xingyan_glue.event.EventCenter;
import tv.panda.xingyan.xingyan_glue.event.RoomMessageEvent;
import tv.panda.xingyan.xingyan_glue.queue.XYMsgHandler;
import tv.panda.xingyan.xingyan_glue.queue.XYMsgQueue;
import tv.panda.xingyan.xingyan_glue.util.JsonUtils;
import tv.panda.xingyan.xingyan_glue.util.LogUtils;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;

public class GiftAnimView extends SurfaceView implements SurfaceHolder.Callback, XYMsgHandler<XYMsg.GiftMsg> {
    private SurfaceHolder holder;
    /**
     * Replaced in surfaceCreated after its first run; onGiftMessage and surfaceDestroyed act on
     * whichever instance is current.
     */
    private DrawThread drawThread;
    private Paint paint;
    private ScrollerCompat scroller;

    private XYMsgQueue<XYMsg.GiftMsg> msgQueue;
    private GiftTemplateController giftController;
    private String xid;

    public GiftAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        scroller = ScrollerCompat.create(getContext(), new LinearInterpolator());
        paint = new Paint();
        msgQueue = new XYMsgQueue<>(this);

        //获得SurfaceHolder对象
        holder = getHolder();
        // A top z-order with a translucent format lets transparent pixels show the views beneath.
        setZOrderOnTop(true);//设置画布 背景透明
        holder.setFormat(PixelFormat.TRANSLUCENT);

        holder.addCallback(this);
        // Created but not started; surfaceCreated starts it once a surface exists.
        drawThread = new DrawThread(holder);
    }

    @Override
    public boolean onGiftMessage(XYMsg<XYMsg.GiftMsg> msg) {
        // Returns false for a null message, null data, a missing controller or empty frames, and
        // true once playback has started.
        if (msg == null) return false;

        XYMsg.GiftMsg giftMsg = msg.data;
        if (giftMsg == null) return false;

        boolean ret = false;
        if (giftController != null) {
            File[] frames = giftController.getGiftFrames(giftMsg.gift_id);
            // 8000 is passed as both the scroll distance and the duration.
            ret = drawThread.playFrames(frames, 8000);
        }
        return ret;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with detach, so events stop arriving once the view leaves the
        // window.
        EventCenter.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventCenter.getInstance().unregister(this);
    }

    public final void onEventMainThread(RoomMessageEvent event) {
        String roomMsg = event.getMessage(xid);
        if (roomMsg != null) {
            // An unchecked cast of the parsed result; a null parse drops the event.
            XYMsg<XYMsg.GiftMsg> msg = (XYMsg<XYMsg.GiftMsg>) JsonUtils.fromJson(roomMsg, new TypeToken<XYMsg<XYMsg.GiftMsg>>() {}.getType());
            if (msg != null) {
                XYMsg.GiftMsg giftMsg = msg.data;
                if (giftMsg == null) return;
                // Messages whose cmbact is not "1" are dropped without being queued.
                if ("1".equals(giftMsg.cmbact)) {
                    XYMsg.RoomMsgUser from = msg.from;
                    if (from != null) {
                        // The cast requires the application class to be VideoLiveApplication.
                        VideoLiveApplication app = (VideoLiveApplication) getContext().getApplicationContext();
                        AccountService accountService = app.getAccountService();

                        if (accountService != null && accountService.isLogin()) {
                            String fromRid = from.rid;
                            // Prefixing "" turns rid into a string for the comparison with
                            // from.rid, e.g. a numeric 42 becomes "42".
                            String selfRid = "" + app.getAccountService().getUserInfo().rid;
                            // 自己发的礼物优先播放
                            if (!TextUtils.isEmpty(fromRid) && fromRid.equals(selfRid)) {
                                // The return keeps the message from also reaching the plain
                                // enqueue below.
                                msgQueue.enqueue(msg, 0);
                                return;
                            }
                        }

                    }
                    // Reached for senders without a user record, for logged-out users and for
                    // gifts from others.
                    msgQueue.enqueue(msg);
                }
            }
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //启动渲染画布
        if (drawThread.getState() != Thread.State.NEW) {
            // A thread that has already started is no longer NEW and cannot start again, so a new
            // one wraps the current holder.
            drawThread = new DrawThread(holder);
        }
        drawThread.start();
        LogUtils.d("GiftAnimView", "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * stopThread only clears the flag; the loop exits after its current pass and is not joined.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //停止渲染画布 避免资源释放引起图形问题
        drawThread.stopThread();
        LogUtils.d("GiftAnimView", "surfaceDestroyed");
    }

    class DrawThread extends Thread {
        //执行绘制工作的句柄
        private final SurfaceHolder surfaceHolder;
        /**
         * Volatile so the draw loop sees a flag written on the UI thread.
         */
        private volatile boolean running = true;
        private Matrix matrix;
        private File[] frames;

        public DrawThread(SurfaceHolder surfaceHolder) {
            //获取绘制句柄
            this.surfaceHolder = surfaceHolder;
        }

        //关闭刷新触发
        public void stopThread() {
            running = false;
        }

        /**
         * Clearing matrix makes the next drawn bitmap recompute its scaling; empty or null frames
         * are rejected before anything changes.
         */
        public boolean playFrames(File[] frames, int duration) {
            if (frames == null || frames.length == 0) {
                return false;
            }

            this.frames = frames;
            matrix = null;
            scroller.startScroll(0, 0, duration, 0, duration);
            return true;
        }
        private void drawFrame(Canvas canvas, Bitmap bitmap) {
            if (canvas == null || bitmap == null) {
                return;
            }

            // The scale is computed once per playback and fills the view while keeping the aspect
            // ratio, cropping the overflow. For a 500x500 bitmap in a 1080x1920 view, ratio 1
            // exceeds 0.5625, so the scale is 1920/500 = 3.84. The result is 1920x1920, and dx =
            // -840 shifts it left by 420 to centre it.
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
                matrix.setScale(maxScale, maxScale);
                matrix.postTranslate(dx / 2, dy / 2);
            }
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        @Override
        public void run() {
            super.run();
            while (running) {
                try {
                    // Each pass waits 100 ms, so the loop draws at most about ten times a second;
                    // an interruption is only printed.
                    sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                LogUtils.d("GiftAnimView", "DrawThread run");

                //锁定画布上下文 避免渲染错乱
                synchronized (surfaceHolder) {
                    // Holding the holder's lock serializes drawing with other code locking it;
                    // lockCanvas gives null while no surface is ready, and that pass then draws
                    // nothing.
                    Canvas canvas = surfaceHolder.lockCanvas();
                    if (canvas != null) {
                        // Each pass decodes the xy_gift_img resource and draws it with the current
                        // matrix.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xy_gift_img);
                        canvas.save();
                        drawFrame(canvas, bitmap);
                        canvas.restore();
                        //内容提交 画布提交 执行发送 更新内容
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }

                }
            }
        }
    }
}
