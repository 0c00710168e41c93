/*
 * Holds the data of a PK between a "from" side and a "to" side, each with a rid, room id,
 * nickname, avatar, win count and score, plus timing, stage and bar details, and fills it from
 * JSON through Gson's streaming JsonReader. The outer read walks one object and hands the
 * fromUserInfo, toUserInfo, stageInfo and barInfo values to the read methods of the inner classes.
 * Each of those walks its own object with the same loop: match a key ignoring case, read the
 * value, print and skip it on failure, and skip unknown keys. Every read fills the existing
 * instances in place, so keys absent from the JSON keep their earlier values. copyData fills the
 * same fields from an AnchorPKStartOrEndInfo, and exchangeData swaps the two sides.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.room.data.entity.adapter.AnchorPkDataAdapter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Gson uses the named adapter class for this type instead of reflective field mapping. Each read
 * method below calls beginObject first, so the reader must sit on an object token when it is
 * called.
 */
@JsonAdapter(AnchorPkDataAdapter.class)
public class AnchorPkData {

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing AnchorPkData;
     * outside this class it has to be created as outer.new FromUserInfo().
     */
    public class FromUserInfo {

        public String rid = "";
        public String roomid = "";
        public String nickName = "";
        public String avatar = "";
        public int winNum = 0;
        public long score = 0;
        public FromUserInfo() {

        }

