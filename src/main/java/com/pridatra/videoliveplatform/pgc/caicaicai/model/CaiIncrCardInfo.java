/*
 * Reads the incr_card string from one JSON object through the IDataInfo read method and skips
 * every other key.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.pgc.caicaicai.adapter.SafeResultTypeAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(SafeResultTypeAdapter.class)
public class CaiIncrCardInfo implements IDataInfo {
    public String incrCard = "";

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // There is no null check here, so incr_card must hold a string or number for
            // nextString to return it.
            if ("incr_card".equalsIgnoreCase(name)) {
                incrCard = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
