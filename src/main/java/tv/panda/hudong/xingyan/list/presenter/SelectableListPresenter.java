/*
 * Holds the rows of a list whose entries can be selected. Items get a view type from their tag
 * background: 0 for plain and 2 for tagged. getDisplayItems returns the items plus a trailing
 * load-state row of type 10000. Selection is stored on each item as selected 1 or 0. Positions
 * given to toggleSelected index the data list; they match display positions because the only extra
 * row is appended at the end. countSelected and filterSelected work on whatever list is passed in.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.xingyan.list.model.ListItemModel;

public class SelectableListPresenter {

    private List<ListItemModel> items = new ArrayList<>();
    private List<ListItemModel> displayItems = new ArrayList<>();
    private ListItemModel loadMoreItem;

    @Inject
    SelectableListPresenter() {
    }

    /**
     * Null or empty input is ignored, so the previous list stays and this cannot clear it.
     * Otherwise the list is kept by reference, and its items' type fields are set in place.
     */
    public void setItems(List<ListItemModel> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        // 按是否有标签背景区分条目类型
        for (ListItemModel item : items) {
            if (item == null) {
                continue;
            }
            if (item.tag == null) {
                item.type = 0;
                continue;
            }
            if (TextUtils.isEmpty(item.tag.bg)) {
                item.type = 0;
            } else {
                item.type = 2;
            }
        }
        this.items = items;
    }

    /**
     * Returns the stored list itself, so changes through it affect the presenter.
     */
    public List<ListItemModel> getItems() {
        return items;
    }

    /**
     * Appends to the stored list, which is the caller's list if setItems was called.
     */
    public void addItems(List<ListItemModel> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (ListItemModel item : items) {
            if (item == null) {
                continue;
            }
            if (item.tag == null) {
                item.type = 0;
                continue;
            }
            if (TextUtils.isEmpty(item.tag.bg)) {
                item.type = 0;
            } else {
                item.type = 2;
            }
        }
        this.items.addAll(items);
    }

    /**
     * Returns null, not an empty list, when there are no items. Example: with 3 items it returns 4
     * rows, with the load row at index 3.
     */
    public List<ListItemModel> getDisplayItems() {
        if (items == null || items.size() == 0) {
            return null;
        }
        displayItems.clear();
        displayItems.addAll(items);
        displayItems.add(getLoadMoreItem());
        return displayItems;
    }

    // 列表底部的加载状态项
    private ListItemModel getLoadMoreItem() {
        if (loadMoreItem == null) {
            loadMoreItem = new ListItemModel();
            loadMoreItem.loadType = 0;
            loadMoreItem.type = 10000;
        }
        return loadMoreItem;
    }

    /**
     * Creates the load row if needed, so a state set before the first getDisplayItems call is
     * kept.
     */
    public void setLoadType(int loadType) {
        if (loadMoreItem == null) {
            loadMoreItem = getLoadMoreItem();
        }
        loadMoreItem.loadType = loadType;
    }

    public void setAllSelected(boolean isSelected) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (ListItemModel item : items) {
            if (item == null) {
                continue;
            }
            // Null entries are skipped; every other item is set to 1 or 0.
            item.selected = isSelected ? 1 : 0;
        }
    }

    public void toggleSelected(int position) {
        if (items == null || items.size() == 0) {
            return;
        }
        // A position at or past the end is ignored. selected 1 becomes 0, and any other value
        // becomes 1.
        if (items.size() > position) {
            ListItemModel item = items.get(position);
            item.selected = item.selected == 1 ? 0 : 1;
        }
    }

    public int countSelected(List<ListItemModel> items) {
        int count = 0;
        if (items == null || items.size() == 0) {
            return count;
        }
        for (ListItemModel item : items) {
            // Each match adds exactly one: ++count yields the incremented value, which is then
            // assigned back to count. A null or empty list gives 0.
            count = item != null && item.selected == 1 ? ++count : count;
        }
        return count;
    }

    /**
     * Keeps the input order and skips null entries; the list itself must not be null.
     */
    public List<ListItemModel> filterSelected(List<ListItemModel> items) {
        List<ListItemModel> selectedModels = new ArrayList<>();
        for (ListItemModel item : items) {
            if (item != null && item.selected == 1) {
                selectedModels.add(item);
            }
        }
        return selectedModels;
    }
}
