package tv.panda.hudong.xingxiu.tab.presenter;

import android.support.v4.app.Fragment;

/**
 * Makes the page of each navigation tab type for HudongPagerAdapter and NaviTabView.
 */
public interface NaviTabPresenter {
    Fragment createXingxiuFragment();

    Fragment createRecommendFragment();

    Fragment createListFragment(String path, String tag);

    Fragment createVideoFragment();

    Fragment createXingyanFragment();

    Fragment createActivityFragment();
}
