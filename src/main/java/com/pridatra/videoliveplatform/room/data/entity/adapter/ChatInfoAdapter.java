package com.pridatra.videoliveplatform.room.data.entity.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import tv.panda.dm.data.model.ChatRoomInfo;

import java.io.IOException;

/**
 * Gson adapter for ChatRoomInfo that delegates parsing to the entity's own readFrom method.
 */
public class ChatInfoAdapter extends TypeAdapter<ChatRoomInfo> {
    @Override
    public ChatRoomInfo read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, ChatRoomInfo value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, ChatRoomInfo value) throws IOException {
    }

    public ChatRoomInfo readValue(JsonReader in) throws IOException {
        ChatRoomInfo value = new ChatRoomInfo();

        // On an IO, state or number-format error the partly populated ChatRoomInfo is returned, not an
        // exception.
        try {
            value.readFrom(in);
        } catch (IOException e) {
        } catch (IllegalStateException e) {
        } catch (NumberFormatException e) {
        }
        return value;
    }
}
