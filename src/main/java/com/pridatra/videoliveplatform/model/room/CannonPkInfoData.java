/*
 * Holds the state of one PK round and fills it from two sources. read walks a Gson JsonReader,
 * matches keys case-insensitively and delegates both sides to CannonPkInfo through readInfo.
 * loadData takes an org.json object and chooses a group of fields by its ctype. Both paths set
 * isShow from pkType. Fields that neither path touches keep their declared defaults, and read
 * never sets ctype, so ctype keeps whatever value it held.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.CannonPkInfoDataAdapter;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONObject;

@JsonAdapter(CannonPkInfoDataAdapter.class)
public class CannonPkInfoData {
    /**
     * -1 marks duration as not yet received; only read or a ctype 2 loadData replaces it.
     */
    public int duration = -1;
    public int endWait;
    /**
     * secKill starts at -1 and, like winType and boxStat, changes only when its key is actually
     * read.
     */
    public long secKill = -1;
    public long startTime = 0;
    public long endTime = 0;
    public int ctype = 1;
    public int is_from = 0;
    public int lpNum = 0;
    public int pkType = 1;

    public int fRank;
    public int tRank;
    /**
     * Fields without an initialiser, such as fromrid, torid and wCardMsg, stay null until a
     * loadData branch sets them.
     */
    public String fromrid;
    public String torid;
    public String fdesc;
    public String tdesc;
    public String winRid = "";
    public int winType = -1;
    public int fromStat;
    public int toStat;
    public int boxStat = -1;
    public int fPkScore;
    public int tPkScore;
    public int fRkScore;
    public int tRkScore;
    public int fromScore;
    public int toScore;
    public int fCwin;
    public int tCwin;
    public String wCardMsg;
    public int wCardTime;
    public String wCardHostId;
    public String boxMsg;
    /**
     * Both sides are created up front, so readInfo and loadData can fill them in place.
     */
    public CannonPkInfo fInfo = new CannonPkInfo();
    public CannonPkInfo tInfo = new CannonPkInfo();
    /**
     * Derived, never read directly from JSON: it is true only for pkType 1 or 4, so the default
     * pkType of 1 gives true.
     */
    public boolean isShow = true;

    /**
     * Only the keys listed here are picked up; fromrid, torid, scores, stats and the wCard fields
     * are set by loadData alone. "boxmsg" matches the wire key "boxMsg" because matching ignores
     * case.
     */
    public void read(JsonReader jReader) throws IOException {

        jReader.beginObject();
        while(jReader.hasNext()) {
            String strName = jReader.nextName();
            if("secKill".equalsIgnoreCase(strName)) {
                secKill = jReader.nextLong();
            } else if("duration".equalsIgnoreCase(strName)) {
                duration = jReader.nextInt();
            } else if("startTime".equalsIgnoreCase(strName)) {
                startTime = jReader.nextLong();
            } else if("endTime".equalsIgnoreCase(strName)) {
                endTime = jReader.nextLong();
            } else if("lpNum".equalsIgnoreCase(strName)) {
                lpNum = jReader.nextInt();
            }  else if("boxmsg".equalsIgnoreCase(strName)) {
                boxMsg = jReader.nextString();
            }  else if("endWait".equalsIgnoreCase(strName)) {
               endWait = jReader.nextInt();
            }  else if("winRid".equalsIgnoreCase(strName)) {
                winRid = jReader.nextString();
            } else if("winType".equalsIgnoreCase(strName)) {
                winType = jReader.nextInt();
            } else if("boxStat".equalsIgnoreCase(strName)) {
                boxStat = jReader.nextInt();
            }  else if("fDesc".equalsIgnoreCase(strName)) {
                fdesc = jReader.nextString();
            } else if("tDesc".equalsIgnoreCase(strName)) {
                tdesc = jReader.nextString();
            } else if("pkType".equalsIgnoreCase(strName)) {
                pkType = jReader.nextInt();
                // isShow is recomputed right after pkType, so pkType 2 sets it false and pkType 4
                // sets it true.
                isShow = pkType == 1 || pkType == 4;
            } else if ("is_from".equalsIgnoreCase(strName)) {
                is_from = jReader.nextInt();
            } else if ("fInfo".equalsIgnoreCase(strName) && jReader.peek() != JsonToken.NULL) {
                readInfo(fInfo, jReader);
            } else if ("tInfo".equalsIgnoreCase(strName) && jReader.peek() != JsonToken.NULL) {
                readInfo(tInfo, jReader);
            } else {
                jReader.skipValue();

            }
        }

        jReader.endObject();
    }

    /**
     * The side's whole value is taken off jReader first and read from a copy, so a value that
     * info cannot read keeps the fields read before it and jReader stays on the next name.
     */
    private static void readInfo(CannonPkInfo info, JsonReader jReader) {
        JsonElement element = new JsonParser().parse(jReader);
        try {
            info.read(new JsonReader(new StringReader(element.toString())));
        } catch (Exception e) {}
    }

    /**
     * ctype comes from optInt, so a missing or non-numeric "ctype" gives 0 and no branch runs.
     * Inside a branch, every field is assigned whether or not its key exists, so missing keys
     * overwrite defaults: a ctype 1 message without "secKill" sets secKill to 0, not -1.
     */
    public void loadData(JSONObject jsonContent) {
        if (jsonContent != null) {
            try {
                this.ctype = jsonContent.optInt("ctype");
                if (1 == this.ctype) {
                    this.startTime = jsonContent.optLong("startTime");
                    this.endTime = jsonContent.optLong("endTime");
                    this.secKill = jsonContent.optLong("secKill");
                    this.is_from = jsonContent.optInt("is_from");
                    this.lpNum = jsonContent.optInt("lpNum");
                    this.pkType = jsonContent.optInt("pkType");
                    this.boxMsg = jsonContent.optString("boxMsg");  //宝箱提示
                    // A ctype 1 message with no "pkType" yields pkType 0, which makes isShow
                    // false.
                    this.isShow = this.pkType == 1 || this.pkType == 4;
                    JSONObject fInfo = jsonContent.optJSONObject("fInfo");
                    if (fInfo != null) {
                        // Only seven of the side's fields are set here; hotCard and hotCardTime
                        // keep their earlier values.
                        this.fInfo.rank = fInfo.optInt("rank");
                        this.fInfo.roomid = fInfo.optString("roomid");
                        this.fInfo.rid = fInfo.optString("rid");
                        this.fInfo.avatar = fInfo.optString("avatar");
                        this.fInfo.nickName = fInfo.optString("nickName");
                        this.fInfo.score = (long) fInfo.optInt("score");
                        this.fInfo.cwinNum = fInfo.optInt("cwinNum");
                    }
                    JSONObject tInfo = jsonContent.optJSONObject("tInfo");
                    if (tInfo != null) {
                        this.tInfo.rank = tInfo.optInt("rank");
                        this.tInfo.roomid = tInfo.optString("roomid");
                        this.tInfo.rid = tInfo.optString("rid");
                        this.tInfo.avatar = tInfo.optString("avatar");
                        this.tInfo.nickName = tInfo.optString("nickName");
                        this.tInfo.score = (long) tInfo.optInt("score");
                        this.tInfo.cwinNum = tInfo.optInt("cwinNum");
                    }
                } else if (2 == this.ctype) {
                    this.duration = jsonContent.optInt("duration");
                    // This branch reads "toRid" with a capital R while "fromrid" is all lower
                    // case. org.json keys are case-sensitive, so the exact spelling matters here,
                    // unlike in read.
                    this.fromrid = jsonContent.optString("fromrid");
                    this.torid = jsonContent.optString("toRid");
                    this.fromScore = jsonContent.optInt("fromScore");
                    this.toScore = jsonContent.optInt("toScore");
                    this.lpNum = jsonContent.optInt("lpNum");
                } else if (3 == this.ctype) {
                    // ctype 3 is the only branch that sets the stats, the PK and rank scores, the
                    // ranks, the descriptions, fCwin, tCwin and endWait.
                    this.fromrid = jsonContent.optString("fromrid");
                    this.torid = jsonContent.optString("toRid");
                    this.fromScore = jsonContent.optInt("fromScore");
                    this.toScore = jsonContent.optInt("toScore");
                    this.fromStat = jsonContent.optInt("fromStat");
                    this.toStat = jsonContent.optInt("toStat");
                    this.fPkScore = jsonContent.optInt("fPkScore");
                    this.tPkScore = jsonContent.optInt("tPkScore");
                    this.fRkScore = jsonContent.optInt("fRkScore");
                    this.tRkScore = jsonContent.optInt("tRkScore");
                    this.fRank = jsonContent.optInt("fRank");
                    this.tRank = jsonContent.optInt("tRank");
                    this.fdesc = jsonContent.optString("fDesc");
                    this.tdesc = jsonContent.optString("tDesc");
                    this.fCwin = jsonContent.optInt("fCwin");
                    this.tCwin = jsonContent.optInt("tCwin");
                    this.endWait = jsonContent.optInt("endWait");
                    this.boxMsg = jsonContent.optString("boxMsg");
                } else if (4 == this.ctype) {

                    // ctype 4 fills only the three wCard fields, from the wire keys "wcard_time",
                    // "msg" and "hostid", whose names differ from the field names.
                    this.wCardTime = jsonContent.optInt("wcard_time");
                    this.wCardMsg = jsonContent.optString("msg");
                    this.wCardHostId = jsonContent.optString("hostid");
                }
            } catch (Exception e) {
            }
        }

    }


}
