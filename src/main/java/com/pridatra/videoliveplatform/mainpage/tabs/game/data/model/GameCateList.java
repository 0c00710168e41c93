package com.pridatra.videoliveplatform.mainpage.tabs.game.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.tabs.game.data.typeadapter.GameListTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Gson routes deserialization through GameListTypeAdapter, which calls read below.
 */
@JsonAdapter(GameListTypeAdapter.class)
public class GameCateList implements ListModel2<GameCateItem>, IDataInfo {

    public List<GameCateItem> items = new ArrayList<GameCateItem>();

    @Override
    public List<GameCateItem> getListData() {
        return items;
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        // Only the "items" array is read; every other key is skipped.
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // Items are appended to the existing list, so reading twice into one instance
            // duplicates the entries.
            if ("items".equals(key)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    GameCateItem info = new GameCateItem();
                    info.read(reader);
                    items.add(info);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

}
