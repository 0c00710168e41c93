package cn.com.norvarex.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin loading bar with its percentage written at the head of the bar.
 */
public class NumberProgressBar extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public NumberProgressBar(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.rgb(0x3F, 0x9B, 0xF5));
        barPaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.rgb(0x3F, 0x9B, 0xF5));
        textPaint.setTextSize(10 * density);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textPaint.getTextSize() * 1.5f);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        float available = getWidth() - textWidth;
        float end = available * progress / 100f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY, end, centerY, barPaint);
        canvas.drawText(text, end, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
