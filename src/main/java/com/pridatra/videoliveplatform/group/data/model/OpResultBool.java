/*
 * Reads a single boolean result from a JSON object and skips every other key.
 */
package com.pridatra.videoliveplatform.group.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.group.data.adapter.OpResultBoolAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(OpResultBoolAdapter.class)
public class OpResultBool implements IDataInfo {
    public boolean result;

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();

        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("result".equals(strName)) {
                try {
                    // nextBoolean accepts only true or false; a string like "true" or a number
                    // throws IllegalStateException, is skipped, and result keeps its prior value,
                    // false on a new instance.
                    result = reader.nextBoolean();
                } catch (IllegalStateException e) {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }
}
