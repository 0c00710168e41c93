package com.pridatra.videoliveplatform.model.match;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.model.list.ColumnLiveItemInfoNew;
import com.pridatra.videoliveplatform.model.match.adapter.GameCateListAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * Holds the parsed game category list; Gson is pointed at GameCateListAdapter for this type. read
 * looks only at the "list" key and skips every other value. It builds a GameCateInfo from each
 * array element and keeps it only when isValid passes. The list is typed as the
 * ColumnLiveItemInfoNew.Data base class.
 */
@JsonAdapter(GameCateListAdapter.class)
public class GameCateList implements IDataInfo {
    // 游戏分类列表
    public List<ColumnLiveItemInfoNew.Data> list = new ArrayList<>();

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("list".equals(key)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    GameCateInfo cate = new GameCateInfo();
                    cate.read(reader);
                    // Invalid categories are dropped after being read in full, so the next element
                    // starts at the right reader position.
                    if (cate.isValid()) {
                        list.add(cate);
                    }
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

}
