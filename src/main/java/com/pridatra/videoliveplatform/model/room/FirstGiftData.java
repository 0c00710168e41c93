/*
 * Reads a time string and a cpy string from a JSON object; checkFb tests the time.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.FirstGiftDataAdapter;

import java.io.IOException;

@JsonAdapter(FirstGiftDataAdapter.class)
public class FirstGiftData {

    /**
     * Starts as null rather than "", so checkFb can tell a missing or null time from an empty one.
     */
    public String time = null;
    public String cpy = "";

    public void read(JsonReader in) throws IOException {
        in.beginObject();
        while (in.hasNext()) {
            String strName = in.nextName();
            if ("time".equalsIgnoreCase(strName) && in.peek() != JsonToken.NULL) {
                time = in.nextString();
            } else if ("cpy".equalsIgnoreCase(strName) && in.peek() != JsonToken.NULL) {
                cpy = in.nextString();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }

    /**
     * True only when the payload carried "time" as an empty string: {"time":""} gives true,
     * {"time":"5"} gives false, and a missing key leaves null and gives false.
     */
    public boolean checkFb() {
        return time != null && "".equals(time);
    }

}
