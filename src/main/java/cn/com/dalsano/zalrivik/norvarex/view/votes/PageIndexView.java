/*
 * A horizontal row of two 12-size text views, white on the left and black on the right, together
 * with a stored current index and total count. The setters only store these numbers; the shown
 * code sets no text.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PageIndexView extends LinearLayout {

    private TextView mFirstTitle;
    private TextView mLastTitle;
    private int mIndex;
    private int mTotalCount;

    public PageIndexView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        initFirstTitle();
        // Adding the first title before the last one places it on the left in the horizontal row.
        initLastTitle();
    }

    public void setCurrentIndex(int index) {
        this.mIndex = index;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    private void initFirstTitle() {
        mFirstTitle = new TextView(getContext());
        // The single-argument setTextSize uses scaled-pixel units.
        mFirstTitle.setTextSize(12);
        mFirstTitle.setTextColor(Color.WHITE);
        addView(mFirstTitle);
    }

    private void initLastTitle() {
        mLastTitle = new TextView(getContext());
        mLastTitle.setTextSize(12);
        mLastTitle.setTextColor(Color.BLACK);
        addView(mLastTitle);
    }
}
