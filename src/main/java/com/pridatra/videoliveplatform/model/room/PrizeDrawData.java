/*
 * Holds the state of one lottery draw in a live room and keeps it current from two sources. read
 * fills the fields from a Gson JSON stream, with the annotation naming PrizeDrawDataAdapter as the
 * Gson entry point, and updateData later merges a state-change message's content into the same
 * object. Both end by clamping audit_duration to at least 1 and past_from_begin to the range
 * 1..audit_duration. On either path an empty string never replaces a current string value, while
 * the numeric counters are taken as sent.
 */
package com.pridatra.videoliveplatform.model.room;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.PrizeDrawDataAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 抽奖数据
 */
@JsonAdapter(PrizeDrawDataAdapter.class)
public class PrizeDrawData {

    public String id = "";
    public String rid = "";
    public String giftid = "";
    public String giftimg = "";
    public String giftname = "";
    public String giftnum = "";
    public String gifttype = "";
    public String need_giftid = "";
    public String need_giftimg = "";
    public String need_giftname = "";
    public String status = "";
    public long gnum = 0;
    public long cnum = 0;
    public int fans_level = 0;
    public int countdown = 0;
    public String pop_type = "0";
    /**
     * Appended to by read and never cleared; updateData leaves it alone.
     */
    public List<String> members = new ArrayList<>();
    /**
     * Both duration fields start at 1, the lowest value the clamp in read and updateData allows.
     */
    public long audit_duration = 1;
    public long past_from_begin = 1;
    public String ismember = "0";
    /**
     * Created with this object; read skips any winner key, so only updateData fills its two
     * fields.
     */
    public Winner winner = new Winner();
    /**
     * A non-static inner class, so each Winner is bound to an enclosing PrizeDrawData instance;
     * here that is the one whose winner field creates it.
     */
    public class Winner{
        public String nickName = "";
        public String rid = "";
    }

