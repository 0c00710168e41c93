/*
 * Holds danmaku items parsed from a streaming JSON reader. read walks an object whose items array
 * holds objects with a time and a content, skipping every other key at both levels.
 */
package com.pridatra.videoliveplatform.shortvideo.response;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.shortvideo.model.adapter2.CommentTypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(value = CommentTypeAdapter.class)
public class DanmakuList {
    public List<DanmakuItem> items = new ArrayList<>();

    /**
     * Appends to items rather than replacing them, so calling read twice on one instance keeps
     * both results.
     */
    public void read(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        while(jsonReader.hasNext()) {
            String name = jsonReader.nextName();
            if ("items".equals(name)) {
                jsonReader.beginArray();
                while(jsonReader.hasNext()) {
                    jsonReader.beginObject();
                    DanmakuItem dmItem = new DanmakuItem();
                    while(jsonReader.hasNext()) {
                        String nameInItem = jsonReader.nextName();
                        if ("time".equals(nameInItem)) {
                            // For {"time":5,"content":"hi","x":1} this yields an item with time 5
                            // and content hi; x is skipped.
                            dmItem.time = jsonReader.nextLong();
                        } else if ("content".equals(nameInItem)) {
                            dmItem.content = jsonReader.nextString();
                        } else {
                            jsonReader.skipValue();
                        }
                    }
                    items.add(dmItem);
                    jsonReader.endObject();
                }
                jsonReader.endArray();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    /**
     * As an inner, non-static class, each item needs an enclosing DanmakuList instance to be
     * created.
     */
    public class DanmakuItem {
        /**
         * A key missing from the JSON leaves these defaults, so time stays -1.
         */
        public long time = -1;
        public String content = "";
    }
}
