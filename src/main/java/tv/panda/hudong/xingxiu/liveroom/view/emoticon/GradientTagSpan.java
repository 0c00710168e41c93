/*
 * Draws its text as a tag: a rounded rectangle filled with a three-colour gradient behind the
 * text, then the text in the colour from systemText. getSize reports only the text width and
 * leaves the font metrics alone, so the tag adds no height to the line. The SpanRange methods
 * return the indices given at construction.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import tv.panda.hudong.library.model.XYMsg;

/**
 * 渐变tag标签的spanable
 */
public class GradientTagSpan extends ReplacementSpan implements SpanRange {
    private int startIndex;
    private int endIndex;
    private XYMsg.SystemText systemText;

    public GradientTagSpan(XYMsg.SystemText systemText, int startIndex, int endIndex) {
        this.systemText = systemText;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // 处理渐变
        RectF rectF= new RectF(x,top,x+measureText(paint,text,start,end),bottom);
        // The gradient runs from x 0 to 300 in canvas coordinates, not from the tag's left edge,
        // and MIRROR reflects it beyond that range. Tags at different x therefore show different
        // parts of it.
        LinearGradient linearGradient =new LinearGradient(0, 30, 300, 30,
                new int[]{Color.parseColor("#FF7591"), Color.parseColor("#FF6D8A"), Color.parseColor("#FF4C70")},
                null, Shader.TileMode.MIRROR);
        paint.setShader(linearGradient);
        // 处理圆角矩形
        canvas.drawRoundRect(rectF,12,12,paint);
        // Cleared so the text below is drawn in a solid colour rather than with the gradient.
        paint.setShader(null);
        // A missing or unparsable colour keeps the paint's current colour for the text.
        int color = paint.getColor();
        try {
            color = Color.parseColor(systemText.color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        paint.setColor(color);

        canvas.drawText(text, start, end, x, y - 4, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // 处理文字长度
        return Math.round(paint.measureText(text, start, end));
    }

    private float measureText(Paint paint,CharSequence text,int start,int end){
        return paint.measureText(text,start,end);
    }

    public int getStart(){
        return startIndex;
    }

    public int getEnd(){
        return endIndex;
    }
}
