/*
 * Reads prestige and card from a JSON object on a Gson JsonReader. Other keys, nulls and values
 * that fail to parse are skipped. A value that is not an object is skipped whole, leaving both
 * fields unchanged.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

public class CjCardSendPropInfo {
    public long prestige = 0;
    public long card = 0;

    public void read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if(token == null || token != JsonToken.BEGIN_OBJECT) {
            reader.skipValue();
            return;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("prestige".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try {
                    // nextInt limits both values to int range although the fields are long. A
                    // value of 3000000000 throws and is skipped, keeping the old value.
                    prestige = reader.nextInt();
                } catch (Exception e){
                    reader.skipValue();
                }
            } else if("card".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                try {
                    card = reader.nextInt();
                } catch (Exception e){
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
