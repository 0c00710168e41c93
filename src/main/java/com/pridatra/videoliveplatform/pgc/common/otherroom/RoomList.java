/*
 * Parses a JSON array of rooms and keeps only entries whose status is in an allowed list; Gson
 * routes deserialization through RoomListTypeAdapter.
 */
package com.pridatra.videoliveplatform.pgc.common.otherroom;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(RoomListTypeAdapter.class)
public class RoomList implements IDataInfo {
    public List<RoomItem> roomItems = new ArrayList<>();
    private   List<String> statuses = new ArrayList<>();

    public RoomList(){
        // The default filter accepts status "1" only; setStatuses replaces it.
        statuses.add("1");
    }

    /**
     * Must run before read, because the filter is applied while parsing.
     */
    public void setStatuses(String status1, String status2) {
        statuses.clear();
        statuses.add(status1);
        statuses.add(status2);
    }

    private boolean matchesStatus(String status) {
        for(String item : statuses) {
            if(item.equals(status)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void read(JsonReader in) throws Exception {
        // Items from any earlier read are dropped first.
        roomItems.clear();
        in.beginArray();
        while (in.hasNext()) {
            RoomItem item = new RoomItem();
            item.read(in);
            // For example, with statuses "2" and "3" an item of status "1" is read but then
            // discarded.
            if (matchesStatus(item.status)) {
                roomItems.add(item);
            }

        }
        in.endArray();
    }
}
