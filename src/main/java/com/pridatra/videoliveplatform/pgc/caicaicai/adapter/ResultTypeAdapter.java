/*
 * Gson type adapter that returns a CaiAnswerResult after letting a new instance parse itself from
 * the reader; the Object-typed read and write only forward to the typed helpers.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiAnswerResult;

import java.io.IOException;

public class ResultTypeAdapter extends TypeAdapter{

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readResult(reader);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeResult(out, (CaiAnswerResult) value);
    }

    public void writeResult(JsonWriter out, CaiAnswerResult value)
            throws IOException {

    }

    public CaiAnswerResult readResult(JsonReader in)
            throws IOException {
        CaiAnswerResult result = new CaiAnswerResult();
        // There is no catch block, so any exception from parse goes straight to the Gson caller.
        result.parse(in);
        return result;
    }
}
