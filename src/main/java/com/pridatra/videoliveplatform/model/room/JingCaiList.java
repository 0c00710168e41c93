/*
 * Parses a JSON object with a numeric switch and a quiz array into JingCaiList, whose nested beans
 * hold each quiz's times, status, progress, options, top user and key-sorted ratio and count maps.
 * Each bean's read consumes exactly its own JSON value from the shared JsonReader, so the
 * enclosing loop can keep reading after it returns. After parsing, the two updateData overloads
 * patch only the first quiz from later payloads. QuizBean.valid decides whether a quiz has a
 * usable progress and at least two options. The annotation points Gson at JingCaiListAdapter for
 * this type.
 */
package com.pridatra.videoliveplatform.model.room;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.JingCaiListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(JingCaiListAdapter.class)
public class JingCaiList implements IDataInfo {
    @SerializedName("switch")
    public long switchL = 0;//switch在java中是关键字，所以改个名字
    /**
     * Filled in document order by read; both updateData overloads only ever touch index 0.
     */
    public List<QuizBean> quiz = new ArrayList<QuizBean>();

    @Override
    public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
        // Resets both fields first, so reading into a reused instance drops the earlier switch
        // value and quizzes instead of appending to them.
        this.switchL = 0;
        this.quiz.clear();

        reader.beginObject();
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("switch".equals(strName)) {
                // nextLong fails on a non-integral value such as 1.5, and on null, and that
                // exception propagates to the caller as declared.
                this.switchL = reader.nextLong();
            } else if ("quiz".equals(strName)) {
                // The quiz value must be a JSON array; each element goes to a fresh QuizBean,
                // whose read consumes that element's whole object.
                reader.beginArray();
                while (reader.hasNext()) {
                    QuizBean quizItem = new QuizBean();
                    quizItem.read(reader);
                    this.quiz.add(quizItem);
                }
                reader.endArray();
            } else {
                // Unknown members are skipped whole, nested content included, so extra server
                // fields don't break parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Copies counts and ratios from a SetJingCaiResponse onto the first quiz, without checking its
     * id. Each of pnum, total and ratio is replaced only when its map has at least one entry, so
     * an empty map leaves the current value. The plain assignment shares the response's objects
     * with this list rather than copying them. Null data or an empty quiz list makes the call a
     * no-op.
     */
    public void updateData(SetJingCaiResponse data){
        if (data != null && this.quiz.size() > 0){
            if (data.pnum.ratio.size() > 0){
                this.quiz.get(0).pnum = data.pnum;
            }

            if (data.total.ratio.size() > 0){
                this.quiz.get(0).total = data.total;
            }

            if (data.ratio.ratio.size() > 0){
                this.quiz.get(0).ratio = data.ratio;
            }
        }
    }

    /**
     * Applies a JingCaiChangedInfo to the first quiz, but only when the ids match exactly; any
     * other quiz id is ignored. Every field follows one rule: an empty string or empty map means
     * no change, so values can be set or replaced but never cleared. For example, a change with
     * winner "" and progress "4" sets progress to 4 and keeps the old winner. mostusr is swapped
     * as a whole object, and only when it carries a nickname.
     */
    public void updateData(JingCaiChangedInfo data){
        if (data != null && this.quiz.size() > 0 && this.quiz.get(0).id.equals(data.id)){

            if (!TextUtils.isEmpty(data.mostusr.nickName)){
                this.quiz.get(0).mostusr = data.mostusr;
            }

            if (data.pnum.ratio.size() > 0){
                this.quiz.get(0).pnum = data.pnum;
            }

            if (!TextUtils.isEmpty(data.progress)){
                this.quiz.get(0).progress = data.progress;
            }

            if (data.ratio.ratio.size() > 0){
                this.quiz.get(0).ratio = data.ratio;
            }

            if (data.total.ratio.size() > 0){
                this.quiz.get(0).total = data.total;
            }

            if (!TextUtils.isEmpty(data.winner)){
                this.quiz.get(0).winner = data.winner;
            }
        }
    }

    /**
     * One quiz entry. Every field starts as an empty string or an empty bean, so read and valid
     * never meet null fields unless a caller assigns one.
     */
    public static class QuizBean {
        public String endtime = "";
        public String rid = "";
        public String id = "";//竞猜ID
        public RatioBean ratio = new RatioBean();
        public String begintime = "";
        public String status = "";//竞猜状态值
        public PnumBean pnum = new PnumBean();
        public MostusrBean mostusr = new MostusrBean();
        public String beginday = "";
        public String type = "";
        public TeamsInfoBean teams_info = new TeamsInfoBean();
        public String progress = "";//【1,5】
        public PnumBean total = new PnumBean();
        public String name = "";//竞猜名字
        public String app = "";
        public String winner = "";

        public QuizBean(){
        }

        /**
         * Plain lexicographic order on the string keys, shared by all the bean maps;
         * numeric-looking keys sort as text, so "10" comes before "2".
         */
        private static Comparator<String> stringComparator = new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        };

        /**
         * Reads one quiz object. String members use nextString, which also accepts JSON numbers
         * and returns them as text. Nested members are read into the beans the fields already
         * hold, so their maps gain entries rather than being replaced.
         */
        public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException {
            reader.beginObject();
            while (reader.hasNext()) {
                String name_in_quiz = reader.nextName();
                if ("endtime".equals(name_in_quiz)) {
                    this.endtime = reader.nextString();
                } else if ("rid".equals(name_in_quiz)) {
                    this.rid = reader.nextString();
                } else if ("id".equals(name_in_quiz)) {
                    this.id = reader.nextString();
                } else if ("ratio".equals(name_in_quiz)) {
                    this.ratio.read(reader);
                }else if ("begintime".equals(name_in_quiz)) {
                    this.begintime = reader.nextString();
                }else if ("status".equals(name_in_quiz)) {
                    this.status = reader.nextString();
                }else if ("pnum".equals(name_in_quiz)) {
                    this.pnum.read(reader);
                }else if ("mostusr".equals(name_in_quiz)) {
                    this.mostusr.read(reader);
                }else if ("beginday".equals(name_in_quiz)) {
                    this.beginday = reader.nextString();
                }else if ("type".equals(name_in_quiz)) {
                    this.type = reader.nextString();
                }else if ("teams_info".equals(name_in_quiz)) {
                    this.teams_info.read(reader);
                }else if ("progress".equals(name_in_quiz)) {
                    this.progress = reader.nextString();
                }else if ("total".equals(name_in_quiz)) {
                    this.total.read(reader);
                }else if ("name".equals(name_in_quiz)) {
                    this.name = reader.nextString();
                }else if ("app".equals(name_in_quiz)) {
                    this.app = reader.nextString();
                }else if ("winner".equals(name_in_quiz)) {
                    this.winner = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }

        /**
         * A quiz is valid only with a non-empty id, a progress of exactly "1" through "5" and at
         * least two entries in teams_info. For example, id "7", progress "3" and two teams gives
         * true, while progress "0", "6" or " 3", or a single team, gives false.
         */
        public boolean valid(){
            if (!TextUtils.isEmpty(this.id)
                    && !TextUtils.isEmpty(this.progress)
                    && (("1".equals(this.progress)
                        || "2".equals(this.progress)
                        || "3".equals(this.progress)
                        || "4".equals(this.progress)
                        || "5".equals(this.progress)))
                    && this.teams_info != null
                    && this.teams_info.teamList.size() > 1){
                return true;
            }else{
                return false;
            }
        }


        /**
         * Ratios keyed by JSON member name, kept as strings and sorted with stringComparator.
         */
        public static class RatioBean {
            public Map<String, String> ratio = new TreeMap<String, String>(stringComparator);

            /**
             * Reads a flat object. Every value must be a string or a number, since nextString
             * throws IllegalStateException on anything else. A repeated key keeps its last value.
             */
            public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException{
                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    String value = reader.nextString();
                    this.ratio.put(key, value);
                }
                reader.endObject();
            }

            /**
             * Does the same from an org.json object: optString turns each value into text and
             * entries are added to the existing map. Any exception is swallowed, keeping the
             * entries added so far, and a null object does nothing.
             */
            public void loadData(JSONObject jsonObj) {
                if (null != jsonObj) {
                    try {
                        Iterator<String> it = jsonObj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            String value = jsonObj.optString(key);
                            this.ratio.put(key, value);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        public static class PnumBean {
            public Map<String, Long> ratio = new TreeMap<String, Long>(stringComparator);

            public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException{
                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    // A value that isn't an integral number makes nextLong throw
                    // NumberFormatException, which propagates out of every enclosing read.
                    long value = reader.nextLong();
                    this.ratio.put(key, value);
                }
                reader.endObject();
            }

            public void loadData(JSONObject jsonObj) {
                if (null != jsonObj) {
                    try {
                        Iterator<String> it = jsonObj.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            // optLong gives 0 for a value it can't convert, so a bad entry is
                            // stored as 0 instead of failing.
                            long value = jsonObj.optLong(key);
                            this.ratio.put(key, value);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        public static class MostusrBean {
            public String nickName = "";
            public String rid = "";//用户ID
            public String total = "";

            public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException{
                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    if ("nickName".equals(key)) {
                        this.nickName = reader.nextString();
                    } else if ("rid".equals(key)) {
                        this.rid = reader.nextString();
                    } else if ("total".equals(key)) {
                        this.total = reader.nextString();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }

            public void loadData(JSONObject jsonObj) {
                if (null != jsonObj) {
                    try {
                        // optString yields an empty string for a missing member, so loading
                        // overwrites all three fields even when the object lacks them.
                        this.nickName = jsonObj.optString("nickName");
                        this.rid = jsonObj.optString("rid");
                        this.total = jsonObj.optString("total");
                    }catch (Exception e){}
                }
            }
        }

        public static class TeamsInfoBean {
            /**
             * Options keyed by their JSON member name; valid needs at least two entries here.
             */
            public Map<String, TeamInfo> teamList = new TreeMap<String, TeamInfo>(stringComparator);

            public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException{
                reader.beginObject();
                while (reader.hasNext()) {
                    String key = reader.nextName();
                    TeamInfo value = new TeamInfo();
                    value.read(reader);
                    this.teamList.put(key, value);
                }
                reader.endObject();
            }

            public static class TeamInfo {
                public String id = "";//选项ID
                public String extra = "";
                public String app = "";
                public String status = "";
                public String optionName = "";
                public String quizid = "";

                public void read(JsonReader reader) throws IOException, IllegalStateException, NumberFormatException{
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String key = reader.nextName();
                        if ("id".equals(key)) {
                            this.id = reader.nextString();
                        } else if ("extra".equals(key)) {
                            this.extra = reader.nextString();
                        } else if ("app".equals(key)) {
                            this.app = reader.nextString();
                        } else if ("status".equals(key)) {
                            this.status = reader.nextString();
                        } else if ("option".equals(key)) {
                            // From the nested option object only name is kept, in optionName; its
                            // other members are skipped.
                            reader.beginObject();
                            while (reader.hasNext()){
                                String key1 = reader.nextName();
                                if ("name".equals(key1)){
                                    this.optionName = reader.nextString();
                                } else {
                                    reader.skipValue();
                                }
                            }
                            reader.endObject();
                        } else if ("quizid".equals(key)) {
                            this.quizid = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                }
            }
        }

    }
}
