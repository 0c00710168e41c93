/*
 * Gson type adapter that reads a CaiPrizeInfo by creating an empty instance and letting its parse
 * method consume the stream; read and write forward to the typed helpers.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiPrizeInfo;

import java.io.IOException;

public class InfoTypeAdapter extends TypeAdapter{

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readPrize(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writePrize(out, (CaiPrizeInfo) value);
    }

    public void writePrize(JsonWriter out, CaiPrizeInfo value)
            throws IOException {

    }

    public CaiPrizeInfo readPrize(JsonReader in)
            throws IOException {
        CaiPrizeInfo caiPrizeInfo = new CaiPrizeInfo();
        // Any failure is printed and rethrown as an IOException, so read never returns null or a
        // partly filled object.
        try {
            caiPrizeInfo.parse(in);
        } catch (Exception e) {
            e.printStackTrace();
            // An IOException passes through as the same object, while any other exception, such as
            // a runtime one from parse, is wrapped with the original kept as its cause.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return caiPrizeInfo;
    }
}
