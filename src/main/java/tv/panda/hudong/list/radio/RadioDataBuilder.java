/*
 * Turns ListModel pages into the flat list the adapter shows: the banner item first when its
 * banners list is non-null, then every item whose xtype is "2", retagged with styleType 60000.
 */
package tv.panda.hudong.list.radio;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.list.model.Banner;
import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.list.model.ListModel;

// 电台
public class RadioDataBuilder {

    private List<ListItem> items = new ArrayList<>();
    private ListItem bannerItem = new ListItem();
    private List<ListItem> styledItems = new ArrayList<>();

    public void buildFrom(ListModel model) {
        // Unlike appendFrom, this drops earlier pages and replaces the banners; items with xtypes
        // "2", "1", "2" keep two.
        styledItems.clear();
        for (ListItem item : model.items) {
            if ("2".equals(item.xtype)) {
                item.styleType = 60000;
                styledItems.add(item);
            }
        }
        setBanners(model.banners);
    }

    public void appendFrom(ListModel model) {
        for (ListItem item : model.items) {
            if ("2".equals(item.xtype)) {
                item.styleType = 60000;
                styledItems.add(item);
            }
        }
    }

    public List<ListItem> getItems() {
        // One list object is cleared and refilled on each call and the adapter holds it, so
        // callers notify the adapter right after.
        items.clear();
        if (bannerItem!=null && bannerItem.banners!=null) {
            items.add(bannerItem);
        }
        items.addAll(styledItems);
        return items;
    }

    private void setBanners(List<Banner> banners) {
        bannerItem.styleType = 10000;
        bannerItem.banners = banners;
    }
}
