/*
 * Holds the bamboo count returned after giving bamboo. read parses it by hand from one JSON
 * object, taking only the bamboo key and skipping every other field.
 */
package com.pridatra.videoliveplatform.album.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.album.data.adapter.AlbumAdapter;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(AlbumAdapter.class)
public class BambooInfo implements IDataInfo {
    public int bamboo;

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("bamboo".equals(name)) {
                try {
                    // A value that is not a valid int throws NumberFormatException; skipping it
                    // keeps bamboo at its prior value (0 for a new object) and keeps the reader in
                    // step.
                    bamboo = reader.nextInt();
                } catch (NumberFormatException e) {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }
}
