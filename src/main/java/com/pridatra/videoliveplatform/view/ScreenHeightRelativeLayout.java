/*
 * Keeps the largest height ever offered by the parent and always measures its children with
 * exactly that height, so the layout never shrinks. For example, if it is offered 1800 and later
 * 1000, it still measures at 1800. Until a positive height has been seen, it measures normally.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 固定高度的RelativeLayout
 */
public class ScreenHeightRelativeLayout extends RelativeLayout
{
    /**
     * Largest positive height seen so far. It only grows, and stays 0 until the parent offers a
     * non-zero height.
     */
    int maxHeight = 0;

    Context context;

    public ScreenHeightRelativeLayout(Context context)
    {
        super(context);
        setContext(context);
    }

    public ScreenHeightRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context)
    {
        this.context = context;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int refreshedHeight = MeasureSpec.getSize(heightMeasureSpec);
        // An unspecified spec can have size 0. The positive check keeps that from counting as a
        // real height.
        if (refreshedHeight > 0 && refreshedHeight > maxHeight)
        {
            maxHeight = refreshedHeight;
        }
        // The EXACTLY spec forces the stored maximum onto the children. It overrides whatever mode
        // the parent passed.
        if (maxHeight > 0)
        {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(maxHeight,
                            MeasureSpec.EXACTLY));
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
