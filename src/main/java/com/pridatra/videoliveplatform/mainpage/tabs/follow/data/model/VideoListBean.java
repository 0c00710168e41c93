/*
 * Holds one page of videos and its total, parsed from a JSON object by read, with each array
 * element parsed by VideoItem. Gson is directed to VideoListAdapter for this type via
 * @JsonAdapter.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.follow.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.tabs.follow.data.adapter.VideoListAdapter;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(VideoListAdapter.class)
public class VideoListBean implements Serializable, ListModel2, IDataInfo {

    public int total = 0;
    public List<VideoItem> items = new ArrayList<>();

    @Override
    public List getListData() {
        return items;
    }

    /**
     * Returns the total key as sent, not items.size(); it stays 0 when the key is absent.
     */
    public int getTotalCount() {
        return total;
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        // When the helper reports that the next token is not an object start, the value is skipped
        // whole so the reader stays aligned, and the bean keeps total 0 and an empty list.
        if (!JsonReaderHelper.isBeginObject(jsonReader)) {
            jsonReader.skipValue();
            return;
        }
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String property = jsonReader.nextName();
            if (property.equals("total")) {
                total = jsonReader.nextInt();
            } else if (property.equals("items")) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    VideoItem item = new VideoItem();
                    item.read(jsonReader);
                    items.add(item);
                }
                jsonReader.endArray();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }
}
