/*
 * Gson TypeAdapter for TopicItemsList. read calls readTopicItemsList, which creates an empty
 * instance, lets it parse the JsonReader and returns it. write forwards to writeTopicItemsList.
 */
package com.pridatra.videoliveplatform.group.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.group.data.model.TopicItemsList;

import java.io.IOException;

public class TopicItemsListAdapter extends TypeAdapter<TopicItemsList> {

    @Override
    public void write(JsonWriter out, TopicItemsList value) throws IOException {
        writeTopicItemsList(out, value);
    }

    public void writeTopicItemsList(JsonWriter out, TopicItemsList value) throws IOException {
    }

    public TopicItemsList readTopicItemsList(JsonReader in) throws IOException {
        TopicItemsList result = new TopicItemsList();
        try {
            // An Exception from this call is printed and swallowed, so the returned list may be
            // partly filled. Errors are not caught and still reach Gson.
            result.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public TopicItemsList read(JsonReader reader) throws IOException {
        return readTopicItemsList(reader);
    }
}
