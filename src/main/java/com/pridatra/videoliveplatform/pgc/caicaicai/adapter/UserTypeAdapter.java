/*
 * Gson type adapter that reads a CaiLiveList, the type passed to ResultContract's onGiftSent, by
 * letting a new instance read itself from the stream.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiLiveList;

import java.io.IOException;

public class UserTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readLiveList(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeLiveList(out, (CaiLiveList) value);
    }

    public void writeLiveList(JsonWriter out, CaiLiveList value)
            throws IOException {

    }

    public CaiLiveList readLiveList(JsonReader in)
            throws IOException {
        CaiLiveList liveList = new CaiLiveList();

        // Any failure is printed and passed on as an IOException, so a partly filled object is
        // never returned.
        try {
            liveList.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            // An IOException is rethrown as the same object after printing, so its type and
            // message stay visible to the caller.
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            // Any other exception, such as a runtime one from read, becomes the cause of a new
            // IOException.
            throw new IOException(e);
        }
        return liveList;
    }
}
