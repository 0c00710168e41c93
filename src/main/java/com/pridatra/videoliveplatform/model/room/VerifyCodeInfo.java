/*
 * Holds the fields returned by a verification check, which read fills from one flat JSON object,
 * matching keys case-insensitively and skipping all others.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class VerifyCodeInfo {
    public String challenge = "";//字符串
    public String validate = "";
    public String seccode = "";
    public String sign = "";//字符串
    public String timestamp = "";//字符串


    /**
     * Unlike the other readers, this one has no per-key catch blocks. A null or non-string value
     * for a known key throws IllegalStateException out of read, while a bare number is stored as
     * its text.
     */
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("challenge".equalsIgnoreCase(strName)) {
                challenge = reader.nextString();
            } else if ("validate".equalsIgnoreCase(strName)) {
                validate = reader.nextString();
            } else if ("seccode".equalsIgnoreCase(strName)) {
                seccode = reader.nextString();
            } else if ("sign".equalsIgnoreCase(strName)) {
                sign = reader.nextString();
            } else if ("timestamp".equalsIgnoreCase(strName)) {
                timestamp = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
