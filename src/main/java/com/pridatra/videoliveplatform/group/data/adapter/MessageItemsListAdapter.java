/*
 * Gson TypeAdapter for MessageItemsList. read calls readMessageItemsList, which builds an empty
 * instance, lets it fill itself from the JsonReader and returns it. write forwards to
 * writeMessageItemsList.
 */
package com.pridatra.videoliveplatform.group.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.group.data.model.MessageItemsList;

import java.io.IOException;

public class MessageItemsListAdapter extends TypeAdapter<MessageItemsList> {

    @Override
    public void write(JsonWriter out, MessageItemsList value) throws IOException {
        writeMessageItemsList(out, value);
    }

    public void writeMessageItemsList(JsonWriter out, MessageItemsList value) throws IOException {
    }

    public MessageItemsList readMessageItemsList(JsonReader in) throws IOException {
        MessageItemsList result = new MessageItemsList();
        try {
            // An Exception thrown here is printed and swallowed, so the returned object holds only
            // what was read before the failure. Errors are not caught.
            result.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public MessageItemsList read(JsonReader reader) throws IOException {
        return readMessageItemsList(reader);
    }
}
