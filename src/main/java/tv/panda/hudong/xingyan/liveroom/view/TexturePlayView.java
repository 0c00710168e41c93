/*
 * TextureView that plays a looping flame animation from numbered PNG assets on a background
 * thread. When the surface becomes available, the SurfaceListener starts a PlayThread. About every
 * 40 ms that thread locks the canvas, clears it to transparent and calls drawFrame, which decodes
 * the next asset scaled to the danmu item height. Destroying the surface or calling stopPlay stops
 * the thread. Drawing and stopping share one lock, so a stop does not cut into a frame in
 * progress.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import tv.panda.hudong.xingyan.R;

public class TexturePlayView extends TextureView {
    private PlayMode playMode;

    private SurfaceListener surfaceListener;

    private Paint paint;


    private AssetManager assets;

    /**
     * Next frame number, from 1 to 50. startPlay resets it to 1, and drawFrame wraps it back to 1
     * after 50.
     */
    private int frameIndex;

    private Matrix matrix;

    /**
     * Target frame height in pixels; every frame is scaled so its height matches this.
     */
    private int frameHeight;

    public TexturePlayView(Context context) {
        this(context, null);
    }

    public TexturePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TexturePlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // setOpaque(false) below lets the cleared, transparent pixels show what lies behind this
        // view.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        playMode = PlayMode.EMPTY_NULL;
        paint = new Paint();
        frameHeight = context.getResources().getDimensionPixelSize(R.dimen.gift_danmu_item_height);
        setOpaque(false);
        surfaceListener = new SurfaceListener();
        setSurfaceTextureListener(surfaceListener);
        assets = context.getResources().getAssets();
    }

    /**
     * Only rewinds the animation; drawing starts when the surface becomes available, not here.
     */
    public void startPlay() {
        playMode = PlayMode.COMMON_PLAY;
        frameIndex = 1;
        matrix = null;
    }

    public void stopPlay() {
        stopThread();
    }

    private void stopThread() {
        if (surfaceListener != null)
            surfaceListener.stopThread();
    }

    public void drawFrame(Canvas canvas) {
        // 帧序号在 1 到 50 之间循环
        if (frameIndex > 50)
            frameIndex = 1;

        // Each frame gets a fresh identity matrix, because postScale accumulates and the field is
        // cleared after drawing.
        if (matrix == null) {
            matrix = new Matrix();
        }
        String name = "comboflame/" + frameIndex + ".png";
        Bitmap bitmap = loadFrame(name);
        if(bitmap != null){
            float scale = 1.0f;
            int height = bitmap.getHeight();
            // Example: a frame 120 pixels tall with frameHeight 60 gives scale 0.5 on both axes,
            // keeping the aspect ratio.
            if(height != frameHeight)
                scale = (float) frameHeight / height;
            matrix.postScale(scale, scale);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        matrix = null;
        // Advances even when the asset failed to load, so a missing frame is skipped rather than
        // retried.
        frameIndex++;
    }

    private Bitmap loadFrame(String path) {
        Bitmap bitmap = null;
        if (assets != null) {
            InputStream inputStream = null;
            BitmapFactory.Options opt;
            try {
                inputStream = assets.open(path);
                opt = new BitmapFactory.Options();
                // RGB_565 decodes without alpha, at two bytes per pixel.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    public enum PlayMode {
        SPARK_EXPERIENCE, COMMON_PLAY, DRAW_FULLSSHEDULE, EMPTY_NULL
    }

    private class PlayThread extends Thread {
        private volatile boolean isPlaying = true;

        @Override
        public void run() {
            while (isPlaying && !interrupted()) {
                long loopStarttime = System.currentTimeMillis();

                // A string literal is interned, so this lock is one object shared by every
                // TexturePlayView, and it is the same lock taken when the surface is destroyed.
                synchronized ("TexturePlayView") {
                    Canvas canvas = null;
                    try {
                        Rect rect = new Rect(0, 0, getWidth(), getHeight());
                        canvas = lockCanvas(rect);
                        if (canvas != null) {
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            drawFrame(canvas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        unlockCanvasAndPost(canvas);
                    }
                }

                // 每帧约 40ms
                long endtime = System.currentTimeMillis() - loopStarttime;
                // Pads each loop to 40 ms: a frame that takes 15 ms sleeps 25 ms, and one that
                // takes 40 ms or more does not sleep.
                if (endtime < 40) {
                    try {
                        sleep(40 - endtime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        /**
         * Clearing the flag ends the loop at its next check, and the interrupt also cuts short a
         * pending sleep.
         */
        void requestStop() {
            isPlaying = false;
            interrupt();
        }
    }

    private class SurfaceListener implements TextureView.SurfaceTextureListener {
        PlayThread playThread;

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            startThread();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            synchronized ("TexturePlayView") {
                TexturePlayView.this.stopThread();
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }

        void startThread() {
            if (playThread == null)
                playThread = new PlayThread();
            try {
                playThread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void stopThread() {
            if (playThread != null) {
                playThread.requestStop();
                // Dropping the reference lets the next surface availability create and start a new
                // thread.
                playThread = null;
                matrix = null;
            }
        }
    }
}
