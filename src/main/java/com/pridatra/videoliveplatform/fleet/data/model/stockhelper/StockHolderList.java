/*
 * Parses one page of the stock holder ranking: the holder list, paging counts, the current user's
 * own entry and an "in" flag. read walks a top-level object and builds a StockHolderItemInfo for
 * each array element, keeping only those whose user has a rid. getListData exposes that same items
 * list to the ListModel2 consumer. The annotation points Gson at FleetStockHelperTypeAdapter for
 * this class.
 */
package com.pridatra.videoliveplatform.fleet.data.model.stockhelper;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetStockHelperTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(value = FleetStockHelperTypeAdapter.class)
public class StockHolderList implements ListModel2<StockHolderItemInfo>,IDataInfo {
    /**
     * read never clears this list, so items accumulate across read calls; the capacity of 100 is
     * only a starting size.
     */
    public List<StockHolderItemInfo> items = new ArrayList<>(100);
    public int total;
    public int page;
    public int pageTotal;
    public int index = -1;
    public boolean isIn;
    public StockHolderItemInfo userStock = new StockHolderItemInfo();

    @Override
    public List<StockHolderItemInfo> getListData() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        // Unlike the item and user readers, this does not peek first, so a null or an array at
        // this position makes beginObject throw.
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            switch (name) {
                case "list":
                    JsonToken token = jsonReader.peek();
                    if (token == JsonToken.BEGIN_ARRAY) {
                        jsonReader.beginArray();
                        while (jsonReader.hasNext()) {
                            StockHolderItemInfo item = new StockHolderItemInfo();
                            item.read(jsonReader);
                            // An entry whose nested user has an empty rid is dropped; this
                            // includes an entry with no userinfo object, which keeps the default
                            // "".
                            if (!TextUtils.isEmpty(item.userinfo.rid)) {
                                items.add(item);
                            }
                        }
                        jsonReader.endArray();
                    } else {
                        jsonReader.skipValue();
                    }
                    break;
                case "total":
                    try {
                        total = jsonReader.nextInt();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // After an unparsable number the value is still pending, so skipValue
                        // consumes it and total keeps 0 or its last value.
                        jsonReader.skipValue();
                    }
                    break;
                case "page":
                    try {
                        page = jsonReader.nextInt();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        jsonReader.skipValue();
                    }
                    break;
                case "page_total":
                    try {
                        pageTotal = jsonReader.nextInt();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        jsonReader.skipValue();
                    }
                    break;
                case "userstock":
                    userStock.read(jsonReader);
                    break;
                case "in":
                    // Only a value reading "1" sets the flag. nextString also returns a JSON
                    // number as text, so both "1" and 1 give true and anything else gives false.
                    isIn = "1".equals(jsonReader.nextString());
                    break;
                default:
                    jsonReader.skipValue();

            }
        }
        jsonReader.endObject();
    }
}
