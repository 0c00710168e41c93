/*
 * Parses a JSON array of tab descriptors into TabInfo objects, appending each one to tabList in
 * array order. TabInfo.read maps each object's keys onto its fields and keeps the defaults for
 * null or missing values.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class TabInfoList implements Serializable, IDataInfo {
    /**
     * The capacity of 2 is only a sizing hint; the list grows as needed, and read appends without
     * clearing.
     */
    public List<TabInfo> tabList = new ArrayList<>(2);

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginArray();
        while (reader.hasNext()) {
            TabInfo tabInfo = new TabInfo();
            tabInfo.read(reader);
            tabList.add(tabInfo);
        }
        reader.endArray();
    }

    public void merge(TabInfoList tabInfoList){

    }

    public static class TabInfo implements Serializable, IDataInfo {

        public String tabName = "";  //标签名称
        public String tabKey = "";  //标签id
        public int tabIndex = 0;  //index值
        public boolean isDefaultClick = false;
        public String link = "";
        public int type = 0;


        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();

            while (reader.hasNext()) {
                String jsonName = reader.nextName();
                // The peek check sends a JSON null to the final skipValue, so the field keeps its
                // default instead of nextString throwing.
                if ("label_cname".equalsIgnoreCase(jsonName) && reader.peek() != JsonToken.NULL) {
                    tabName = reader.nextString();
                }else if ("tab_id".equalsIgnoreCase(jsonName) && reader.peek() != JsonToken.NULL) {
                    tabKey = reader.nextString();
                }else if ("tab_rank".equalsIgnoreCase(jsonName) && reader.peek() != JsonToken.NULL) {
                    // nextInt also accepts quoted integers such as "3". For a value it cannot
                    // convert, such as 2.5, it throws; skipValue then consumes that value so the
                    // loop stays aligned, and tabIndex keeps its previous value.
                    try {
                        tabIndex = reader.nextInt();
                    } catch (Exception e) {
                        reader.skipValue();
                    }
                }else if ("is_default_click".equalsIgnoreCase(jsonName) && reader.peek() != JsonToken.NULL) {
                    String click = reader.nextString();
                    // Only the exact string "1" sets the flag; "0", "true" or any other text
                    // leaves it as it was, which is false on a fresh instance.
                    if ("1".equals(click)) {
                        isDefaultClick = true;
                    }
                }else if ("link".equalsIgnoreCase(jsonName) && reader.peek() != JsonToken.NULL) {
                    link = reader.nextString();
                }else if ("type".equalsIgnoreCase(jsonName) && reader.peek() != JsonToken.NULL) {
                    try {
                        type = reader.nextInt();
                    } catch (Exception e) {
                        reader.skipValue();
                    }
                }else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }




    }
}
