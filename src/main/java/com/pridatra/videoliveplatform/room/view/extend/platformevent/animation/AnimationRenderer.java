/*
 * Draws one frame of a frame-by-frame animation per drawFrame call, scaling each bitmap to the
 * view height and centring it horizontally. The frame index advances after every drawn frame; when
 * no bitmap is found for the current index the listener is told the animation ended, and the
 * renderer then stays stopped, as it does after stop.
 */
package com.pridatra.videoliveplatform.room.view.extend.platformevent.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;

public class AnimationRenderer {

    private Context context;

    private boolean stopped = false;
    private String animationName = "blade";
    private int frameIndex = 0;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();
    private AnimationTextureView.AnimationListener listener;


    public AnimationRenderer(@NonNull View animView, Context context) {
        this.context = context;
    }

    public void setAnimationListener(AnimationTextureView.AnimationListener listener) {
        this.listener = listener;
    }

    public void stop() {
        stopped = true;
    }

    /**
     * Called repeatedly by the render loop; once stopped is true every later call does nothing, so
     * this path fires onAnimationEnd at most once.
     */
    public void drawFrame(Canvas canvas, int viewWidth, int viewHeight) {
        if (!stopped) {
            Bitmap bm = loadFrame(frameIndex);
            if (bm != null) {
                drawScaledBitmap(canvas, bm, viewWidth, viewHeight);
                frameIndex++;
            } else {
                // 若是找不到下一帧了，那么动画就结束
                if (listener != null) {
                    listener.onAnimationEnd(animationName);
                }
                stopped = true;
            }
        }
    }
    private void drawScaledBitmap(Canvas canvas, Bitmap bm, int viewWidth, int viewHeight) {
        if (canvas == null || bm == null) {
            return;
        }
        try {
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();
            // Scale to fit the height: a 400x500 bitmap in a 1200x1000 view gives scale 2, an
            // 800-pixel-wide image, dw 400 and a left offset of 200.
            float scale = (float) viewHeight / bmHeight;
            float dw = viewWidth - bmWidth * scale;
            float dh = viewHeight - bmHeight * scale;
            matrix.reset();
            matrix.postScale(scale, scale);
            matrix.postTranslate(((int) dw) / 2, ((int) dh) / 2);
            canvas.drawBitmap(bm, matrix, paint);
        } catch (Exception e) {

        }

    }
    private Bitmap loadFrame(int frameIndex) {
        return null;
    }
}
