/*
 * Builds the row list for a list topped by a banner. Data items get a view type from their tag
 * background: 1 for plain and 3 for tagged. getDisplayItems then puts into one reused list, in
 * this order: the banner row (type 0), the data rows, a near-list row (type 2), a recommend row
 * (type 4) and a trailing load-state row (type 10000). The setters only record state and rebuild
 * nothing, so getDisplayItems must be called again after any change. getItemPosition reads the
 * list built by the last getDisplayItems call.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.xingyan.list.model.BannerModel;
import tv.panda.hudong.xingyan.list.model.ListItemModel;

public class BannerListPresenter {

    private List<ListItemModel> items = new ArrayList<>();
    /**
     * Cleared and refilled on every getDisplayItems call, so each call returns this same object
     * and any earlier holder sees its contents change.
     */
    private List<ListItemModel> displayItems = new ArrayList<>();
    /**
     * Created lazily in getBannerItem and kept for the presenter's life; setBanners only swaps its
     * banners list.
     */
    private ListItemModel bannerItem;
    private ListItemModel nearListItem;
    private ListItemModel recommendItem;
    private ListItemModel loadMoreItem;

    @Inject
    BannerListPresenter() {
    }

    /**
     * Each call replaces the near-list row with a new one. A null or empty list is stored, but
     * getDisplayItems then leaves the row out.
     */
    public void setNearList(List<ListItemModel> nearList) {
        ListItemModel listItem = new ListItemModel();
        listItem.nearList = nearList;
        listItem.type = 2;
        nearListItem = listItem;
    }

    /**
     * A null item is ignored, so any earlier recommend row stays. Otherwise the caller's item has
     * its type overwritten with 4.
     */
    public void setRecommendItem(ListItemModel item) {
        if (item == null) {
            return;
        }
        item.type = 4;
        recommendItem = item;
    }

    private ListItemModel getBannerItem() {
        if (bannerItem == null) {
            ListItemModel listItem = new ListItemModel();
            listItem.type = 0;
            bannerItem = listItem;
        }
        return bannerItem;
    }

    /**
     * The banner row is shown only while this list is non-null and non-empty.
     */
    public void setBanners(List<BannerModel> banners) {
        ListItemModel listItem = getBannerItem();
        listItem.banners = banners;
    }

    /**
     * The list is kept by reference, not copied, and its elements' type fields are changed in
     * place. A null argument becomes a new empty list, so addItems and the items.size() calls in
     * getDisplayItems never see null.
     */
    public void setItems(List<ListItemModel> items) {
        if (!CommonUtil.isEmptyList(items)) {
            // 按是否有标签背景区分条目类型
            for (ListItemModel item : items) {
                if (item == null) {
                    continue;
                }
                if (item.tag == null) {
                    item.type = 1;
                } else {
                    if (TextUtils.isEmpty(item.tag.bg)) {
                        item.type = 1;
                    } else {
                        item.type = 3;
                    }
                }
            }
        }
        this.items = items != null ? items : new ArrayList<ListItemModel>();
    }

    /**
     * Null or empty input is ignored. Because setItems keeps the caller's list, addAll here also
     * grows that caller-owned list.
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
                item.type = 1;
            } else {
                if (TextUtils.isEmpty(item.tag.bg)) {
                    item.type = 1;
                } else {
                    item.type = 3;
                }
            }
        }
        this.items.addAll(items);
    }

    /**
     * Worked example with a banner, 12 items, a near list and a recommend row: banner plus 12
     * items gives 13 rows. Since 12 > 9, the near row is inserted at index 9, after the first
     * eight data items. Since 12 <= 12, the recommend row is appended at index 14, and the load
     * row lands at 15. The thresholds test items.size(), but the insert indices count any banner
     * and near rows already added.
     */
    public List<ListItemModel> getDisplayItems() {
        displayItems.clear();
        if (getBannerItem().banners != null && getBannerItem().banners.size() > 0) {
            displayItems.add(getBannerItem());
        }
        if (!CommonUtil.isEmptyList(items)) {
            displayItems.addAll(items);
        }
        if (nearListItem != null && !CommonUtil.isEmptyList(nearListItem.nearList)) {
            int size = items.size();
            if (size <= 9) {
                displayItems.add(nearListItem);
            } else {
                displayItems.add(9, nearListItem);
            }
        }
        if (recommendItem != null) {
            int size = items.size();
            if (size <= 12) {
                displayItems.add(recommendItem);
            } else {
                displayItems.add(13, recommendItem);
            }
        }
        // The load state row closes a list that has data items.
        if (!CommonUtil.isEmptyList(items)) {
            displayItems.add(getLoadMoreItem());
        }
        return displayItems;
    }

    // 列表底部的加载状态项
    private ListItemModel getLoadMoreItem() {
        // Made once and reused, so a loadType set through setLoadType carries into every later
        // display list; it starts at 0.
        if (loadMoreItem == null) {
            loadMoreItem = new ListItemModel();
            loadMoreItem.loadType = 0;
            loadMoreItem.type = 10000;
        }
        return loadMoreItem;
    }

    /**
     * Creates the row if needed, so a state set before the first getDisplayItems call is kept.
     */
    public void setLoadType(int loadType) {
        if (loadMoreItem == null) {
            loadMoreItem = getLoadMoreItem();
        }
        loadMoreItem.loadType = loadType;
    }

    // 将展示列表中的位置换算为数据列表中的位置
    public int getItemPosition(int id) {
        // Looks up the display row with indexOf in items. Rows that indexOf cannot find in items
        // give -1, while an id past the end of displayItems or an empty items list gives 0.
        int position = 0;
        if (displayItems != null && displayItems.size() > id && items != null && items.size() > 0) {
            ListItemModel item = displayItems.get(id);
            position = items.indexOf(item);
        }
        return position;
    }
}
