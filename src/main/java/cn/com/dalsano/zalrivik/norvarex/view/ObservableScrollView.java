package cn.com.dalsano.zalrivik.norvarex.view;

import android.content.Context;
import android.widget.HorizontalScrollView;

import cn.com.dalsano.zalrivik.norvarex.listener.ScrollViewListener;

/**
 * a horizontal scroll view that tells its listener each scroll
 */
public class ObservableScrollView extends HorizontalScrollView {

    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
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
