/*
 * Reads a chat server description from a JSON object with JsonReader and turns the address array
 * into ChatAddress objects; getChatAddresses hands those addresses back as their original strings.
 */
package tv.panda.live.biz.bean;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatServerInfo {
    public String roomId = "";
    public String appId = "";

    public List<ChatAddress> chatAddrList = new ArrayList<>();
    public String timestamp = "";
    public String sign = "";
    public String authType = "";

    /**
     * Expects the reader at the start of an object and leaves it past its end. Keys match ignoring
     * case, unknown keys are skipped, and fields whose keys are missing keep their defaults.
     */
    public void readFromJson(JsonReader reader) throws IOException {
        reader.beginObject();

        while (reader.hasNext()) {
            String strName = reader.nextName();

            if ("rid".equalsIgnoreCase(strName)) {
                roomId = reader.nextString();
            } else if ("appid".equalsIgnoreCase(strName)) {
                appId = reader.nextString();
            } else if ("chat_addr_list".equalsIgnoreCase(strName)) {
                readChatAddrList(reader);
            } else if ("ts".equalsIgnoreCase(strName)) {
                timestamp = reader.nextString();
            } else if ("sign".equalsIgnoreCase(strName)) {
                sign = reader.nextString();
            } else if ("authtype".equalsIgnoreCase(strName)) {
                authType = reader.nextString();
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }

    /**
     * Appends to chatAddrList rather than replacing it, so reading twice into the same object
     * keeps the earlier addresses. Each array element must be a string or a number, because
     * nextString throws on objects, arrays, booleans and null.
     */
    protected void readChatAddrList(JsonReader reader) throws IOException {
        reader.beginArray();

        while (reader.hasNext()) {
            // 这里需要查看一下是否允许"hasNext"之后不调用"nextXXX"
            chatAddrList.add(new ChatAddress(reader.nextString()));
        }

        reader.endArray();
    }

    /**
     * Returns null rather than an empty array when no address was read. Otherwise it returns one
     * entry per address in list order, each holding the unsplit host:port text.
     */
    public String[] getChatAddresses() {
        if (chatAddrList.size() == 0) {
            return null;
        } else {
            String[] strAddr = new String[chatAddrList.size()];

            for (int i = 0; i < chatAddrList.size(); i++)  {
                strAddr[i] = new String(chatAddrList.get(i).address);
            }

            return strAddr;
        }
    }
}
