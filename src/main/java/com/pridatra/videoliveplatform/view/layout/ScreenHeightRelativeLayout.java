/*
 * A RelativeLayout that remembers the tallest height it has been offered and measures itself at
 * exactly that height, so once laid out it does not shrink.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ScreenHeightRelativeLayout extends RelativeLayout {

    Context context;
    int maxHeight = 0;

    public ScreenHeightRelativeLayout(Context context) {
        super(context);
        initContext(context);
    }

    public ScreenHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // For example, if the layout is offered 1800 and later 1100, maxHeight stays 1800 and the
        // layout keeps measuring at exactly 1800. Until a positive size arrives, the parent's spec
        // is used unchanged.
        if (mHeight > 0&& mHeight > maxHeight) {
            maxHeight = mHeight;
        }
        if (maxHeight > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