    /**
     * Expects the reader at the start of an object and leaves it after the closing brace.
     */
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while(reader.hasNext()) {
            String name_in_data = reader.nextName();
            // Keys match case-insensitively. A string field is assigned only when the value is
            // non-empty, so "" keeps the default or previous value; a JSON null or an object makes
            // nextString throw, and the catch prints the trace and lets skipValue consume the
            // value so the loop stays aligned.
            if (name_in_data.equalsIgnoreCase("id")) {
                try {
                    String temp = reader.nextString();
                    if (temp != null && temp.compareTo("") != 0) {
                        id = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("rid")) {
                try {
                    String temp = reader.nextString();
                    if (temp != null && temp.compareTo("") != 0) {
                        rid = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("giftid")) {
                try {
                    String temp = reader.nextString();
                    if (temp != null && temp.compareTo("") != 0) {
                        giftid = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("giftimg")) {
                try {
                    String temp = reader.nextString();
                    if (temp != null && temp.compareTo("") != 0) {
                        giftimg = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("giftname")) {
                try {
                    String temp = reader.nextString();
                    if (temp != null && temp.compareTo("") != 0) {
                        giftname = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("giftnum")) {
                try {
                    String temp = reader.nextString();
                    if (temp != null && temp.compareTo("") != 0) {
                        giftnum = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("gifttype")) {
                try {
                    String temp = reader.nextString();
                    if (temp != null && temp.compareTo("") != 0) {
                        gifttype = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("need_giftid")) {
                try {
                    String temp = reader.nextString();
                    if (temp != null && temp.compareTo("") != 0) {
                        need_giftid = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("need_giftimg")) {
                try {
                    String temp = reader.nextString();
                    if (temp != null && temp.compareTo("") != 0) {
                        need_giftimg = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("need_giftname")) {
                try {
                    String temp = reader.nextString();
                    if (temp != null && temp.compareTo("") != 0) {
                        need_giftname = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("status")) {
                try {
                    String temp = reader.nextString();
                    if (temp != null && temp.compareTo("") != 0) {
                        status = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("gnum")) {
                // nextLong accepts both 5 and "5"; a value it can't parse is skipped and gnum
                // keeps its value.
                try {
                    gnum = reader.nextLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("cnum")) {
                try {
                    cnum = reader.nextLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("fans_level")) {
                // nextInt rejects a fraction such as 1.5 or a number outside int range, so such a
                // value is skipped and fans_level stays as it was.
                try {
                    fans_level = reader.nextInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("countdown")) {
                try {
                    countdown = reader.nextInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("pop_type")) {
                try {
                    String temp = reader.nextString();
                    if (temp != null && temp.compareTo("") != 0) {
                        pop_type = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            }else if (name_in_data.equalsIgnoreCase("audit_duration")) {
                // A zero or negative value here is accepted for now and replaced by the clamp
                // after the loop.
                try {
                    audit_duration = reader.nextLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            }else if (name_in_data.equalsIgnoreCase("past_from_begin")) {
                try {
                    past_from_begin = reader.nextLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            }else if (name_in_data.equalsIgnoreCase("ismember")) {
                try {
                    String temp = reader.nextString();
                    if (temp != null && temp.compareTo("") != 0) {
                        ismember = temp;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("members")) {
                // members must be an array: beginArray is outside any try, so a null or non-array
                // value throws out of read. Non-empty strings are appended to the existing list,
                // so reading twice into one object adds the entries again; an element nextString
                // can't read is skipped.
                reader.beginArray();
                while (reader.hasNext()) {
                    try {
                        String temp = reader.nextString();
                        if (temp != null && temp.compareTo("") != 0) {
                            members.add(temp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                }
                reader.endArray();
            } else {
                // Unknown keys, winner among them, are skipped with their whole value, so nested
                // objects don't derail the loop.
                reader.skipValue();
            }
        } //end while
        reader.endObject();


        // A non-positive duration becomes 1 and the elapsed time is capped at it. For example 60
        // and 75 become 60 and 60; 0 and 30 become 1 and 1, because 30 is first kept and then
        // capped at the new duration of 1.
        audit_duration = audit_duration>0?audit_duration:1;
        past_from_begin = past_from_begin>0?past_from_begin:1;
        if (past_from_begin>audit_duration){
            past_from_begin =audit_duration;
        }
    }

    /**
     * A null message or null content leaves everything unchanged. String fields are copied only
     * when non-empty, since TextUtils.isEmpty counts both null and "" as empty; members is never
     * touched here.
     */
    public void updateData(ChouJiangStateChangeDataInfo chouJiangStateChangeDataInfo) {
        if (chouJiangStateChangeDataInfo!=null&&chouJiangStateChangeDataInfo.content!=null)
        {
            if (!TextUtils.isEmpty(chouJiangStateChangeDataInfo.content.id))
                id =chouJiangStateChangeDataInfo.content.id;
            if (!TextUtils.isEmpty(chouJiangStateChangeDataInfo.content.rid))
                rid =chouJiangStateChangeDataInfo.content.rid;
            if (!TextUtils.isEmpty(chouJiangStateChangeDataInfo.content.giftid))
                giftid = chouJiangStateChangeDataInfo.content.giftid;
            if (!TextUtils.isEmpty(chouJiangStateChangeDataInfo.content.giftimg))
                giftimg =chouJiangStateChangeDataInfo.content.giftimg;
            if (!TextUtils.isEmpty(chouJiangStateChangeDataInfo.content.giftname))
                giftname =chouJiangStateChangeDataInfo.content.giftname;
            if (!TextUtils.isEmpty(chouJiangStateChangeDataInfo.content.giftnum))
                giftnum = chouJiangStateChangeDataInfo.content.giftnum;
            if (!TextUtils.isEmpty(chouJiangStateChangeDataInfo.content.gifttype))
                gifttype = chouJiangStateChangeDataInfo.content.gifttype;
            if (!TextUtils.isEmpty(chouJiangStateChangeDataInfo.content.need_giftid))
                need_giftid = chouJiangStateChangeDataInfo.content.need_giftid;
            if (!TextUtils.isEmpty(chouJiangStateChangeDataInfo.content.need_giftimg))
                need_giftimg = chouJiangStateChangeDataInfo.content.need_giftimg;
            if (!TextUtils.isEmpty(chouJiangStateChangeDataInfo.content.need_giftname))
                need_giftname = chouJiangStateChangeDataInfo.content.need_giftname;
            if (!TextUtils.isEmpty(chouJiangStateChangeDataInfo.content.status))
                status = chouJiangStateChangeDataInfo.content.status;
            // The four counters are copied unconditionally, so a zero in the message overwrites
            // the current value.
            gnum = chouJiangStateChangeDataInfo.content.gnum;
            cnum = chouJiangStateChangeDataInfo.content.cnum;
            fans_level = chouJiangStateChangeDataInfo.content.fans_level;
            countdown = chouJiangStateChangeDataInfo.content.countdown;

            if (!TextUtils.isEmpty(chouJiangStateChangeDataInfo.content.pop_type))
                pop_type = chouJiangStateChangeDataInfo.content.pop_type;

            if (!TextUtils.isEmpty(chouJiangStateChangeDataInfo.content.ismember))
                ismember =  chouJiangStateChangeDataInfo.content.ismember;

            // Only "" is excluded here, so a null nickName or rid inside a non-null winner is
            // copied over.
            if(chouJiangStateChangeDataInfo.content.winner!=null && !"".equals(chouJiangStateChangeDataInfo.content.winner.nickName)){
               winner.nickName=chouJiangStateChangeDataInfo.content.winner.nickName;
            }

            if(chouJiangStateChangeDataInfo.content.winner!=null && !"".equals(chouJiangStateChangeDataInfo.content.winner.rid)){
                winner.rid=chouJiangStateChangeDataInfo.content.winner.rid;
            }

            // The durations are taken as sent and then clamped exactly as at the end of read, e.g.
            // 0 and 0 become 1 and 1.
            audit_duration = chouJiangStateChangeDataInfo.content.audit_duration;
            past_from_begin = chouJiangStateChangeDataInfo.content.past_from_begin;

            audit_duration = audit_duration>0?audit_duration:1;
            past_from_begin = past_from_begin>0?past_from_begin:1;
            if (past_from_begin>audit_duration){
                past_from_begin =audit_duration;
            }
        }
    }
}
