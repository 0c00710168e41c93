/*
 * Reads a single status string from a JSON object and reports whether it is outside the two known
 * values.
 */
package com.pridatra.videoliveplatform.pgc.common.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.pgc.common.model.adapter.ModuleDataAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(ModuleDataAdapter.class)
public class StatusData implements IDataInfo {
    public String status;

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("status".equals(key)) {
                this.status = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Returns true for any value other than exactly "0" or "1". That includes null when the
     * payload has no status key, and text such as "2" or " 1".
     */
    public boolean isUnknownStatus() {
        return !"0".equals(this.status) && !"1".equals(this.status);
    }
}
