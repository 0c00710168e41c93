/*
 * Holds the recommend page's row model and rebuilds one flat list: a banner row, a fixed menu
 * header row, then the recommended items. setModel replaces the items and banners for a first
 * page, while appendModel adds later pages. Each item's styleType is set here to the number
 * RecommendAdapter uses as its view type.
 */
package tv.panda.hudong.list.recommend;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.list.model.Banner;
import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.list.model.ListModel;

public class RecommendListBuilder {

    /**
     * Reused on every buildItems call, so the adapter and builder share one list instance.
     */
    private List<ListItem> pageItems = new ArrayList<>();
    /**
     * The banner row is always present, even if the model's banner list is null or empty.
     */
    private ListItem bannerItem = new ListItem();
    private List<ListItem> recommendItems = new ArrayList<>();
    /**
     * The header row has no data of its own; only its styleType is set.
     */
    private ListItem headerItem = new ListItem();

    public RecommendListBuilder() {
        //设置header style
        headerItem.styleType = 20000;
    }

    /**
     * Items with xtype "1" become 30000 rows and "2" become 40000 rows; any other xtype is
     * dropped. For example, xtypes "1","3","2" keep two items.
     */
    public void setModel(ListModel model) {
        // Clearing first makes a refresh replace the earlier pages instead of stacking onto them.
        recommendItems.clear();
        for(ListItem item : model.items) {
            if ("1".equals(item.xtype)) {
                item.styleType = 30000;
                recommendItems.add(item);
            } else if ("2".equals(item.xtype)) {
                item.styleType = 40000;
                recommendItems.add(item);
            }
        }
        // The banner list is taken only from the first page; appendModel leaves the banners
        // unchanged.
        setBanners(model.banners);
    }

    /**
     * Applies the same xtype filter as setModel but keeps the existing items, so pages accumulate
     * in arrival order.
     */
    public void appendModel(ListModel model) {
        for(ListItem item : model.items) {
            if ("1".equals(item.xtype)) {
                item.styleType = 30000;
                recommendItems.add(item);
            } else if ("2".equals(item.xtype)) {
                item.styleType = 40000;
                recommendItems.add(item);
            }
        }
    }

    /**
     * With two kept items the result has four rows: banner at 0, header at 1, items at 2 and 3.
     */
    public List<ListItem> buildItems() {
        pageItems.clear();
        pageItems.add(bannerItem);
        pageItems.add(headerItem);
        pageItems.addAll(recommendItems);
        return pageItems;
    }

    /**
     * Sets the banner row's type and attaches the model's banner list.
     */
    private void setBanners(List<Banner> banners) {
        bannerItem.styleType = 10000;
        bannerItem.banners = banners;
    }
}
