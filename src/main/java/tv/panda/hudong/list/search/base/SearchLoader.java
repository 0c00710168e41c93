/*
 * Base for paged search loaders that holds the keyword, the current page, an idle flag and the
 * fragment that receives the results. Subclasses implement the two loads and read these fields
 * directly.
 */
package tv.panda.hudong.list.search.base;

import tv.panda.hudong.list.search.view.SearchOrFollowBaseFragment;

/**
 * @param <T> SearchOrFollowBaseFragment
 */
public abstract class SearchLoader<T extends SearchOrFollowBaseFragment> {
    String keyword;
    /**
     * Set to false by each loadFirstPage and back to true only by restart.
     */
    protected boolean idle = true;
    protected int page = 1;
    /**
     * 为了获得数据更新Adapter adapter变化
     */
    protected T fragment;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Unlike setKeyword, this also marks the loader idle again.
     */
    public void restart(String keyword) {
        this.keyword = keyword;
        idle = true;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Every subclass request asks for this many items per page.
     */
    public int getPageSize() {
        return 20;
    }

    public boolean isIdle() {
        return idle;
    }

    public void setFragment(T fragment) {
        this.fragment = fragment;
    }

    /**
     * 加载首页数据
     */
    public abstract void loadFirstPage();

    /**
     * 加载下一页数据
     */
    public abstract void loadNextPage();
}
