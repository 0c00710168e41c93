/*
 * Adapts a SearchOrFollowBaseFragment to the RefreshData interface: the private constructor forces
 * creation through create(), and each refreshData() call runs the fragment's refresh() and nothing
 * else.
 */
package tv.panda.hudong.list.search.view;

import tv.panda.hudong.library.protocol.RefreshData;

/**
 * Describe: 刷新数据代理
 */
final class SearchRefreshDataProxy implements RefreshData {

    private final SearchOrFollowBaseFragment fragment;

    private SearchRefreshDataProxy(SearchOrFollowBaseFragment fragment) {
        this.fragment = fragment;
    }

    public static RefreshData create(SearchOrFollowBaseFragment fragment){
        return new SearchRefreshDataProxy(fragment);
    }

    @Override
    public void refreshData() {
        fragment.refresh();
    }

}
