/*
 * Parses a JSON object into a paged list of Topic.UserInfo entries and binds
 * TopicLikerItemsListAdapter to the type through the annotation. read walks the object's keys,
 * appending one entry per element of "items" and taking "total" when it reads as an int.
 */
package com.pridatra.videoliveplatform.timeline.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.group.data.model.Topic;
import com.pridatra.videoliveplatform.timeline.data.adapter.TopicLikerItemsListAdapter;

import java.util.ArrayList;

import tv.panda.core.mvp.model.ItemsList;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(value = TopicLikerItemsListAdapter.class)
public class TopicLikerItemsList extends ItemsList<Topic.UserInfo> implements IDataInfo {

    public TopicLikerItemsList() {
        // Starts empty with capacity 20, and read appends rather than replaces, so reading twice
        // into one instance accumulates entries.
        items = new ArrayList<Topic.UserInfo>(20);
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("items".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    Topic.UserInfo objItem = new Topic.UserInfo();
                    // Each element is handed to UserInfo.read, which must consume exactly one
                    // array value for the loop to stay aligned.
                    objItem.read(reader);
                    items.add(objItem);
                }
                reader.endArray();
            } else if ("total".equals(name)) {
                try {
                    // A total that nextInt cannot parse (for example 5.5) throws; the value is
                    // then skipped, total keeps its previous value and parsing goes on.
                    total = reader.nextInt();
                } catch (Exception e) {
                    reader.skipValue();
                }
            } else {
                // Keys other than items and total are skipped, so extra fields do not break
                // parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
