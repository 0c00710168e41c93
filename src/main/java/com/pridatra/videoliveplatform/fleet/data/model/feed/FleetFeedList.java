/*
 * Models one page of a fleet feed. read walks the top-level JSON object, takes total, page and
 * page_total as ints, builds FleetFeedItemInfo entries from the items array and skips any other
 * key. Entries that pass the filter land in items, and getListData returns that same list.
 */
package com.pridatra.videoliveplatform.fleet.data.model.feed;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetFeedEntityAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FleetFeedEntityAdapter.class)
public class FleetFeedList implements ListModel2<FleetFeedItemInfo>, IDataInfo {
    /**
     * Initial capacity 20 is only a sizing hint. read appends to this list without clearing it, so
     * calling read twice on one instance accumulates entries.
     */
    public List<FleetFeedItemInfo> items = new ArrayList<>(20);
    public int page;
    public int total;
    public int pageTotal;
    public int position;

    public FleetFeedList() {
        position = -1;
    }

    @Override
    public List<FleetFeedItemInfo> getListData() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public void read(JsonReader jr) throws Exception {
        // beginObject is called without a peek, so a top-level null or array makes it throw.
        jr.beginObject();
        while (jr.hasNext()) {
            String name = jr.nextName();
            switch (name) {
                case "total":
                    try {
                        total = jr.nextInt();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        jr.skipValue();
                    }
                    break;
                case "items":
                    JsonToken token = jr.peek();
                    if (token == JsonToken.BEGIN_ARRAY) {
                        jr.beginArray();

                        while (jr.hasNext()) {
                            FleetFeedItemInfo feed = new FleetFeedItemInfo();
                            feed.read(jr);
                            // An entry is kept only when its user rid and groupid are non-empty
                            // and getItemType() is not 0. Rejected entries are still consumed from
                            // the array, so items may hold fewer entries than the array and than
                            // total.
                            if (!TextUtils.isEmpty(feed.userinfo.rid) && !TextUtils.isEmpty(feed.groupid) && feed.getItemType() != 0) {
                                items.add(feed);
                            }
                        }

                        jr.endArray();
                    } else {
                        jr.skipValue();
                    }
                    break;
                case "page":
                    token = jr.peek();
                    // page and page_total are read only from a NUMBER token, while total also
                    // accepts numeric strings through nextInt. For "page": "2", page stays 0, but
                    // "total": "2" sets total to 2.
                    if (token == JsonToken.NUMBER) {
                        try {
                            page = jr.nextInt();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            jr.skipValue();
                        }
                    } else {
                        jr.skipValue();
                    }
                    break;
                case "page_total":
                    token = jr.peek();
                    if (token == JsonToken.NUMBER) {
                        try {
                            pageTotal = jr.nextInt();
                        } catch (Throwable e) {
                            e.printStackTrace();
                            jr.skipValue();
                        }
                    } else {
                        jr.skipValue();
                    }
                    break;
                default:
                    jr.skipValue();
                    break;
            }
        }
        jr.endObject();
    }
}
