/*
 * Gives a ViewPager three TopFragment pages, titled as day, week and month rankings. Each page is
 * built from its index and the shared rankDate and rankType. The adapter also records the fragment
 * the pager marks as primary, so callers can reach the page currently shown.
 */
package tv.panda.hudong.xingxiu.anchor.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import tv.panda.hudong.xingxiu.anchor.view.fragment.TopFragment;

public class StarTopPagerAdapter extends FragmentPagerAdapter {
    private String rankDate;
    private String rankType;
    private TopFragment currentFragment;

    public StarTopPagerAdapter(FragmentManager fm, String rankDate, String rankType) {
        super(fm);
        this.rankDate = rankDate;
        this.rankType = rankType;
    }

    @Override
    public int getCount() {
        // Fixed at three pages; getPageTitle supplies titles only for indices 0 to 2.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        return TopFragment.getInstance(position, rankDate, rankType);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "日榜";
        } else if (position == 1) {
            return "周榜";
        } else if (position == 2) {
            return "月榜";
        }
        // Any other index falls back to the superclass title.
        return super.getPageTitle(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Stays null until the pager first calls setPrimaryItem. After that it holds the most
        // recently primary fragment.
        currentFragment = (TopFragment) object;
    }

    public TopFragment getCurrentFragment() {
        return currentFragment;
    }
}
