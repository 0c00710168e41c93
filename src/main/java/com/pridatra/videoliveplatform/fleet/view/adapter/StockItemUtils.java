package com.pridatra.videoliveplatform.fleet.view.adapter;

import com.pridatra.videoliveplatform.fleet.data.model.stockhelper.StockHolderItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns a page of stock holders into the rows of {@link StockItemMuQuickAdapter}: a first page
 * starts with the podium (type 16) holding the top three, and every other holder is a rank row
 * (type 17); a page loaded later has rank rows only.
 */
public class StockItemUtils {

    private static final int TYPE_PODIUM = 16;
    private static final int TYPE_RANK = 17;
    private static final int PODIUM_SIZE = 3;

    public static List<StockMultiItem> toMultiItems(List<StockHolderItemInfo> holders, boolean isLoadMore) {
        List<StockMultiItem> rows = new ArrayList<>();
        int start = 0;
        if (!isLoadMore) {
            int podiumEnd = holders == null ? 0 : Math.min(PODIUM_SIZE, holders.size());
            List<StockHolderItemInfo> podium = holders == null
                    ? new ArrayList<StockHolderItemInfo>() : new ArrayList<>(holders.subList(0, podiumEnd));
            rows.add(new StockMultiItem(TYPE_PODIUM, podium));
            start = podiumEnd;
        }
        if (holders != null) {
            for (int i = start; i < holders.size(); i++) {
                rows.add(new StockMultiItem(TYPE_RANK, Collections.singletonList(holders.get(i))));
            }
        }
        return rows;
    }

    /**
     * The number of holders the rows show, to compare with the page's total.
     */
    public static int countItems(List<StockMultiItem> rows) {
        int count = 0;
        if (rows != null) {
            for (StockMultiItem row : rows) {
                if (row != null && row.getItems() != null) {
                    count += row.getItems().size();
                }
            }
        }
        return count;
    }
}
