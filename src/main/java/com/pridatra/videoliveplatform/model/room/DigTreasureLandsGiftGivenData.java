/*
 * Parses a JSON array of per-land gift totals into LandItem entries, one per element in input
 * order. Each item reads five keys as text, ignores JSON nulls so the defaults remain, and skips
 * unknown keys. Exceptions are not caught, so a malformed element stops the read after the earlier
 * items were added.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.DigTreasureLandsGiftGivenDataAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(DigTreasureLandsGiftGivenDataAdapter.class)
public class DigTreasureLandsGiftGivenData {
    /**
     * read appends to this list and never clears it, so repeated reads accumulate entries.
     */
    public List<LandItem> mLandItemList = new ArrayList();
    public DigTreasureLandsGiftGivenData() {
    }

    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        reader.beginArray();
        while (reader.hasNext()) {
            LandItem item = new LandItem();
            item.read(reader);
            mLandItemList.add(item);
        }
        reader.endArray();
    }

    public class LandItem {

        /**
         * The two counts default to "0" instead of an empty string, so an item without them still
         * parses as zero.
         */
        public String gift_sendout = "0";
        public String give_sendout = "0";
        public String giftname = "";
        public String give_giftname = "";
        public String land = "";

        public LandItem() {
        }

        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("gift_sendout".equalsIgnoreCase(strName)) {
                    // A JSON null is consumed and skipped, so the field keeps its default; every
                    // key below follows the same rule.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        this.gift_sendout = reader.nextString();
                    }
                } else if ("give_sendout".equalsIgnoreCase(strName)) {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        this.give_sendout = reader.nextString();
                    }
                } else if ("giftname".equalsIgnoreCase(strName)) {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        this.giftname = reader.nextString();
                    }
                } else if ("give_giftname".equalsIgnoreCase(strName)) {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        this.give_giftname = reader.nextString();
                    }
                } else if ("land".equalsIgnoreCase(strName)) {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        this.land = reader.nextString();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

    }
}
