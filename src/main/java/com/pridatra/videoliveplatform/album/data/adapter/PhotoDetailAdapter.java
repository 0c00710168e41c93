/*
 * Gson type adapter for PhotoDetail. Deserialising creates a new PhotoDetail and lets its own read
 * method walk the JsonReader; serialising casts the value to PhotoDetail and forwards it to
 * writePhotoDetail, so other types throw ClassCastException.
 */
package com.pridatra.videoliveplatform.album.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.album.data.model.PhotoDetail;

import java.io.IOException;

public class PhotoDetailAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter jsonWriter, Object o) throws IOException {
        writePhotoDetail(jsonWriter, (PhotoDetail) o);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readPhotoDetail(jsonReader);
    }

    public void writePhotoDetail(JsonWriter jsonWriter, PhotoDetail pt) throws IOException {

    }

    /**
     * Exceptions from PhotoDetail.read are printed, not propagated, so callers always receive a
     * PhotoDetail, possibly with fields left unset.
     */
    public PhotoDetail readPhotoDetail(JsonReader jsonReader) throws IOException {
        PhotoDetail t = new PhotoDetail();
        try {
            t.read(jsonReader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
