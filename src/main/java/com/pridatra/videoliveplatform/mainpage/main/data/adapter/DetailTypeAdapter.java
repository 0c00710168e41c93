/*
 * Gson adapter that turns a JSON stream into a ServerStatusInfo by passing the reader to the
 * model's own read method, while writing goes through writeDetail.
 */
package com.pridatra.videoliveplatform.mainpage.main.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import com.pridatra.videoliveplatform.mainpage.main.data.model.ServerStatusInfo;

import java.io.IOException;

public class DetailTypeAdapter extends TypeAdapter {
    @Override
    public Object read(JsonReader in) throws IOException {
        return readDetail(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // The cast throws ClassCastException for any value that is not a ServerStatusInfo.
        writeDetail(out, (ServerStatusInfo) value);
    }

    public void writeDetail(JsonWriter out, ServerStatusInfo value) throws IOException {

    }

    /**
     * Any exception thrown while parsing is printed and then swallowed, so the caller still gets a
     * ServerStatusInfo back, possibly only partly filled.
     */
    public ServerStatusInfo readDetail(JsonReader in) throws IOException {
        ServerStatusInfo detail = new ServerStatusInfo();
        try {
            detail.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }
}
