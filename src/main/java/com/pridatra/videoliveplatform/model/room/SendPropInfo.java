/*
 * Holds money, bamboo, gid and count as strings read from one JSON object; the JsonAdapter
 * annotation makes Gson use SendPropInfoAdapter for this class.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.SendPropInfoAdapter;

import java.io.IOException;

@JsonAdapter(SendPropInfoAdapter.class)
public class SendPropInfo {
    public String money = "";
    public String bamboo = "";
    public String gid = "";
    public String count = "";

    /**
     * Every value goes through nextString, so a number such as 10 is stored as "10"; a JSON null,
     * object or array on one of these keys throws instead of being skipped.
     */
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("money".equalsIgnoreCase(strName)) {
                this.money = reader.nextString();
            } else if ("bamboo".equalsIgnoreCase(strName)) {
                this.bamboo = reader.nextString();
            } else if ("gid".equalsIgnoreCase(strName)) {
                this.gid = reader.nextString();
            } else if ("count".equalsIgnoreCase(strName)) {
                this.count = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
