/*
 * Builds the rows the room list shows from three parts: an optional banner row, the server rooms,
 * and a footer row that always comes last. setItems replaces the room list and appendItems extends
 * it, and both tag each room with type 1. getDisplayItems rebuilds the combined list on every
 * call, and getDataIndex maps a position in it back to a room index. The banner and footer rows
 * are created lazily and reused, so setBanners and setFooterLoadType change the same objects that
 * later display lists contain.
 */
package tv.panda.hudong.xingxiu.list.presenter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.xingxiu.list.model.BannerModel;
import tv.panda.hudong.xingxiu.list.model.ListItemModel;

public class ListItemHolder {


    private List<ListItemModel> displayItems = new ArrayList<>();//最终显示的数据
    private List<ListItemModel> dataItems = new ArrayList<>();//服务器返回的数据，不包括Banner

    private ListItemModel bannerItem;//轮播图数据

    private ListItemModel footerItem;//底部显示状态数据

    @Inject
    ListItemHolder() {

    }

    public void setItems(List<ListItemModel> items) {
        // Keeps the caller's list object itself, so a later appendItems adds into that same list.
        dataItems = items;
        if (items == null || items.size() == 0) {
            return;
        }
        for (ListItemModel item : items) {
            if (item != null) {
                item.type = 1;
            }
        }
    }

    public void appendItems(List<ListItemModel> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (ListItemModel item : items) {
            if (item != null) {
                item.type = 1;
            }
        }
        dataItems.addAll(items);
    }

    public List<ListItemModel> getDisplayItems() {
        // Cleared and refilled in place, so a reference returned by an earlier call sees the new
        // contents.
        displayItems.clear();
        if (getBannerItem().banners != null && getBannerItem().banners.size() > 0) {
            displayItems.add(getBannerItem());
        }
        if (dataItems != null && dataItems.size() > 0) {
            displayItems.addAll(dataItems);
        }
        displayItems.add(getFooterItem());


        return displayItems;
    }

    private ListItemModel getFooterItem() {
        if (footerItem == null) {
            footerItem = new ListItemModel();
            footerItem.loadType = 0;
            footerItem.type = 10000;
        }
        return footerItem;
    }


    public void setFooterLoadType(int loadType){
        if (footerItem == null){
            footerItem = getFooterItem();
        }
        footerItem.loadType = loadType;
    }


    private ListItemModel getBannerItem() {
        if (bannerItem == null) {
            bannerItem = new ListItemModel();
            bannerItem.type = 0;
        }
        return bannerItem;
    }

    public void setBanners(List<BannerModel> items) {
        bannerItem = getBannerItem();
        bannerItem.banners = items;
    }

    public int getDataIndex(int index) {
        // Example: with a banner row, display position 1 maps to room 0. The banner and footer
        // rows are not in dataItems, so indexOf gives -1 for them, and an out-of-range position
        // gives 0.
        if (displayItems!=null && displayItems.size() > index && dataItems!=null && dataItems.size() > 0){
            ListItemModel item =  displayItems.get(index);
            return dataItems.indexOf(item);
        }
        return 0;

    }

}
