/*
 * Gson type adapter for BambooInfo: reading creates a fresh BambooInfo and lets it fill itself
 * from the stream through its own read method, while write casts the value to BambooInfo and hands
 * it to writeAlbum.
 */
package com.pridatra.videoliveplatform.album.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.album.data.model.BambooInfo;

import java.io.IOException;

public class AlbumAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter jsonWriter, Object o) throws IOException {
        writeAlbum(jsonWriter, (BambooInfo) o);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readAlbum(jsonReader);
    }

    public void writeAlbum(JsonWriter jsonWriter, BambooInfo pt) throws IOException {

    }

    /**
     * Any exception from BambooInfo.read is printed and not rethrown, so the caller still gets a
     * non-null object in whatever state read left it.
     */
    public BambooInfo readAlbum(JsonReader jsonReader) throws IOException {
        BambooInfo t = new BambooInfo();
        try {
            t.read(jsonReader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
