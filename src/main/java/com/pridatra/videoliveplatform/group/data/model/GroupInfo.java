/*
 * Maps a group description from a Gson JsonReader into one mutable object built from small nested
 * records: counters, a list of anchors, a rank, a status, display info, a prior entry, a Gift and
 * a coin total. GroupInfo.read walks the top-level object and passes each nested object to the
 * read method of the field already allocated for it. Each nested read must consume exactly one
 * object and leave the reader at the next name. Every nested record follows the same loop: match
 * known keys, read scalars, skip everything else, and leave absent fields at their defaults.
 */
package com.pridatra.videoliveplatform.group.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.group.data.adapter.GroupInfoAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(GroupInfoAdapter.class)
public class GroupInfo implements Serializable, IDataInfo {

    /**
     * Role strings; read stores role as whatever string arrives and does not check it against
     * these values.
     */
    public final static String ROLE_TEAM_LEADER = "team_leader";
    public final static String ROLE_MEMBER = "team_member";
    public final static String ROLE_BLACKLIST = "blacklist";
    public final static String ROLE_VISITOR = "tourist";
    public final static String ROLE_TEAM_MANAGER = "team_manager";

    /**
     * type is a String read with nextString, so comparisons against these codes need string
     * equality, for example "1".equals(type).
     */
    public final static String TYPE_NONE = "0";
    public final static String TYPE_VIEW_OTHERS = "1";

    public static final String TYPE_VIEW_MYSELF = "2";

    public final static String TYPE_QUIT_VIEW_OTHERS = "3";

    public final static String TYPE_QUIT_VIEW_MYSELF = "4";

    public final static int GROUP_OFFLINE = 10006;

    public String type = "";

    public String role = "";

    /**
     * Counters read from the "stat" object; both stay 0 when absent or unparsable.
     */
    public static class Stat implements Serializable, IDataInfo {
        public int total;
        public int lastday;

