/*
 * Describes one scheduled live game. It is filled either by Gson streaming (read) or by org.json
 * (loadData) using the same JSON keys, and copyFrom copies it field by field. Every field is kept
 * as a string. isOpen and getStartTimeText parse status and liveStartTime when called and fall
 * back to defaults when the text is not numeric.
 */
package com.pridatra.videoliveplatform.hq.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.hq.data.adapter.GiftTypeAdapter;
import com.pridatra.videoliveplatform.util.StringFormatter;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;
import tv.panda.utils.NumberFormatUtils;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(GiftTypeAdapter.class)
public class GameInfo implements IParserDataObject, IDataInfo {

    public String liveId = "";
    public String roomId = "";
    public String title = "";
    public String prizeText = "";
    public String mBanner = "";
    public String desc = "";
    public String status = "";
    public String liveStartTime = "";


    /**
     * Non-numeric or empty status becomes -1. "2" or higher counts as open; "0", "1" and -1 do
     * not.
     */
    public boolean isOpen() {
        int iStatus = NumberFormatUtils.parseIntOrDefault(status, -1);
        return iStatus > 1;
    }

    /**
     * The start time and the current time are both formatted by the same call as yyyyMMdd and
     * parsed to numbers, so the two days compare as integers. If the two numbers are equal, the
     * result is the today label plus HH:mm. If the start number is exactly one greater, it is the
     * tomorrow label. Otherwise the result is month-day and time.
     */
    public String getStartTimeText() {
        String msg;
        String shortMsg = "";

        // A missing or non-numeric liveStartTime gives 0, which leaves shortMsg empty below.
        long timestamp = NumberFormatUtils.parseLongOrDefault(liveStartTime, 0);
        long desDate = NumberFormatUtils.parseLongOrDefault(StringFormatter.formatTimestamp("yyyyMMdd", timestamp, false), 0);
        long curDate = NumberFormatUtils.parseLongOrDefault(StringFormatter.formatTimestamp("yyyyMMdd", System.currentTimeMillis(), false), 0);
        if (timestamp > 0) {
            shortMsg = StringFormatter.formatTimestamp("HH:mm", timestamp, false);
        }
        // A start day that could not be parsed to a number takes precedence over every other
        // branch and yields the fixed error text.
        if (desDate == 0) {
            msg = "未知错误";
        } else if (desDate == curDate) { // 今天
            msg = "今天 " + shortMsg;
        } else if (desDate - curDate == 1) { //明天
            msg = "明天 " + shortMsg;
        } else {
            msg = StringFormatter.formatTimestamp("MM-dd HH:mm", timestamp, false);
        }

        return msg;
    }

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String itemName = reader.nextName();
            if ("liveId".equals(itemName)) {

                this.liveId = reader.nextString();
            } else if ("roomid".equals(itemName)) {
                this.roomId = reader.nextString();
            } else if ("title".equals(itemName)) {
                this.title = reader.nextString();
            } else if ("prize_text".equals(itemName)) {
                this.prizeText = reader.nextString();
            } else if ("m_banner".equals(itemName)) {
                this.mBanner = reader.nextString();
            } else if ("desc".equals(itemName)) {
                this.desc = reader.nextString();
            } else if ("status".equals(itemName)) {
                this.status = reader.nextString();
            } else if ("live_starttime".equals(itemName)) {
                this.liveStartTime = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

    }

    @Override
    public void loadData(JSONObject jsonContent) {
        liveId = jsonContent.optString("liveId");
        roomId = jsonContent.optString("roomid");
        title = jsonContent.optString("title");
        prizeText = jsonContent.optString("prize_text");
        mBanner = jsonContent.optString("m_banner");
        desc = jsonContent.optString("desc");
        status = jsonContent.optString("status");
        // The explicit empty default makes a missing start time parse to 0 in getStartTimeText.
        liveStartTime = jsonContent.optString("live_starttime", "");
    }

    @Override
    public String toString() {
        return "HQGameInfo{" +
                "liveId='" + liveId + '\'' +
                ", roomid='" + roomId + '\'' +
                ", title='" + title + '\'' +
                ", prize_text='" + prizeText + '\'' +
                ", m_banner='" + mBanner + '\'' +
                ", desc='" + desc + '\'' +
                ", status='" + status + '\'' +
                ", live_starttime='" + liveStartTime + '\'' +
                '}';
    }

    /**
     * A null source leaves this instance unchanged. Otherwise all eight fields are overwritten,
     * including with empty values.
     */
    public void copyFrom(GameInfo src) {
        if (src != null) {
            this.liveId = src.liveId;
            this.roomId = src.roomId;
            this.title = src.title;
            this.prizeText = src.prizeText;
            this.mBanner = src.mBanner;
            this.desc = src.desc;
            this.status = src.status;
            this.liveStartTime = src.liveStartTime;
        }
    }

}
