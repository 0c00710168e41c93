/*
 * Streams one match from a JsonReader, including both teams and an optional replay video, and
 * offers display helpers on the result. The integer and long fields are each read inside a try
 * block, so a value that cannot be read as a number is skipped and the field keeps its default.
 * After all keys are read, an ended match with a video fills the video's missing nickname and
 * avatar from the match's full name and logo. The date getters format start_time once and cache
 * the strings. MatchList keeps a match only when isStageValid passes.
 */
package com.pridatra.videoliveplatform.model.match;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.shortvideo.model.VideoItem;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 比赛Item数据对象
 */
public class MatchInfo implements IDataInfo {
    /**
     * Stage codes are 0, 10 and 20; isStageValid accepts only these.
     */
    public static final int MATCH_STATE_NOT_BEGUN = 0;// 比赛状态，未开始
    public static final int MATCH_STATE_ONGOING = 10;// 进行中
    public static final int MATCH_STATE_OVER = 20;// 结束

    public String id = "";
    public String roomid;
    public String mkey = "";
    public String name = "";
    public String intro = "";
    public String cover = "";
    public String match_name = "";
    public String match_logo;
    public String match_full_name = "";
    public TeamInfo host_team = new TeamInfo();
    public TeamInfo guest_team = new TeamInfo();
    public int type;
    public long start_time;

    public String display_type = LiveRoomNavigator.styleTwo;// 显示样式
    public String style_type = LiveRoomNavigator.styleRoom;// 样式类型

    /**
     * Defaults to -1, outside the three stage codes, so a match without a readable stage fails
     * isStageValid and is dropped by MatchList.
     */
    public int stage = -1;// 比赛阶段
    public VideoItem video_info;

    public int is_booking;// 是否预约

    public boolean canClick = true; // 当前item是否可以点击

    /**
     * Filled on the first call to each getter; a later change to start_time does not refresh them.
     */
    private String year;// 年月日，缓存格式化结果
    private String date;// 日期
    private String time;// 时间

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if ("id".equals(key)) {
                id = reader.nextString();
            } else if ("mkey".equals(key)) {
                mkey = reader.nextString();
            } else if ("name".equals(key)) {
                name = reader.nextString();
            } else if ("intro".equals(key)) {
                intro = reader.nextString();
            } else if ("stage".equals(key)) {
                try {
                    // A failed nextInt is followed by skipValue so the pending value is consumed
                    // and the loop can read the next name.
                    stage = reader.nextInt();
                } catch (Exception e) {
                    reader.skipValue();
                    e.printStackTrace();
                }
            } else if ("type".equals(key)) {
                try {
                    type = reader.nextInt();
                } catch (Exception e) {
                    reader.skipValue();
                    e.printStackTrace();
                }
            } else if ("cover".equals(key)) {
                cover = reader.nextString();
            } else if ("is_booking".equals(key)) {
                try {
                    is_booking = reader.nextInt();
                } catch (Exception e) {
                    reader.skipValue();
                    e.printStackTrace();
                }
            } else if ("match_name".equals(key)) {
                match_name = reader.nextString();
            } else if ("match_logo".equals(key)) {
                match_logo = reader.nextString();
            } else if ("match_full_name".equals(key)) {
                match_full_name = reader.nextString();
            } else if ("host_team".equals(key)) {
                // Both team objects are created up front and filled in place; a missing team key
                // leaves empty strings for that team.
                host_team.read(reader);
            } else if ("guest_team".equals(key)) {
                guest_team.read(reader);
            } else if ("start_time".equals(key)) {
                try {
                    start_time = reader.nextLong();
                } catch (Exception e) {
                    reader.skipValue();
                    e.printStackTrace();
                }
            } else if ("style_type".equals(key)) {
                style_type = reader.nextString();
            } else if ("display_type".equals(key)) {
                display_type = reader.nextString();
            } else if ("roomid".equals(key)) {
                roomid = reader.nextString();
            } else if ("video_info".equals(key)) {
                // A new VideoItem is made only when the key is present, so video_info stays null
                // for matches without one.
                video_info = new VideoItem();
                video_info.read(reader);
            } else {
                reader.skipValue();
            }
        }
        // 已结束的比赛，回放视频缺少主播信息时用比赛信息补全
        if (MatchInfo.MATCH_STATE_OVER == stage && video_info != null) {
            // This runs after the key loop, so the backfill works no matter where stage or
            // video_info appeared in the JSON.
            if (TextUtils.isEmpty(video_info.userinfo.nickName)) {
                video_info.userinfo.nickName = match_full_name;
            }
            if (TextUtils.isEmpty(video_info.userinfo.avatar)) {
                video_info.userinfo.avatar = match_logo;
            }
        }
        reader.endObject();
    }

    public boolean isAgainstMatch() {
        // For example, type 1 with a host name but an empty guest name returns false.
        return type == 1 && !TextUtils.isEmpty(host_team.name) && !TextUtils.isEmpty(guest_team.name);
    }

    public String getYear() {
        if (TextUtils.isEmpty(year)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            // Date(long) treats start_time as milliseconds since the epoch; the pattern is
            // formatted in the default locale and time zone.
            year = format.format(new Date(start_time));
        }
        return year;
    }

    public String getDate() {
        if (TextUtils.isEmpty(date)) {
            SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
            date = format.format(new Date(start_time));
        }
        return date;
    }

    public String getTime() {
        if (TextUtils.isEmpty(time)) {
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
            time = sdfTime.format(new Date(start_time));
        }
        return time;
    }

    public boolean isBooking() {
        // Only 1 counts as booked; 0 or any other value returns false.
        return 1 == is_booking;
    }

    public String getStatisticLocation(String e_name) {
        // Produces a fragment that starts with "&", e.g. e_name "x" and mkey "m1" give
        // "&e_name=x&mkey=m1&host_team_name=…&start_time=…", with values appended as they are and
        // not encoded.
        StringBuilder builder = new StringBuilder();
        builder.append("&e_name=").append(e_name);
        builder.append("&mkey=").append(mkey);
        builder.append("&host_team_name=").append(host_team.name);
        builder.append("&guest_team_name=").append(guest_team.name);
        builder.append("&start_time=").append(start_time);
        return builder.toString();
    }

    public boolean isStageValid() {
        return stage == MATCH_STATE_NOT_BEGUN || MATCH_STATE_ONGOING == stage || MATCH_STATE_OVER == stage;
    }
}
