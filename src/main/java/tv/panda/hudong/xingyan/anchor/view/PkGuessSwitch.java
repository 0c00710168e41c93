/*
 * Round toggle drawn entirely in onDraw: an outlined ring always, and a filled inner circle when
 * checked. setChecked stores the flag and calls invalidate so the next draw shows it. There is no
 * touch handling, so callers must flip the state themselves.
 */
package tv.panda.hudong.xingyan.anchor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import tv.panda.hudong.library.utils.Utils;

public class PkGuessSwitch extends View {
    private boolean checked;
    private Paint normalPaint;
    private Paint fillPaint;

    public PkGuessSwitch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(Color.parseColor("#6331D2"));
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeWidth(Utils.d2p(getContext(), 1));
        // The radius is half the width minus 1dp, so the 1dp stroke, which is centred on the path,
        // stays inside the view. Only the width sets the radius, so a non-square view is still
        // sized by its width.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - Utils.d2p(getContext(), 1), normalPaint);
        if (checked) {
            fillPaint = new Paint();
            fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            fillPaint.setColor(Color.parseColor("#6331D2"));
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setStrokeWidth(Utils.d2p(getContext(), 1));
            // The fill is inset 3dp from the edge, which leaves a visible gap inside the ring.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - Utils.d2p(getContext(), 3), fillPaint);
        }
    }
}
