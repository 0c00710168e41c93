/*
 * Parses a draw result delivered as a JSON array of prize objects into a list, with one
 * PrizeResultItem per element in input order. Every prize field is kept as text; a JSON null
 * leaves the field at its empty default, and unknown keys are skipped. No exception is caught
 * here, so a malformed element aborts the whole read, and the items parsed before it stay in the
 * list.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.DigTreasureDrawResultAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The annotation makes Gson delegate this type to DigTreasureDrawResultAdapter instead of
 * reflecting over its fields.
 */
@JsonAdapter(DigTreasureDrawResultAdapter.class)
public class DigTreasureDrawResult {
    /**
     * read fills this list in array order and never clears it, so a second read appends after the
     * first result's items.
     */
    public List<PrizeResultItem> mPrizeResultItemList = new ArrayList();
    public DigTreasureDrawResult() {
    }

    /**
     * Expects the reader to be positioned at an array. Each element must be an object; otherwise
     * PrizeResultItem.read throws from beginObject.
     */
    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        reader.beginArray();
        while (reader.hasNext()) {
            PrizeResultItem prizeItem = new PrizeResultItem();
            prizeItem.read(reader);
            mPrizeResultItemList.add(prizeItem);
        }
        reader.endArray();
    }

    /**
     * As an inner, non-static class, each item is tied to the enclosing DigTreasureDrawResult
     * instance that created it.
     */
    public class PrizeResultItem {

        public String giftname = "";
        public String give_giftid = "";
        public String land = "";
        public String meepoid = "";
        public String num = "";
        public String rid = "";
        public String img = "";
        public String rname = "";

        public PrizeResultItem() {
        }

        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("giftname".equalsIgnoreCase(strName)) {
                    // A null value is consumed and ignored, so the field keeps its "" default. A
                    // number is returned by nextString as its text, while an object or array makes
                    // it throw. The same rule applies to every key below.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        this.giftname = reader.nextString();
                    }
                } else if ("give_giftid".equalsIgnoreCase(strName)) {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        this.give_giftid = reader.nextString();
                    }
                } else if ("land".equalsIgnoreCase(strName)) {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        this.land = reader.nextString();
                    }
                } else if ("meepoid".equalsIgnoreCase(strName)) {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        this.meepoid = reader.nextString();
                    }
                } else if ("num".equalsIgnoreCase(strName)) {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        this.num = reader.nextString();
                    }
                } else if ("rid".equalsIgnoreCase(strName)) {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        this.rid = reader.nextString();
                    }
                } else if ("img".equalsIgnoreCase(strName)) {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        this.img = reader.nextString();
                    }
                } else if ("rname".equalsIgnoreCase(strName)) {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.skipValue();
                    } else {
                        this.rname = reader.nextString();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
}
