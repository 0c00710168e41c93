/*
 * Holds the state of one room activity and keeps it current from three sources. read fills it from
 * a streamed JSON object. updateData overwrites it from a state-change message, and
 * updateData_1025 patches only the two lands chance values from a DigTreasureNoticeInfo. Both read
 * and updateData finish by clamping audit_duration and past_from_begin so each is at least 1 and
 * the elapsed value never exceeds the audit value. The lands chance values are kept as decimal
 * text that read forces to a non-negative integer, falling back to "0". All fields are public and
 * changed in place, so every holder of the instance sees each update.
 */
package com.pridatra.videoliveplatform.model.room;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.DigTreasureDataAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(DigTreasureDataAdapter.class)
public class DigTreasureData {
    // 活动ID
    public String id = "";
    // 房间ID
    public String rid = "";
    // 助力礼物ID
    public String giftid = "";
    // 助力礼物图片
    public String giftimg = "";
    // 助力礼物名称
    public String giftname = "";
    // 助力数
    public String giftnum = "";
    // 助力礼物个数
    public String giftpnum = "";
    // 助力礼物类型
    public String gifttype = "";
    // 补充礼物ID
    public String need_giftid = "";
    // 补充礼物图片
    public String need_giftimg = "";
    // 补充礼物名称
    public String need_giftname = "";
    // 活动状态
    public String status = "";
    // 进度助力数
    public long gnum = 0;
    // 目标助力数
    public long cnum = 0;
    // 粉丝牌中的用户等级
    public int fans_level = 0;
    // 审核倒计时
    public int countdown = 0;
    // 粉丝牌中的用户等级tag
    public String pop_type = "0";
    // 成员用户ID列表
    public List<String> members = new ArrayList<String>();
    // 审核时长
    public long audit_duration = 1;
    // 活动已经进行时长
    public long past_from_begin = 1;
    // 是否是超级会员
    public String ismember = "0";
    // 开奖倒计时
    public int draw_countdown = 0;
    // 分享获得礼物pnum
    public long gift_sendout = 0;
    // 赞助房间需要消耗竹子数pnum
    public long give_giftpnum = 0;
    // 单个已通过的赞助个数
    public long give_sendout = 0;
    // 分享获得礼物名称
    public String give_giftname = "";

    // 可用获奖机会
    public String all_chance = "";
    // 各道剩余机会
    public String lands1_chance = "0";
    /**
     * Like lands1_chance, this holds an integer as text; read and updateData_1025 only ever store
     * a non-negative integer string here, and updateData never touches either value.
     */
    public String lands2_chance = "0";

