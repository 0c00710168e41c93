/*
 * A serializable page of items, with the total count of items across all pages.
 */
package com.pridatra.videoliveplatform.model.dynamictab;

import java.io.Serializable;
import java.util.List;

public class RowItemsWrapper<T> implements Serializable {
    public List<T> items;
    public long total;
}
