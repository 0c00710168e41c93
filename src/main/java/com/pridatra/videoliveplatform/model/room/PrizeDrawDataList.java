package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.PrizeDrawDataListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A room's prize draws, read from a JSON array of PrizeDrawData objects.
 */
@JsonAdapter(PrizeDrawDataListAdapter.class)
public class PrizeDrawDataList {
    public List<PrizeDrawData> mPrizeDrawDataList = new ArrayList<>();

    public void read(JsonReader reader) throws IOException {
        mPrizeDrawDataList.clear();
        reader.beginArray();
        while (reader.hasNext()) {
            PrizeDrawData data = new PrizeDrawData();
            data.read(reader);
            mPrizeDrawDataList.add(data);
        }
        reader.endArray();
    }
}
