package tv.panda.hudong.library.giftanim.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.panda.hudong.library.giftanim.panel.BasePanel;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.GsonUtil;

/**
 * A transparent TextureView that draws its gift panels about 25 times a second on a thread of its
 * own while it is attached, and hands each gift message to them.
 */
public class CanvasTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final long FRAME_MILLIS = 40;
    private final List<BasePanel> panels = new CopyOnWriteArrayList<>();
    private DrawThread drawThread;

    public CanvasTextureView(Context context) {
        this(context, null);
    }

    public CanvasTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOpaque(false);
        setSurfaceTextureListener(this);
    }

    protected void addPanel(BasePanel panel) {
        if (panel != null) {
            panel.onAttachedToWindow();
            panels.add(panel);
        }
    }

    protected List<BasePanel> getPanels() {
        return panels;
    }

    public void startPlayAnim(XYMsg<XYMsg.GiftMsg> xyMsg) {
        if (xyMsg == null) {
            return;
        }
        for (BasePanel panel : panels) {
            panel.playGiftAnim(xyMsg);
        }
    }

    /**
     * Plays the gift of a gift message given as its JSON text.
     */
    public void startPlayAnim(String msgBody) {
        XYMsg<XYMsg.GiftMsg> xyMsg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.GiftMsg>>() {
        }.getType());
        startPlayAnim(xyMsg);
    }

    public void clear() {
        for (BasePanel panel : panels) {
            panel.clear();
        }
    }

    public void pause() {
        for (BasePanel panel : panels) {
            panel.pause();
        }
    }

    public void resume() {
        for (BasePanel panel : panels) {
            panel.resume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawThread = new DrawThread();
        drawThread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (drawThread != null) {
            drawThread.stopDraw();
            drawThread = null;
        }
        for (BasePanel panel : panels) {
            panel.onDetachedFromWindow();
        }
        panels.clear();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        resume();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        pause();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class DrawThread extends Thread {
        private volatile boolean canRun = true;

        @Override
        public void run() {
            while (canRun) {
                long startTime = System.currentTimeMillis();
                try {
                    Canvas canvas = isAvailable() ? lockCanvas() : null;
                    if (canvas != null) {
                        try {
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            for (BasePanel panel : panels) {
                                panel.onDraw(canvas);
                            }
                        } finally {
                            unlockCanvasAndPost(canvas);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long used = System.currentTimeMillis() - startTime;
                if (used < FRAME_MILLIS) {
                    try {
                        sleep(FRAME_MILLIS - used);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }

        void stopDraw() {
            canRun = false;
            interrupt();
        }
    }
}
