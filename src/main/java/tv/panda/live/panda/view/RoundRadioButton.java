/*
 * Draws a green ring inside the button while it is checked, on top of the normal radio button
 * drawing. The ring's stroke is 2dp wide, and it is redrawn whenever the checked state is set.
 */
package tv.panda.live.panda.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import tv.panda.live.util.DensityUtils;

public class RoundRadioButton extends AppCompatRadioButton {
    private Paint strokePaint;
    private int strokeWidth;
    private int strokeColor = Color.parseColor("#1CD39B");

    public RoundRadioButton(Context context) {
        super(context);
        initPaint();
    }

    public RoundRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RoundRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        strokeWidth = DensityUtils.dip2px(getContext(), 2);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Forces a redraw so the ring appears or disappears with the new state.
        postInvalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isChecked()) {
            int w = getWidth();
            int h = getHeight();
            // The radius is inset by half the stroke, so the stroke stays inside the view. For
            // example, 100×80 with a 4 px stroke gives radius 40 − 2 = 38. The half stroke uses
            // integer division, so a 3 px stroke insets by 1.
            float radius = Math.min(w, h) / 2f - strokeWidth / 2;
            RectF strokeRect = new RectF(w / 2f - radius, h / 2f - radius, w / 2f + radius, h / 2f + radius);
            canvas.drawArc(strokeRect, 0, 360, false, strokePaint);
        }
    }
}
