package com.pridatra.videoliveplatform.model.list;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.model.room.BambooTasks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The newcomer tasks: the data is the task array, or an object holding it under "items". */
public class NewerTaskListInfo {

    public List<BambooTasks.TaskInfo> mTaskListData = new ArrayList<>();

    public void read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
            readItems(reader);
            return;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            if ("items".equalsIgnoreCase(reader.nextName()) && reader.peek() == JsonToken.BEGIN_ARRAY) {
                readItems(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    private void readItems(JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            BambooTasks.TaskInfo item = new BambooTasks.TaskInfo();
            item.read(reader);
            mTaskListData.add(item);
        }
        reader.endArray();
    }
}
