/*
 * Draws a solid-colour bar of fixed height under each child view currently attached to a
 * RecyclerView. getItemOffsets reserves space below every item, and onDraw fills that space with
 * the paint built in the constructor.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PkDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[] { android.R.attr.listDivider };

    private int mDividerHeight;
    private Paint dividerPaint;
    private Context context;

    public PkDividerDecoration(Context context,int dividerHeight,int dividerColor){
        mDividerHeight = dividerHeight;
        this.context = context;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the bottom offset is set, so the first item gets no bar above it and the last item
        // still gets one below it.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawDividers(c, parent);
    }

    /**
     * The bar spans the parent's width inside its left and right padding and starts at the child's
     * bottom plus its bottom margin. For a child ending at 200 px with a 4 px margin and a height
     * of 2, the bar covers 204 to 206.
     */
    private void drawDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int inTop = child.getBottom() + params.bottomMargin ;
            final int inBottom = inTop + mDividerHeight;

            if(dividerPaint != null){
                c.drawRect(left,inTop,right,inBottom,dividerPaint);
            }
        }
    }
}
