/*
 * Holds live entries, filled either from a Gson JsonReader by read or from an org.json JSONObject
 * by loadData, and exposes them through getListData. Both parsers append to the same lives list
 * without clearing it, and each keeps no more than the first two entries of the array it reads.
 * hasPlaying scans the entries for one whose isPlaying holds. A fromHttp flag, true by default, is
 * stored for callers to set and read.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.model;

import android.content.Context;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.adapter.UserTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.dm.logic.entity.IParserDataObject;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(UserTypeAdapter.class)
public class CaiLiveList implements ListModel2<CaiLiveList.CaiLiveItem>, IParserDataObject, IDataInfo {
    /**
     * Neither parser touches this flag; only setFromHttp changes it.
     */
    private boolean fromHttp = true;
    public List<CaiLiveItem> lives = new ArrayList<>();

    @Override
    public List<CaiLiveItem> getListData() {
        return lives;
    }

    public void setFromHttp(boolean isHttp) {
        this.fromHttp = isHttp;
    }

    public boolean isFromHttp() {
        return this.fromHttp;
    }

    /**
     * Stops at the first playing entry and returns false for an empty list.
     */
    public boolean hasPlaying() {
        boolean res = false;
        for (CaiLiveItem live : lives) {
            if (live.isPlaying()) {
                res = true;
                break;
            }
        }
        return res;
    }

    /**
     * Walks {"lives": [ {...}, ... ]}, reading six string keys per entry case-insensitively and
     * skipping the rest. Nulls are not checked, so each read key must hold a string or number.
     */
    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("lives".equalsIgnoreCase(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    // Each array object is read through its closing brace even when it is then
                    // dropped, which keeps the reader aligned for the next entry.
                    reader.beginObject();
                    CaiLiveItem item = new CaiLiveItem();
                    while (reader.hasNext()) {
                        String subName = reader.nextName();
                        if ("room_id".equalsIgnoreCase(subName)) {
                            item.roomId = reader.nextString();
                        } else if ("id".equalsIgnoreCase(subName)) {
                            item.itemId = reader.nextString();
                        } else if ("prize_text".equalsIgnoreCase(subName)) {
                            item.prizeText = reader.nextString();
                        } else if ("status".equalsIgnoreCase(subName)) {
                            item.status = reader.nextString();
                        } else if ("live_starttime".equalsIgnoreCase(subName)) {
                            item.liveStartTime = reader.nextString();
                        } else if ("live_starttime_text".equalsIgnoreCase(subName)) {
                            item.liveStartTimeText = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                    }
                    // From an empty list, entries A, B and C give A and B. C is parsed and then
                    // discarded.
                    if (lives.size() < 2) {
                        lives.add(item);
                    }
                    reader.endObject();
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    public void loadData(JSONObject jsonContent) {
        // optJSONArray gives null when lives is missing or not an array, and the loop is then
        // skipped.
        JSONArray arrayList = jsonContent.optJSONArray("lives");
        if (arrayList != null && arrayList.length() > 0) {
            for (int i = 0; i < arrayList.length(); i++) {
                JSONObject object = arrayList.optJSONObject(i);
                CaiLiveList.CaiLiveItem info = new CaiLiveList.CaiLiveItem();
                info.parse(object);
                lives.add(info);
                // The check follows the add, so from an empty start the third and later entries
                // are never parsed.
                if (lives.size() >= 2) {
                    break;
                }
            }
        }
    }

    public static class CaiLiveItem {
        public String roomId = "";
        public String itemId = "";
        public String prizeText = "";
        public String status = "";
        public String liveStartTime = "";
        public String liveStartTimeText = "";

        public void parse(JSONObject jsonContent) {
            roomId = jsonContent.optString("room_id");
            itemId = jsonContent.optString("id");
            prizeText = jsonContent.optString("prize_text");
            status = jsonContent.optString("status");
            liveStartTime = jsonContent.optString("live_starttime");
            liveStartTimeText = jsonContent.optString("live_starttime_text");
        }

        /**
         * Passes prizeText to String.format with the cai_notice_title resource as the format.
         */
        public String getNoticeTitle(Context context) {
            return String.format(context.getString(R.string.cai_notice_title), prizeText);
        }

        /**
         * True only when status equals "3", ignoring case.
         */
        public boolean isPlaying() {
            return "3".equalsIgnoreCase(status);
        }

        @Override
        public String toString() {
            return "CaiLiveData{" +
                    "room_id='" + roomId + '\'' +
                    ", id='" + itemId + '\'' +
                    ", prize_text='" + prizeText + '\'' +
                    ", status='" + status + '\'' +
                    ", live_starttime='" + liveStartTime + '\'' +
                    '}';
        }
    }
}
