/*
 * Gson type adapter that builds a CaiAnswerStatus by letting a fresh instance parse itself from
 * the JSON stream; read and write only cast and forward to the typed helpers.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerStatus;

import java.io.IOException;

public class DetailTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readStatus(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeStatus(out, (CaiAnswerStatus) value);
    }

    public void writeStatus(JsonWriter out, CaiAnswerStatus value)
            throws IOException {

    }

    public CaiAnswerStatus readStatus(JsonReader in)
            throws IOException {
        CaiAnswerStatus answerStatus = new CaiAnswerStatus();
        // Nothing is caught here, so whatever parse throws reaches Gson unwrapped.
        answerStatus.parse(in);
        return answerStatus;
    }
}
