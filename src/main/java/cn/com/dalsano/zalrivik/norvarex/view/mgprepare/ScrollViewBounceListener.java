package cn.com.dalsano.zalrivik.norvarex.view.mgprepare;

public interface ScrollViewBounceListener {

    void onScrollChanged(ObservableBounceScrollView scrollView, int x, int y, int oldx, int oldy);
}
