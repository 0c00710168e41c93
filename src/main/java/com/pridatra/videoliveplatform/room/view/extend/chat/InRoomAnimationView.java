/*
 * Plays an entry animation as a sequence of image files drawn onto a transparent TextureView by a
 * background AnimationThread, one frame per 40 ms. playAnimation either requests a preload for a
 * missing animation directory or hands the directory to playPath. playPath loads the directory's
 * sorted frame files into filePaths when the thread is idle, and queues the directory otherwise.
 * The thread walks frameIndex through filePaths, pauses once it passes the end, and posts
 * playNextFromQueue to the main thread so queued directories play one after another. The thread is
 * created in onFinishInflate or when the surface becomes available, and torn down by stop or by
 * surface destruction, which also drops the queue.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.RoomInNoticeInfo;
import com.pridatra.videoliveplatform.model.userpackage.ImageConfInRoomInfo;
import com.pridatra.videoliveplatform.preload.GiftPackagePreloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicInteger;

import tv.panda.imagelib.bitmap.BitmapLoader;
import tv.panda.imagelib.bitmap.BitmapPool;
import tv.panda.uikit.SpeedDotReporter;

/**
 * 入房间动画播放控件
 *
 */
public class InRoomAnimationView extends TextureView implements TextureView.SurfaceTextureListener {

    private Matrix matrix = new Matrix();

    private Paint paint = new Paint();

    /**
     * Index of the next frame: reset to 0 before each play and advanced by the thread, with a
     * value past the end marking completion.
     */
    private AtomicInteger frameIndex = new AtomicInteger(0);

    /**
     * Sorted frame paths of the current animation; the thread locks on it for each frame, and
     * playPath rewrites it only while the thread is paused.
     */
    private volatile List<String> filePaths = new ArrayList<String>();

    /**
     * Directories waiting for the running animation to end; they are polled on the main thread
     * through playNextFromQueue.
     */
    private Queue<String> pendingPaths = new LinkedList<String>();

    /**
     * Read before each frame: when it is not VISIBLE, frames still advance and the surface is
     * still cleared, but no bitmap is drawn, so hidden playback keeps its timing.
     */
    private AtomicInteger visibilityState = new AtomicInteger(View.VISIBLE);

    /**
     * Target frame period, which gives 25 frames per second; the thread sleeps only the part not
     * spent drawing.
     */
    private long frameDelayMillis = 40;

    private AnimationThread animationThread = null;

    /**
     * Gap kept between the bottom of each drawn frame and the bottom of the view.
     */
    private int bottomMargin;

    public InRoomAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InRoomAnimationView(Context context) {
        this(context, null);
    }

