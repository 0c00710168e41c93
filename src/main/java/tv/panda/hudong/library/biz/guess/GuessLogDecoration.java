/*
 * Draws a solid horizontal divider of a fixed height and colour under every RecyclerView row.
 * getItemOffsets reserves that height below each child, and onDraw paints a rectangle into that
 * strip for each attached child, spanning the list's width inside its padding.
 */
package tv.panda.hudong.library.biz.guess;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GuessLogDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    private int mDividerHeight;

    public GuessLogDecoration(int dividerHeight, int color) {
        this.mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    //调用getItemOffsets对每个item进行偏移
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces the default offsets with only a bottom gap equal to the divider height, which
        // is the space drawHorizontal fills.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawHorizontal(c, parent);
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child and its bottom margin; e.g. a child ending at y=200
            // with no margin and height 2 gets a rectangle from 200 to 202, so top holds the lower
            // edge.
            final int bottom = child.getBottom() + params.bottomMargin;
            final int top = bottom + mDividerHeight;
            if (mPaint != null) {
                c.drawRect(left, bottom, right, top, mPaint);
            }
        }
    }
}
