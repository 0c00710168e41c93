/*
 * Keeps the data rows of a plain paged list and builds the display list from them. setItems and
 * addItems set each item's view type to 0, or to 2 when its tag has a non-empty background.
 * getDisplayItems appends one load-state row of type 10000, whose loadType setLoadType updates,
 * and reuses the same list object on every call.
 */
package tv.panda.hudong.xingyan.list.presenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.xingyan.list.model.ListItemModel;

public class SimpleListPresenter {

  private List<ListItemModel> items = new ArrayList<>();
  private List<ListItemModel> displayItems = new ArrayList<>();
  private ListItemModel loadMoreItem;

  @Inject
  SimpleListPresenter() {
  }

  /**
   * Null or empty input is ignored and keeps the previous list. Otherwise the caller's list is
   * stored by reference.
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

  public List<ListItemModel> getDisplayItems() {
    // Returns null, not an empty list, when there are no items, so callers must check for null.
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
    // Created once and shared by every display list, so a loadType change shows up in the next
    // one.
    if (loadMoreItem == null) {
      loadMoreItem = new ListItemModel();
      loadMoreItem.loadType = 0;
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
}
