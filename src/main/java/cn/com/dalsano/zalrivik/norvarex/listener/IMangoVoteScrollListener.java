package cn.com.dalsano.zalrivik.norvarex.listener;

import cn.com.dalsano.zalrivik.norvarex.view.mgprepare.ObservableBounceScrollView;

/**
 * the scrolling list of a card vote: scrolled, arrow hidden, vote done
 */
public interface IMangoVoteScrollListener {

    void onScrollChanged(ObservableBounceScrollView scrollView, int x, int y, int oldx, int oldy);

    void hideArrow();

    void voteFinish();
}
