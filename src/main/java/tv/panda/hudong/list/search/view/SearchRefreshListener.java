/*
 * Adapts a SearchOrFollowBaseFragment to SwipeRefreshLayout's refresh callback: construction goes
 * through create(), and each pull-to-refresh gesture calls the same fragment refresh() that
 * SearchRefreshDataProxy triggers.
 */
package tv.panda.hudong.list.search.view;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Describe: 搜索界面的刷新监听器
 */
final class SearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final SearchOrFollowBaseFragment fragment;

    private SearchRefreshListener(SearchOrFollowBaseFragment fragment) {
        this.fragment = fragment;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(SearchOrFollowBaseFragment fragment){
        return new SearchRefreshListener(fragment);
    }

    @Override
    public void onRefresh() {
        fragment.refresh();
    }
}
