/*
 * Turns page responses into the flat row list the adapter shows: one banner row followed by every
 * accepted item collected so far. applyFirstPage clears the collection and sets the banners,
 * appendPage adds to the collection, and getItems rebuilds and returns the same list instance each
 * time.
 */
package tv.panda.hudong.list.xingyan;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.list.model.Banner;
import tv.panda.hudong.list.model.ListItem;
import tv.panda.hudong.list.model.ListModel;

public class XingYanListBuilder {

    private List<ListItem> items;
    private ListItem bannerItem;
    private List<ListItem> itemList;

    public XingYanListBuilder() {
        items = new ArrayList<>();
        bannerItem = new ListItem();
        itemList = new ArrayList<>();
    }

    public void applyFirstPage(ListModel listModel) {
        itemList.clear();
        for (ListItem item : listModel.items) {
            // Keeps only items whose xtype is "2"; a page whose items all fail this test adds
            // nothing, yet the presenter still treats it as loaded because it checks the raw item
            // count.
            if ("2".equals(item.xtype)) {
                item.styleType = 40000;
                itemList.add(item);
            }
        }
        setBanners(listModel.banners);
    }

    public void appendPage(ListModel listModel) {
        for (ListItem item : listModel.items) {
            if ("2".equals(item.xtype)) {
                item.styleType = 40000;
                itemList.add(item);
            }
        }
    }

    // The banner entry always comes first, followed by the collected items.
    public List<ListItem> getItems() {
        // Refills one list object that the adapter also holds, so calling this changes the
        // adapter's data in place.
        items.clear();
        items.add(bannerItem);
        items.addAll(itemList);
        return items;
    }

    private void setBanners(List<Banner> banners) {
        bannerItem.styleType = 10000;
        bannerItem.banners = banners;
    }
}
