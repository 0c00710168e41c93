/*
 * Draws gift animation panels on a transparent SurfaceView from a background thread, at up to 25
 * frames per second. The panels live in a copy-on-write list that starts with one
 * SurfaceViewPanel, so the draw thread can iterate it while the UI thread adds or clears panels.
 * Gift data arrives as a JSON string through setGiftResponse and is handed to that panel, and
 * startPlayAnim then asks it to play by rid. Attaching to a window re-adds the panel and starts a
 * fresh draw thread, and detaching stops the thread and detaches every panel. Surface creation and
 * destruction resume and pause the panels.
 */
package tv.panda.hudong.library.giftanim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.panda.hudong.library.giftanim.model.GiftInfo;
import tv.panda.hudong.library.giftanim.panel.BasePanel;
import tv.panda.hudong.library.giftanim.panel.SurfaceViewPanel;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.ResultBase;
import tv.panda.hudong.library.utils.GsonUtil;

public class AnimSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "AnimSurfaceView";
    private DrawThread mDrawThread;
    /**
     * Copy-on-write, so that the draw thread's for-each loops never hit
     * ConcurrentModificationException when clearPanels or addPanel runs on the UI thread during a
     * frame.
     */
    private List<BasePanel> panels;
    private SurfaceViewPanel mSurfaceViewPanel;

    public AnimSurfaceView(Context context) {
        this(context, null);
    }

    public AnimSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Z-order on top plus a translucent format leave only what the panels paint visible over the
     * views below. The surface panel is attached here already, which is why onAttachedToWindow
     * checks contains before adding it.
     */
    public void init() {
        panels = new CopyOnWriteArrayList<>();
        SurfaceHolder holder = getHolder();
        //在surfaceView最终显示的额层级之上
        setZOrderOnTop(true);
        // 设置surfaceView的背景为透明色
        holder.setFormat(PixelFormat.TRANSLUCENT);
        holder.addCallback(this);
        mSurfaceViewPanel = new SurfaceViewPanel(this);
        addPanel(mSurfaceViewPanel);
    }

    /**
     * Leaves the panel's gift list unchanged in each of these cases: an empty string, a null parse
     * result, a nonzero errno, or a null or empty data list.
     */
    public void setGiftResponse(String giftResponseString) {
        if (!TextUtils.isEmpty(giftResponseString)) {
            ResultBase<List<GiftInfo>> giftInfoResultBase = GsonUtil.fromJson(giftResponseString, new TypeToken<ResultBase<List<GiftInfo>>>() {
            }.getType());
            if (giftInfoResultBase != null && giftInfoResultBase.getErrno() == 0) {
                List<GiftInfo> giftInfos = giftInfoResultBase.getData();
                if (giftInfos != null && giftInfos.size() > 0) {
                    mSurfaceViewPanel.setGiftInfos(giftInfos);
                }
            }
        }
    }


    /**
     * Only delegates to the panel; nothing reaches the screen unless a draw thread is running,
     * which is between window attach and detach.
     */
    public void startPlayAnim(String rid) {
        mSurfaceViewPanel.playGiftAnim(rid);
    }

    private void addPanel(BasePanel panel) {
        if (panel != null) {
            HDLogger.t(TAG).e("addPanel");
            panel.onAttachedToWindow();
            panels.add(panel);
        }
    }

    private void removePanel(BasePanel panel) {
        if (panel != null) {
            panel.onDetachedFromWindow();
            panels.remove(panel);
        }
    }

    /**
     * Calls onDetachedFromWindow on every panel and then empties the list. mSurfaceViewPanel still
     * holds the panel afterwards, so a later attach can add it back.
     */
    public void clearPanels() {
        if (panels != null) {
            if (panels.size() > 0) {
                for (BasePanel panel : panels) {
                    panel.onDetachedFromWindow();
                }
                panels.clear();
            }

        }
    }

    public void pause() {
        if (panels != null) {
            for (BasePanel panel : panels) {
                if (panel != null) {
                    panel.pause();
                }
            }
        }
    }

    public void resume() {
        if (panels != null) {
            for (BasePanel panel : panels) {
                if (panel != null) {
                    panel.resume();
                }
            }
        }
    }

    /**
     * On the first attach after init the panel is already in the list. After a detach has cleared
     * the list, it is added again. A new DrawThread is built each time because a finished Thread
     * cannot be started twice.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!panels.contains(mSurfaceViewPanel)) {
            addPanel(mSurfaceViewPanel);
        }
        mDrawThread = new DrawThread(getHolder());
        mDrawThread.start();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // stopDraw only clears a flag, so the thread ends after its current frame and sleep rather
        // than at once.
        if (mDrawThread != null) {
            mDrawThread.stopDraw();
        }
        clearPanels();
    }

    class DrawThread extends Thread {
        private final SurfaceHolder mSurfaceHolder;
        /**
         * Volatile, so the write from stopDraw on the UI thread is seen by the loop on this
         * thread.
         */
        private volatile boolean canRun = true;

        DrawThread(SurfaceHolder surfaceHolder) {
            mSurfaceHolder = surfaceHolder;
        }

        @Override
        public void run() {
            super.run();
            while (canRun) {
                long startTime = System.currentTimeMillis();
                synchronized (mSurfaceHolder) {
                    try {
                        // lockCanvas gives null when no surface is available. In that case the
                        // else branch still calls every panel with a null canvas each frame, so
                        // BasePanel.onDraw must accept null.
                        Canvas canvas = mSurfaceHolder.lockCanvas();
                        if (canvas != null && panels != null) {
                            //清除画布
                            try {
                                // SRC mode writes fully transparent pixels over the whole canvas,
                                // wiping the previous frame; the default SRC_OVER blending with a
                                // transparent color would leave it in place.
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
                                for (BasePanel panel : panels) {
                                    if (panel != null) {
                                        panel.onDraw(canvas);
                                    }
                                }
                            } finally {
                                // In finally, so the canvas is posted and unlocked even if a panel
                                // throws; otherwise the next lockCanvas could not succeed.
                                mSurfaceHolder.unlockCanvasAndPost(canvas);
                            }
                        } else {
                            if (canvas == null) {
                                for (BasePanel panel : panels) {
                                    if (panel != null) {
                                        panel.onDraw(null);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Pacing to 40 ms per frame: a frame that took 15 ms sleeps 25 ms. A frame taking
                // 40 ms or more gets no sleep, and the lost time is not made up.
                long endTime = System.currentTimeMillis() - startTime;
                //锁定帧率25FPS
                if (endTime < 40) {
                    try {
                        sleep(40 - endTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        void stopDraw() {
            canRun = false;
        }
    }

    /**
     * Resumes every panel once the surface exists. surfaceDestroyed mirrors this by pausing them.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        HDLogger.t(TAG).e("surfaceCreated");
        if (panels != null) {
            for (BasePanel panel : panels) {
                if (panel != null) {
                    panel.resume();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        HDLogger.t(TAG).e("surfaceDestroyed");
        if (panels != null) {
            for (BasePanel panel : panels) {
                if (panel != null) {
                    panel.pause();
                }
            }
        }
    }
}
