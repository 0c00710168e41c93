/*
 * Gson type adapter for UserRole. The read side builds a new UserRole and lets it consume the
 * JsonReader itself; write casts its argument to UserRole and passes it to writeAlbumInfo, so a
 * value of any other type throws ClassCastException.
 */
package com.pridatra.videoliveplatform.album.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.album.data.model.UserRole;

import java.io.IOException;

public class AlbumInfoAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter jsonWriter, Object o) throws IOException {
        writeAlbumInfo(jsonWriter, (UserRole) o);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readAlbumInfo(jsonReader);
    }

    public void writeAlbumInfo(JsonWriter jsonWriter, UserRole pt) throws IOException {

    }

    /**
     * Errors from UserRole.read are printed and swallowed, so the result is never null, but it may
     * be only partly filled.
     */
    public UserRole readAlbumInfo(JsonReader jsonReader) throws IOException {
        UserRole t = new UserRole();
        try {
            t.read(jsonReader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