        @Override
        public void read(JsonReader reader) throws Exception {

            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("total".equals(strName)) {
                    // nextInt also parses numeric strings, so "12" gives 12, while "x" throws
                    // NumberFormatException and skipValue consumes it to keep the loop on key
                    // names.
                    try {
                        total = reader.nextInt();
                    } catch (NumberFormatException e) {
                        reader.skipValue();
                    }
                } else if ("lastday".equals(strName)) {
                    try {
                        lastday = reader.nextInt();
                    } catch (NumberFormatException e) {
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    public String groupid = "";

    /**
     * One element of the "anchor" array; all six fields are read with nextString, so score here is
     * text, unlike the numeric Rank.score and Prior.score.
     */
    public static class Anchor implements Serializable, IDataInfo {
        public String nickName = "";
        public String rid = "";
        public String avatar = "";
        public String userName = "";
        public String id = "";
        public String score = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();

                if ("nickName".equals(strName)) {
                    nickName = reader.nextString();
                } else if ("rid".equals(strName)) {
                    rid = reader.nextString();
                } else if ("avatar".equals(strName)) {
                    avatar = reader.nextString();
                } else if ("userName".equals(strName)) {
                    userName = reader.nextString();
                } else if ("id".equals(strName)) {
                    id = reader.nextString();
                } else if ("score".equals(strName)) {
                    // nextString also accepts a JSON number, so "score": 120 is stored as the text
                    // "120".
                    score = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * score is read with nextLong, so a value above Integer.MAX_VALUE such as 3000000000 is kept
     * intact; rank and lastrank are ints, and trend is stored as raw text.
     */
    public static class Rank implements Serializable, IDataInfo {
        public long score;
        public int rank;
        public int lastrank;
        public String trend = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("score".equals(strName)) {
                    try {
                        score = reader.nextLong();
                    } catch (NumberFormatException e) {
                        reader.skipValue();
                    }
                } else if ("rank".equals(strName)) {
                    try {
                        rank = reader.nextInt();
                    } catch (NumberFormatException e) {
                        reader.skipValue();
                    }
                } else if ("lastrank".equals(strName)) {
                    try {
                        lastrank = reader.nextInt();
                    } catch (NumberFormatException e) {
                        reader.skipValue();
                    }
                } else if ("trend".equals(strName)) {
                    trend = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Holds act and seq exactly as received; no parsing or validation is applied to either.
     */
    public static class Status implements Serializable, IDataInfo {
        public String act = "";
        public String seq = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("act".equals(strName)) {
                    act = reader.nextString();
                } else if ("seq".equals(strName)) {
                    seq = reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * badge comes from the nested "badge" object's "mobile" key, so
     * {"badge":{"mobile":"m.png","pc":"p.png"}} yields badge "m.png" and the other keys are
     * skipped.
     */
    public static class Info implements Serializable, IDataInfo {
        public String name = "";
        public String sp_name = "";
        public String badge = "";

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("name".equals(strName)) {
                    name = reader.nextString();
                } else if ("sp_name".equals(strName)) {
                    sp_name = reader.nextString();
                } else if ("badge".equals(strName)) {
                    // badge must be an object here; beginObject throws IllegalStateException if
                    // the value is a plain string.
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String strName2 = reader.nextName();
                        if ("mobile".equals(strName2)) {
                            badge = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Same name, sp_name and badge handling as Info, plus a groupid string and a score read with
     * nextLong.
     */
    public static class Prior implements Serializable, IDataInfo {
        public String name = "";
        public String sp_name = "";
        public String badge = "";
        public String groupid = "";

        public long score;

        @Override
        public void read(JsonReader reader) throws Exception {
            reader.beginObject();
            while (reader.hasNext()) {
                String strName = reader.nextName();
                if ("name".equals(strName)) {
                    name = reader.nextString();
                } else if ("sp_name".equals(strName)) {
                    sp_name = reader.nextString();
                } else if ("badge".equals(strName)) {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String strName2 = reader.nextName();
                        if ("mobile".equals(strName2)) {
                            badge = reader.nextString();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } else if ("groupid".equals(strName)) {
                    groupid = reader.nextString();
                } else if ("score".equals(strName)) {
                    try {
                        score = reader.nextLong();
                    } catch (NumberFormatException e) {
                        reader.skipValue();
                    }
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        }
    }

    /**
     * Nested records are allocated up front, so read can call straight into them and they start
     * non-null when a key is missing.
     */
    public Stat stat = new Stat();

    /**
     * Starts empty with capacity 3; read appends and never clears, so reading twice into the same
     * instance doubles the entries.
     */
    public List<Anchor> anchor = new ArrayList<>(3);

    public Rank rank = new Rank();

    public Status status = new Status();

    public Info info = new Info();
    public Gift gift = new Gift();
    public Prior prior = new Prior();

    /**
     * Distinct from gift.coins: this total is read with nextLong from the top-level "coin" key.
     */
    public long coin;

    /**
     * Expects the reader at the start of the group object; each nested call consumes its whole
     * value, and unknown keys are skipped whole so the loop stays on key names.
     */
    @Override
    public void read(JsonReader reader) throws Exception {

        reader.beginObject();
        while (reader.hasNext()) {

            String strName = reader.nextName();

            if ("type".equals(strName)) {
                type = reader.nextString();
            } else if ("role".equals(strName)) {
                role = reader.nextString();
            } else if ("groupid".equals(strName)) {
                groupid = reader.nextString();
            } else if ("info".equals(strName)) {
                info.read(reader);
            } else if ("stat".equals(strName)) {
                stat.read(reader);
            } else if ("anchor".equals(strName)) {
                // anchor must be an array of objects; each element gets a fresh Anchor so entries
                // share no state, and [{"id":"1"},{"id":"2"}] adds two entries.
                reader.beginArray();
                while (reader.hasNext()) {
                    Anchor anc = new Anchor();
                    anc.read(reader);
                    anchor.add(anc);
                }
                reader.endArray();
            } else if ("rank".equals(strName)) {
                rank.read(reader);
            } else if ("status".equals(strName)) {
                status.read(reader);
            } else if ("prior".equals(strName)) {
                prior.read(reader);
            } else if ("gift".equals(strName)) {
                gift.read(reader);
            } else if ("coin".equals(strName)) {
                // A non-numeric coin string is skipped, leaving coin unchanged.
                try {
                    coin = reader.nextLong();
                } catch (NumberFormatException e) {
                    reader.skipValue();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

    }

}
