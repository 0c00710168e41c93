/*
 * Serializable page wrapper pairing a list of items with a long total.
 */
package com.pridatra.videoliveplatform.model.list;

import java.io.Serializable;
import java.util.List;

public class ListItemsWrapper<T> implements Serializable {
    /**
     * 总共个数
     */
    public long total;

    public List<T> items;
}
