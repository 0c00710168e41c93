/*
 * Reads a status object with two string fields, skipping any other keys; both fields stay null
 * when their keys are absent.
 */
package com.pridatra.videoliveplatform.mainpage.main.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.main.data.adapter.DetailTypeAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(DetailTypeAdapter.class)
public class ServerStatusInfo implements IDataInfo {

    public String status;
    public String message;

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("status".equals(name)) {
                // nextString turns a JSON number into text, so a status of 1 is stored as "1"; a
                // JSON null here makes nextString throw.
                status = reader.nextString();
            } else if ("message".equals(name)) {
                message = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
