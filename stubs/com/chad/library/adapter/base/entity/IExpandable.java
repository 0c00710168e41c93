/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (not served by any registry): a row with
 * children that can be shown or hidden.
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    int getLevel();
}
