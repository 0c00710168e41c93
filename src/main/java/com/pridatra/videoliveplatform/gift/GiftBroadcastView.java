/*
 * Shows gift broadcast banners that slide from the right edge until they leave the left edge of a
 * transparent TextureView, drawn on a background HandlerThread. addGiftBroadcast builds a banner
 * and passes it to the render handler. The handler either puts the banner on screen at once, when
 * nothing is showing, or queues it in pendingItems. drawTask repaints every showing banner about
 * 30 times a second, drops the ones that have left the screen, and releases the next pending
 * banner once the newest one has fully slid in. The surface callbacks gate drawing through
 * surfaceReady, and destroying the surface stops the thread and empties both lists.
 */
package com.pridatra.videoliveplatform.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.gift_broadcast.banner.BroadcastBanner;
import com.pridatra.videoliveplatform.gift.gift_broadcast.a.BroadcastView;
import com.pridatra.videoliveplatform.gift.gift_broadcast.GiftBroadcastAnimationHeader;
import com.pridatra.videoliveplatform.gift.gift_broadcast.GiftBroadcastFactory;
import com.pridatra.videoliveplatform.model.chat.GiftBroadcastInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftBroadcastView extends TextureView implements TextureView.SurfaceTextureListener, TextureView.OnTouchListener {

    /**
     * 渲染线程
     */
    private volatile boolean surfaceReady;
    private final int targetFps = 30;//目标帧率
    /**
     * Integer division gives 33 ms rather than 33.3.
     */
    private final int frameIntervalMs = 1000 / targetFps;//帧间隔ms时间
    private HandlerThread renderThread = null;
    private Handler renderHandler = null;
    /**
     * Start time of the latest draw pass; drawTask uses it to subtract the time spent drawing from
     * the next delay.
     */
    private long lastDrawTime = 0;

    /**
     * 上下文
     */
    private Context context;
    /**
     * Banners whose room id (or xid, when the room id is empty) matches this value, ignoring case,
     * jump ahead of other rooms' banners in the pending queue.
     */
    private String roomId;
    /**
     * 消息
     */
    private final int addItemMsg = 0x300;//添加到队列，并尝试显示
    private final int surfaceReadyMsg = 0x301;//surface可用

    /**
     * 显示
     */
    private int viewHeight = 0;

    /**
     * 待显示队列
     */
    private List<BroadcastBanner> pendingItems = new ArrayList<BroadcastBanner>();

    /**
     * 正在显示的队列
     */
    private List<BroadcastBanner> showingItems = new ArrayList<BroadcastBanner>();

    /**
     * 横幅显示的持续时间
     */
    private final int displayDurationMs = 6000;

    public GiftBroadcastView(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    public GiftBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    public GiftBroadcastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initView();
    }

    public void setRoomId(String roomid) {
        this.roomId = roomid;
    }

    /**
     * Stops the thread first so no draw pass or queued message touches the lists after they are
     * emptied; quitting the looper drops messages still waiting.
     */
    public void clearItems() {

        stopThread();

        synchronized (pendingItems) {
            pendingItems.clear();
        }

        synchronized (showingItems) {
            showingItems.clear();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceReady = true;

        // Without a render thread the clear runs here on the UI thread; otherwise it is posted to
        // the render thread so it cannot race a draw pass on the same surface.
        if (renderHandler == null)
            drawFrame();
        else {
            renderHandler.obtainMessage(surfaceReadyMsg, null).sendToTarget();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Cleared before clearItems so a pass already running stops touching the canvas; returning
        // true lets the TextureView release the SurfaceTexture itself.
        surfaceReady = false;
        clearItems();

        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        //没有渲染线程时，清空画面
        if (renderThread == null)
            drawFrame();
    }

    /**
     * 设置
     */
    private void initView() {

        // Renders the view into a hardware layer on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // Non-opaque, so the cleared canvas shows whatever lies beneath the view.
        setOpaque(false);
        setSurfaceTextureListener(this);
        setOnTouchListener(this);

        viewHeight = getContext().getResources().getDimensionPixelSize(R.dimen.gift_broadcast_view_height);
    }

    /**
     * Banners that the factory returns as null, or that report they are not displayable, are
     * dropped; the first accepted banner starts the render thread, and later ones reuse it.
     */
    public void addGiftBroadcast(GiftBroadcastInfo info) {

        BroadcastBanner item = GiftBroadcastFactory.create(context, roomId, info);
        if (item != null && item.isDisplayable()) {

            if (renderThread == null)
                startThread();

            if (renderHandler != null) {
                // After this the banner is handled only on the render thread, where it is queued
                // or shown.
                renderHandler.obtainMessage(addItemMsg, item).sendToTarget();
            }
        }
    }

    /**
     * 加入等待队列，如果存在，则可能增加连击次数
     */
    private void enqueuePending(BroadcastBanner item) {

        synchronized (pendingItems) {
            boolean hasExist = false;
            for (int i = 0; i < pendingItems.size(); i++) {

                BroadcastBanner pending_item = pendingItems.get(i);
                // A duplicate is merged instead of added: only its combo count may change, and its
                // place in the queue stays the same.
                if (item.isSameItem(pending_item)) {

                    //最新的连击个数大于原始的，则更新连击个数
                    if (isNewerCombo(pending_item.getUsercombo(), item.getUsercombo()))
                        pending_item.setUsercombo(item.getUsercombo());

                    hasExist = true;
                    break;
                }
            }

            if (!hasExist) {
                // Defaults to the tail, which is where banners from other rooms always go.
                int location = pendingItems.size();

                String item_roomid = item.getRoomId();
                if (TextUtils.isEmpty(item_roomid))
                    item_roomid = item.getXid();
                // Example with roomId "A": with pending [A1, B1, B2], a new A2 gets location 1, so
                // the queue becomes [A1, A2, B1, B2] and arrival order is kept among this room's
                // banners.
                if (item_roomid.equalsIgnoreCase(roomId)) {
                    for (int i = 0; i < pendingItems.size(); i++) {

                        BroadcastBanner pending_item = pendingItems.get(i);
                        String pending_roomid = pending_item.getRoomId();
                        if (TextUtils.isEmpty(pending_roomid))
                            pending_roomid = pending_item.getXid();

                        if (!pending_roomid.equalsIgnoreCase(roomId)) {
                            location = i;
                            break;
                        }
                    }
                }

                pendingItems.add(location, item);
            }
        }
    }

    /**
     * Compares combo counts held as decimal strings: "5" then "7" is newer, "7" then "5" is not,
     * and any value that fails to parse yields false, so the stored count is kept.
     */
    private boolean isNewerCombo(String old_combo, String new_combo) {
        boolean isNewer = false;

        try {
            int old_int = Integer.parseInt(old_combo);
            int new_int = Integer.parseInt(new_combo);

            isNewer = new_int > old_int;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isNewer;
    }

    /**
     * 添加到显示
     */
    private void addShowingItem(BroadcastBanner item) {

        // The banner's view is built outside the lock, on the render thread.
        item.createView();

        synchronized (showingItems) {
            showingItems.add(item);
        }
    }

    /**
     * 显示待显示队列
     */
    private void showNextPending() {

        // Takes the head of the queue, so the order set by enqueuePending is the display order.
        BroadcastBanner item = null;
        synchronized (pendingItems) {

            if (pendingItems.size() > 0) {
                item = pendingItems.get(0);
                pendingItems.remove(0);
            }
        }

        if (item != null)
            addShowingItem(item);
    }

    /**
     * 开始线程
     */
    public void startThread() {

        // A second call while the thread runs does nothing. The draw task posted here keeps
        // rescheduling itself only while banners are showing or pending.
        if (renderThread == null) {
            renderThread = new HandlerThread("BrocastView_Thread");
            renderThread.start();

            createRenderHandler();

            renderHandler.post(drawTask);
        }
    }

    /**
     * 停止线程
     */
    public void stopThread() {

        // The handler is nulled under its own monitor, and its draw callbacks are removed first so
        // no frame stays queued.
        if (renderHandler != null) {
            synchronized (renderHandler) {
                if (renderHandler != null) {
                    renderHandler.removeCallbacks(drawTask);
                    renderHandler = null;
                }
            }
        }

        if (renderThread != null) {
            renderThread.quit();
            renderThread = null;
        }
    }

    private void createRenderHandler() {

        if (renderHandler == null && renderThread != null)
            renderHandler = new Handler(renderThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {

                    if (msg.what == addItemMsg) { //收到新的消息

                        BroadcastBanner item = (BroadcastBanner) msg.obj;
                        boolean addPending;
                        synchronized (showingItems) {
                            // If any banner is on screen, the new one goes to the pending queue;
                            // only drawTask releases pending banners.
                            addPending = showingItems.size() > 0;
                        }

                        //如果正在显示列表有内容，则加入等待队列，否则加入显示队列
                        if (addPending)
                            enqueuePending(item);
                        else
                            addShowingItem(item);

                        //如果消息没有其他显示，且没有开启定时器，则开启
                        if (!addPending && renderHandler != null) {

                            // When the banner went straight on screen, the draw task is restarted,
                            // since it may have stopped after the last banner left; removing it
                            // first keeps a single copy queued.
                            synchronized (renderHandler) {
                                if (renderHandler != null) {
                                    renderHandler.removeCallbacks(drawTask);
                                    renderHandler.post(drawTask);
                                }
                            }
                        }
                    } else if (msg.what == surfaceReadyMsg) {
                        // Clears the newly available surface on the render thread.
                        drawFrame();
                    }
                }
            };
    }

    /**
     * 绘制任务
     */
    private Runnable drawTask = new Runnable() {

        @Override
        public void run() {

            // Without a surface the task only polls at the frame interval, so banners keep their
            // order and their timestamps until drawing resumes.
            if (!surfaceReady) {
                if (renderHandler != null) {
                    synchronized (renderHandler) {
                        if (renderHandler != null) {
                            renderHandler.removeCallbacks(drawTask);
                            renderHandler.postDelayed(drawTask, frameIntervalMs);
                        }
                    }
                }

                return;
            }

            lastDrawTime = System.currentTimeMillis();

            boolean showNext = false;
            boolean move_continue = false;
            synchronized (showingItems) {

                // The canvas is locked inside the showingItems monitor, so the handler and onTouch
                // cannot change the list during a frame.
                Canvas canvas = lockCanvas();
                if (canvas == null)
                    return;

                //清空画布
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                for (int i = 0; i < showingItems.size(); i++) {

                    BroadcastBanner item = showingItems.get(i);

                    BroadcastView item_data = null;
                    if (item != null)
                        item_data = item.getItem();
                    if (item_data == null) {
                        showingItems.remove(i);
                        i--;
                    } else if (item_data.priority + item_data.width < 0) { //已经过了屏幕
                        showingItems.remove(i);
                        i--;
                    } else { //从右到左移动

                        long now = System.currentTimeMillis();
                        if (item_data.timestamp == 0) { //首次进入传送带

                            // Motion starts at the first drawn frame, not at arrival, so time
                            // spent pending does not advance the banner.
                            item_data.timestamp = now;
                        }

                        //计算每项已移动的位移
                        float length = (float) (now - item_data.timestamp) / displayDurationMs * (getLayoutWidth() + item_data.width);
                        // Example: a layout width of 1080 and a banner width of 600 give 1680 px
                        // of travel in 6000 ms. At 3000 ms, length is 840 and the left edge sits
                        // at 240. The right edge passes 1080 after about 2143 ms, and if this is
                        // the last entry, the next pending banner is released then.
                        item_data.priority = (int) (getLayoutWidth() - length); //当前左边缘的x坐标

                        //最后一个移入完毕，则显示下一个
                        if (i == showingItems.size() - 1 && (item_data.priority + item_data.width) < getLayoutWidth())
                            showNext = true;

                        drawItem(canvas, item_data);
                        move_continue = true;
                    }
                }

                // An empty list also releases the next pending banner.
                if (showingItems.size() <= 0)
                    showNext = true;

                // The surface may have been destroyed during the pass, in which case posting the
                // frame is skipped.
                if (surfaceReady) { //有可能已经被销毁了
                    unlockCanvasAndPost(canvas);
                }
            }
            if (showNext)
                showNextPending();

            // Pending banners keep the task alive even when nothing is on screen, so the next pass
            // can show one.
            if (!move_continue) {
                synchronized (pendingItems) {
                    move_continue = pendingItems.size() > 0;
                }
            }

            //如果移动没有结束，则继续定时，直到显示完毕
            if (move_continue && renderHandler != null) {

                synchronized (renderHandler) {
                    if (renderHandler != null) {
                        long now = System.currentTimeMillis();
                        // Example: a pass that took 10 ms gives a delay of 23; a pass slower than
                        // 33 ms gives zero or less, so the next pass is posted at once. The min
                        // caps the wait at one interval.
                        long delay = Math.min(lastDrawTime + frameIntervalMs - now, frameIntervalMs);

                        renderHandler.removeCallbacks(drawTask);
                        if (delay <= 0) {
                            renderHandler.post(drawTask);
                        } else {
                            renderHandler.postDelayed(drawTask, delay);
                        }
                    }
                }
            }
        }
    };

    /**
     * 绘制当前显示的消息
     */
    private void drawItem(Canvas canvas, BroadcastView item) {

        if (item == null || !surfaceReady)
            return;

        // Animated headers advance one frame per draw pass, so their speed follows the frame rate.
        if (item.headView instanceof GiftBroadcastAnimationHeader) {
            ((GiftBroadcastAnimationHeader) item.headView).nextFrame();
        }

        Rect rect = new Rect();
        // The rect spans the banner's width at its current x and the full strip height.
        rect.set(item.priority, 0, item.priority + item.width, viewHeight);

        // Measured and laid out once, on the first frame. The width used is the banner's own
        // width, and the height is viewHeight.
        if (!item.shown) {
            int widthSpec = MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY);

            if (item.view != null) {
                item.view.measure(widthSpec, heightSpec);
                item.view.layout(0, 0, rect.width(), rect.height());
            }
            item.shown = true;
        }

        canvas.save();
        // The view is laid out at origin 0,0, so the canvas is shifted to the banner's position
        // for drawing and restored afterwards.
        canvas.translate(rect.left, rect.top);
        if (item.view != null && surfaceReady)
            item.view.draw(canvas);
        canvas.restore();
    }

    private int getLayoutWidth() {

        // Uses the current view width, so a banner's travel distance changes if the view is
        // resized while it moves.
        return getWidth();
    }

    /**
     * Clears the surface to transparent; a failed post is ignored.
     */
    private void drawFrame() {
        if (surfaceReady) {
            Canvas canvas = lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                try {
                    unlockCanvasAndPost(canvas);
                } catch (IllegalArgumentException e) {
                    //忽略绑定surface失败
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the down event is examined; a hit consumes it and calls the banner's onClick on the
        // UI thread, while a miss returns false so the touch passes through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            BroadcastBanner click_view = null;
            int pt_x = (int) event.getX();
            int pt_y = (int) event.getY();

            if (pt_y >= 0 && pt_y <= viewHeight) {

                if (showingItems.size() > 0) {
                    // Banners are checked in list order, so where two overlap the older one wins;
                    // positions are those set by the latest draw pass.
                    synchronized (showingItems) {

                        //查找被点击的项目
                        for (int i = 0; i < showingItems.size(); i++) {

                            BroadcastBanner item = showingItems.get(i);
                            BroadcastView item_data = null;
                            if (item != null)
                                item_data = item.getItem();

                            if (item_data != null && pt_x >= item_data.priority && pt_x <= item_data.priority + item_data.width) {
                                click_view = item;
                                break;
                            }
                        }
                    }
                }
            }

            if (click_view != null) {

                click_view.onClick();
                return true;
            }
        }
        return false;
    }
}
