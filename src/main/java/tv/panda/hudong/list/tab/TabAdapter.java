/*
 * FragmentPagerAdapter that turns a list of Tab objects into pages and titles for a ViewPager.
 * setTabs replaces the list and notifies the pager. getItem builds a new fragment by tab type,
 * falling back to a bare Fragment. setPrimaryItem records the page currently shown, so
 * getRefreshData can hand that page back as a RefreshData when it implements the interface.
 */
package tv.panda.hudong.list.tab;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.protocol.RefreshData;
import tv.panda.hudong.list.radio.RadioFragment;
import tv.panda.hudong.list.recommend.RecommendFragment;
import tv.panda.hudong.list.xingxiu.XingXiuFragment;
import tv.panda.hudong.list.xingyan.XingYanFragment;

/**
 * Describe: Tab的Adapter类，Fragment切换控制器
 */
public class TabAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty, so getCount is 0 and no page exists until setTabs is called.
     */
    private List<Tab> tabs = new ArrayList<>();
    private Fragment currentFragment = null;

    public TabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions, null tabs and unknown types all fall through to an empty
        // Fragment instead of failing; a negative position would still make tabs.get throw.
        if(position < tabs.size()) {
            Tab tab = tabs.get(position);
            if (tab != null) {
                if (Tab.TYPE_RECOMMEND.equals(tab.type)) {
                    // FragmentPagerAdapter asks getItem only when no fragment for that position
                    // exists yet in the FragmentManager, so a fresh instance here is created once
                    // per page.
                    return new RecommendFragment();
                }
                if (Tab.TYPE_XINGYAN.equals(tab.type)) {
                    return new XingYanFragment();
                }
                if (Tab.TYPE_XINGXIU.equals(tab.type)) {
                    return new XingXiuFragment();
                }
                if (Tab.TYPE_RADIO.equals(tab.type)) {
                    return new RadioFragment();
                }
            }
        }
        return new Fragment();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {

        if(position < tabs.size()) {
            Tab tab = tabs.get(position);
            if(tab != null) {
                return tab.name;
            }
        }

        // Used as the title for an out-of-range position or a null tab, so a missing title shows
        // up as literal text.
        return "NULL";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this for the page it considers current, so after a swipe or tab click
        // currentFragment follows the visible page.
        currentFragment = (Fragment)object;
    }

    /**
     * 获取刷新代理
     * @return 可执行刷新列表操作的代理
     */
    public RefreshData getRefreshData(){
        // Returns null before any page has been made primary, or when the current page does not
        // implement RefreshData, so callers must check for null.
        if(currentFragment instanceof RefreshData){
            return (RefreshData) currentFragment;
        }
        return null;
    }

    /**
     * Maps a type constant to a fixed index 0 to 3 in the order recommend, xingyan, xingxiu,
     * radio, whatever the tab list holds; an unknown or null name gives 0.
     */
    public int getTabIndex(String tabName) {
        int index = 0;
        if (Tab.TYPE_RECOMMEND.equals(tabName)) {
            index = 0;
        } else if (Tab.TYPE_XINGYAN.equals(tabName)) {
            index = 1;
        } else if (Tab.TYPE_XINGXIU.equals(tabName)) {
            index = 2;
        } else if (Tab.TYPE_RADIO.equals(tabName)) {
            index = 3;
        }
        return index;
    }

    public String getTabType(int index) {
        // Unlike getItem and getPageTitle, there is no range check, so an index outside the list
        // throws IndexOutOfBoundsException.
        String tabIndex = tabs.get(index).type;
        return tabIndex;
    }

    public void setTabs(List<Tab> tabs){
        // The list is kept as passed, not copied, and notifyDataSetChanged makes the ViewPager
        // query getCount and the pages again.
        this.tabs = tabs;
        notifyDataSetChanged();
    }

}
