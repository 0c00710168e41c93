/*
 * Draws a bitmap with a moving highlight band. onDraw renders the image into an offscreen layer,
 * mirrored horizontally for RIGHT, and masks it so only a band at the current progress shows.
 * setRotation starts a worker thread that steps progress by 0.1 about every millisecond and calls
 * postInvalidate. The band sweeps from -20 to 100 for RIGHT and from 100 to -20 for LEFT. Nothing
 * draws until initSize supplies the size and direction, and the repeat flag keeps a second sweep
 * from starting until the thread finishes.
 */
package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Message;
import android.widget.ImageView;

import cn.com.dalsano.zalrivik.norvarex.controller.HandlerMessageController;
import cn.com.dalsano.zalrivik.norvarex.listener.HandleMessageListener;
import cn.com.dalsano.zalrivik.norvarex.theme.LiveTheme;
import cn.com.norvarex.common.utils.ResourceUtil;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;

public class WaveLine extends ImageView {
    /**
     * Left edge of the visible band as a percentage of the width. The band spans progress to
     * progress + 20, so both -20 and 100 leave nothing of the image visible.
     */
    private float progress = 100;
    private Context mcontext;
    private Paint paint;
    private int width = 0;
    private int height = 0;
    private Bitmap mask;
    /**
     * DST_IN keeps the layer's pixels only where the mask is opaque.
     */
    private static final Xfermode MASK_XFERMODE;
    static {
        PorterDuff.Mode localMode = PorterDuff.Mode.DST_IN;
        MASK_XFERMODE = new PorterDuffXfermode(localMode);
    };
    private boolean start = false;
    int imgId = 0;
    private Thread mThread;
    private HandlerMessageController handler;
    private LiveTheme.ANIMATION_DIRECTION direction;
    /**
     * True when no sweep thread is running; setRotation clears it, and the thread sets it again
     * when it ends.
     */
    private boolean repeat = true;
    public WaveLine(Context context) {
        super(context);
        this.mcontext = context;
        this.imgId = ResourceUtil.getDrawableId(mcontext, "norvarex_live_waveline");
        initMessageController();
        setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

    public void initSize(int mwidth, int mheight, LiveTheme.ANIMATION_DIRECTION mdirection) {
        this.width = mwidth;
        this.height = mheight;
        this.start = true;
        this.direction = mdirection;
    }

    private void initMessageController() {
        handler = new HandlerMessageController();
        handler.setHandleMessageListener(new HandleMessageListener() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // This message only forces a redraw; the sweep thread uses postInvalidate
                    // instead.
                    case 555:
                        invalidate();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (start) {
            Drawable mDrawable;
            Bitmap icon;
            BitmapDrawable icon_bitmapdrawable = (BitmapDrawable) mcontext.getResources().getDrawable(imgId);
            if (direction == LiveTheme.ANIMATION_DIRECTION.RIGHT) {
                icon = icon_bitmapdrawable.getBitmap();
                Matrix matrix = new Matrix();
                matrix.preScale(-1, 1);
                // A new flipped bitmap is built from the source on every draw.
                Bitmap reflectionImage = Bitmap.createBitmap(icon, 0, 0, icon.getWidth(), icon.getHeight(), matrix, false);
                mDrawable = new BitmapDrawable(reflectionImage);
            } else if (direction == LiveTheme.ANIMATION_DIRECTION.LEFT) {
                icon = icon_bitmapdrawable.getBitmap();
                mDrawable = new BitmapDrawable(icon);
            } else {
                mDrawable = new BitmapDrawable((Bitmap) null);
            }
            if ((mDrawable != null) && !(mDrawable instanceof NinePatchDrawable)) {
                initPaint();
                // The offscreen layer confines the DST_IN mask to the image drawn here, so the
                // content behind this view is not cut away.
                int save = canvas.saveLayer(0f, 0f, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                mDrawable.setBounds(0, 0, width, height);
                mDrawable.draw(canvas);
                // The mask keeps only the band of the image at the current progress
                if (mask == null || mask.isRecycled()) {
                    mask = createRectBitmap(width, height);
                } else {
                    // The previous mask is recycled and a new one is built, because the mask must
                    // match the current progress.
                    mask.recycle();
                    mask = createRectBitmap(width, height);
                }
                canvas.drawBitmap(mask, 0.0f, 0.0f, paint);
                canvas.restoreToCount(save);
            }
        }
    }


    private void initPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setFilterBitmap(false);
            paint.setAntiAlias(true);
            paint.setXfermode(MASK_XFERMODE);
        }
    }

    public Bitmap createRectBitmap(int width, int height) {
        Bitmap localBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(localBitmap);
        Paint para = new Paint();
        RectF rectF;
        // Example with a width of 200: progress 50 gives x from 100 to 140, progress -10 starts at
        // 0 and ends at 20, and progress 90 runs from 180 to the right edge at 200.
        if (progress < 0) {
            rectF = new RectF(0, 0, (progress + 20) / 100 * width, height);
        } else if (progress > 80) {
            rectF = new RectF(progress / 100 * width, 0, width, height);
        } else {
            rectF = new RectF(progress / 100 * width, 0, (progress + 20) / 100 * width, height);
        }
        canvas.drawRect(rectF, para);
        return localBitmap;
    }

    /**
     * Because the check and clear of repeat are synchronized, two callers cannot both start a
     * thread. A direction other than LEFT or RIGHT leaves progress as it is, and the thread exits
     * at once.
     */
    public synchronized void setRotation() {
        if (repeat) {
            repeat = false;
            if (direction == LiveTheme.ANIMATION_DIRECTION.RIGHT) {
                progress = -20;
            } else if (direction == LiveTheme.ANIMATION_DIRECTION.LEFT) {
                progress = 100;
            }
            mThread = new Thread(new MyThread());
            mThread.start();
        }
    }

    public class MyThread implements Runnable {
        @Override
        public void run() {
            if (direction == LiveTheme.ANIMATION_DIRECTION.RIGHT) {
                while (progress < 100) {
                    try {
                        // A sweep is about 1200 steps of at least 1 ms each, so a full sweep takes
                        // at least about 1.2 seconds.
                        Thread.sleep(1);
                        progress += 0.1;
                        postInvalidate();
                    } catch (InterruptedException e) {
                        // An interrupt is reported and the loop keeps going, so it does not stop
                        // the sweep.
                        LiveOsManager.sLivePlatform.getReport().report(e);
                    }
                }
            } else if (direction == LiveTheme.ANIMATION_DIRECTION.LEFT) {
                while (progress > -20) {
                    try {
                        Thread.sleep(1);
                        progress -= 0.1;
                        postInvalidate();
                    } catch (InterruptedException e) {
                        LiveOsManager.sLivePlatform.getReport().report(e);
                    }
                }
            }
            // Set only after the loop finishes, which lets the next setRotation start a new sweep.
            repeat = true;
        }
    }
}
