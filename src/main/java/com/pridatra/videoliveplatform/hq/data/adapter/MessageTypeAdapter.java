/*
 * Gson adapter that decodes UserInfo2 by handing the stream to UserInfo2.read; writing emits
 * nothing for the value.
 */
package com.pridatra.videoliveplatform.hq.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.hq.data.model.UserInfo2;

import java.io.IOException;

public class MessageTypeAdapter extends TypeAdapter<UserInfo2> {

    @Override
    public void write(JsonWriter writer, UserInfo2 value) throws IOException {
        writeValue(writer,value);
    }

    @Override
    public UserInfo2 read(JsonReader reader) throws IOException {
        return readValue(reader);
    }

    public void writeValue(JsonWriter writer, UserInfo2 value) throws IOException {
        //no need
    }

    /**
     * Any exception thrown while reading is printed and swallowed, so the caller receives the
     * UserInfo2 as far as it was filled rather than a failure.
     */
    public UserInfo2 readValue(JsonReader reader) throws IOException {

        UserInfo2 message = new UserInfo2();
        try {
            message.read(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

}
