/*
 * Draws a run of text on a colored capsule background whose height can differ from the line
 * height. getSize measures the text and adds one radius on each side. It stores the result in
 * mSize, which draw reads later, so getSize must run first, as text layout does. draw fills a
 * rectangle between the two rounded ends, adds a half-ellipse at each end, then draws the text
 * vertically centered in the line.
 */
package tv.panda.hudong.library.ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

import tv.panda.hudong.library.logger.HDLogger;

public class RoundTextBackgroundSpan extends ReplacementSpan {
    /**
     * Cached by getSize and reused by draw to place the right end.
     */
    private int mSize ; //绘制宽度（文字宽度加两侧圆角）
    private int mRadius;//背景圆角的半径
    private final int color;//背景颜色
    private final int textColor;//文字颜色
    private final int backgroundHeight;//背景高度

    public RoundTextBackgroundSpan(int radius,int color,int textColor,int backgroundHeight) {
        mRadius = radius;
        this.color=color;
        this.textColor=textColor;
        this.backgroundHeight=backgroundHeight;
    }


    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        mSize= (int) (mRadius*2+paint.measureText(text, start, end));//将要绘制字符所占的宽度
        return mSize;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top,
                     int y, int bottom, @NonNull Paint paint) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        // Grows or shrinks the background around the line's center. With top 0, bottom 40 and
        // backgroundHeight 50, it spans -5 to 45. Integer halving drops an odd pixel.
        float offsetTop=top-(backgroundHeight-(bottom-top))/2;//调整矩形框在y轴的位置，使其能显示出合适的高度
        float offsetBottom=bottom+(backgroundHeight-(bottom-top))/2;
        canvas.drawRect(new RectF(x+mRadius,offsetTop,x+mSize-mRadius, offsetBottom),paint);//绘制矩形，中间两边留出等于圆角半径的放置绘制圆角，以达到半圆角（也可以说梭型）的效果
        //绘制左边圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Filled with useCenter false, a 180-degree arc closes along its diameter, giving a
            // half-ellipse. Starting at 90 degrees (bottom), it sweeps through the left side to
            // the top.
            canvas.drawArc(x, offsetTop, x+mRadius*2, offsetBottom,90,180,false,paint);
        }else {
            // Before Lollipop, Canvas.drawArc only accepts a RectF, so the same oval is wrapped in
            // one.
            canvas.drawArc(new RectF(x, offsetTop, x+mRadius*2, offsetBottom),90,180,false,paint);
        }
        //绘制右边圆角
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Starts at -90 degrees (top) and sweeps through the right side to the bottom, closing
            // the right end.
            canvas.drawArc(x+mSize-mRadius*2, offsetTop, x+mSize, offsetBottom,-90,180,false,paint);
        }else {
            canvas.drawArc(new RectF(x+mSize-mRadius*2, offsetTop, x+mSize, offsetBottom),-90,180,false,paint);
        }
        paint.setColor(textColor);
        //调整字符绘制的位置(因为默认绘制字符的Y轴是按照dy(文档叫baseLine)位置为基准的)
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Moves the baseline so the text's middle, (ascent+descent)/2 from y, lines up with the
        // line's middle. With y 30, ascent -22, descent 6, top 0 and bottom 40, the text middle is
        // 22 and the line middle 20, so transY is 28.
        int transY = y-((y + fm.descent + y + fm.ascent) /2 - (bottom + top)/2) ;
        HDLogger.w("x coordinate: %f , y coordinate: %d,top coordinate: %d,bottom coordinate: %d",x+mRadius,transY,top,bottom);
        // Text starts one radius in, matching the extra width that getSize added on the left.
        canvas.drawText(text, start, end,x+mRadius, transY, paint);//绘制文字
    }

}
