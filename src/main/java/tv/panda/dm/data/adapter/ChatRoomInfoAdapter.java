package tv.panda.dm.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import tv.panda.dm.data.model.ChatRoomInfo;

public class ChatRoomInfoAdapter extends TypeAdapter<ChatRoomInfo> {
    @Override
    public void write(JsonWriter out, ChatRoomInfo value) {
    }

    /**
     * Never throws on bad input. A parse failure returns the partly filled object, with the fields
     * read before the error and defaults for the rest.
     */
    @Override
    public ChatRoomInfo read(JsonReader in) {
        ChatRoomInfo chatRoom = new ChatRoomInfo();
        try {
            chatRoom.readFrom(in);
        } catch (IOException e) {
            // ignore
        } catch (IllegalStateException e) {
            // ignore
        } catch (NumberFormatException e) {
            //ignore
        }
        return chatRoom;
    }
}
