/*
 * Parses a JSON array of received bag items into mStationBagItems, each element read by
 * StationBagItem.read. Errors are handled at two levels: inside an item a bad field value is
 * skipped, and an item whose read throws is left out of the list while the loop goes on. The
 * annotation makes Gson use StationBagReceiveResultInfoAdapter for this class.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.StationBagReceiveResultInfoAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(StationBagReceiveResultInfoAdapter.class)
public class StationBagReceiveResultInfo {
    public List<StationBagItem> mStationBagItems = new ArrayList();

    /**
     * Non-static inner class; string fields start empty and numbers at 0, and each keeps that
     * default unless the JSON supplies a usable value.
     */
    public class StationBagItem {
        public String cate = "";
        public String id = "";
        public String img = "";
        public String name = "";
        public long num = 0;
        public long sameRows = 0;
        public String unit = "";

        /**
         * Keys match case-insensitively. The five string keys share one pattern: an empty string
         * leaves the default in place, a number is accepted in its text form, and null, a boolean,
         * an object or an array makes nextString throw, after which the catch skips the value so
         * the next name is read in step.
         */
        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
            reader.beginObject();
            while (reader.hasNext()) {
                String name_in_data = reader.nextName();
                if (name_in_data.equalsIgnoreCase("unit")) {
                    try {
                        String value = reader.nextString();
                        if (!(value == null || value.compareTo("") == 0)) {
                            this.unit = value;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("id")) {
                    try {
                        String value = reader.nextString();
                        if (!(value == null || value.compareTo("") == 0)) {
                            this.id = value;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("cate")) {
                    try {
                        String value = reader.nextString();
                        if (!(value == null || value.compareTo("") == 0)) {
                            this.cate = value;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("img")) {
                    try {
                        String value = reader.nextString();
                        if (!(value == null || value.compareTo("") == 0)) {
                            this.img = value;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if (name_in_data.equalsIgnoreCase("name")) {
                    try {
                        String value = reader.nextString();
                        if (!(value == null || value.compareTo("") == 0)) {
                            this.name = value;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if ("num".equalsIgnoreCase(name_in_data) && reader.peek() != JsonToken.NULL) {
                    try {
                        this.num = reader.nextLong();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else if ("sameRows".equalsIgnoreCase(name_in_data) && reader.peek() != JsonToken.NULL) {
                    try {
                        this.sameRows = reader.nextLong();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            // Closing the object here lets the outer loop see the next array element or the end of
            // the array.
            reader.endObject();
        }
    }

    /**
     * Example: for [{"name":"a","num":2},{"id":"b"}] the list gets two items, the second with name
     * "" and num 0.
     */
    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        reader.beginArray();
        while (reader.hasNext()) {
            try {
                // Each element gets a fresh item, and add runs only after read returns, so an item
                // whose read throws never enters the list.
                StationBagItem stationBagItem = new StationBagItem();
                stationBagItem.read(reader);
                this.mStationBagItems.add(stationBagItem);
            } catch (Exception ex) {
                ex.printStackTrace();
                reader.skipValue();
            }
        }
        reader.endArray();
    }
}
