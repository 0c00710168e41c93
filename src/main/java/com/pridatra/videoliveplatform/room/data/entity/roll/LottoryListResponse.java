/*
 * Reads a lottery list response from one JSON object, filling the error code, the message and the
 * items. Each array element is handed to LottoryItem.readFrom. Gson is tied to RollInfoAdapter for
 * this type through the JsonAdapter annotation.
 */
package com.pridatra.videoliveplatform.room.data.entity.roll;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.RollInfoAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(RollInfoAdapter.class)
public class LottoryListResponse {
    public List<LottoryItem> data;
    public String errmsg;
    public int errno;

    public LottoryListResponse() {
        // -1 remains as errno whenever the key is absent or null.
        this.errno = -1;
        this.errmsg = "";
        this.data = new ArrayList<>(8);
    }

    public void readFrom(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("errno".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                this.errno = reader.nextInt();
            } else if ("errmsg".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                this.errmsg = reader.nextString();
            } else if ("data".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                // Items are appended to the existing list, so calling readFrom twice on one
                // instance keeps both batches.
                reader.beginArray();
                while (reader.hasNext()) {
                    LottoryItem item = new LottoryItem();
                    item.readFrom(reader);
                    this.data.add(item);
                }
                reader.endArray();
            } else {
                // Unknown keys and a null errno, errmsg or data are consumed here.
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
