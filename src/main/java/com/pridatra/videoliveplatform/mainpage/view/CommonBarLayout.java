/*
 * Wraps the shared bar layout in a FrameLayout: every constructor chains to initView, which reads
 * the status bar height once and inflates layout_common_bar as children, and onMeasure on API 19
 * or newer reserves that height above the bar.
 */
package com.pridatra.videoliveplatform.mainpage.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;

import tv.panda.utils.DisplayUtils;

public class CommonBarLayout extends FrameLayout {
    private int statusBarHeight;
    private int barHeightDp = 50;

    public CommonBarLayout(@NonNull Context context) {
        this(context, null);
    }

    public CommonBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (Build.VERSION.SDK_INT >= 19) {
            // The parent's height request is discarded: if dpToPx yields 150 px for 50 dp and the
            // status bar is 72 px, the bar is measured at exactly 222 px, with its top 72 px taken
            // up as padding.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(DisplayUtils.dpToPx(getContext(), barHeightDp) + statusBarHeight,
                    View.MeasureSpec.EXACTLY);
            // Replaces any padding set from XML with zeros, including left, right and bottom.
            setPadding(0, statusBarHeight, 0, 0);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initView() {
        statusBarHeight = DisplayUtils.getStatusBarHeight(getContext());
        View.inflate(getContext(), R.layout.layout_common_bar, this);
    }
}
