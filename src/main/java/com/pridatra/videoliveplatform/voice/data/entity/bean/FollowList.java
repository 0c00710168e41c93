/*
 * Parses a JSON object whose "list" array holds followed-room entries into FollowItem objects, and
 * exposes them through getListData. Gson hands the type to the adapter class named in
 * @JsonAdapter. Parsing itself is the pair of read(JsonReader) methods: the outer one opens the
 * array and passes each element to a fresh FollowItem. Keys match case-insensitively and any other
 * key is skipped, so extra fields do not stop parsing.
 */
package com.pridatra.videoliveplatform.voice.data.entity.bean;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.voice.data.entity.adapter.FollowListAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListDataModel;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FollowListAdapter.class)
public class FollowList implements ListDataModel, IDataInfo {

    /*关注房间项*/
    public static class FollowItem implements IDataInfo {

        public String avatar = "";
        public String nickName = "";
        public String rid = "";
        public String roomId = "";
        public String userName = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String itemName = reader.nextName();
                if ("avatar".equalsIgnoreCase(itemName)) {
                    avatar = reader.nextString();
                } else if ("nickName".equalsIgnoreCase(itemName)) {
                    nickName = reader.nextString();
                } else if ("rid".equalsIgnoreCase(itemName)) {
                    rid = reader.nextString();
                } else if ("roomid".equalsIgnoreCase(itemName)) {
                    roomId = reader.nextString();
                } else if ("userName".equalsIgnoreCase(itemName)) {
                    userName = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    public List<FollowItem> follows = new ArrayList<>();

    @Override
    public List getListData() {
        return follows;
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String objName = reader.nextName();
            if ("list".equalsIgnoreCase(objName)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    FollowItem followItem = new FollowItem();
                    followItem.read(reader);
                    follows.add(followItem);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
