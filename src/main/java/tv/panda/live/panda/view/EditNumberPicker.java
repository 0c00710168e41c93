package tv.panda.live.panda.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * The quiz dialogs' wheel: a NumberPicker whose selection divider can be hidden
 * (setNumberPickerDividerColor(TRANSPARENT)) and that can draw its own thin lines above and below
 * the selected row instead (setDrawLine(true)).
 */
public class EditNumberPicker extends NumberPicker {

    private final Paint linePaint = new Paint();
    private boolean drawLine;

    public EditNumberPicker(Context context) {
        this(context, null);
    }

    public EditNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setNumberPickerDividerColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Color.alpha(color) == 0) {
            setSelectionDividerHeight(0);
        }
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawLine) {
            float rowHeight = getHeight() / 3f;
            canvas.drawLine(0, rowHeight, getWidth(), rowHeight, linePaint);
            canvas.drawLine(0, rowHeight * 2, getWidth(), rowHeight * 2, linePaint);
        }
    }
}
