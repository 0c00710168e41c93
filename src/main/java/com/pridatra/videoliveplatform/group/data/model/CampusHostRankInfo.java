/*
 * Parses a paged host ranking reply from a Gson JsonReader into paging strings and a list of rank
 * entries, each holding a nested room object. The outer read walks its keys and gives each "list"
 * element to a fresh CampusHostRankData.read, which in turn gives "room_info" to its
 * RoomInfo.read, all on one shared reader. Keys match case-insensitively and unknown ones are
 * skipped. getHostPosition then searches the parsed entries by rid.
 */
package com.pridatra.videoliveplatform.group.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.group.data.adapter.CampusHostRankInfoAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@JsonAdapter(CampusHostRankInfoAdapter.class)
public class CampusHostRankInfo
{
    public String total;
    public String page;
    public String page_total;
    public List<CampusHostRankData> allData = new ArrayList<>();

    public boolean isEmpty()
    {
        return allData.isEmpty();
    }

    public CampusHostRankInfo()
    {
        total = "";
        page = "";
        allData = new ArrayList<>();
    }

    /**
     * Expects the reader at the start of an object and leaves it just past the matching end. Each
     * "list" element is appended, so reading twice into the same instance accumulates entries
     * instead of replacing them; total, page and page_total take the string form of their values.
     */
    public void read(JsonReader in) throws IOException
    {
        in.beginObject();
        while (in.hasNext())
        {
            String next = in.nextName();
            if ("list".equalsIgnoreCase(next))
            {
                in.beginArray();
                while (in.hasNext())
                {
                    CampusHostRankData item = new CampusHostRankData();
                    item.read(in);
                    allData.add(item);
                }
                in.endArray();
            }
            else if ("total".equalsIgnoreCase(next))
            {
                total = in.nextString();
            }
            else if ("page".equalsIgnoreCase(next))
            {
                page = in.nextString();
            }
            else if ("page_total".equalsIgnoreCase(next))
            {
                page_total = in.nextString();
            }
            else
            {
                // skipValue consumes the whole value, nested objects and arrays included, so an
                // unknown key never leaves the reader out of step.
                in.skipValue();
            }
        }
        in.endObject();
    }

    /**
     * A non-static inner class, so code outside this class needs an enclosing CampusHostRankInfo
     * to create one, as in info.new CampusHostRankData(). Fields start as empty strings and
     * roomInfo as an empty RoomInfo, so an entry missing keys still yields non-null values.
     */
    public class CampusHostRankData
    {
        public String in;
        public String score;
        public String rank;
        public String endorse;
        public String nickName;
        public String rid;
        public String avatar;
        public String userName;
        public RoomInfo roomInfo;

        public CampusHostRankData()
        {
            in = "";
            score = "";
            rank = "";
            endorse = "";
            nickName = "";
            rid = "";
            avatar = "";
            userName = "";
            roomInfo = new RoomInfo();
        }

        /**
         * True only when endorse is "1"; an empty or absent value counts as false.
         */
        public boolean isEndorse()
        {
            // 是否为Endorse主播
            return "1".equalsIgnoreCase(endorse);
        }

        /**
         * True only when the field in equals "1", which read fills from the "in" key.
         */
        public boolean isHostInTopRank()
        {
            // 主播在当前排名
            return "1".equalsIgnoreCase(in);
        }

        /**
         * The parameter in hides the field of the same name, which is why the "in" branch assigns
         * through this.in.
         */
        public void read(JsonReader in) throws IOException
        {
            in.beginObject();
            while (in.hasNext())
            {
                String next = in.nextName();
                if ("in".equalsIgnoreCase(next))
                {
                    this.in = in.nextString();
                }
                else if ("score".equalsIgnoreCase(next))
                {
                    score = in.nextString();
                }
                else if ("rank".equalsIgnoreCase(next))
                {
                    rank = in.nextString();
                }
                else if ("endorse".equalsIgnoreCase(next))
                {
                    endorse = in.nextString();
                }
                else if ("nickName".equalsIgnoreCase(next))
                {
                    nickName = in.nextString();
                }
                else if ("rid".equalsIgnoreCase(next))
                {
                    rid = in.nextString();
                }
                else if ("avatar".equalsIgnoreCase(next))
                {
                    avatar = in.nextString();
                }
                else if ("userName".equalsIgnoreCase(next))
                {
                    userName = in.nextString();
                }
                else if ("room_info".equalsIgnoreCase(next))
                {
                    // The nested room object is read into the RoomInfo made by the constructor,
                    // not into a new one.
                    roomInfo.read(in);
                }
                else
                {
                    in.skipValue();
                }

            }
            in.endObject();
        }

    }

    public class RoomInfo
    {
        public String roomid;
        public String display_type;
        public String style_type;
        public String is_living;

        public RoomInfo()
        {
            roomid = "";
            display_type = "";
            style_type = "";
            is_living = "";
        }

        public boolean isLiving()
        {
            return "1".equalsIgnoreCase(is_living);
        }

        public void read(JsonReader in) throws IOException
        {
            // Peeking first lets a "room_info" that is not an object, such as null or an array, be
            // skipped whole, leaving the empty defaults in place instead of failing the parse.
            if (in.peek() == JsonToken.BEGIN_OBJECT)
            {
                in.beginObject();
                while (in.hasNext())
                {
                    String next = in.nextName();
                    if ("roomid".equalsIgnoreCase(next))
                    {
                        roomid = in.nextString();
                    }
                    else if ("display_type".equalsIgnoreCase(next))
                    {
                        display_type = in.nextString();
                    }
                    else if ("style_type".equalsIgnoreCase(next))
                    {
                        style_type = in.nextString();
                    }
                    else if ("is_living".equalsIgnoreCase(next))
                    {
                        is_living = in.nextString();
                    }
                    else
                    {
                        in.skipValue();
                    }

                }
                in.endObject();
            }
            else
            {
                in.skipValue();
            }
        }
    }

    /**
     * Returns the index in allData of the first entry whose rid equals hostRid, or -1 when hostRid
     * is null or empty, the list is empty, or nothing matches. For entries with rids "7", "12",
     * "30" and hostRid "12" the loop stops at index 1; the match is exact and case-sensitive,
     * unlike the key matching in read.
     */
    public int getHostPosition(String hostRid)
    {
        int hostPosition = -1;
        if (!TextUtils.isEmpty(hostRid) && !isEmpty()) {
            for (int i = 0; i < allData.size(); i++) {
                CampusHostRankData entity = allData.get(i);
                if (entity != null && hostRid.equals(entity.rid)) {
                    hostPosition = i;
                    break;
                }
            }
        }
        return hostPosition;
    }
}
