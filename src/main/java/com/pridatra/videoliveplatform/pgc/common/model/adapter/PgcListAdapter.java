/*
 * Gson TypeAdapter for ChatMessage that creates the object and lets ChatMessage.read fill it from
 * the stream. write hands off to writeValue, whose body is empty.
 */
package com.pridatra.videoliveplatform.pgc.common.model.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.common.model.ChatMessage;

import java.io.IOException;

public class PgcListAdapter extends TypeAdapter<ChatMessage> {

    @Override
    public ChatMessage read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, ChatMessage value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, ChatMessage value) throws IOException {
    }

    public ChatMessage readValue(JsonReader in) throws IOException {
        ChatMessage data = new ChatMessage();
        try {
            // Any exception, checked or unchecked, is printed and then ignored, so a non-null
            // ChatMessage is always returned, possibly with only some fields filled.
            data.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
