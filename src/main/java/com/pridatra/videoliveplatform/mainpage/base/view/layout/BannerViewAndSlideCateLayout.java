/*
 * Builds a vertical LinearLayout whose children come from inflating one fixed internal layout
 * resource into itself, so every constructor leaves the same child hierarchy.
 */
package com.pridatra.videoliveplatform.mainpage.base.view.layout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;

/**
 * Description:首页大banner+滑动分类组合布局
 */

public class BannerViewAndSlideCateLayout extends LinearLayout {

    public BannerViewAndSlideCateLayout(Context context) {
        super(context);
        initLayout();
    }

    public BannerViewAndSlideCateLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public BannerViewAndSlideCateLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Shared by all three constructors; orientation is set before inflating so the inflated
     * children stack vertically, and inflate attaches them directly to this view.
     */
    private void initLayout() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.layout_bannerview_and_slidecate_internal, this);
    }


}