        /**
         * Reads one JSON object into this side's fields. A string value replaces the current one
         * only when it is non-empty, so an empty "rid" or "nickName" keeps the previous value;
         * nextString also accepts a number and returns its text. winNum and score are replaced by
         * any value that parses. When a read fails, for example on a JSON null, the exception is
         * printed and skipValue consumes the value, so the loop resumes at the next key.
         */
        public void read(JsonReader jsonReader) throws IOException, IllegalStateException, NumberFormatException {
            String nodeName;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                nodeName = jsonReader.nextName();
                if (nodeName.equalsIgnoreCase("rid")) {
                    try {
                        String srid = jsonReader.nextString();
                        // Only a non-empty value overwrites: "rid":"" leaves rid at its default ""
                        // or at the value from an earlier read.
                        if(srid != null && srid.compareTo("")!=0){
                            this.rid = srid;
                        }
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                }else if (nodeName.equalsIgnoreCase("roomid")) {
                    try {
                        String sroomid = jsonReader.nextString();
                        if(sroomid != null && sroomid.compareTo("")!=0){
                            this.roomid = sroomid;
                        }
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else if (nodeName.equalsIgnoreCase("nickName")) {
                    try {
                        String nkname = jsonReader.nextString();
                        if(nkname != null && nkname.compareTo("")!=0){
                            this.nickName = nkname;
                        }
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else if (nodeName.equalsIgnoreCase("avatar")) {
                    try {
                        String savatar = jsonReader.nextString();
                        if(savatar != null && savatar.compareTo("")!=0){
                            this.avatar = savatar;
                        }
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else if (nodeName.equalsIgnoreCase("winNum")) {
                    try {
                        winNum = jsonReader.nextInt();
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                }
                else if (nodeName.equalsIgnoreCase("score")) {
                    try {
                        score = jsonReader.nextLong();
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }

                } else {
                    // An unknown key is skipped whole, including any nested object or array, so
                    // the reader stays aligned on the next name.
                    jsonReader.skipValue();
                }
            }
            // endObject needs every value of the object to have been consumed, which each branch
            // above does by reading or skipping.
            jsonReader.endObject();
        }
    }

    /**
     * Mirrors FromUserInfo field for field, with the same parsing rules; exchangeData relies on
     * both types having the same six fields.
     */
    public class ToUserInfo {
        public String rid = "";
        public String roomid = "";

        public String nickName = "";
        public String avatar = "";
        public int winNum = 0;
        public long score = 0;

        public ToUserInfo() {

        }

        /**
         * Uses the same rules as FromUserInfo.read: strings are taken only when non-empty, numbers
         * whenever they parse, and failed values are printed and skipped.
         */
        public void read(JsonReader jsonReader) throws IOException, IllegalStateException, NumberFormatException {
            String nodeName;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                nodeName = jsonReader.nextName();
                if (nodeName.equalsIgnoreCase("rid")) {
                    try {
                        String srid = jsonReader.nextString();
                        if(srid != null && srid.compareTo("")!=0){
                            this.rid= srid;
                        }
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else if (nodeName.equalsIgnoreCase("roomid")) {
                    try {
                        String sroomid = jsonReader.nextString();
                        if(sroomid != null && sroomid.compareTo("")!=0){
                            this.roomid = sroomid;
                        }
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else if (nodeName.equalsIgnoreCase("nickName")) {
                    try {
                        String snickName = jsonReader.nextString();
                        if(snickName != null && snickName.compareTo("")!=0){
                            this.nickName = snickName;
                        }
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else if (nodeName.equalsIgnoreCase("avatar")) {
                    try {
                        String savatar = jsonReader.nextString();
                        if(savatar != null && savatar.compareTo("")!=0){
                            this.avatar = savatar;
                        }
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else if (nodeName.equalsIgnoreCase("winNum")) {
                    try {
                        winNum = jsonReader.nextInt();
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else if (nodeName.equalsIgnoreCase("score")) {
                    try {
                        score = jsonReader.nextLong();
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }

    }

    /**
     * Holds the two int values of the bar object, which are read from the snake_case keys
     * show_time and bar_site.
     */
    public class BarInfo {
        public int showTime = 0;
        public int barSite = 0;
        public BarInfo() {

        }

        /**
         * A missing key leaves the old value. A value that nextInt cannot take, such as a JSON
         * null, a fraction or non-numeric text, is printed and skipped, and the old value stays as
         * well.
         */
        public void read(JsonReader jsonReader) throws IOException, IllegalStateException, NumberFormatException {
            String nodeName;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                nodeName = jsonReader.nextName();
                if (nodeName.equalsIgnoreCase("show_time")) {
                    try {
                        showTime = jsonReader.nextInt();
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else if (nodeName.equalsIgnoreCase("bar_site")) {
                    try {
                        barSite = jsonReader.nextInt();
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }

    }

    /**
     * Stage details, including a toast list and two gifts whose parsing belongs to the nested
     * types of AnchorPKTaskInfo.
     */
    public class StageInfo {
        public String stageName = "";
        public String url = "";
        public int stageTime = 0;
        public int stageStat = 0;
        public ArrayList<AnchorPKTaskInfo.ToastItem> items = new ArrayList<>();
        public AnchorPKTaskInfo.Gift selfGift = new AnchorPKTaskInfo.Gift();
        public AnchorPKTaskInfo.Gift otherGift = new AnchorPKTaskInfo.Gift();

        /**
         * Unlike the user-info readers, this one overwrites stage_name and url even with an empty
         * string.
         */
        public void read(JsonReader jsonReader) throws IOException, IllegalStateException, NumberFormatException {
            String nodeName;
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                nodeName = jsonReader.nextName();
                if (nodeName.equalsIgnoreCase("stage_name")) {
                    try {
                        stageName = jsonReader.nextString();
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else if (nodeName.equalsIgnoreCase("url")) {
                    try {
                        url = jsonReader.nextString();
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else if (nodeName.equalsIgnoreCase("stage_time")) {
                    try {
                        stageTime = jsonReader.nextInt();
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else if (nodeName.equalsIgnoreCase("stage_stat")) {
                    try {
                        stageStat = jsonReader.nextInt();
                    }catch (Exception mySE){
                        mySE.printStackTrace();
                        jsonReader.skipValue();
                    }
                } else if (nodeName.equalsIgnoreCase("toast")) {
                    // The toast value is not type-checked: if it is not an array, beginArray
                    // throws, and the exception leaves this method and the outer read alike.
                    jsonReader.beginArray();
                    // Clearing first makes each toast array replace the list rather than append to
                    // items from an earlier read; an empty array leaves the list empty.
                    items.clear();
                    while (jsonReader.hasNext()) {
                        AnchorPKTaskInfo.ToastItem info = new AnchorPKTaskInfo.ToastItem();
                        info.read(jsonReader);
                        items.add(info);
                    }
                    jsonReader.endArray();
                } else if (nodeName.equalsIgnoreCase("self_gift")) {
                    // Gift parsing is delegated to the nested type's own read, which must consume
                    // exactly this one value for the loop to continue at the next key.
                    selfGift.read(jsonReader);
                } else if (nodeName.equalsIgnoreCase("other_gift")) {
                    otherGift.read(jsonReader);
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }

    }

    /**
     * These four holders are created once with the outer object and are refilled in place by read
     * and copyData; the inner classes need this outer instance to exist.
     */
    public FromUserInfo fromUserInfo = new FromUserInfo();
    public ToUserInfo toUserInfo = new ToUserInfo();
    public StageInfo  stageInfo = new StageInfo();
    public BarInfo barInfo = new BarInfo();
    public  long endTime = 0;//PK预计结束时间
    /**
     * Set either from JSON by read, or by copyData as the message's endTime minus its startTime.
     */
    public int residueTime = 0;
    public int is_from= 0;
    public int punish_duration = 0;

    public int stageType = 0;

    public AnchorPkData() {

    }

    /**
     * Fills this object from one JSON object. For every known key, a JSON null is not read: the
     * key's condition fails, the final else skips the value, and the field keeps what it had.
     * stageInfo and barInfo are read only when the value is an object and are skipped otherwise.
     * fromUserInfo and toUserInfo are passed straight on, so a non-object value there makes their
     * beginObject throw out of this method.
     */
    public void read(JsonReader jsonReader) throws IOException {
        String nodeName;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            nodeName = jsonReader.nextName();
            // peek only inspects the next token and does not consume it, so the value is still
            // there for the branch body or for the skipValue in the final else.
            if(nodeName.equalsIgnoreCase("endTime") && jsonReader.peek() != JsonToken.NULL) {
                try {
                    this.endTime = jsonReader.nextLong();
                }catch (Exception mySE){
                    mySE.printStackTrace();
                    jsonReader.skipValue();
                }
            }
            else if(nodeName.equalsIgnoreCase("residueTime")  && jsonReader.peek() != JsonToken.NULL) {
                try {
                    this.residueTime = jsonReader.nextInt();
                }catch (Exception mySE){
                    mySE.printStackTrace();
                    jsonReader.skipValue();
                }
            }
            else if(nodeName.equalsIgnoreCase("is_from")  && jsonReader.peek() != JsonToken.NULL) {
                try {
                    this.is_from = jsonReader.nextInt();
                }catch (Exception mySE){
                    mySE.printStackTrace();
                    jsonReader.skipValue();
                }
            }
            else if(nodeName.equalsIgnoreCase("punish_duration") && jsonReader.peek() != JsonToken.NULL) {
                try {
                    this.punish_duration = jsonReader.nextInt();
                }catch (Exception mySE){
                    mySE.printStackTrace();
                    jsonReader.skipValue();
                }
            }
            else if(nodeName.equalsIgnoreCase("fromUserInfo") && jsonReader.peek() != JsonToken.NULL) {
                this.fromUserInfo.read(jsonReader);
            }
            else if(nodeName.equalsIgnoreCase("toUserInfo")&& jsonReader.peek() != JsonToken.NULL) {

                this.toUserInfo.read(jsonReader);

            }
            else if(nodeName.equalsIgnoreCase("stageType")&& jsonReader.peek() != JsonToken.NULL) {
                try {
                    this.stageType = jsonReader.nextInt();
                }catch (Exception mySE){
                    mySE.printStackTrace();
                    jsonReader.skipValue();
                }
            }
            else if(nodeName.equalsIgnoreCase("stageInfo")&& jsonReader.peek() != JsonToken.NULL) {
                if(jsonReader.peek() == JsonToken.BEGIN_OBJECT){
                    this.stageInfo.read(jsonReader);
                }else{
                    jsonReader.skipValue();
                }
            }
            else if(nodeName.equalsIgnoreCase("barInfo") && jsonReader.peek() != JsonToken.NULL) {
                if(jsonReader.peek() == JsonToken.BEGIN_OBJECT) {
                    this.barInfo.read(jsonReader);
                }else{
                    jsonReader.skipValue();
                }
            }
            else {
                jsonReader.skipValue();
            }
        }
        // Closing the object here leaves the reader after it, ready for whatever value follows in
        // the enclosing JSON.
        jsonReader.endObject();

    }

    /**
     * Fills the timing and both sides from a start or end message and leaves stageInfo, barInfo
     * and stageType unchanged. Strings are assigned as given, without the non-empty check that
     * read applies, and a null start throws NullPointerException at the first line.
     */
    public void copyData(AnchorPKStartOrEndInfo start){
        this.endTime = start.endTime;
        // residueTime is the span of the message: with startTime 1000 and endTime 1300 it becomes
        // 300. The long difference is narrowed to int, so a span beyond the int range wraps.
        this.residueTime = (int)(start.endTime - start.startTime);
        this.is_from = start.is_from;
        this.punish_duration = start.punish_duration;

        this.toUserInfo.rid = start.torid;
        this.toUserInfo.roomid = start.toroomid;
        this.toUserInfo.nickName = start.tonickName;
        this.toUserInfo.avatar = start.toavatar;
        this.toUserInfo.winNum = start.towinNum;
        this.toUserInfo.score = start.toScore;

        this.fromUserInfo.rid = start.fromrid;
        this.fromUserInfo.roomid = start.fromroomid;
        this.fromUserInfo.nickName = start.fromnickName;
        this.fromUserInfo.avatar = start.fromavatar;
        this.fromUserInfo.winNum = start.fromwinNum;
        this.fromUserInfo.score = start.fromScore;

    }

    /**
     * Swaps every field of fromUserInfo with the matching field of toUserInfo, and calling it
     * twice restores the original order. endTime, is_from and the other top-level fields stay as
     * they are.
     */
    public void exchangeData(){
        // The from side is saved to locals first because the next block overwrites it with the to
        // side's values; for example, from.score 5 and to.score 9 end as 9 and 5.
        String rid = this.fromUserInfo.rid;
        String roomid= this.fromUserInfo.roomid;
        String nickName= this.fromUserInfo.nickName;
        String avatar= this.fromUserInfo.avatar;
        int winNum= this.fromUserInfo.winNum;
        long score= this.fromUserInfo.score;

        this.fromUserInfo.rid = this.toUserInfo.rid;
        this.fromUserInfo.roomid = this.toUserInfo.roomid;
        this.fromUserInfo.nickName = this.toUserInfo.nickName;
        this.fromUserInfo.avatar = this.toUserInfo.avatar;
        this.fromUserInfo.winNum = this.toUserInfo.winNum;
        this.fromUserInfo.score = this.toUserInfo.score;

        this.toUserInfo.rid = rid;
        this.toUserInfo.roomid = roomid;
        this.toUserInfo.nickName = nickName;
        this.toUserInfo.avatar = avatar;
        this.toUserInfo.winNum = winNum;
        this.toUserInfo.score = score;
    }


}
