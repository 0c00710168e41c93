/*
 * Reads a settings object from a Gson JsonReader and keeps only the platshow and roomshow strings.
 * Key names are matched ignoring case, other keys are skipped, and a field whose key is absent
 * stays null.
 */
package com.pridatra.videoliveplatform.model.setting;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import tv.panda.videoliveplatform.model.IDataInfo;

public class FtqSettingListInfo implements IDataInfo {

    public String platshow;
    public String roomshow;

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("platshow".equalsIgnoreCase(strName)) {
                this.platshow = reader.nextString();
            } else if ("roomshow".equalsIgnoreCase(strName)) {
                this.roomshow = reader.nextString();
            } else {
                // Skipping the unknown value keeps the reader positioned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
