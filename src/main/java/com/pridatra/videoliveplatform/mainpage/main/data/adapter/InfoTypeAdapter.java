/*
 * Gson adapter that builds an OpenLiveInfo by letting the model read itself from the JSON stream,
 * while writing goes through writeInfo.
 */
package com.pridatra.videoliveplatform.mainpage.main.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import com.pridatra.videoliveplatform.mainpage.main.data.model.OpenLiveInfo;

import java.io.IOException;

public class InfoTypeAdapter extends TypeAdapter {
    @Override
    public Object read(JsonReader in) throws IOException {
        return readInfo(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeInfo(out, (OpenLiveInfo) value);
    }

    public void writeInfo(JsonWriter out, OpenLiveInfo value) throws IOException {

    }

    /**
     * A parse failure aborts the read here. An IOException passes through unchanged and any other
     * exception is wrapped in one, so Gson reports the error instead of returning a half-read
     * object.
     */
    public OpenLiveInfo readInfo(JsonReader in) throws IOException {
        OpenLiveInfo info = new OpenLiveInfo();
        try {
            info.read(in);
        } catch (Exception e) {
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return info;
    }
}
