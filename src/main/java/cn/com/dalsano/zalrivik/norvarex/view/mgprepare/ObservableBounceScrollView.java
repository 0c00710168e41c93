package cn.com.dalsano.zalrivik.norvarex.view.mgprepare;

import android.content.Context;
import android.widget.ScrollView;

/**
 * a vertical scroll view that tells its listener each scroll, and bounces at its ends
 */
public class ObservableBounceScrollView extends ScrollView {

    private ScrollViewBounceListener scrollViewListener;

    public ObservableBounceScrollView(Context context) {
        super(context);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public void setScrollViewListener(ScrollViewBounceListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
