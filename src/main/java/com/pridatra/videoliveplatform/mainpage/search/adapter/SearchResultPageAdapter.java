/*
 * Supplies the search-result tabs to a ViewPager in the order all, hosts, rooms and XingYan, with
 * titles taken from tabTitles. getItem builds a new fragment for each position from the current
 * keyword and a fixed Category, and gives it the shared page-switch listener. It also keeps a
 * reference per tab so refreshFragments can reach the fragments created so far. setKeyword and
 * setResultListener affect only fragments created after they are called.
 */
package com.pridatra.videoliveplatform.mainpage.search.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.mainpage.base.data.model.Category;
import com.pridatra.videoliveplatform.mainpage.search.view.SearchResultLayout;
import com.pridatra.videoliveplatform.mainpage.search.view.fragment.SearchResultAllFragment;
import com.pridatra.videoliveplatform.mainpage.search.view.fragment.SearchResultBaseFragment;
import com.pridatra.videoliveplatform.mainpage.search.view.fragment.SearchResultHostFragment;
import com.pridatra.videoliveplatform.mainpage.search.view.fragment.SearchResultRoomFragment;
import com.pridatra.videoliveplatform.mainpage.search.view.fragment.SearchResultXingYanFragment;

/**
 * 搜索结果 ViewPager 适配器
 */
public class SearchResultPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Used only to resolve tab title strings.
     */
    private Context context;
    private String keyword;

    /**
     * The length of this array is the page count (4), and its order must match the position
     * branches in getItem. getPageTitle indexes it directly, so positions must be 0 to 3.
     */
    private int[] tabTitles = {
            R.string.search_result_tab_all,
            R.string.search_result_tab_host,
            R.string.search_result_tab_room,
            R.string.search_result_tab_starshow
    };

    /**
     * Each field holds the last fragment getItem created for that tab; it is overwritten on each
     * new creation and null until the tab is first built.
     */
    private SearchResultAllFragment allFragment;
    private SearchResultHostFragment hostFragment;
    private SearchResultRoomFragment roomFragment;
    private SearchResultXingYanFragment xingYanFragment;
    private SearchResultLayout.PageSwitchListener resultListener;

    public SearchResultPageAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void setResultListener(SearchResultLayout.PageSwitchListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The pager calls this whenever it needs a fragment for a position, and every call creates a
     * new instance. The second Category value selects the result kind. Example: position 2 yields
     * a room fragment with "search_liveroom".
     */
    @Override
    public Fragment getItem(int position) {
        SearchResultBaseFragment fragment;
        if (position == 0) {
            allFragment = SearchResultAllFragment.newInstance(keyword,
                    new Category("search", "search_all", "search", ""));
            fragment = allFragment;
        } else if (1 == position) {
            hostFragment = SearchResultHostFragment.newInstance(keyword,
                    new Category("search", "search_presenter", "search", ""));
            fragment = hostFragment;
        } else if (2 == position) {
            roomFragment = SearchResultRoomFragment.newInstance(keyword,
                    new Category("search", "search_liveroom", "search", ""));
            fragment = roomFragment;
        } else if (3 == position){
            xingYanFragment = SearchResultXingYanFragment.newInstance(keyword,
                    new Category("search", "xyxx", "search", ""));
            fragment = xingYanFragment;
        } else {
            allFragment = SearchResultAllFragment.newInstance(keyword,
                    new Category("search", "search_all", "search", ""));
            fragment = allFragment;
        }
        // The listener is attached even if it is still null at this point.
        fragment.setResultListener(resultListener);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(tabTitles[position]);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    /**
     * Refreshes only tabs whose fragment has been created; tabs never built are skipped by the
     * null checks.
     */
    public void refreshFragments() {
        if (allFragment != null) {
            allFragment.refresh();
        }
        if (hostFragment != null) {
            hostFragment.refresh();
        }
        if (roomFragment != null) {
            roomFragment.refresh();
        }
        if (xingYanFragment != null) {
            xingYanFragment.refresh();
        }
    }
}
