/*
 * Replaces a run of text with a rounded box filled by a three-color horizontal gradient, then
 * draws the same text on top in the color carried by the system message item. getSize reserves the
 * measured text width without touching font metrics, and draw fills that width from the line's top
 * to bottom. The constructor's start and end are only reported through SpanRange.
 */
package tv.panda.hudong.xingyan.liveroom.f;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import tv.panda.hudong.library.model.XYMsg;

/**
 * Desc: 绘制带渐变圆角背景的系统消息 tag
 */
public class GradientTagSpan extends ReplacementSpan implements SpanRange {

    private XYMsg.SystemText systemText;
    private int start;
    private int end;

    public GradientTagSpan(XYMsg.SystemText item, int start, int end) {
        this.systemText = item;
        this.start = start;
        this.end = end;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        RectF rect = new RectF(x, top, x + measureText(paint, text, start, end), bottom);
        int[] colors = {
                Color.parseColor("#FF7591"),
                Color.parseColor("#FF6D8A"),
                Color.parseColor("#FF4C70")
        };
        // Gradient coordinates are in canvas space, running from x 0 to 300 and mirrored beyond,
        // so where a tag sits on the line decides which colors it shows.
        Shader shader = new LinearGradient(0, 30, 300, 30, colors, null, Shader.TileMode.MIRROR);
        paint.setShader(shader);
        canvas.drawRoundRect(rect, 12, 12, paint);
        // Cleared before the text is drawn, otherwise the text would be filled with the gradient
        // too.
        paint.setShader(null);
        // If systemText.color fails to parse, the paint's current color is kept for the text.
        int color = paint.getColor();
        try {
            color = Color.parseColor(systemText.color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        paint.setColor(color);
        // The baseline is raised by 4 px so the text sits higher inside the box.
        canvas.drawText(text, start, end, x, y - 4, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        int i = Math.round(paint.measureText(text, start, end));
        return i;
    }

    private float measureText(Paint paint, CharSequence text, int start, int end) {
        return paint.measureText(text, start, end);
    }

    @Override
    public int getStart() {
        return start;
    }

    @Override
    public int getEnd() {
        return end;
    }
}
