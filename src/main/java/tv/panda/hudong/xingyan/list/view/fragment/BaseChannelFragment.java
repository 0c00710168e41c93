/*
 * Base class for channel fragments. It holds an XYListView handed in from outside for subclasses
 * to use, and makes each subclass implement refreshing and report whether a refresh is currently
 * allowed.
 */
package tv.panda.hudong.xingyan.list.view.fragment;

import tv.panda.hudong.library.view.BaseFragment;
import tv.panda.hudong.xingyan.list.view.XYListView;

/**
 * app主频道（config 频道）的 Fragment 均继承此类
 */

public abstract class BaseChannelFragment extends BaseFragment {

    protected XYListView xyListView;

    public void setXYListView(XYListView xyListView) {
        this.xyListView = xyListView;
    }

    /**
     * 刷新当前频道
     */
    public abstract void onRefresh();

    /**
     * 当前频道是否可以刷新
     */
    public abstract boolean isCanRefresh();
}
