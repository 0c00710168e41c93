/*
 * Assembles the rows a list adapter shows from the fetched items plus optional extras: a nearby
 * block, a promo entry and a load-more footer. Setters tag each model with a row type, and
 * buildDisplayList merges everything into one reused list in a fixed order. findSourceIndex maps a
 * row of the last built list back to its position in the fetched items.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.xingyan.list.model.ListItemModel;

public class ListItemManager {

    private ListItemModel nearItem;
    private ListItemModel promoItem;
    private List<ListItemModel> items = new ArrayList<>();
    /**
     * Rebuilt in place by each buildDisplayList call and handed out directly, so callers hold a
     * list that changes on the next build.
     */
    private List<ListItemModel> displayItems = new ArrayList<>();
    private ListItemModel loadMoreItem;

    @Inject
    ListItemManager() {

    }

    public void setNearList(List<ListItemModel> nearList) {
        // Null or empty input keeps the previous nearby block rather than clearing it.
        if (nearList == null || nearList.size() == 0) {
            return;
        }

        ListItemModel model = new ListItemModel();
        model.nearList = nearList;
        // row holding the nearby list
        model.type = 1;

        nearItem = model;
    }

    public void setPromoItem(ListItemModel item) {
        if (item == null) {
            return;
        }

        item.type = 3;
        promoItem = item;
    }

    public void setItems(List<ListItemModel> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        for (ListItemModel model : items) {
            if (model != null) {
                if (model.tag != null) {
                    // tagged items with a background use their own row type
                    if (TextUtils.isEmpty(model.tag.bg)) {
                        model.type = 0;
                    } else {
                        model.type = 2;
                    }
                } else {
                    model.type = 0;
                }
            }
        }
        // Keeps the caller's list itself, so appendItems later adds into that same list.
        this.items = items;
    }

    public void appendItems(List<ListItemModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (ListItemModel model : list) {
            if (model != null) {
                if (model.tag != null) {
                    if (TextUtils.isEmpty(model.tag.bg)) {
                        model.type = 0;
                    } else {
                        model.type = 2;
                    }
                } else {
                    model.type = 0;
                }
            }
        }
        items.addAll(list);
    }

    public List<ListItemModel> buildDisplayList() {
        if (items == null || items.size() == 0) {
            return null;
        }
        displayItems.clear();
        displayItems.addAll(items);
        if (nearItem != null) {
            // The nearby block goes after the eighth item, e.g. 20 items put it at index 8; with 8
            // or fewer items it follows the last item.
            if (items.size() <= 8) {
                displayItems.add(nearItem);
            } else {
                displayItems.add(8, nearItem);
            }
        }

        if (promoItem != null) {
            // With a nearby row present, index 13 counts that row, so with 20 items promo follows
            // the twelfth item. With 9 to 12 items, promo is appended at the end.
            if (items.size() <= 12) {
                displayItems.add(promoItem);
            } else {
                displayItems.add(13, promoItem);
            }
        }

        // The footer is always last and is the same object each time, so its loadType persists
        // across builds.
        displayItems.add(getLoadMoreItem());

        return displayItems;
    }

    private ListItemModel getLoadMoreItem() {
        if (loadMoreItem == null) {
            loadMoreItem = new ListItemModel();
            loadMoreItem.loadType = 0;
            // footer row showing the load-more state
            loadMoreItem.type = 10000;
        }
        return loadMoreItem;
    }

    public void setLoadType(int loadType) {
        if (loadMoreItem == null) {
            loadMoreItem = getLoadMoreItem();
        }
        loadMoreItem.loadType = loadType;
    }

    public int findSourceIndex(int displayIndex) {
        int index = 0;
        if (displayItems != null && displayItems.size() > displayIndex && items != null && items.size() > 0) {
            ListItemModel item = displayItems.get(displayIndex);
            // Extra rows are not in items, so nearby, promo and footer rows give -1; a position
            // past the last built list gives 0.
            index = items.indexOf(item);
        }
        return index;
    }
}
