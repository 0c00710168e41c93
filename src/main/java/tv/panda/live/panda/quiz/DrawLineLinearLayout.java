/*
 * Draws two horizontal 1dp lines across a LinearLayout at one third and two thirds of its height.
 * They are drawn after the children, so they sit on top of them.
 */
package tv.panda.live.panda.quiz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import tv.panda.live.util.ViewUtil;

/*
class description：画两条横线，将布局高度三等分
 */
public class DrawLineLinearLayout extends LinearLayout {

    private Paint linePaint;

    public DrawLineLinearLayout(Context context) {
        super(context);
        initPaint();
    }

    public DrawLineLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DrawLineLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(ViewUtil.dip2px(getContext(), 1.0F));
        linePaint.setColor(0xffdddddd);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int height = getHeight();
        // Nothing is drawn before the view has a height.
        if (height > 0) {
            // Integer division sets the positions. A 300-pixel height gives lines at 100 and 200,
            // while 100 pixels gives 33 and 66, which leaves the last band one pixel taller.
            int y1 = height / 3;
            int y2 = y1 + y1;
            // The end point is at the same height as the start, so each line
            // is horizontal across the width.
            canvas.drawLine(0, y1, getWidth(), y1, linePaint);
            canvas.drawLine(0, y2, getWidth(), y2, linePaint);
        }
    }
}
