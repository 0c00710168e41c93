/*
 * Holds one user's prize result for a round and reads it field by field from a Gson streaming
 * JsonReader. The class-level JsonAdapter annotation names InfoTypeAdapter for Gson to use. Every
 * field starts non-null and keeps its value when its key is missing or JSON null. Unknown keys are
 * skipped. The detail array is read element by element, and each PrizeItem consumes its own
 * object.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.pgc.caicaicai.adapter.InfoTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(InfoTypeAdapter.class)
public class CaiPrizeInfo {
    public String is_winner = "";
    public String total_prize = "";
    public String total_prize_text = "";
    public long incr_card = 0;
    public String incr_rate_text = "";
    public String hb_id = "";
    public String is_hb_accepted = "";
    /**
     * parse appends to this list without clearing it, so calling parse twice on one instance keeps
     * the first call's items as well.
     */
    public List<PrizeItem> detail = new ArrayList<>();

    /**
     * True only when is_winner is "1". The empty default or any other value, such as "0", gives
     * false.
     */
    public boolean isWinner() {
        return "1".equalsIgnoreCase(is_winner);
    }
    public boolean isRedPackOpened() {
        return "1".equalsIgnoreCase(is_hb_accepted);
    }
    /**
     * The reader must sit at the start of an object, and parse consumes it through the matching
     * endObject. Names are matched case-insensitively, so "IS_WINNER" also sets is_winner.
     */
    public void parse(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("is_winner".equalsIgnoreCase(name)) {
                // A JSON null is consumed and skipped so the field keeps its default, because
                // nextString would throw IllegalStateException on a null token.
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                is_winner = reader.nextString();
            } else if ("total_prize".equalsIgnoreCase(name)) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                total_prize = reader.nextString();
            } else if ("total_prize_text".equalsIgnoreCase(name)) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                total_prize_text = reader.nextString();
            } else if ("incr_card".equalsIgnoreCase(name)) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                // nextLong also accepts a numeric string such as "3". A non-numeric string throws
                // NumberFormatException, which parse does not catch.
                incr_card = reader.nextLong();
            } else if ("incr_rate_text".equalsIgnoreCase(name)) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                incr_rate_text = reader.nextString();
            } else if ("hb_id".equalsIgnoreCase(name)) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                hb_id = reader.nextString();
            } else if ("is_hb_accepted".equalsIgnoreCase(name)) {
                if(reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    continue;
                }
                is_hb_accepted = reader.nextString();
            } else if ("detail".equalsIgnoreCase(name)) {
                // A null detail is skipped and the list stays as it is. Otherwise each array
                // element becomes one PrizeItem, in array order.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        PrizeItem item = new PrizeItem();
                        item.read(reader);
                        this.detail.add(item);
                    }
                    reader.endArray();
                }
            } else {
                // skipValue consumes the whole value, including nested objects or arrays, which
                // keeps the reader aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Unlike the enclosing class, read has no null guard, so a JSON null in any of the four fields
     * makes nextString throw.
     */
    public static class PrizeItem implements IDataInfo {
        public String index = "";
        public String prize = "";
        public String prize_text = "";
        public String is_use_incr_card = "";

        /**
         * Tests is_use_incr_card with case-sensitive equals and returns true only for exactly "1".
         */
        public boolean isRedPackOpened() {
            return "1".equals(is_use_incr_card);
        }
        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if ("index".equalsIgnoreCase(name)) {
                    index = reader.nextString();
                } else if ("prize".equalsIgnoreCase(name)) {
                    prize = reader.nextString();
                } else if ("prize_text".equalsIgnoreCase(name)) {
                    prize_text = reader.nextString();
                } else if ("is_use_incr_card".equalsIgnoreCase(name)) {
                    is_use_incr_card = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
}
