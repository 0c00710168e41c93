package com.pridatra.videoliveplatform.model.room;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A room's gift ranking: the ranked users in the order the server lists them. */
public class RoomGiftRank {
    public List<GiftRankItem> mRoomRankData = new ArrayList<>();

    /** Reads the rank array; false when an entry isn't an object. */
    public boolean read(JSONArray array) {
        mRoomRankData.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                return false;
            }
            GiftRankItem item = new GiftRankItem();
            item.read(object);
            mRoomRankData.add(item);
        }
        return true;
    }
}
