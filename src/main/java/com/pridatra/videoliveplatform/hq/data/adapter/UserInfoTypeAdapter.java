/*
 * Gson adapter that decodes AnswerStatus by handing the stream to AnswerStatus.readFrom; writing
 * emits nothing for the value.
 */
package com.pridatra.videoliveplatform.hq.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.hq.data.model.AnswerStatus;

import java.io.IOException;

public class UserInfoTypeAdapter extends TypeAdapter<AnswerStatus> {

    @Override
    public void write(JsonWriter writer, AnswerStatus value) throws IOException {
        writeValue(writer,value);
    }

    @Override
    public AnswerStatus read(JsonReader reader) throws IOException {
        return readValue(reader);
    }

    public void writeValue(JsonWriter writer, AnswerStatus value) throws IOException {
        //no need
    }

    /**
     * Exceptions from readFrom are not caught here and propagate to Gson, so a bad payload fails
     * the whole parse.
     */
    public AnswerStatus readValue(JsonReader reader) throws IOException {

        AnswerStatus room = new AnswerStatus();
        room.readFrom(reader);
        return room;
    }

}
