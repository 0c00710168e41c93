/*
 * Parses a chat message with a streaming JsonReader into a type string and a body holding the
 * sender and the text. The outer read fills the body object that the constructor already made, and
 * the body reads the sender through DMData.From. The time field, the receiver field and any
 * unknown key are skipped. Keys are matched case-insensitively.
 */
package com.pridatra.videoliveplatform.pgc.common.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.pgc.common.model.adapter.PgcListAdapter;

import tv.panda.dm.logic.entity.DMData;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(PgcListAdapter.class)
public class ChatMessage implements IDataInfo {
    public ChatMessageBody data;
    public String type;

    /**
     * Both fields start non-null, so read can fill the body in place and a message with missing
     * keys still has a body and an empty type.
     */
    public ChatMessage() {
        this.data = new ChatMessageBody();
        this.type = "";
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("data".equalsIgnoreCase(key)) {
                // This parses into the body made by the constructor rather than a new object, so
                // sender and content fields from an earlier read stay unless this payload
                // overwrites them.
                this.data.read(reader);
            } else if ("type".equalsIgnoreCase(key)) {
                // nextString also accepts a number token and returns it as text. A JSON null here
                // throws IllegalStateException.
                this.type = reader.nextString();
            } else if ("time".equalsIgnoreCase(key)) {
                reader.skipValue();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    public static class ChatMessageBody implements IDataInfo {
        public DMData.From from;
        public DMData.To to;
        public String content;

        public ChatMessageBody() {
            this.from = new DMData.From();
            this.to = new DMData.To();
            this.content = "";
        }

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String key = reader.nextName();
                if ("from".equalsIgnoreCase(key)) {
                    this.from.read(reader);
                } else if ("content".equalsIgnoreCase(key)) {
                    this.content = reader.nextString();
                } else if ("to".equalsIgnoreCase(key)) {
                    // The receiver is always skipped, so it keeps the empty DMData.To from the
                    // constructor.
                    reader.skipValue();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }
}
