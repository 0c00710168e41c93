/*
 * Gson adapter that builds a ChatRoomInfo by letting the model parse its own JSON object, and
 * turns low-level reader failures into JsonSyntaxException; writing produces no output.
 */
package tv.panda.dm.data.adapter;

import com.google.gson.JsonSyntaxException;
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
     * Throws JsonSyntaxException on bad input, since the reader is then left partway through the
     * object.
     */
    @Override
    public ChatRoomInfo read(JsonReader in) {
        // A fresh instance keeps its field defaults for any key that is absent or null in the
        // JSON.
        ChatRoomInfo chatRoom = new ChatRoomInfo();
        try {
            chatRoom.readFrom(in);
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        } catch (IllegalStateException e) {
            // IllegalStateException comes from a token of the wrong kind, such as an array where
            // an object is expected.
            throw new JsonSyntaxException(e);
        } catch (NumberFormatException e) {
            // NumberFormatException comes from a rid that is not an integer, e.g. "rid":"abc".
            throw new JsonSyntaxException(e);
        }
        return chatRoom;
    }
}
