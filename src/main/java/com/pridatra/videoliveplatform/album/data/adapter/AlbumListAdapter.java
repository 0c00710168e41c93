/*
 * Gson type adapter for PhotoSectionList. Reading creates an empty PhotoSectionList and delegates
 * all parsing to its read method; write casts the value to PhotoSectionList before calling
 * writeAlbumList, so other types fail with ClassCastException.
 */
package com.pridatra.videoliveplatform.album.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.album.data.model.PhotoSectionList;

import java.io.IOException;

public class AlbumListAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter jsonWriter, Object o) throws IOException {
        writeAlbumList(jsonWriter, (PhotoSectionList) o);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readAlbumList(jsonReader);
    }

    public void writeAlbumList(JsonWriter jsonWriter, PhotoSectionList pt) throws IOException {

    }

    /**
     * Because the catch covers every Exception from read, a malformed page still returns a
     * PhotoSectionList object instead of failing the Gson call.
     */
    public PhotoSectionList readAlbumList(JsonReader jsonReader) throws IOException {
        PhotoSectionList t = new PhotoSectionList();
        try {
            t.read(jsonReader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
