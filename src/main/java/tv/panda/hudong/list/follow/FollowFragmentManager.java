/*
 * Lazily creates one shared manager that holds two fragments: the person list at index 0 and
 * history at index 1. Callers look up fragments and titles by that position.
 */
package tv.panda.hudong.list.follow;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.list.search.view.SearchOrFollowBaseFragment;

/**
 *  关注fragment管理
 */

public class FollowFragmentManager {
    private static FollowFragmentManager instance;

    private List<SearchOrFollowBaseFragment> fragments = new ArrayList<>();

    private FollowFragmentManager() {
        fragments.add(FollowPersonFragment.newInstance());
        fragments.add(FollowHistoryFragment.newInstance());
    }

    public static FollowFragmentManager getInstance() {
        // The second null check inside the lock keeps two threads from both constructing a
        // manager.
        if (instance == null) {
            synchronized (FollowFragmentManager.class) {
                if (instance == null) {
                    instance = new FollowFragmentManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empties and drops the list and resets the singleton. After this, getCount returns 0, and the
     * next getInstance builds a new manager with fresh fragments.
     */
    public void release() {
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        instance = null;
    }


    public SearchOrFollowBaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    public String getTitle(int position) {
        return fragments.get(position).getTitle();
    }

    public int getCount() {
        return  fragments == null ? 0 : fragments.size();
    }

}
