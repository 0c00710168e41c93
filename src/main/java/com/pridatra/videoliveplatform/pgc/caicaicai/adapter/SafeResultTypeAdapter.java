/*
 * Gson type adapter that reads a CaiIncrCardInfo by handing the stream to a new instance's read
 * method and returning that instance.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiIncrCardInfo;

import java.io.IOException;

public class SafeResultTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readIncrCard(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeIncrCard(out, (CaiIncrCardInfo) value);
    }

    public void writeIncrCard(JsonWriter out, CaiIncrCardInfo value)
            throws IOException {

    }

    public CaiIncrCardInfo readIncrCard(JsonReader in)
            throws IOException {
        CaiIncrCardInfo incrCard = new CaiIncrCardInfo();
        // Any failure is printed and rethrown as an IOException, so a partly filled object is never
        // returned.
        try {
            incrCard.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            // The wrap applies to every exception, IOException included, so the original type
            // survives only as the cause; the stack trace printed above goes to standard error.
            throw new IOException(e);
        }
        return incrCard;
    }
}
