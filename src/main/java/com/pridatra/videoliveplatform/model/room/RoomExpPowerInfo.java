/*
 * Models a user's privilege record for a live room. read(JsonReader) fills it field by field from
 * a JSON object, and the class is annotated with a nested TypeAdapter whose read calls that same
 * method. Callers can also build a record directly, with either just type and pdcRes or the full
 * level, cate, exp and expiry data. localTime records the device clock at construction, next to
 * the server values expire and rest_time.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import tv.panda.account.util.VipCateResolver;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(RoomExpPowerInfo.RoomMemberRankInfoJsonAdapter.class)
public class RoomExpPowerInfo implements IDataInfo {
    /**
     * These are the values kept in the type field: 1, 0, or -1 when the state is unknown.
     */
    public static final int TYPE_EXP_ENABLED = 1;   //针对此直播间开通了特权
    public static final int TYPE_EXP_NORMAL = 0;    //未针对此直播间开通特权
    public static final int TYPE_EXP_UNKNOW = -1;    //未知

    public int level = 0;//特权等级
    public String rid = "";//域内ID
    public String exp = "";//经验值
    public String occupationName = "";//特权名称
    /**
     * Holds the integer that VipCateResolver gives back for the JSON cate string, not the raw
     * string.
     */
    public int cate = 0;
    public String nickName = "";//昵称
    public long expire = 0;//截止时间
    public String starttime = "";//开始时间
    public int type = 0;//是否开通了此直播间的特权，0为否，1为是
    public String pdcRes = "";
    /**
     * Set when the instance is constructed, including inside the adapter before parsing starts,
     * not when read runs.
     */
    public long localTime = System.currentTimeMillis();       // 创建时的本地时间
    public long rest_time = 0;// 剩余时间

    public RoomExpPowerInfo() {
    }

    /**
     * All other fields keep their defaults here, for example level 0 and rid "".
     */
    public RoomExpPowerInfo(int type, String pdcRes) {
        this.type = type;
        this.pdcRes = pdcRes;
    }

    /**
     * rid, occupationName, starttime and pdcRes keep their empty defaults, and localTime is set
     * now.
     */
    public RoomExpPowerInfo(int level, int cate, String exp, String nickName, long expire, int type, long restTime) {
        this.level = level;
        this.exp = exp;
        this.cate = cate;
        this.nickName = nickName;
        this.expire = expire;
        this.type = type;
        this.rest_time = restTime;
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();

        // Keys are matched case-insensitively. Unknown keys and JSON null values are skipped, so
        // those fields keep their defaults.
        while (jsonReader.hasNext()) {
            String strName = jsonReader.nextName();
            if("level".equalsIgnoreCase(strName) &&
                    jsonReader.peek() != JsonToken.NULL) {
                // Gson's nextInt also accepts a quoted numeric string. A value that is not an
                // integer throws, which ends read part way through.
                level = jsonReader.nextInt();
            } else if ("rid".equalsIgnoreCase(strName) &&
                    jsonReader.peek() != JsonToken.NULL) {
                rid = jsonReader.nextString();
            } else if ("exp".equalsIgnoreCase(strName) &&
                    jsonReader.peek() != JsonToken.NULL) {
                exp = jsonReader.nextString();
            } else if ("occupationName".equalsIgnoreCase(strName) &&
                    jsonReader.peek() != JsonToken.NULL) {
                occupationName = jsonReader.nextString();
            } else if ("cate".equalsIgnoreCase(strName) &&
                    jsonReader.peek() != JsonToken.NULL) {
                // The JSON value is read as a string symbol and turned into an int by
                // VipCateResolver.
                cate = VipCateResolver.resolveCate(jsonReader.nextString());
            } else if ("nickName".equalsIgnoreCase(strName) &&
                    jsonReader.peek() != JsonToken.NULL) {
                nickName = jsonReader.nextString();
            } else if ("expire".equalsIgnoreCase(strName) &&
                    jsonReader.peek() != JsonToken.NULL) {
                // nextLong follows the same rules as nextInt above. A quoted number works, and a
                // fraction or text throws.
                expire = jsonReader.nextLong();
            } else if ("starttime".equalsIgnoreCase(strName) &&
                    jsonReader.peek() != JsonToken.NULL) {
                starttime = jsonReader.nextString();
            } else if ("type".equalsIgnoreCase(strName) &&
                    jsonReader.peek() != JsonToken.NULL) {
                type = jsonReader.nextInt();
            } else if ("pdcRes".equalsIgnoreCase(strName) &&
                    jsonReader.peek() != JsonToken.NULL) {
                pdcRes = jsonReader.nextString();
            } else if ("rest_time".equalsIgnoreCase(strName) &&
                    jsonReader.peek() != JsonToken.NULL) {
                rest_time = jsonReader.nextLong();
            } else {
                jsonReader.skipValue();
            }
        }

        jsonReader.endObject();
    }

    class RoomMemberRankInfoJsonAdapter extends TypeAdapter<RoomExpPowerInfo> {
        @Override
        public void write(JsonWriter out, RoomExpPowerInfo value) throws IOException {

        }

        /**
         * Any exception thrown while parsing is printed, and the instance filled so far is
         * returned rather than null.
         */
        @Override
        public RoomExpPowerInfo read(JsonReader in) throws IOException {
            RoomExpPowerInfo setting = new RoomExpPowerInfo();
            try {
                setting.read(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return setting;
        }
    }
}
