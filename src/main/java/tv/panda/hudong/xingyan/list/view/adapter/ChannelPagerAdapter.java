/*
 * Pager adapter that turns each Host entry into a channel page, passing the host's api and type to
 * DefaultChannelFragment.getInstance. The page count follows the hosts list. Each time a page
 * becomes primary, the adapter stores it and hands it the shared XYListView.
 */
package tv.panda.hudong.xingyan.list.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

import tv.panda.hudong.xingyan.list.model.ListHeaderModel;
import tv.panda.hudong.xingyan.list.view.XYListView;
import tv.panda.hudong.xingyan.list.view.fragment.BaseChannelFragment;
import tv.panda.hudong.xingyan.list.view.fragment.DefaultChannelFragment;

/**
 * 频道页PagerAdapter
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {

    protected ChannelPagerAdapter() {
        super(null);
    }

    /**
     * Page positions map one to one onto indexes in this list.
     */
    private List<ListHeaderModel.Tab.Host> hosts;
    private XYListView listView;
    private BaseChannelFragment currentFragment;

    /**
     * 获取 Fragment 方法
     *
     * @param position position
     */
    @Override
    public Fragment getItem(int position) {

        // 从数据中得到请求的 api 和频道类型，传入 getInstance
        ListHeaderModel.Tab.Host host = hosts.get(position);

        // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so a
        // host's api and type are read once per page.
        return DefaultChannelFragment.getInstance(host.api, host.type);

    }

    /**
     * 获取 Fragment 个数
     */
    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is never asked to index it.
        return (hosts != null) ? hosts.size() : 0;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast requires every page object to be a BaseChannelFragment.
        currentFragment = (BaseChannelFragment) object;
        if (currentFragment != null) {
            // setPrimaryItem can run repeatedly for the same page, so the list view is handed over
            // again each time.
            currentFragment.setXYListView(listView);
        }
        super.setPrimaryItem(container, position, object);
    }
}
