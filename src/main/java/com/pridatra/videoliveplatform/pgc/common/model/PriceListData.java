/*
 * Parses a price string and a list of items, each with a name, an id and an image. Any key whose
 * value is JSON null is skipped, so the field keeps its empty default. Items are appended to list
 * in array order.
 */
package com.pridatra.videoliveplatform.pgc.common.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.pgc.common.model.adapter.ModuleAdapter;

import java.util.ArrayList;
import java.util.List;

@JsonAdapter(ModuleAdapter.class)
public class PriceListData {
    public String price;
    public List<PriceItem> list;

    /**
     * This is a non-static inner class, so the new PriceItem() inside readFromJson binds each item
     * to this PriceListData.
     */
    public class PriceItem {
        public String image;
        public String name;
        public String tid;

        public PriceItem() {
            this.name = "";
            this.tid = "";
            this.image = "";
        }

        public void readFromJson(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                // A key is read only when its value is not JSON null. A null value falls through
                // to skipValue, and the field keeps its empty default.
                if ("name".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                    this.name = reader.nextString();
                } else if ("tid".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                    this.tid = reader.nextString();
                } else if ("image".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                    this.image = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    public PriceListData() {
        this.list = new ArrayList();
        this.price = "";
    }

    public void readFromJson(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            // A null list is skipped, which leaves list as it was.
            if ("list".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                reader.beginArray();
                // Items are appended to list, and list is not cleared here, so reading into the
                // same instance twice repeats the entries.
                while (reader.hasNext()) {
                    PriceItem item = new PriceItem();
                    item.readFromJson(reader);
                    this.list.add(item);
                }
                reader.endArray();
            } else if ("price".equalsIgnoreCase(strName) && reader.peek() != JsonToken.NULL) {
                this.price = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
