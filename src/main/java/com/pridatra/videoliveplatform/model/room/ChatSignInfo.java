/*
 * Reads a chat signature record from a Gson JsonReader and reports whether it can be used. Keys
 * match case-insensitively, unknown keys are skipped, and absent keys leave "".
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class ChatSignInfo {
    public String rid = "";
    public String roomid = "";
    public String ts = "";
    public String sign = "";

    public void read(JsonReader jReader) throws IOException {
        jReader.beginObject();
        while(jReader.hasNext()) {
            String strName = jReader.nextName();
           if("rid".equalsIgnoreCase(strName)) {
               this.rid = jReader.nextString();
           } else if("roomid".equalsIgnoreCase(strName)) {
               this.roomid = jReader.nextString();
           } else if("ts".equalsIgnoreCase(strName)) {
               this.ts = jReader.nextString();
           } else if("sign".equalsIgnoreCase(strName)) {
                this.sign = jReader.nextString();
            }else  {
               jReader.skipValue();
           }
        }
        jReader.endObject();
    }

    /**
     * True only when both sign and ts are non-empty. rid and roomid are not checked, so a record
     * with a sign and a ts but no rid still counts as valid.
     */
    public boolean isValidSign() {
        return !("".equals(this.sign) || "".equals(this.ts));
    }
}
