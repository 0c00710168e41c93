/*
 * Reads one page of group messages from a Gson JsonReader into the inherited items list and total,
 * together with an unread count and the offset for the next page. read skips a payload that
 * JsonReaderHelper.isBeginObject rejects, so every field keeps its default. Null or unparsable
 * counters are treated as absent and keep their previous values. Messages are parsed one by one
 * with GroupMessage.read and kept only when they carry data with a nonzero topic_id.
 */
package com.pridatra.videoliveplatform.group.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.group.data.adapter.MessageItemsListAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;

import tv.panda.core.mvp.model.HighEnergyAdapter;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(MessageItemsListAdapter.class)
public class MessageItemsList extends HighEnergyAdapter<GroupMessage> implements IDataInfo {

    public int next_offset;
    public int unreadCount;


    /**
     * items is inherited and created here with room for 20; read only appends, so reusing an
     * instance mixes pages together.
     */
    public MessageItemsList() {
        items = new ArrayList<>(20);
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        if (JsonReaderHelper.isBeginObject(reader)) {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                // The peek check sends a JSON null to the final skipValue branch, so
                // "unread_count": null leaves unreadCount unchanged.
                if ("unread_count".equals(strName) && reader.peek() != JsonToken.NULL) {
                    // Catching Exception also covers the IllegalStateException that a boolean
                    // raises, so such a value is skipped too.
                    try {
                        unreadCount = reader.nextInt();
                    } catch (Exception e) {
                        reader.skipValue();
                    }
                } else if ("total".equals(strName) && reader.peek() != JsonToken.NULL) {
                    try {
                        total = reader.nextInt();
                    } catch (Exception e) {
                        reader.skipValue();
                    }
                } else if ("next_offset".equals(strName) && reader.peek() != JsonToken.NULL) {
                    try {
                        next_offset = reader.nextInt();
                    } catch (Exception e) {
                        reader.skipValue();
                    }
                } else if ("messages".equals(strName) && reader.peek() != JsonToken.NULL) {
                    // A "messages" value that is not an array is skipped whole and no messages are
                    // added.
                    if (JsonReaderHelper.isBeginArray(reader)) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            GroupMessage msg = new GroupMessage();
                            msg.read(reader);
                            // Entries whose data is missing or whose topic_id is 0 are dropped, so
                            // the count in items can differ from total.
                            if (msg != null && msg.data != null && msg.data.topic_id != 0L)
                                items.add(msg);
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } else {
            reader.skipValue();
        }
    }
}
