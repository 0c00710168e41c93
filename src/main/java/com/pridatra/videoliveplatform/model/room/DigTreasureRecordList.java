/*
 * Parses a JSON object holding a "total" value and a "list" array into this object, building one
 * DigTreasureRecordItem per array element. read walks the outer object and hands each array
 * element to the item's own read on the same reader, then appends the item to list. Unknown keys
 * are skipped at both levels, so extra fields in the payload don't stop parsing. Every value,
 * including total, is kept as text. The class is bound to Gson through the adapter named in its
 * annotation.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.DigTreasureRecordListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(DigTreasureRecordListAdapter.class)
public class DigTreasureRecordList implements IDataInfo {
    /**
     * Stays "0" when the key is missing, null, not readable as a string, or an empty string; any
     * other value replaces it as text, e.g. a numeric 12 is stored as "12".
     */
    public String total = "0";
    /**
     * Only appended to, never cleared, so calling read twice on one instance keeps the items from
     * both payloads.
     */
    public List<DigTreasureRecordItem> list = new ArrayList<>();

    @Override
    public void read(JsonReader in) throws IOException, IllegalStateException, NumberFormatException {
        in.beginObject();
        while (in.hasNext()) {
            String strName = in.nextName();
            if ("total".equals(strName)) {
                // nextString throws on a null, boolean, object or array value; the catch prints
                // the trace, and skipValue consumes that value so the loop can go on to the next
                // key.
                try {
                    String strTotal = in.nextString();
                    if (strTotal != null && strTotal.compareTo("") != 0) {
                        total = strTotal;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    in.skipValue();
                }

            } else if ("list".equals(strName)) {
                // The "list" value must be an array: a null or an object here makes beginArray
                // throw, and that exception propagates out of read.
                in.beginArray();
                while (in.hasNext()) {
                    // DigTreasureRecordItem is a non-static inner class, so it can only be created
                    // through an enclosing DigTreasureRecordList instance, as it is here.
                    DigTreasureRecordItem item = new DigTreasureRecordItem();
                    item.read(in);
                    list.add(item);
                }
                in.endArray();

            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }

    /**
     * One record; every field is a string that defaults to "" and is filled only from the JSON key
     * with exactly the same name.
     */
    public class DigTreasureRecordItem {
        public String giftimg = "";
        public String giftname = "";
        public String giftpnum = "";
        public String gifttype = "";
        public String give_giftid = "";
        public String give_giftname = "";
        public String land = "";
        public String meepoid = "";
        public String need_giftimg = "";
        public String need_giftname = "";
        public String rid = "";
        public String rname = "";
        public String num = "";

        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
            reader.beginObject();
            while (reader.hasNext()) {
                String tagname = reader.nextName();
                // Each branch also requires a non-null value; a null falls through to the final
                // skipValue and the field keeps "". A numeric value is accepted and stored as
                // text.
                if ("giftimg".equals(tagname) && reader.peek() != JsonToken.NULL) {
                    giftimg = reader.nextString();
                } else if ("giftname".equals(tagname) && reader.peek() != JsonToken.NULL) {
                    giftname = reader.nextString();
                } else if ("giftpnum".equals(tagname) && reader.peek() != JsonToken.NULL) {
                    giftpnum = reader.nextString();
                } else if ("gifttype".equals(tagname) && reader.peek() != JsonToken.NULL) {
                    gifttype = reader.nextString();
                } else if ("give_giftid".equals(tagname) && reader.peek() != JsonToken.NULL) {
                    give_giftid = reader.nextString();
                } else if ("give_giftname".equals(tagname) && reader.peek() != JsonToken.NULL) {
                    give_giftname = reader.nextString();
                } else if ("land".equals(tagname) && reader.peek() != JsonToken.NULL) {
                    land = reader.nextString();
                } else if ("meepoid".equals(tagname) && reader.peek() != JsonToken.NULL) {
                    meepoid = reader.nextString();
                } else if ("need_giftimg".equals(tagname) && reader.peek() != JsonToken.NULL) {
                    need_giftimg = reader.nextString();
                } else if ("need_giftname".equals(tagname) && reader.peek() != JsonToken.NULL) {
                    need_giftname = reader.nextString();
                } else if ("rid".equals(tagname) && reader.peek() != JsonToken.NULL) {
                    rid = reader.nextString();
                } else if ("rname".equals(tagname) && reader.peek() != JsonToken.NULL) {
                    rname = reader.nextString();
                } else if ("num".equals(tagname) && reader.peek() != JsonToken.NULL) {
                    num = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

    }

}
