/*
 * Parses a school ranking reply from a Gson JsonReader: the "my" object into userSchoolData,
 * entries from "list" or "groupinfos" into allData, and the paging strings total, page and
 * page_total. Each entry is read by a fresh CampusSchoolData on the same reader, matching keys
 * case-insensitively, skipping unknown ones and unpacking a nested badge object. The isEmpty,
 * static isValid and per-entry isValid checks let callers test the parsed result before use.
 */
package com.pridatra.videoliveplatform.group.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.group.data.adapter.CampusSchoolInfoAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson uses CampusSchoolInfoAdapter for this type rather than reflection.
 */
@JsonAdapter(CampusSchoolInfoAdapter.class)
public class CampusSchoolInfo
{
    public String total;
    public String page;
    public String page_total;
    public List<CampusSchoolData> allData;
    public CampusSchoolData userSchoolData;

    /**
     * True when no entry was parsed from either "list" or "groupinfos"; userSchoolData does not
     * count.
     */
    public boolean isEmpty()
    {
        return allData.size() == 0;
    }

    /**
     * Null-safe form of the non-empty test for callers holding a possibly null reply: null or an
     * empty allData both give false.
     */
    public static boolean isValid(CampusSchoolInfo campusSchoolInfo)
    {
        return campusSchoolInfo != null && campusSchoolInfo.allData.size() > 0;
    }

    public CampusSchoolInfo()
    {
        total = "";
        page = "";
        allData = new ArrayList<>();
        userSchoolData = new CampusSchoolData();
    }

    public void read(JsonReader in) throws IOException
    {
        in.beginObject();
        while (in.hasNext())
        {
            String next = in.nextName();
            // The "my" object is read into the userSchoolData instance made by the constructor, so
            // a reply without "my" leaves it with empty fields and its isValid false.
            if ("my".equalsIgnoreCase(next)) {
                userSchoolData.read(in);
            }
            else if ("list".equalsIgnoreCase(next))
            {
                // Both "list" here and "groupinfos" below append to the same allData, so a reply
                // carrying both yields their entries in key order: three from "list" then two from
                // "groupinfos" gives five.
                in.beginArray();
                while (in.hasNext())
                {
                    CampusSchoolData item = new CampusSchoolData();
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
            else if("groupinfos".equalsIgnoreCase(next)) {
                in.beginArray();
                while (in.hasNext())
                {
                    CampusSchoolData item = new CampusSchoolData();
                    item.read(in);
                    allData.add(item);
                }
                in.endArray();
            }
            else
            {
                in.skipValue();
            }

        }
        in.endObject();
    }

    /**
     * Non-static inner class holding one school's ranking fields as raw strings; the JSON keys
     * "name" and "sp_name" land in group_name and group_short, and every field starts empty.
     */
    public class CampusSchoolData
    {
        /**
         * Known values for trend; any other string, including the empty default, matches none of
         * the three.
         */
        public static final String TREND_RANK_UP = "1";// 上升
        public static final String TREND_RANK_DOWN = "2";// 下降
        public static final String TREND_RANK_HOLD = "0";// 维持

        public String groupid;
        public String score;
        public String rank;
        public String lastrank;
        public String trend;
        public String wg_groups;
        public String group_name;
        public String group_short;
        public String badge;
        public String req_longitude;
        public String req_latitude;

        public CampusSchoolData()
        {
            groupid = "";
            score = "";
            rank = "";
            lastrank = "";
            trend = "";
            wg_groups = "";
            group_name = "";
            group_short = "";
            badge = "";
            req_longitude = "";
            req_latitude = "";
        }

        /**
         * True only when both groupid and group_name are non-empty, so an entry missing either
         * key, or a userSchoolData never filled from "my", fails.
         */
        public boolean isValid()
        {
            return !TextUtils.isEmpty(groupid) && !TextUtils.isEmpty(group_name);
        }

        public void read(JsonReader in) throws IOException
        {
            in.beginObject();
            while (in.hasNext())
            {
                String next = in.nextName();
                if ("groupid".equalsIgnoreCase(next))
                {
                    groupid = in.nextString();
                }
                else if ("score".equalsIgnoreCase(next))
                {
                    score = in.nextString();
                }
                else if ("rank".equalsIgnoreCase(next))
                {
                    rank = in.nextString();
                }
                else if ("lastrank".equalsIgnoreCase(next))
                {
                    lastrank = in.nextString();
                }
                else if ("trend".equalsIgnoreCase(next))
                {
                    trend = in.nextString();
                }
                else if ("wg_groups".equalsIgnoreCase(next))
                {
                    wg_groups = in.nextString();
                }
                else if ("name".equalsIgnoreCase(next))
                {
                    group_name = in.nextString();
                }
                else if ("sp_name".equalsIgnoreCase(next))
                {
                    group_short = in.nextString();
                }
                else if ("badge".equalsIgnoreCase(next)) {
                    // badge must be an object here; only its "mobile" string is stored in the
                    // badge field and its other keys are skipped.
                    in.beginObject();
                    while (in.hasNext()) {
                        String name = in.nextName();
                        if ("mobile".equalsIgnoreCase(name)) {
                            badge = in.nextString();
                        } else {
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
            in.endObject();
        }

    }
}
