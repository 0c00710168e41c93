/*
 * Converts SkinInfo to and from JSON for Gson. The raw TypeAdapter overrides cast the value on
 * write and pass reads to SkinInfo.read, which fills a newly created instance from the reader.
 * Writing produces one object with the keys url, md5, startTime and endTime, in that order.
 */
package com.pridatra.videoliveplatform.mainpage.skin.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.skin.model.SkinInfo;

import java.io.IOException;

public class SkinInfoTypeAdapter extends TypeAdapter {
    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        // Any value that is not a SkinInfo fails here with ClassCastException.
        writeSkin(writer,(SkinInfo)value);

    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readSkin(reader);
    }

    public void writeSkin(JsonWriter out, SkinInfo skinInfo) throws IOException {
        out.beginObject();
        out.name("url").value(skinInfo.url);
        out.name("md5").value(skinInfo.md5);
        out.name("startTime").value(skinInfo.startTime);
        out.name("endTime").value(skinInfo.endTime);
        out.endObject();

    }

    /**
     * Parse errors propagate to the caller; no partially read result is returned.
     */
    public SkinInfo readSkin(JsonReader in) throws IOException {
        SkinInfo skinInfo=new SkinInfo();
        try {
            skinInfo.read(in);
        } catch (Exception e) {
            // IOException and runtime exceptions are rethrown unchanged, and any other checked
            // exception is wrapped, so the method only ever declares IOException.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new IOException(e);
        }
        return skinInfo;
    }
}
