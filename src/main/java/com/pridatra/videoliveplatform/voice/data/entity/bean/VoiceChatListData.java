/*
 * Page of voice room list data: a total count, a notice, an icon link and the room entries, parsed
 * from one JSON object through VoiceChatListDataAdapter. getListData hands the entry list to
 * list-model code, and getTotalCount the total.
 */
package com.pridatra.videoliveplatform.voice.data.entity.bean;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.voice.data.entity.adapter.VoiceChatListDataAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(VoiceChatListDataAdapter.class)
public class VoiceChatListData implements Serializable, ListModel2, IDataInfo {

    public int total = 0;
    public String notice = "";
    public IconInfo iconInfo = new IconInfo();
    /**
     * getListData returns this list itself, so callers work on the same entries that read added.
     */
    public List<RoomListItem> items = new ArrayList<>();

    @Override
    public List getListData() {
        return items;
    }

    public int getTotalCount() {
        return total;
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String key = jsonReader.nextName();
            // total is taken only when the token is a JSON number. A quoted "12" matches no other
            // branch, so it is skipped and total stays 0.
            if ("total".equalsIgnoreCase(key) && jsonReader.peek() == JsonToken.NUMBER) {
                this.total = jsonReader.nextInt();
            } else if ("notice".equalsIgnoreCase(key)) {
                this.notice = jsonReader.nextString();
            } else if ("iconinfo".equalsIgnoreCase(key)) {
                // Reads into the pre-built IconInfo, so a missing iconinfo key leaves both URLs
                // empty and isValid false.
                this.iconInfo.read(jsonReader);
            } else if ("lists".equalsIgnoreCase(key)) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    RoomListItem item = new RoomListItem();
                    item.read(jsonReader);
                    // Each entry is fully consumed before its kind-specific isValid check, so
                    // dropping it keeps the reader aligned; for example, a room entry with an
                    // empty title is left out.
                    if (item.isValid()) {
                        this.items.add(item);
                    }
                }
                jsonReader.endArray();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    public static class IconInfo implements IDataInfo {

        public String imageUrl = "";
        public String linkUrl = "";

        public boolean isValid() {
            return !TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(linkUrl);
        }

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String key = jsonReader.nextName();
                if ("img".equalsIgnoreCase(key)) {
                    imageUrl = jsonReader.nextString();
                } else if ("url".equalsIgnoreCase(key)) {
                    linkUrl = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }
}
