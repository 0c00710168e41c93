/*
 * Gson adapter that decodes AnswerResult by handing the stream to AnswerResult.readFrom; writing
 * emits nothing for the value.
 */
package com.pridatra.videoliveplatform.hq.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.hq.data.model.AnswerResult;

import java.io.IOException;

public class RoomInfoTypeAdapter extends TypeAdapter<AnswerResult> {


    @Override
    public void write(JsonWriter writer, AnswerResult value) throws IOException {
        writeValue(writer,value);
    }

    @Override
    public AnswerResult read(JsonReader reader) throws IOException {
        return readValue(reader);
    }

    public void writeValue(JsonWriter writer, AnswerResult value) throws IOException {
        //no need
    }

    /**
     * Unlike the try/catch adapters, this one lets any IOException from readFrom propagate to
     * Gson, so a bad payload fails the whole parse.
     */
    public AnswerResult readValue(JsonReader reader) throws IOException {

        AnswerResult room = new AnswerResult();
        room.readFrom(reader);
        return room;
    }

}
