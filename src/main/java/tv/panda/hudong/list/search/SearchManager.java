/*
 * Keeps a single shared pair of search result fragments, live at index 0 and room at index 1, for
 * a paged search screen. The pager asks for fragments, titles and the count by position. A new
 * keyword is pushed to both fragments through updateKeyword. release drops the fragments and the
 * instance, so the next getInstance builds a fresh pair.
 */
package tv.panda.hudong.list.search;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.list.search.view.SearchLiveFragment;
import tv.panda.hudong.list.search.view.SearchOrFollowBaseFragment;
import tv.panda.hudong.list.search.view.SearchRoomFragment;

/**
 * 搜索管理类
 */

public class SearchManager {
    private List<SearchOrFollowBaseFragment> fragments;

    private static SearchManager instance = null;

    private SearchManager(String keyword) {
        fragments = new ArrayList<>();
        fragments.add(0, SearchLiveFragment.newInstance(keyword));
        fragments.add(1, SearchRoomFragment.newInstance(keyword));
    }

    /**
     * The keyword is used only when the instance is first created, and later calls return the
     * existing pair unchanged. Use updateKeyword to change the search.
     */
    public static SearchManager getInstance(String keyword) {
        if (instance == null) {
            synchronized (SearchManager.class) {
                if (instance == null) {
                    instance = new SearchManager(keyword);
                }
            }
        }
        return instance;
    }

    public SearchOrFollowBaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    public String getTitle(int position) {
        return fragments.get(position).getTitle();
    }

    /**
     * Each fragment gets the new keyword, but only the one the user can see reloads now.
     */
    public void updateKeyword(String keyword) {
        for (SearchOrFollowBaseFragment fragment : fragments) {
            fragment.search(keyword);
            if (fragment.isUserVisible()) {
                fragment.refresh();
            }
        }
    }

    /**
     * After release, getCount and getFragment on this old object fail because fragments is null.
     * Callers should get a new instance first.
     */
    public void release() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        instance = null;
    }

    public int getCount() {
        return fragments.size();
    }
}
