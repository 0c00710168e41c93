/*
 * A frame layout that clips its children to a rounded rectangle. Each corner can be rounded or
 * left square, and all rounded corners share one radius that defaults to 40 px. The clip path is
 * rebuilt from the current canvas size on every `dispatchDraw`, so changes made through the
 * setters appear after the `invalidate` they trigger.
 */
package tv.panda.hudong.library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundCornerLayout extends FrameLayout {
    private static final float CORNER_RADIUS_DEFAULT = 40.0f;

    final Path mPath = new Path();
    final RectF mRect = new RectF();

    private boolean mTopLeftEnabled = true;
    private boolean mTopRightEnabled = true;
    private boolean mBottomLeftEnabled = true;
    private boolean mBottomRightEnabled = true;

    private float mCornerRadius = CORNER_RADIUS_DEFAULT;

    public RoundCornerLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Software rendering makes the software canvas apply the `clipPath` in `dispatchDraw`.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int save = canvas.save();
        mPath.reset();
        mRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        //四个角各自的 x/y 半径
        float[] cornersRadius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        if (mTopLeftEnabled) {
            cornersRadius[0] = mCornerRadius;
            cornersRadius[1] = mCornerRadius;
        }
        if (mTopRightEnabled) {
            cornersRadius[2] = mCornerRadius;
            cornersRadius[3] = mCornerRadius;
        }
        if (mBottomRightEnabled) {
            cornersRadius[4] = mCornerRadius;
            cornersRadius[5] = mCornerRadius;
        }
        if (mBottomLeftEnabled) {
            cornersRadius[6] = mCornerRadius;
            cornersRadius[7] = mCornerRadius;
        }
        mPath.addRoundRect(mRect, cornersRadius, Path.Direction.CW);
        // Only children drawn by `super.dispatchDraw` are clipped; the layout's own background is
        // drawn before this method and is not.
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        // Restores the clip so it does not affect drawing outside this layout.
        canvas.restoreToCount(save);
    }

    public void setRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public float getRadius() {
        return mCornerRadius;
    }

    public void setCornerEnabled(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        mTopLeftEnabled = topLeft;
        mTopRightEnabled = topRight;
        mBottomLeftEnabled = bottomLeft;
        mBottomRightEnabled = bottomRight;
        invalidate();
    }
}
