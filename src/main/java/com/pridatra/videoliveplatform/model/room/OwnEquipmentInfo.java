/*
 * Reads a user's equipment counts (int and long fields) and a camp string from a Gson JSON stream
 * into an IDataInfo object. The class-level annotation points Gson at OwnEquipmentInfoAdapter, and
 * read walks one object key by key, matching names case-insensitively. Each known key is read
 * inside its own try block, so a bad value is skipped and the rest of the object still parses.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.view.extend.platformevent.adapter.OwnEquipmentInfoAdapter;

import java.io.IOException;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 用户拥有的装备
 */
@JsonAdapter(OwnEquipmentInfoAdapter.class)
public class OwnEquipmentInfo implements IDataInfo {
    public int photosphere = 0;
    public int sword = 0;
    public String camp = "";
    public int blade = 0;
    public long silver = 0l;
    public long superline = 0l;
    public long protector = 0l;

    @Override
    public void read(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        // Anything other than an object, JSON null included, is skipped whole and every field
        // keeps its current value.
        if (token != null && token == JsonToken.BEGIN_OBJECT) {
            reader.beginObject();
            while(reader.hasNext()) {
                String name_in_data = reader.nextName();
                // A JSON null fails the NULL test and falls to the final else, which skips it.
                // nextInt also accepts a quoted integer such as "3"; a value it can't read has its
                // stack trace printed and is then skipped, leaving the field unchanged.
                if ("photosphere".equalsIgnoreCase(name_in_data) && reader.peek()!= JsonToken.NULL) {
                    try {
                        photosphere = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if ("sword".equalsIgnoreCase(name_in_data) && reader.peek()!= JsonToken.NULL) {
                    try {
                        sword = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if ("camp".equalsIgnoreCase(name_in_data) && name_in_data.compareTo("") != 0) {
                    try {
                        camp = reader.nextString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if ("blade".equalsIgnoreCase(name_in_data) && reader.peek()!= JsonToken.NULL) {
                    try {
                        blade = reader.nextInt();
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                } else if ("protector".equalsIgnoreCase(name_in_data) && reader.peek()!= JsonToken.NULL) {
                    // The three long fields use nextLong and skip an unreadable value without
                    // printing a stack trace.
                    try {
                        protector = reader.nextLong();
                    } catch (Exception e) {
                        reader.skipValue();
                    }
                } else if ("superline".equalsIgnoreCase(name_in_data) && reader.peek()!= JsonToken.NULL) {
                    try {
                        superline = reader.nextLong();
                    } catch (Exception e) {
                        reader.skipValue();
                    }
                } else if ("silver".equalsIgnoreCase(name_in_data) && reader.peek()!= JsonToken.NULL) {
                    try {
                        silver = reader.nextLong();
                    } catch (Exception e) {
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            } //end while
            reader.endObject();
        } else {
            reader.skipValue();
        }

    }
}
