/*
 * Reads four keys from a JSON object on a Gson JsonReader into string fields. @JsonAdapter binds
 * the type to ContributeDataAdapter, so Gson uses that adapter for it.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.ContributeDataAdapter;

import java.io.IOException;

@JsonAdapter(ContributeDataAdapter.class)
public class ContributeData {
    /**
     * The four fields start null and stay null when their key is absent.
     */
    public String insertId;
    public String serverStatus;
    public String warningCount;
    public String affectedRows;
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Keys match ignoring case. nextString also accepts a number token and returns its
            // text, so 5 becomes "5". A JSON null is not checked for and makes nextString throw
            // out of read.
            if(name.equalsIgnoreCase("insert_id"))
            {
                insertId = reader.nextString();
            }else if(name.equalsIgnoreCase("server_status"))
            {
                serverStatus = reader.nextString();
            }else if(name.equalsIgnoreCase("warning_count"))
            {
                warningCount = reader.nextString();
            }else if(name.equalsIgnoreCase("affected_rows"))
            {
                affectedRows = reader.nextString();
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
