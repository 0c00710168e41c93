/*
 * Routes clicks on a tab view to TabLayout.onTabClicked, which uses the view's index in the tab
 * row to switch page or report a reselect; addTabView attaches one instance per tab view.
 */
package tv.panda.hudong.list.tab;

import android.view.View;

/**
 * Describe: Tab点击监听器
 */
final class TabClickListener implements View.OnClickListener{

    private final TabLayout tabLayout;

    private TabClickListener(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    public static View.OnClickListener create(TabLayout tabLayout){
        return new TabClickListener(tabLayout);
    }

    @Override
    public void onClick(View v) {
        tabLayout.onTabClicked(v);
    }

}