    /**
     * Consumes exactly one JSON object from the reader, matching keys without regard to case and
     * skipping unknown ones. It merges into the current values instead of resetting them first:
     * keys absent from the input keep what the object already held, and members is appended to.
     * Most string keys replace their field only when the text is non-empty, while give_giftname
     * and all_chance take any string, including an empty one.
     */
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name_in_data = reader.nextName();
            if (name_in_data.equalsIgnoreCase("id")) {
                try {
                    String value = reader.nextString();
                    // An empty string counts as absent, so the default or previously read id
                    // survives.
                    if (value != null && value.compareTo("") != 0) {
                        this.id = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A value that nextString cannot read, such as JSON null or a nested object,
                    // makes it throw. Skipping that value keeps the reader aligned on the next
                    // name, so one bad field does not abort the whole object. The same
                    // catch-and-skip pattern repeats for every scalar key below.
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("rid")) {
                try {
                    String value = reader.nextString();
                    if (value != null && value.compareTo("") != 0) {
                        this.rid = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("giftid")) {
                try {
                    String value = reader.nextString();
                    if (value != null && value.compareTo("") != 0) {
                        this.giftid = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("giftimg")) {
                try {
                    String value = reader.nextString();
                    if (value != null && value.compareTo("") != 0) {
                        this.giftimg = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("giftname")) {
                try {
                    String value = reader.nextString();
                    if (value != null && value.compareTo("") != 0) {
                        this.giftname = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("giftnum")) {
                try {
                    String value = reader.nextString();
                    if (value != null && value.compareTo("") != 0) {
                        this.giftnum = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("giftpnum")) {
                try {
                    String value = reader.nextString();
                    if (value != null && value.compareTo("") != 0) {
                        this.giftpnum = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("gifttype")) {
                try {
                    String value = reader.nextString();
                    if (value != null && value.compareTo("") != 0) {
                        this.gifttype = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("need_giftid")) {
                try {
                    String value = reader.nextString();
                    if (value != null && value.compareTo("") != 0) {
                        this.need_giftid = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("need_giftimg")) {
                try {
                    String value = reader.nextString();
                    if (value != null && value.compareTo("") != 0) {
                        this.need_giftimg = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("need_giftname")) {
                try {
                    String value = reader.nextString();
                    if (value != null && value.compareTo("") != 0) {
                        this.need_giftname = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("status")) {
                try {
                    String value = reader.nextString();
                    if (value != null && value.compareTo("") != 0) {
                        this.status = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("gnum")) {
                try {
                    // If the token cannot be read as a long, the call throws and control falls
                    // through to the skip, leaving gnum at its prior value.
                    this.gnum = reader.nextLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("cnum")) {
                try {
                    this.cnum = reader.nextLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("fans_level")) {
                try {
                    // nextInt also throws when the number has a fraction or does not fit an int;
                    // in that case fans_level keeps its earlier value.
                    this.fans_level = reader.nextInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("countdown")) {
                try {
                    this.countdown = reader.nextInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("pop_type")) {
                try {
                    String value = reader.nextString();
                    if (value != null && value.compareTo("") != 0) {
                        this.pop_type = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("audit_duration")) {
                try {
                    this.audit_duration = reader.nextLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("past_from_begin")) {
                try {
                    this.past_from_begin = reader.nextLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            } else if (name_in_data.equalsIgnoreCase("ismember")) {
                try {
                    String value = reader.nextString();
                    if (value != null && value.compareTo("") != 0) {
                        this.ismember = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            }
            else if (name_in_data.equalsIgnoreCase("give_giftname")) {
                try {
                    // Unlike most string fields, this one is assigned without the empty check, so
                    // an empty give_giftname in the input clears an earlier name.
                    this.give_giftname = reader.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            }
            else if (name_in_data.equalsIgnoreCase("all_chance")) {
                try {
                    // Also stored as-is, so an empty all_chance replaces the previous text.
                    this.all_chance = reader.nextString();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            }
            else if (name_in_data.equalsIgnoreCase("draw_countdown")) {
                try {
                    this.draw_countdown = reader.nextInt();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            }
            else if (name_in_data.equalsIgnoreCase("gift_sendout")) {
                try {
                    this.gift_sendout = reader.nextLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            }
            else if (name_in_data.equalsIgnoreCase("give_giftpnum")) {
                try {
                    this.give_giftpnum = reader.nextLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            }
            else if (name_in_data.equalsIgnoreCase("give_sendout")) {
                try {
                    this.give_sendout = reader.nextLong();
                } catch (Exception e) {
                    e.printStackTrace();
                    reader.skipValue();
                }
            }
            else if (name_in_data.equalsIgnoreCase("lands")) {
                // lands must be a nested object keyed by "1" and "2", and any other key inside it
                // is skipped. beginObject sits outside any try, so a lands value that is not an
                // object throws out of read instead of being skipped.
                reader.beginObject();
                while (reader.hasNext()) {
                    name_in_data = reader.nextName();
                    if (name_in_data.equalsIgnoreCase("1")) {
                        try {
                            this.lands1_chance = reader.nextString();

                            try {
                                // A non-numeric or negative count becomes "0" here. For example,
                                // "abc" and "-3" both end as "0", while "5" stays "5".
                                int lands1_int = Integer.valueOf(lands1_chance);
                                if (lands1_int < 0) {
                                    this.lands1_chance = "0";
                                }
                            }
                            catch (Exception e) {
                                this.lands1_chance = "0";
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            reader.skipValue();
                        }
                    }
                    else if (name_in_data.equalsIgnoreCase("2")) {
                        try {
                            // lands2 is stored unchecked at this point; the block after the loop
                            // applies the non-negative rule to it.
                            this.lands2_chance = reader.nextString();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            reader.skipValue();
                        }
                    }
                    else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
            else if (name_in_data.equalsIgnoreCase("members")) {
                // Each element that nextString can read is appended unless it is empty. An element
                // it cannot read, such as null or a nested object, is skipped on its own so the
                // rest of the array is still read. beginArray is outside any try, so a members
                // value that is not an array throws out of read.
                reader.beginArray();
                while (reader.hasNext()) {
                    try {
                        String value = reader.nextString();
                        if (value != null && value.compareTo("") != 0) {
                            this.members.add(value);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        reader.skipValue();
                    }
                }
                reader.endArray();
            }
            else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // Clamp both durations to at least 1 and keep past_from_begin no larger than
        // audit_duration. For example, audit_duration 0 with past_from_begin 50 becomes 1 and 1,
        // and 300 with 420 becomes 300 and 300.
        this.audit_duration = this.audit_duration > 0 ? audit_duration : 1;
        this.past_from_begin = this.past_from_begin > 0 ? past_from_begin : 1;
        if (this.past_from_begin > this.audit_duration) {
            this.past_from_begin = this.audit_duration;
        }

        // 剩余机会不是数字或为负数时置为0
        try {
            // Running after the loop means this also covers a lands object that was absent and the
            // lands2 value that the loop stored unchecked.
            int lands1_int = Integer.valueOf(lands1_chance);
            if (lands1_int < 0) {
                this.lands1_chance = "0";
            }
        }
        catch (Exception e) {
            this.lands1_chance = "0";
        }
        try {
            int lands2_int = Integer.valueOf(lands2_chance);
            if (lands2_int < 0) {
                this.lands2_chance = "0";
            }
        }
        catch (Exception e) {
            this.lands2_chance = "0";
        }
    }
        
    /**
     * Applies remaining-chance counts from a notice to the two lands fields and leaves every other
     * field alone. Entries are matched by exact land text, and null entries are skipped. A count
     * that is negative or not an integer is ignored, so the previous value stays instead of
     * resetting to "0" as read does. Info and its lands list must be non-null.
     */
    public void updateData_1025(DigTreasureNoticeInfo Info)
    {
        // If two entries name the same land, the later valid one in the list wins.
        for (int k = 0; k < Info.lands.size(); k++)
        {
            DigTreasureNoticeInfo.Land land = Info.lands.get(k);
            if (land == null)
                continue;

            // Only the exact texts "1" and "2" match; any other land value, including "01", is
            // passed over.
            if (land.land.equals("1")) {
                try {
                    int remainChance = Integer.valueOf(land.remain_chance);
                    // Zero is accepted, so a land can drop to "0" here; "-1" or "x" leaves the old
                    // count in place.
                    if (remainChance >= 0) {
                        this.lands1_chance = land.remain_chance;
                    }
                }
                catch (Exception e){

                }
            }

            else if (land.land.equals("2")) {
                try {
                    int remainChance = Integer.valueOf(land.remain_chance);
                    if (remainChance >= 0) {
                        this.lands2_chance = land.remain_chance;
                    }
                }
                catch (Exception e){

                }
            }
        }
    }

    /**
     * Replaces the activity fields from a state-change message's content, copying values without
     * read's empty-string check, so an empty text in the message does overwrite. members,
     * all_chance and both lands chance values are not copied and keep their current values. A null
     * message or null content leaves the object untouched.
     */
    public void updateData(ChouJiangStateChangeDataInfo ChouJiangInfo)
    {
        if(ChouJiangInfo == null || ChouJiangInfo.content == null) {
            return;
        }

        this.id = ChouJiangInfo.content.id;
        this.rid = ChouJiangInfo.content.rid;
        this.giftid = ChouJiangInfo.content.giftid;
        this.giftimg = ChouJiangInfo.content.giftimg;
        this.giftname = ChouJiangInfo.content.giftname;
        this.giftnum = ChouJiangInfo.content.giftnum;
        this.giftpnum = ChouJiangInfo.content.giftpnum;
        this.gifttype = ChouJiangInfo.content.gifttype;
        this.need_giftid = ChouJiangInfo.content.need_giftid;
        this.need_giftimg = ChouJiangInfo.content.need_giftimg;
        this.need_giftname = ChouJiangInfo.content.need_giftname;
        this.status = ChouJiangInfo.content.status;
        this.gnum = ChouJiangInfo.content.gnum;
        this.cnum = ChouJiangInfo.content.cnum;
        this.fans_level = ChouJiangInfo.content.fans_level;
        this.countdown = ChouJiangInfo.content.countdown;
        this.pop_type = ChouJiangInfo.content.pop_type;
        this.ismember = ChouJiangInfo.content.ismember;
        this.audit_duration = ChouJiangInfo.content.audit_duration;
        this.past_from_begin = ChouJiangInfo.content.past_from_begin;
        this.giftpnum = ChouJiangInfo.content.giftpnum;
        this.draw_countdown = ChouJiangInfo.content.draw_countdown;
        this.gift_sendout = ChouJiangInfo.content.gift_sendout;
        this.give_giftpnum = ChouJiangInfo.content.give_giftpnum;
        this.give_sendout = ChouJiangInfo.content.give_sendout;
        this.give_giftname = ChouJiangInfo.content.give_giftname;

        // This is the same clamp as at the end of read, so both update paths leave past_from_begin
        // between 1 and audit_duration.
        this.audit_duration = this.audit_duration > 0 ? audit_duration : 1;
        this.past_from_begin = this.past_from_begin > 0 ? past_from_begin : 1;
        if (this.past_from_begin > this.audit_duration) {
            this.past_from_begin = this.audit_duration;
        }
    }
}
