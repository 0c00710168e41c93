package com.pridatra.videoliveplatform.discovery.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.discovery.view.DiscoveryHeaderView;
import com.pridatra.videoliveplatform.discovery.view.LocalHostHeaderView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private boolean hasHeader = false;
    private final int spacing;

    public GridSpacingItemDecoration(int space) {
        spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This can be RecyclerView.NO_POSITION (-1) for a view being removed. Then -1 % 2 is -1,
        // so it takes the odd-column branch.
        int position = parent.getChildAdapterPosition(view); // item position

        // The header is detected on the first item and remembered for the following ones
        if (position == 0) {
            hasHeader = false;
            if (view instanceof DiscoveryHeaderView) {
                hasHeader = true;
            } else if (view instanceof LocalHostHeaderView) {
                hasHeader = true;
            } else if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                if (vg.getChildCount() > 0) {
                    View itemView = vg.getChildAt(0);
                    if (itemView instanceof DiscoveryHeaderView) {
                        hasHeader = true;
                    } else if (itemView instanceof LocalHostHeaderView) {
                        hasHeader = true;
                    }
                }
            }
        }

        // hasHeader is only re-evaluated when position 0 is measured. All other positions use the
        // value left from the last time that happened.
        if (hasHeader && position == 0) {
            outRect.right = 0;
            outRect.left = 0;
        } else {
            // This assumes two columns. With spacing 12, even columns get left 12 and right 6, and
            // odd columns get left 6 and right 12. Inner gaps are therefore 6+6=12, the same as
            // the outer edges.
            int column = hasHeader ? position - 1 : position;

            if ((column) % 2 == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }
        }

        //上下边缘间隔是中间间隔的一半
        if (hasHeader) {
            // With a header, positions 1 and 2 form the first row and get no top offset. The
            // header itself gets neither top nor bottom offset.
            if (position >= 3) {
                outRect.top = spacing / 2;
            }
            if (position >= 1) {
                outRect.bottom = spacing / 2;
            }

        } else {
            // Both branches give the same value, so every item without a header gets spacing/2 on
            // top.
            if (position > 1) {
                outRect.top = spacing / 2;
            } else if (position == 0 || position == 1) {
                outRect.top = spacing / 2;
            }
            outRect.bottom = spacing / 2;
        }

    }
}
