package tv.panda.uikit.views.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line drawable under each row of a vertical list but the last, inset from the left and right.
 * Without a drawable, a 1px light grey line. With drawFirstTop a line also goes above the first
 * row, with drawLastBottom under the last one.
 */
public class DrawableDivider extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int insetLeft;
    private final int insetRight;
    private final boolean drawFirstTop;
    private final boolean drawLastBottom;

    public DrawableDivider(Context context) {
        this(context, 0, 0, 0, false, false);
    }

    public DrawableDivider(Context context, int drawableRes) {
        this(context, drawableRes, 0, 0, false, false);
    }

    public DrawableDivider(Context context, int insetLeft, int insetRight) {
        this(context, 0, insetLeft, insetRight, false, false);
    }

    public DrawableDivider(Context context, int drawableRes, int insetLeft, int insetRight) {
        this(context, drawableRes, insetLeft, insetRight, false, false);
    }

    public DrawableDivider(Context context, int drawableRes, int insetLeft, int insetRight,
                           boolean drawFirstTop, boolean drawLastBottom) {
        Drawable drawable = drawableRes != 0 ? ContextCompat.getDrawable(context, drawableRes) : null;
        this.divider = drawable != null ? drawable : new ColorDrawable(0xFFE5E5E5);
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
        this.drawFirstTop = drawFirstTop;
        this.drawLastBottom = drawLastBottom;
    }

    private int height() {
        return Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == 0 && drawFirstTop) {
            outRect.top = height();
        }
        if (position < count - 1 || drawLastBottom) {
            outRect.bottom = height();
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + insetLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - insetRight;
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (position == 0 && drawFirstTop) {
                int bottom = child.getTop() - lp.topMargin;
                divider.setBounds(left, bottom - height(), right, bottom);
                divider.draw(canvas);
            }
            if (position < count - 1 || drawLastBottom) {
                int top = child.getBottom() + lp.bottomMargin;
                divider.setBounds(left, top, right, top + height());
                divider.draw(canvas);
            }
        }
    }
}
