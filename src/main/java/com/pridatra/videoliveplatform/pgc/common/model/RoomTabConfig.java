/*
 * Reads a room's tab setup from a streaming JsonReader: the list of room ids, the name, domain and
 * app strings, and the tab definitions nested under module.tab. Each tab is parsed by
 * TabInfoList.TabInfo.read. Keys are matched case-sensitively, and any other key, or any other key
 * inside module, is skipped.
 */
package com.pridatra.videoliveplatform.pgc.common.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.model.room.TabInfoList;
import com.pridatra.videoliveplatform.pgc.common.model.adapter.RoomModuleDataAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(RoomModuleDataAdapter.class)
public class RoomTabConfig implements IDataInfo {
    public List<String> rooms;
    public String name;
    public String domain;
    public String app;
    public List<TabInfoList.TabInfo> tabs;

    /**
     * Only the two lists get defaults. name, domain and app stay null when the payload lacks them.
     */
    public RoomTabConfig() {
        this.rooms = new ArrayList();
        this.tabs = new ArrayList();
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("room".equals(key) && reader.hasNext()) {
                reader.beginArray();
                while (reader.hasNext()) {
                    // Room ids are appended, and rooms is not cleared here, so a second read adds
                    // to the first. nextString also accepts numeric ids and returns their text.
                    this.rooms.add(reader.nextString());
                }
                reader.endArray();
            } else if ("name".equals(key)) {
                this.name = reader.nextString();
            } else if ("domain".equals(key)) {
                this.domain = reader.nextString();
            } else if ("app".equals(key)) {
                this.app = reader.nextString();
            } else if (!"module".equals(key) || !reader.hasNext()) {
                reader.skipValue();
            } else {
                reader.beginObject();
                while (reader.hasNext()) {
                    String key2 = reader.nextName();
                    if ("tab".equals(key2)) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            TabInfoList.TabInfo info = new TabInfoList.TabInfo();
                            // TabInfo.read is expected to consume exactly one array element,
                            // leaving the reader on the next tab or at the end of the array.
                            info.read(reader);
                            this.tabs.add(info);
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
        }
        reader.endObject();
    }
}
