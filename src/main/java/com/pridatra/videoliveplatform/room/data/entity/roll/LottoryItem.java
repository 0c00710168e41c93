/*
 * Holds one lottery entry as seven text fields plus a box type derived from the event id. The full
 * constructor and readFrom both start from empty text and LOTTERY_OTHERS, fill the fields, then
 * map eventId through the same seven-case switch. isAvailable reads the begin time and countdown
 * as integers and is true only when both are positive.
 */
package com.pridatra.videoliveplatform.room.data.entity.roll;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import tv.panda.utils.NumberFormatUtils;

public class LottoryItem {
    public String beginTime;
    /**
     * Never read from JSON; it is always derived from eventId after the other fields are set.
     */
    public BOX_TYPE boxType;
    public String countdown;
    public String eventId;
    public String extra;
    public String times;
    public String total;
    public String validTime;

    public enum BOX_TYPE {
        NONE,
        LOTTERY_MALL,
        LOTTERY_LPL,
        LOTTERY_HERO_PALADIN,
        LOTTERY_HERO_MAGES,
        LOTTERY_HERO_PRIESTS,
        LOTTERY_HERO_JUESHI,
        LOTTERY_HERO_BAMBOO,
        LOTTERY_HERO_YNGXIONGWANG,
        LOTTERY_OTHERS
    }

    /**
     * These defaults keep every string non-null, so readFrom can leave missing keys as empty text
     * and its eventId switch never sees null.
     */
    public LottoryItem() {
        this.times = "";
        this.eventId = "";
        this.extra = "";
        this.beginTime = "";
        this.countdown = "";
        this.total = "";
        this.validTime = "";
        this.boxType = BOX_TYPE.LOTTERY_OTHERS;
    }

    /**
     * The arguments are stored as given after the same defaults are set. eventid must not be null,
     * because a switch on a null String throws NullPointerException. For example, "mall-occ-king"
     * gives LOTTERY_HERO_YNGXIONGWANG and "abc" gives LOTTERY_OTHERS.
     */
    public LottoryItem(String times, String eventid, String extra, String begintime, String countdown, String total, String validtime) {
        this.times = "";
        this.eventId = "";
        this.extra = "";
        this.beginTime = "";
        this.countdown = "";
        this.total = "";
        this.validTime = "";
        this.boxType = BOX_TYPE.LOTTERY_OTHERS;
        this.times = times;
        this.eventId = eventid;
        this.extra = extra;
        this.beginTime = begintime;
        this.countdown = countdown;
        this.total = total;
        this.validTime = validtime;
        // map the event id to its box type
        switch (this.eventId) {
            case "mall-bsw":
                this.boxType = BOX_TYPE.LOTTERY_MALL;
                break;
            case "mall-occ-bamboo":
                this.boxType = BOX_TYPE.LOTTERY_HERO_BAMBOO;
                break;
            case "mall-occ-paladin":
                this.boxType = BOX_TYPE.LOTTERY_HERO_PALADIN;
                break;
            case "mall-occ-mages":
                this.boxType = BOX_TYPE.LOTTERY_HERO_MAGES;
                break;
            case "mall-occ-priests":
                this.boxType = BOX_TYPE.LOTTERY_HERO_PRIESTS;
                break;
            case "mall-occ-lord":
                this.boxType = BOX_TYPE.LOTTERY_HERO_JUESHI;
                break;
            case "mall-occ-king":
                this.boxType = BOX_TYPE.LOTTERY_HERO_YNGXIONGWANG;
                break;
            // Any id outside the seven cases, including the empty default, lands here.
            default:
                this.boxType = BOX_TYPE.LOTTERY_OTHERS;
                break;
        }
    }

    /**
     * The reader must be positioned at the start of an object, and it is left just past the
     * matching end. Keys match ignoring case, so "eventId" and "EVENTID" both fill eventId. An
     * unknown key is skipped, and the field keeps its earlier value. Values are read with
     * nextString, which in Gson also accepts a number token, so times: 3 is stored as "3".
     */
    public void readFrom(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // For a JSON null the peek test fails and control reaches skipValue in the final else,
            // which consumes the null and leaves the default text.
            if ("times".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                this.times = reader.nextString();
            } else if ("eventid".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                this.eventId = reader.nextString();
            } else if ("extra".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                this.extra = reader.nextString();
            } else if ("begintime".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                this.beginTime = reader.nextString();
            } else if ("countdown".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                this.countdown = reader.nextString();
            } else if ("total".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                this.total = reader.nextString();
            } else if ("validtime".equalsIgnoreCase(name) && reader.peek() != JsonToken.NULL) {
                this.validTime = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        // map the event id to its box type
        switch (this.eventId) {
            case "mall-bsw":
                this.boxType = BOX_TYPE.LOTTERY_MALL;
                break;
            case "mall-occ-bamboo":
                this.boxType = BOX_TYPE.LOTTERY_HERO_BAMBOO;
                break;
            case "mall-occ-paladin":
                this.boxType = BOX_TYPE.LOTTERY_HERO_PALADIN;
                break;
            case "mall-occ-mages":
                this.boxType = BOX_TYPE.LOTTERY_HERO_MAGES;
                break;
            case "mall-occ-priests":
                this.boxType = BOX_TYPE.LOTTERY_HERO_PRIESTS;
                break;
            case "mall-occ-lord":
                this.boxType = BOX_TYPE.LOTTERY_HERO_JUESHI;
                break;
            case "mall-occ-king":
                this.boxType = BOX_TYPE.LOTTERY_HERO_YNGXIONGWANG;
                break;
            default:
                this.boxType = BOX_TYPE.LOTTERY_OTHERS;
                break;
        }
        // The switch runs only after every key has been read, so the order of keys in the JSON
        // does not change the box type.
        reader.endObject();
    }

    /**
     * Both beginTime and countdown must come out above zero, with 0 as the fallback given to the
     * parser. For example, "100" and "30" give true, and a countdown of "0" gives false.
     */
    public boolean isAvailable() {
        return NumberFormatUtils.parseIntOrDefault(this.beginTime, 0) > 0 && NumberFormatUtils.parseIntOrDefault(this.countdown, 0) > 0;
    }
}
