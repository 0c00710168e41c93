/*
 * Keeps fan badge items across pages for a list dialog. setBadgeItems replaces the stored list,
 * setMoreBadgeItems appends to it, and getListItems copies it into one reused list. A separate
 * footer item carries the load type for the bottom of the list.
 */
package tv.panda.hudong.library.presenter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.model.FansTeamUserBadgeListModel;

/**
 * Description : 粉丝徽章列表数据处理类
 */
public class FansTeamBadgeListDialogDataPresenter {
    //徽章列表数据
    private List<FansTeamUserBadgeListModel.ItemsBean> badgeItems = new ArrayList<>();
    //最终展示的徽章列表
    private List<FansTeamUserBadgeListModel.ItemsBean> listItems = new ArrayList<>();
    //底部 加载更多的 徽章对象
    private FansTeamUserBadgeListModel.ItemsBean loadMoreItem;

    public FansTeamBadgeListDialogDataPresenter() {

    }

    /**
     * Null or empty input is ignored and the earlier items stay. The given list is kept by
     * reference, so later appends go into the caller's list.
     */
    public void setBadgeItems(List<FansTeamUserBadgeListModel.ItemsBean> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        this.badgeItems = items;
    }

    public void setMoreBadgeItems(List<FansTeamUserBadgeListModel.ItemsBean> moreItems){
        if (moreItems == null || moreItems.size() == 0) {
            return;
        }
        badgeItems.addAll(moreItems);
    }

    /**
     * Returns null when nothing is stored. Otherwise it refills the same listItems instance, so a
     * list returned earlier changes as well.
     */
    public List<FansTeamUserBadgeListModel.ItemsBean> getListItems() {
        if (badgeItems == null || badgeItems.size() == 0) {
            return null;
        }
        listItems.clear();
        listItems.addAll(badgeItems);
        return listItems;
    }

    /**
     * 获取底部加载更多的徽章对象
     *
     * @return 加载更多徽章对象
     */
    private FansTeamUserBadgeListModel.ItemsBean getLoadMoreItem() {
        // The footer item is created on first use with loadType 0.
        if (loadMoreItem == null) {
            loadMoreItem = new FansTeamUserBadgeListModel.ItemsBean();
            loadMoreItem.loadType = 0;
        }
        return loadMoreItem;
    }

    /**
     * 设置列表底部加载type
     *
     * @param loadType 加载类型
     */
    public void setLoadType(int loadType) {
        // The footer item is created first if needed, so the type can be set before any other
        // call.
        if (loadMoreItem == null) {
            loadMoreItem = getLoadMoreItem();
        }
        loadMoreItem.loadType = loadType;
    }

}
