/*
 * Walks a JSON object and, for its "list" array, steps through each entry object key by key while
 * discarding every value. read therefore only consumes the JSON and never changes qq, description
 * or url, which stay empty strings.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class HostQQGroup {
    public String qq = "";
    public String description = "";
    public String url = "";

    public void read(JsonReader jr) throws IOException {
        jr.beginObject();
        while (jr.hasNext()) {
            String tag = jr.nextName();
            if ("list".equalsIgnoreCase(tag)) {
                jr.beginArray();
                while (jr.hasNext()) {
                    // Each list element must be an object; anything else makes beginObject throw.
                    jr.beginObject();
                    while (jr.hasNext()) {
                        jr.nextName();
                        jr.skipValue();
                    }
                    jr.endObject();
                }
                jr.endArray();
            } else {
                jr.skipValue();
            }
        }
        jr.endObject();
    }
}
