package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A room's prize draws, read from a JSON array of PrizeDrawData objects.
 */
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
