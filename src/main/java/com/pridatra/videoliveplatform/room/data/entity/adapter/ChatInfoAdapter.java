package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.ChatInfo;

import java.io.IOException;

/**
 * Gson adapter for ChatInfo that delegates parsing to the entity's own read method.
 */
public class ChatInfoAdapter extends TypeAdapter<ChatInfo> {
    @Override
    public ChatInfo read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, ChatInfo value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, ChatInfo value) throws IOException {
    }

    public ChatInfo readValue(JsonReader in) throws IOException {
        ChatInfo value = new ChatInfo();

        // On an IO, state or number-format error the partly populated ChatInfo is returned, not an
        // exception.
        try {
            value.read(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
