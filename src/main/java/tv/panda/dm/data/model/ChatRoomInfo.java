/*
 * Chat room info model that parses itself from a JSON object through a streaming reader and
 * exposes its chat addresses as an array or as one joined string. readFrom fills the fields, and
 * the two address getters read the list it builds.
 */
package tv.panda.dm.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.dm.data.adapter.ChatRoomInfoAdapter;

/**
 * Parsed through ChatRoomInfoAdapter, so malformed JSON gives a JsonSyntaxException.
 */
@JsonAdapter(value = ChatRoomInfoAdapter.class)
public class ChatRoomInfo {
    public int rid = 0;
    public String appId = "";
    public List<ChatAddr> chatAddrs = new ArrayList<>();
    public String ts = "";
    public String sign = "";
    public String authType = "";

    public void readFrom(JsonReader in) throws IOException {
        in.beginObject();
        while (in.hasNext()) {
            String key = in.nextName();
            // Keys match case-insensitively; a null value, like any unknown key, falls through to
            // skipValue, which consumes it and leaves the field default.
            if ("rid".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL)
                rid = in.nextInt();
            else if ("appid".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL)
                appId = in.nextString();
            else if ("chat_addr_list".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL)
                readChatAddrs(in);
            else if ("ts".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL)
                ts = in.nextString();
            else if ("sign".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL)
                sign = in.nextString();
            else if ("authtype".equalsIgnoreCase(key) && in.peek() != JsonToken.NULL)
                authType = in.nextString();
            else
                in.skipValue();
        }
        in.endObject();
    }

    public String[] getChatAddrArray() {
        // An empty list gives null, not an empty array, so callers must check for null.
        if (chatAddrs.size() == 0) {
            return null;
        }
        String address[] = new String[chatAddrs.size()];
        for (int i = 0; i < chatAddrs.size(); ++i) {
            address[i] = new String(chatAddrs.get(i).addr);
        }
        return address;
    }

    /**
     * Joins addresses with '|', e.g. ["a:1", "b:2"] gives "a:1|b:2"; an empty list gives an empty
     * string.
     */
    public String getChatAddrJoined() {
        String addrs = "";
        for (int i = 0; i < chatAddrs.size(); ++i) {
            if (0 != i) {
                addrs += "|";
            }
            addrs += chatAddrs.get(i).addr;
        }
        return addrs;
    }

    /**
     * Entries are appended, not replaced, so reading twice into one instance duplicates addresses;
     * each element is read with nextString.
     */
    protected void readChatAddrs(JsonReader in) throws IOException {
        in.beginArray();
        while (in.hasNext()) {
            chatAddrs.add(new ChatAddr(in.nextString()));
        }
        in.endArray();
    }
}
