/*
 * Gson type adapter that reads a CaiUserInfo, the type passed to ResultContract's setUserInfo, by
 * letting a new instance read itself from the stream.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiUserInfo;

import java.io.IOException;

public class TipTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readUser(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeUser(out, (CaiUserInfo) value);
    }

    public void writeUser(JsonWriter out, CaiUserInfo value)
            throws IOException {

    }

    public CaiUserInfo readUser(JsonReader in)
            throws IOException {
        CaiUserInfo caiUserInfo = new CaiUserInfo();
        // Any failure is rethrown as an IOException, so a partly filled object is never returned.
        try {
            caiUserInfo.read(in);
        } catch (Exception e) {
            // The stack trace goes to standard error before the rethrow.
            e.printStackTrace();
            // Even an IOException is wrapped again, with the original as its cause.
            throw new IOException(e);
        }
        return caiUserInfo;
    }


}
