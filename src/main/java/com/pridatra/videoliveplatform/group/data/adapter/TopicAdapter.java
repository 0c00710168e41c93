/*
 * Gson TypeAdapter for Topic. read calls readTopic, which creates a new Topic, lets it fill itself
 * from the JsonReader and returns it even if parsing stopped early. write forwards to writeTopic.
 */
package com.pridatra.videoliveplatform.group.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.group.data.model.Topic;

import java.io.IOException;

public class TopicAdapter extends TypeAdapter<Topic> {

    @Override
    public void write(JsonWriter out, Topic value) throws IOException {
        writeTopic(out, value);
    }

    public void writeTopic(JsonWriter out, Topic value) throws IOException {
    }

    public Topic readTopic(JsonReader in) throws IOException {
        Topic result = new Topic();
        try {
            // An Exception here is only printed, so the returned Topic keeps whatever fields were
            // set before the failure.
            result.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Topic read(JsonReader reader) throws IOException {
        return readTopic(reader);
    }
}
