/*
 * Holds a user's role string, parsed by hand from a JSON object whose other keys are skipped.
 */
package com.pridatra.videoliveplatform.album.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.album.data.adapter.AlbumInfoAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(AlbumInfoAdapter.class)
public class UserRole implements IDataInfo {
    public String role;

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();

            if ("role".equals(name)) {
                try {
                    // nextString throws IllegalStateException for null, boolean, object or array
                    // values. Skipping such a value leaves role unchanged (null for a new object)
                    // and keeps the reader in step.
                    role = reader.nextString();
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
