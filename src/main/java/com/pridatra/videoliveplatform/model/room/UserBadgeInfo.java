/*
 * Reads badge level and experience figures from the "dva" sub-object of a JSON object, skipping
 * every other top-level key and every unknown key inside "dva". Each numeric field is read in its
 * own try block, so a bad value costs only that one field. The @JsonAdapter annotation makes Gson
 * use UserBadgeInfoAdapter for this type.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.UserBadgeInfoAdapter;

import java.io.IOException;

@JsonAdapter(UserBadgeInfoAdapter.class)
public class UserBadgeInfo  {

    /**
     * Kept as a string with "0" as its default, unlike the numeric fields below it.
     */
    public String hid = "0";
    public int level = 0;
    public String medal = "";
    public int type = 1; //用户等级类型
    public int active = 0; //徽章是否激活 0 未激活 1激活
    public int cur_exp = 0; //全部经验值
    public int cur_lv_exp = 0; //本级拥有的的经验值
    public int next_lv_exp = 0; //升级到下级需要的经验值
    public int today_exp = 0; //今日获取经验值
    public int limit_exp = 0; //今日获取上限

    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String jsonName = reader.nextName();
            // Only "dva" is descended into; if it appears more than once, later values overwrite
            // earlier ones field by field.
            if (jsonName.equalsIgnoreCase("dva")) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String dvaName = reader.nextName();
                    if ("hid".equalsIgnoreCase(dvaName)) {
                        // hid and medal use nextString without a null guard or catch, so their
                        // values must be strings or numbers; a number token such as 5 is returned
                        // as "5".
                        hid = reader.nextString();
                    }else if ("medal".equalsIgnoreCase(dvaName)) {
                        medal = reader.nextString();
                    }else if ("type".equalsIgnoreCase(dvaName)) {
                        // nextInt accepts 3 or "3". For "abc" or 3.5 it throws, the trace is
                        // printed, skipValue consumes the rejected value to keep the reader
                        // aligned, and type keeps its default of 1.
                        try {
                            type = reader.nextInt();
                        } catch (Exception e) {
                            e.printStackTrace();
                            reader.skipValue();
                        }
                    }else if ("active".equalsIgnoreCase(dvaName)) {
                        try {
                            active = reader.nextInt();
                        } catch (Exception e) {
                            e.printStackTrace();
                            reader.skipValue();
                        }
                    }else if ("level".equalsIgnoreCase(dvaName)) {
                        try {
                            // Same fallback as the other numeric keys: an unparseable level leaves
                            // 0, so a missing level and a bad one look the same afterwards.
                            level = reader.nextInt();
                        } catch (Exception e) {
                            e.printStackTrace();
                            reader.skipValue();
                        }
                    }else if ("cur_exp".equalsIgnoreCase(dvaName)) {
                        try {
                            cur_exp = reader.nextInt();
                        } catch (Exception e) {
                            e.printStackTrace();
                            reader.skipValue();
                        }
                    }else if ("cur_lv_exp".equalsIgnoreCase(dvaName)) {
                        try {
                            cur_lv_exp = reader.nextInt();
                        } catch (Exception e) {
                            e.printStackTrace();
                            reader.skipValue();
                        }
                    }else if ("next_lv_exp".equalsIgnoreCase(dvaName)) {
                        try {
                            next_lv_exp = reader.nextInt();
                        } catch (Exception e) {
                            e.printStackTrace();
                            reader.skipValue();
                        }
                    }else if ("today_exp".equalsIgnoreCase(dvaName)) {
                        try {
                            today_exp = reader.nextInt();
                        } catch (Exception e) {
                            e.printStackTrace();
                            reader.skipValue();
                        }
                    }else if ("limit_exp".equalsIgnoreCase(dvaName)) {
                        try {
                            limit_exp = reader.nextInt();
                        } catch (Exception e) {
                            e.printStackTrace();
                            reader.skipValue();
                        }
                    }else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }else {
                // Top-level keys other than "dva" are skipped whole, including any nested objects
                // or arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
    }


}
