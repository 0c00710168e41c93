package com.pridatra.videoliveplatform.fleet.view.adapter;

import com.pridatra.videoliveplatform.fleet.data.model.stockhelper.StockHolderItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a page of holders into rank list rows: a first page starts with the podium row (16) of the
 * top three, every other holder is a rank row (17) of its own.
 */
public class StockItemUtils {

    public static List<StockMultiItem> toMultiItems(List<StockHolderItemInfo> holders, boolean append) {
        List<StockMultiItem> rows = new ArrayList<>();
        if (holders == null) {
            holders = new ArrayList<>();
        }
        int start = 0;
        if (!append) {
            start = Math.min(3, holders.size());
            rows.add(new StockMultiItem(16, new ArrayList<>(holders.subList(0, start))));
        }
        for (int i = start; i < holders.size(); i++) {
            List<StockHolderItemInfo> one = new ArrayList<>();
            one.add(holders.get(i));
            rows.add(new StockMultiItem(17, one));
        }
        return rows;
    }

    public static int countItems(List<StockMultiItem> rows) {
        int count = 0;
        for (StockMultiItem row : rows) {
            if (row.getItems() != null) {
                count += row.getItems().size();
            }
        }
        return count;
    }
}
