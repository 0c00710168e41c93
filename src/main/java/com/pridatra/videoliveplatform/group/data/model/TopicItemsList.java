/*
 * Parses one page of topics. read takes a JSON object whose items array becomes Topic objects
 * through Topic.read and whose total fills the inherited total.
 */
package com.pridatra.videoliveplatform.group.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.group.data.adapter.TopicItemsListAdapter;

import java.util.ArrayList;

import tv.panda.core.mvp.model.HighEnergyAdapter;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * @Description: 话题列表
 */
@JsonAdapter(TopicItemsListAdapter.class)
public class TopicItemsList extends HighEnergyAdapter<Topic> implements IDataInfo {

    /**
     * Starts with an empty items list so read can append to it.
     */
    public TopicItemsList() {
        items = new ArrayList<>(20);
    }

    /**
     * Unknown keys are skipped. A total that is not an integer is skipped and keeps its previous
     * value.
     */
    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        String strName;
        while (reader.hasNext()) {
            strName = reader.nextName();
            if ("items".equals(strName)) {
                reader.beginArray();
                Topic topic;
                while (reader.hasNext()) {
                    topic = new Topic();
                    topic.read(reader);
                    this.items.add(topic);
                }
                reader.endArray();
            } else if ("total".equals(strName)) {
                try {
                    total = reader.nextInt();
                } catch (NumberFormatException e) {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }

        }
        reader.endObject();
    }
}