    public InRoomAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only for views inflated from XML; a view built in code gets its thread from
        // onSurfaceTextureAvailable instead.
        setupView();
    }

    private void setupView() {
        if (Build.VERSION.SDK_INT >= 21)
            setLayerType(LAYER_TYPE_HARDWARE, null);
        // Non-opaque so that content behind the view shows through the cleared pixels.
        setOpaque(false);
        setSurfaceTextureListener(this);
        //启动播放线程，不断渲染Canvas
        if (animationThread == null) {
            animationThread = new AnimationThread();
            // The new thread starts paused and waits until playPath calls play.
            animationThread.start();
        }
        // 10MB 缓存
        BitmapPool.init(10485760);
        bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.in_room_animationview_bottom);
    }

    public void stop() {
        try {
            if (animationThread != null) {
                animationThread.quit();
                // Joins the thread so it has left its drawing loop before the bitmap pool is
                // cleared.
                animationThread.join();
                animationThread = null;
            }
            BitmapPool.clear();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setVisibilityState(int visibility) {

        visibilityState.set(visibility);
    }

    public void playAnimation(ImageConfInRoomInfo.ImageConfInRoomItem inRoomItem, RoomInNoticeInfo inNoticeInfo) {
        //如果还没下载，就开始预下载
        String inRoomAnimationUnZipPath = getContext().getFilesDir() + "/inroomanimatepackage/" + inNoticeInfo.type;
        File file = new File(inRoomAnimationUnZipPath);
        File[] files = file.listFiles();
        // listFiles returns null when the directory is missing, so only the preload is requested
        // and nothing plays this time; an existing empty directory goes to playPath and plays
        // nothing.
        if (files == null) {//判断动画是否存在
            GiftPackagePreloader.preloadAnimation(getContext(), inRoomItem.animate_url, inRoomItem.animate_md5);
        }
        else {//已经下载直接播放
            playPath(inRoomAnimationUnZipPath);
        }
    }

    public void playPath(String inRoomAnimationUnZipPath) {
        //防止多个动画同时播放
        if (!TextUtils.isEmpty(inRoomAnimationUnZipPath) && animationThread != null) {
            //播放完成后
            if (animationThread.isPaused()) {
                // Only reached while the thread is paused, so the list is never replaced
                // mid-animation; an empty or null path, or a missing thread, drops the request.
                filePaths.clear();
                loadFrames(inRoomAnimationUnZipPath);
                // A directory with no files leaves the list empty, so nothing plays and the queue
                // is not advanced.
                if (filePaths.size() > 0) {
                    frameIndex.set(0);
                    animationThread.play();
                }
            }
            else {
                // Queued while a sequence is running; it plays after the current one ends.
                pendingPaths.add(inRoomAnimationUnZipPath);
            }
        }
    }

    public void playNextFromQueue() {
        // Posted so that polling the queue and calling playPath happen on the main thread rather
        // than on the animation thread.
        SpeedDotReporter.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // poll returns null on an empty queue, which playPath ignores, so the chain of
                    // animations ends there.
                    String inRoomAnimationUnZipPath = pendingPaths.poll();
                    playPath(inRoomAnimationUnZipPath);
                }
                catch (Exception e) {

                }
            }
        });
    }

    public void loadFrames(String path) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null) {
            List<File> fileList = new ArrayList<File>();
            for (File f : files) {
                fileList.add(f);
            }
            // Directories sort before files, and files are ordered by the number in their names.
            Collections.sort(fileList, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {

                    return compareFiles((File) o1, (File) o2);
                }

                public int compareFiles(File o1, File o2) {
                    if (o1.isDirectory() && o2.isFile()) {
                        return -1;
                    }
                    else if (o1.isFile() && o2.isDirectory()) {
                        return 1;
                    }
                    int n1 = parseFrameNumber(o1.getName());
                    int n2 = parseFrameNumber(o2.getName());
                    return n1 - n2;
                }
            });
            // Only files are kept, and they are appended, so a caller must clear filePaths before
            // loading a new directory.
            for (File f : fileList) {
                if (f.isFile()) {
                    filePaths.add(f.getPath());
                }
            }
        }
    }

    private int parseFrameNumber(String name) {
        int i = 0;
        try {
            //将字符串中的非数字过滤掉
            String number = name.replaceAll("[^\\d]", "");
            i = Integer.parseInt(number);
        }
        catch (Exception e) {
        }
        return i;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

        try {
            //启动播放线程，不断渲染Canvas
            if (animationThread == null) {
                animationThread = new AnimationThread();
                animationThread.start();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        clearCanvas();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (height > 0) {
            clearCanvas();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        try {
            // Stops and joins the thread before the surface goes away; a later
            // onSurfaceTextureAvailable starts a fresh, paused one.
            if (animationThread != null) {
                animationThread.quit();
                animationThread.join();
                animationThread = null;
            }
            // Queued animations are dropped along with the surface.
            pendingPaths.clear();
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    private void clearCanvas() {
        Canvas canvas = null;
        try {
            canvas = lockCanvas(new Rect(0, 0, getWidth(), getHeight()));
            // CLEAR mode wipes the area to fully transparent; a null canvas from lockCanvas ends
            // up in the catch below.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                unlockCanvasAndPost(canvas);
            }
            catch (IllegalArgumentException e) {
                // 忽略解锁失败
            }
        }
    }

    private class AnimationThread extends Thread {
        /**
         * Both flags are guarded by this thread's monitor; stopped ends the run loop.
         */
        private boolean stopped = false;
        private boolean paused = true;

        public synchronized void play() {
            paused = false;
            // Wakes a waitForResume call that is blocked in wait().
            notify();
        }

        public synchronized void pause() {
            paused = true;
        }

        public synchronized boolean isPaused() {
            return paused;
        }

        public synchronized void quit() {
            try {
                stopped = true;
                // The interrupt breaks a wait() or sleep(). stopped is set as well because
                // catching InterruptedException clears the interrupted flag, which the loop also
                // checks.
                interrupt();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void waitForResume() {
            try {
                synchronized (this) {
                    //让出时间片，等待
                    if (paused && !stopped) {
                        wait();
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            while (!stopped && !isInterrupted()) {
                long startTimeMillis = System.currentTimeMillis();
                //防止播放时候，filePaths的内容改变
                synchronized (filePaths) {
                    if (filePaths.size() > 0 && !paused) {
                        //这里判断如果已经播完了，就应该重新pause并且从容器中取出下一个
                        if (frameIndex.get() > filePaths.size()) {
                            pause();
                            // Pausing first means playPath, once the posted task runs, sees the
                            // thread idle and loads the next directory.
                            playNextFromQueue();
                        }
                        else {
                            Canvas canvas = null;
                            try {
                                canvas = lockCanvas(new Rect(0, 0, getWidth(), getHeight()));
                                // Each frame starts from a transparent surface so the previous
                                // image does not show through.
                                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                if (visibilityState.get() == View.VISIBLE && canvas != null) {
                                    Bitmap bitmap = loadBitmap(frameIndex.get());
                                    if (bitmap != null) {
                                        drawFrame(canvas, bitmap);
                                        // The decoded bitmap goes back to BitmapPool right after
                                        // it is drawn.
                                        BitmapPool.release(bitmap);
                                    }
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            finally {
                                try {
                                    unlockCanvasAndPost(canvas);
                                }
                                catch (IllegalArgumentException e) {
                                    // 忽略解锁失败
                                }
                            }
                            long endTimeMillis = System.currentTimeMillis();
                            long dTimeMillis = endTimeMillis - startTimeMillis;
                            // Example: a 15 ms draw leaves a 25 ms sleep; a draw over 40 ms skips
                            // the sleep.
                            if (dTimeMillis < frameDelayMillis) {
                                try {
                                    sleep(frameDelayMillis - dTimeMillis);
                                }
                                catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Advances even when the frame was hidden or failed to decode, so the
                            // playback length stays the same.
                            frameIndex.set(frameIndex.get() + 1);
                        }
                    }
                    else {
                        waitForResume();
                    }
                }
            }
        }

        Bitmap loadBitmap(int index) {
            Bitmap bitmap = null;
            try {
                // Indexes outside the list, including the one-past-end index, give null and so
                // draw nothing.
                if (index >= 0 && index < filePaths.size()) {
                    String tempCurrentFile = filePaths.get(index);
                    if (!TextUtils.isEmpty(tempCurrentFile)) {
                        bitmap = BitmapLoader.decodeFile(tempCurrentFile);
                    }
                }
            }
            catch (Exception e) {
            }
            return bitmap;
        }

        void drawFrame(Canvas canvas, Bitmap bm) {
            try {
                int bmW = bm.getWidth();
                int bmH = bm.getHeight();
                // Scales each frame to the view's width while keeping its aspect ratio.
                float ratio = getWidth() / (float) bmW;
                //动画底部距离
                int dy = (int) (getHeight() - bmH * ratio - bottomMargin);
                matrix.reset();
                matrix.postScale(ratio, ratio);
                // postTranslate applies after the scale, so dy is measured in view pixels.
                matrix.postTranslate(0, dy);
                canvas.drawBitmap(bm, matrix, paint);
            }
            catch (Exception e) {
                //do nothing
            }
        }
    }
}
