/*
 * Sets item offsets for a two-column RecyclerView grid with equal gaps, optionally led by a
 * full-width banner at adapter position 0. When position 0 is laid out, it checks whether that
 * item is a HomeBannerView, or a ViewGroup whose first child is one, and stores the answer in a
 * field. Later items use that field to shift their column parity and top gap. Outer edges get the
 * full space, and the middle gap gets half from each neighbouring item.
 */
package com.pridatra.videoliveplatform.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.view.bannerview.HomeBannerView;

/**
 * RecyclerView 两列等间距分隔
 */
public class BannerSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * This is updated only when position 0 is measured, so its value carries over to later items
     * until position 0 is measured again.
     */
    private boolean hasBanner = false;
    private final int space;
    private int column;

    public BannerSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);

        // 第一个View是否有BannerView
        if (childAdapterPosition == 0) {
            hasBanner = false;
            if (view instanceof HomeBannerView) {
                hasBanner = true;
            } else if (view instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) view;
                if (viewGroup.getChildCount() > 0) {
                    View viewChild = viewGroup.getChildAt(0);
                    if (viewChild instanceof HomeBannerView) {
                        hasBanner = true;
                    }
                }
            }
        }

        // 当前需要分隔线的View是头部 ( 第一个View ) 那么需要的头部的左右边距为0
        if (hasBanner && childAdapterPosition == 0) {
            // The banner spans edge to edge with no side offsets.
            outRect.right = 0;
            outRect.left = 0;
        } else {
            // Items after a banner count from 0 again. With space 20, position 1 is column 0 (left
            // 20, right 10) and position 2 is column 1 (left 10, right 20), so the middle gap is
            // 10 + 10 = 20, like the edges.
            column = hasBanner ? (childAdapterPosition - 1) : childAdapterPosition;
            if (column % 2 == 0) {
                outRect.left = space;
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
                outRect.right = space;
            }
        }

        if (hasBanner) {
            // Positions 1 and 2 form the first row under the banner and get a full top gap. Later
            // rows get half, which adds to the half bottom of the row above to make a full gap.
            if (childAdapterPosition > 0 && childAdapterPosition < 3) {
                outRect.top = space;
            } else if (childAdapterPosition >= 3) {
                outRect.top = space / 2;
            }
            outRect.bottom = space / 2;
        } else {
            // Without a banner, positions 0 and 1 form the first row and get no top gap.
            if (childAdapterPosition > 1) {
                outRect.top = space / 2;
            }
            outRect.bottom = space / 2;
        }

    }
}
