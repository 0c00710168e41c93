/*
 * Draws a horizontal PK bar: blue fills from the left up to a split point and red fills the rest.
 * The split is blue's share of red plus blue applied to the view width. Each side is built by
 * tiling an orientation-specific bitmap, with half-circle arcs in solid paint at the ends and at
 * the split. Bitmaps are decoded on attach and on configuration change and dropped on detach, and
 * onDraw draws nothing while they are absent. The setters only store a value and invalidate, so
 * all geometry is recomputed in onDraw, and currentColor picks one of two drawing orders.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;

public class XXPKProgressView extends View {

    private final String className = getClass().getSimpleName();

    /**
     * Minimum pixel width each side keeps at the split, converted once from 17.97 dp (portrait)
     * and 39.13 dp (landscape).
     */
    private int portraitEdgeWidth;
    private int landscapeEdgeWidth;
    private Paint redPaint;
    private RectF redRect;

    private Paint bluePaint;
    private RectF blueRect;
    private RectF blueStartRect;
    private RectF redEndRect;
    /**
     * 10001 selects drawBlueLeft and 10002 selects drawRedLeft. Any other value makes onDraw draw
     * nothing.
     */
    private int currentColor = 10001;

    private float redProgress;
    private float blueProgress;

    private Bitmap redBitmap;
    private Bitmap blueBitmap;
    /**
     * Preallocated rects for drawing a cropped partial tile, so onDraw allocates no objects.
     */
    private RectF bitmapDstRect;
    private Rect bitmapSrcRect;

    private final int landscapeRedBgRes = R.drawable.xx_pk_landscape_red_progress_bg;
    private final int landscapeBlueBgRes = R.drawable.xx_pk_landscape_blue_progress_bg;
    private final int portraitRedBgRes = R.drawable.xx_pk_portrait_red_progress_bg;
    private final int portraitBlueBgRes = R.drawable.xx_pk_portrait_blue_progress_bg;

    public XXPKProgressView(Context context) {
        this(context,null);
    }


    public XXPKProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XXPKProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();

    }

    @TargetApi(21)
    public XXPKProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        redPaint = new Paint();
        redPaint.setColor(Color.parseColor("#FF5166"));
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setAntiAlias(true);
        redRect = new RectF();
        redEndRect = new RectF();


        bluePaint = new Paint();
        bluePaint.setColor(Color.parseColor("#5499FF"));
        bluePaint.setStyle(Paint.Style.FILL);
        bluePaint.setAntiAlias(true);
        blueStartRect = new RectF();
        blueRect = new RectF();

        bitmapDstRect = new RectF();
        bitmapSrcRect = new Rect();
        landscapeEdgeWidth = Utils.d2p(getContext(), 39.13f);
        portraitEdgeWidth = Utils.d2p(getContext(), 17.97f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bitmap pair follows the orientation at attach time. onConfigurationChanged repeats
        // the same choice when the orientation changes while attached.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            redBitmap = BitmapFactory.decodeResource(getContext().getResources(), landscapeRedBgRes);
            blueBitmap = BitmapFactory.decodeResource(getContext().getResources(), landscapeBlueBgRes);
        } else {//竖屏
            redBitmap = BitmapFactory.decodeResource(getContext().getResources(), portraitRedBgRes);
            blueBitmap = BitmapFactory.decodeResource(getContext().getResources(), portraitBlueBgRes);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the references cleared, onDraw returns early until the next attach decodes the
        // bitmaps again.
        redBitmap = null;
        blueBitmap = null;
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
        invalidate();
    }

    /**
     * Takes blue first, then red. Each setter invalidates, so one call schedules a redraw.
     */
    public void setProgress(String blueProgress, String redProgress) {
        setBlueProgress(blueProgress);
        setRedProgress(redProgress);
    }

    public void setRedProgress(float redProgress) {
        this.redProgress = redProgress;
        invalidate();
    }

    public void setBlueProgress(float blueProgress) {
        this.blueProgress = blueProgress;
        invalidate();
    }

    /**
     * Float.parseFloat throws on null (NullPointerException) and on text like "abc"
     * (NumberFormatException). Both are caught, so bad input yields a progress of 0 instead of an
     * exception.
     */
    public void setRedProgress(String redProgress) {
        float progress = 0;
        try {
            progress = Float.parseFloat(redProgress);
        }catch (Exception e) {
        }
        setRedProgress(progress);
    }

    public void setBlueProgress(String blueProgress) {
        float progress = 0;
        try {
            progress = Float.parseFloat(blueProgress);
        }catch (Exception e) {
        }
        setBlueProgress(progress);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            redBitmap = BitmapFactory.decodeResource(getContext().getResources(), landscapeRedBgRes);
            blueBitmap = BitmapFactory.decodeResource(getContext().getResources(), landscapeBlueBgRes);
        } else {//竖屏
            redBitmap = BitmapFactory.decodeResource(getContext().getResources(), portraitRedBgRes);
            blueBitmap = BitmapFactory.decodeResource(getContext().getResources(), portraitBlueBgRes);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentColor == 10001) {
            drawBlueLeft(canvas);
        }else if (currentColor == 10002) {
            drawRedLeft(canvas);
        }
    }

    /**
     * Blue is drawn first, and red's split cap, tiles and end cap are drawn over it. Later drawing
     * covers earlier drawing, so this order decides what shows at the split.
     */
    private void drawBlueLeft(Canvas canvas) {
        if (redBitmap == null || blueBitmap == null) {
            return;
        }

        float blueEnd;
        float currentEnd;
        float leftProVal;
        float leftProEndVal;
        float leftEdgeEnd;
        float roundSize;
        float leftEdgeEndRound;

        Bitmap previousLeftProVal = redBitmap;
        Bitmap previousRightProVal = blueBitmap;
        // When both values are 0, the split falls at half the width, using integer division, which
        // avoids 0 / 0. Otherwise blue's share is used: a width of 1000 with blue 30 and red 70
        // gives 300 px.
        if (redProgress == 0 && blueProgress == 0) {
            leftProEndVal = getWidth()/2;
        } else {
            leftProEndVal = blueProgress / (redProgress + blueProgress) * getWidth();
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            // Clamps the split so each side keeps at least the edge width. With an edge of 100 px
            // and a width of 1000, a split of 20 becomes 100 and 950 becomes 900.
            if (leftProEndVal <= landscapeEdgeWidth) {
                leftProEndVal = landscapeEdgeWidth;
            } else if (leftProEndVal >= getWidth() - landscapeEdgeWidth) {
                leftProEndVal = getWidth() - landscapeEdgeWidth;
            }


            // blueEnd holds the red bitmap's width and is used as the tile width for both colours.
            // leftProVal holds the bitmap height and sets the bar height. leftEdgeEnd is the
            // diameter of each cap arc.
            blueEnd = previousLeftProVal.getWidth();
            leftProVal = previousLeftProVal.getHeight();
            leftEdgeEnd = Utils.d2p(getContext(), 15.94f);
            currentEnd = leftProEndVal + leftEdgeEnd;
            // The left half of an oval (90 to 270 degrees) rounds the bar's left end in blue. Blue
            // tiles start at half the cap width, which is the arc's centre.
            blueStartRect.set(0, 0, leftEdgeEnd, leftProVal);
            canvas.drawArc(blueStartRect, 90, 180, false, bluePaint);
            // Draws one tile more than fits before the split, so blue always reaches past it. The
            // red arc and tiles drawn next cover the overshoot.
            int bluePicCount = (int)(leftProEndVal / blueEnd);
            for (int index = 0; index < bluePicCount + 1; index ++) {
                canvas.drawBitmap(previousRightProVal, index * blueEnd + leftEdgeEnd / 2, 0, null);
            }
            redRect.set(leftProEndVal, 0, currentEnd, leftProVal);
            canvas.drawArc(redRect, 90, 180, false, redPaint);

            // The right half of an oval (-90 to 90 degrees) rounds the bar's right end in red.
            redEndRect.set(getWidth() - leftEdgeEnd, 0, getWidth(), leftProVal);
            canvas.drawArc(redEndRect, -90, 180, false, redPaint);

            // Example: width 1000, split 300, cap 30 and tile 100 give a red span of 670, which is
            // 6 full tiles with roundSize 70. Red tiles start at the split plus half the cap,
            // minus 2 px of overlap.
            int redPicCount = (int)((getWidth() - leftProEndVal - leftEdgeEnd) / blueEnd);

            roundSize = (getWidth() - leftProEndVal - leftEdgeEnd) % blueEnd;
            for (int index = 0; index < redPicCount; index ++) {
                canvas.drawBitmap(previousLeftProVal, leftProEndVal - 2 + leftEdgeEnd/2 + index * blueEnd, 0, null);
            }
            // The leftover roundSize pixels come from the bitmap's leftmost columns and end at the
            // right cap's centre. In the example the source is 70 px wide and lands in 913 to 985.
            // Because the destination is 72 px wide, the slice is stretched slightly.
            if (roundSize > 0 && roundSize < blueEnd) {
                leftEdgeEndRound = leftEdgeEnd / 2;
                float bitmapDstRectLeft = getWidth() - leftEdgeEndRound - 2 - roundSize;
                bitmapDstRect.set(bitmapDstRectLeft, 0, getWidth() - leftEdgeEndRound, leftProVal);
                bitmapSrcRect.set(0, 0, (int)roundSize, (int)leftProVal);
                canvas.drawBitmap(previousLeftProVal, bitmapSrcRect, bitmapDstRect, null);
            }
        }  else {//竖屏
            // Portrait has no end caps. Blue tiles start at x 0 with two extra tiles, red tiles
            // follow with one extra, and the red arc is drawn last over the split.
            if (leftProEndVal <= portraitEdgeWidth) {
                leftProEndVal = portraitEdgeWidth;
            } else if (leftProEndVal >= getWidth() - portraitEdgeWidth) {
                leftProEndVal = getWidth() - portraitEdgeWidth;
            }

            blueEnd = previousLeftProVal.getWidth();
            leftProVal = previousLeftProVal.getHeight();
            leftEdgeEnd = Utils.d2p(getContext(), 12.6f);
            currentEnd = leftProEndVal + leftEdgeEnd;

            int bluePicCount = (int)(leftProEndVal / blueEnd);
            for (int index = 0; index < bluePicCount + 2; index ++) {
                canvas.drawBitmap(previousRightProVal, index * blueEnd, 0, null);
            }


            roundSize = (getWidth() - leftProEndVal);
            int redPicCount = (int)(roundSize / blueEnd);
            for (int index = 0; index < redPicCount + 1; index ++) {
                canvas.drawBitmap(previousLeftProVal, leftProEndVal - 2 + leftEdgeEnd/2 + index * blueEnd, 0, null);
            }

            redRect.set(leftProEndVal, 0, currentEnd, leftProVal);
            canvas.drawArc(redRect, 90, 180, false, redPaint);
        }
    }

    /**
     * Uses the same split formula and clamping as drawBlueLeft, with blue still on the left. Here
     * red is tiled first, working back from the right edge, and the blue cap at the split is drawn
     * afterwards. So blue's rounded end shows at the split instead of red's.
     */
    private void drawRedLeft(Canvas canvas) {
        if (redBitmap == null || blueBitmap == null) {
            return;
        }
        Bitmap previousLeftProVal = redBitmap;
        Bitmap previousRightProVal = blueBitmap;
        float currentEnd;
        float leftProEndVal;
        float leftEdgeEnd;
        float roundSize;
        float redPicWidth = previousLeftProVal.getWidth();
        float blueBitmapWidth = previousRightProVal.getWidth();
        float blueBitmapHeight = previousRightProVal.getHeight();
        float redBitmapHeight = previousLeftProVal.getHeight();

        if (redProgress == 0 && blueProgress == 0) {
            leftProEndVal = getWidth()/2;
        } else {
            leftProEndVal = blueProgress / (redProgress + blueProgress) * getWidth();
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            if (leftProEndVal <= landscapeEdgeWidth) {
                leftProEndVal = landscapeEdgeWidth;
            } else if (leftProEndVal > getWidth() - landscapeEdgeWidth) {
                leftProEndVal = getWidth() - landscapeEdgeWidth;
            }

            leftEdgeEnd = Utils.d2p(getContext(), 15.94f);
            currentEnd = leftProEndVal - leftEdgeEnd;

            // Tiles are placed right to left: tile k starts k tile widths left of the right cap's
            // centre. The extra tile reaches past the split, and the blue drawing that follows
            // covers it.
            int redPicCount = (int)((getWidth() - leftProEndVal)/redPicWidth) + 1;
            for (int index = redPicCount; index > 0; index --) {
                canvas.drawBitmap(previousLeftProVal, getWidth() - leftEdgeEnd/2 - index * redPicWidth, 0, null);
            }

            redEndRect.set(getWidth() - leftEdgeEnd, 0, getWidth(), redBitmapHeight);
            canvas.drawArc(redEndRect, -90, 180, false, redPaint);

            blueStartRect.set(0, 0, leftEdgeEnd, blueBitmapHeight);
            canvas.drawArc(blueStartRect, 90, 180, false, bluePaint);
            // The blue cap is the right half of an oval ending exactly at the split.
            blueRect.set(currentEnd, 0, leftProEndVal, blueBitmapHeight);
            canvas.drawArc(blueRect, -90, 180, false, bluePaint);


            // Example: a split of 300 with a 30 px cap leaves 270 px. That is 2 full blue tiles of
            // 100, placed at 87 and 187 so they end at 300 + 2 - 15 = 287. The remaining 70 px
            // slice then fills 15 to 87 exactly.
            roundSize = (leftProEndVal - leftEdgeEnd)%blueBitmapWidth;
            int bluePicCount = (int)((leftProEndVal - leftEdgeEnd)/blueBitmapWidth);
            for (int index = bluePicCount; index > 0; index --) {
                canvas.drawBitmap(previousRightProVal, leftProEndVal + 2 - leftEdgeEnd/2 -  index * blueBitmapWidth, 0, null);
            }


            if (roundSize > 0 &&  roundSize < blueBitmapWidth) {
                float bitmapDstRectLeft = leftEdgeEnd / 2;
                bitmapDstRect.set(bitmapDstRectLeft, 0, bitmapDstRectLeft + 2 + roundSize, blueBitmapHeight);
                bitmapSrcRect.set(0, 0, (int)roundSize, (int)blueBitmapHeight);
                canvas.drawBitmap(previousRightProVal, bitmapSrcRect, bitmapDstRect, null);
            }
        } else { //竖屏
            // Portrait clamps with portraitEdgeWidth. It draws no end caps, only the blue cap at
            // the split.
            if (leftProEndVal <= portraitEdgeWidth) {
                leftProEndVal = portraitEdgeWidth;
            } else if (leftProEndVal >= getWidth() - portraitEdgeWidth) {
                leftProEndVal = getWidth() - portraitEdgeWidth;
            }

            leftEdgeEnd = Utils.d2p(getContext(), 12.6f);
            currentEnd = leftProEndVal - leftEdgeEnd;
            roundSize = getWidth() - leftProEndVal;
            // Red tiles are right-aligned to the view's edge. Their count covers the red span plus
            // half a cap, plus one more tile.
            int redPicCount = (int)((roundSize + leftEdgeEnd/2)/redPicWidth) + 1;
            for (int index = redPicCount; index > 0; index --) {
                canvas.drawBitmap(previousLeftProVal, getWidth() - index * redPicWidth, 0, null);
            }


            // Blue tiles are right-aligned to 2 px past the cap centre, and their count is based
            // on the split, so they reach x 0. The blue arc drawn next sits on top of them.
            int bluePicCount = (int)(leftProEndVal/blueBitmapWidth) + 1;
            for (int index = bluePicCount; index > 0; index --) {
                canvas.drawBitmap(previousRightProVal, leftProEndVal + 2 - leftEdgeEnd/2 - index * blueBitmapWidth, 0, null);
            }

            blueRect.set(currentEnd, 0, leftProEndVal, blueBitmapHeight);
            canvas.drawArc(blueRect, -90, 180, false, bluePaint);
        }
    }
}
