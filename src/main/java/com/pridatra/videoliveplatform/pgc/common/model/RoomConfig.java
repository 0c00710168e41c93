/*
 * Room entry holding a title and a url, read field by field from a JSON object. Gson reaches read
 * through RoomConfigAdapter.
 */
package com.pridatra.videoliveplatform.pgc.common.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.pgc.common.model.adapter.RoomConfigAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(RoomConfigAdapter.class)
public class RoomConfig implements IDataInfo {
    public String title;
    public String url;

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        // Keys other than title and url are skipped, absent keys leave their field null, and a
        // repeated key keeps its last value. For example, {"title":"A","x":1} gives title "A" and
        // url null.
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("title".equals(key)) {
                title = reader.nextString();
            } else if ("url".equals(key)) {
                url = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
