/*
 * Draws a span's text at its own pixel size and centers it vertically in the line; getSize and
 * draw measure with the same resized paint copy, so width and drawing agree.
 */
package tv.panda.hudong.library.ui.textview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * 以指定字号绘制文本并在行内垂直居中
 */
public class CustomVerticalCenterSpan extends ReplacementSpan {
	private final int mFontSizePx;

	public CustomVerticalCenterSpan(int fontSizePx) {
		mFontSizePx = fontSizePx;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		CharSequence subSqu = text.subSequence(start, end);
		TextPaint cuPaint = getCustomTextPaint(paint);
		return (int) cuPaint.measureText(subSqu.toString());
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		CharSequence subSqu = text.subSequence(start, end);
		TextPaint cuPaint = getCustomTextPaint(paint);
		Paint.FontMetricsInt metricsInt = cuPaint.getFontMetricsInt();
		String sub = subSqu.toString();
		// Moves the baseline by the gap between glyph center y+(ascent+descent)/2 and line center
		// (top+bottom)/2, using integer division; e.g. ascent -20, descent 5, y 100, top 70,
		// bottom 110 gives 92-90, so transY 98.
		float transY = y - ((metricsInt.ascent + (metricsInt.descent + y + y)) / 2 - (bottom + top) / 2);
		canvas.drawText(sub, x, transY, cuPaint);
	}

	private TextPaint getCustomTextPaint(Paint srcPaint) {
		TextPaint textPaint = new TextPaint(srcPaint);
		textPaint.setTextSize(mFontSizePx);
		return textPaint;
	}
}
