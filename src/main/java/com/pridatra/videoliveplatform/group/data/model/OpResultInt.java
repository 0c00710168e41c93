/*
 * Reads an integer result from a JSON object and skips other keys.
 */
package com.pridatra.videoliveplatform.group.data.model;

import com.google.gson.stream.JsonReader;

import tv.panda.videoliveplatform.model.IDataInfo;

public class OpResultInt implements IDataInfo {
    public int result;

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("result".equals(strName)) {
                // A non-numeric string raises NumberFormatException and a boolean or null raises
                // IllegalStateException; both are skipped, leaving result unchanged.
                try {
                    result = reader.nextInt();
                } catch (NumberFormatException | IllegalStateException e) {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
