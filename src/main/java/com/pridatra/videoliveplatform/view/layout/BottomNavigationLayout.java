/*
 * Horizontal bar with a white background whose items come from the bottom navigation layout
 * resource, inflated into itself by every constructor.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;

public class BottomNavigationLayout extends LinearLayout {
    public BottomNavigationLayout(Context context) {
        super(context);
        initView();
    }

    public BottomNavigationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BottomNavigationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Baseline alignment is turned off before the items are inflated as direct children of this
     * bar.
     */
    private void initView() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.white);
        setBaselineAligned(false);
        inflate(getContext(), R.layout.layout_bottom_navigation, this);
    }
}
