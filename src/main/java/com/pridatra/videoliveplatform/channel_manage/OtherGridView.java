/*
 * Makes the grid take the full height of all its rows rather than scroll.
 */
package com.pridatra.videoliveplatform.channel_manage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 给GridView设置成最大的高度Integer.MAX_VALUE >> 2，使其完全展开而不滚动
 *
 */
public class OtherGridView extends GridView {

    public OtherGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
        // fit in the rest.
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
}
