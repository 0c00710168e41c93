/*
 * Parses a JSON array of lottery entries into mLotteryList, one RoomLotteryInfo per array object,
 * matching key names without regard to case and skipping any key it does not know.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

public class RoomLotteryList implements IDataInfo {
    /**
     * Non-static inner class, so each instance belongs to an enclosing list; a field keeps its 0
     * or empty-string default when the object lacks that key.
     */
    public class RoomLotteryInfo {
        public int times = 0;
        public String eventid = "";
        public String extra = "";
        public int begintime = 0;
        public int countdown = 0;
    }

    /**
     * Filled only by read, which appends, so calling read twice on one instance puts the second
     * array's entries after the first.
     */
    public List<RoomLotteryInfo> mLotteryList = new ArrayList();

    /**
     * Expects the reader to sit at an array start; any other token makes beginArray throw
     * IllegalStateException. For [{"times":3,"foo":1}] one entry results, with times 3, foo
     * skipped and the other fields at their defaults.
     */
    public void read(JsonReader reader) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            reader.beginObject();
            RoomLotteryInfo item = new RoomLotteryInfo();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("times".equalsIgnoreCase(strName)) {
                    item.times = reader.nextInt();
                } else if ("eventid".equalsIgnoreCase(strName)) {
                    item.eventid = reader.nextString();
                } else if ("extra".equalsIgnoreCase(strName)) {
                    item.extra = reader.nextString();
                } else if ("begintime".equalsIgnoreCase(strName)) {
                    item.begintime = reader.nextInt();
                } else if ("countdown".equalsIgnoreCase(strName)) {
                    item.countdown = reader.nextInt();
                } else {
                    // Skipping the unknown value keeps the reader in step, so the next nextName
                    // lands on a name.
                    reader.skipValue();
                }
            }
            this.mLotteryList.add(item);
            reader.endObject();
        }
        reader.endArray();
    }
}
