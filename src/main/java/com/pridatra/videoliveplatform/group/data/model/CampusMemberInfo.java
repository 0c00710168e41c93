/*
 * Parses a member reply into two lists of CampusMemberData, one from the "leaders" array and one
 * from "members", plus the member_total string. read walks the outer object with case-insensitive
 * key matching and hands each array element to a fresh CampusMemberData.read on the same reader,
 * where the "role" string is turned into a BaseCampusRole by CampusRoleFactory.
 */
package com.pridatra.videoliveplatform.group.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.group.data.adapter.CampusMemberInfoAdapter;
import com.pridatra.videoliveplatform.group.helper.CampusRoleFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.campus.BaseCampusRole;

/**
 * Gson routes this type through CampusMemberInfoAdapter instead of reflection.
 */
@JsonAdapter(CampusMemberInfoAdapter.class)
public class CampusMemberInfo
{
    public List<CampusMemberData> leaderList;
    public List<CampusMemberData> memberList;
    public String member_total;// 聚会成员人数

    /**
     * True only when both lists are empty; one leader and no members counts as non-empty.
     */
    public boolean isEmpty()
    {
        return leaderList.isEmpty() && memberList.isEmpty();
    }

    public CampusMemberInfo()
    {
        member_total = "";
        leaderList = new ArrayList<>();
        memberList = new ArrayList<>();
    }

    /**
     * Reads one object; leaders and members are appended, so they accumulate if read is called
     * twice on the same instance.
     */
    public void read(JsonReader in) throws IOException
    {
        in.beginObject();
        while (in.hasNext())
        {
            String next = in.nextName();
            if ("leaders".equalsIgnoreCase(next))
            {
                in.beginArray();
                while (in.hasNext())
                {
                    CampusMemberData item = new CampusMemberData();
                    item.read(in);
                    leaderList.add(item);
                }
                in.endArray();
            }
            else if ("members".equalsIgnoreCase(next))
            {
                in.beginArray();
                while (in.hasNext())
                {
                    CampusMemberData item = new CampusMemberData();
                    item.read(in);
                    memberList.add(item);
                }
                in.endArray();
            }
            else if ("member_total".equalsIgnoreCase(next))
            {
                member_total = in.nextString();
            }
            else
            {
                in.skipValue();
            }
        }
        in.endObject();
    }

    /**
     * Non-static inner class, so creating one needs an enclosing CampusMemberInfo. Fields default
     * to empty strings and a plain BaseCampusRole, which stays in place when the JSON has no
     * "role" key.
     */
    public class CampusMemberData
    {
        public String avatar;
        public String is_host;// 1：主播，0：非主播
        public String nickname;
        public String rid;
        public BaseCampusRole role;

        public CampusMemberData()
        {
            avatar = "";
            is_host = "";
            nickname = "";
            rid = "";
            role = new BaseCampusRole();
        }

        /**
         * True only for is_host "1"; "0", an empty string or any other text gives false.
         */
        public boolean isHost()
        {
            return "1".equals(is_host);
        }

        public void read(JsonReader in) throws IOException
        {
            String next;
            in.beginObject();
            while (in.hasNext())
            {
                next = in.nextName();
                if ("avatar".equalsIgnoreCase(next))
                {
                    avatar = in.nextString();
                }
                else if ("is_host".equalsIgnoreCase(next))
                {
                    is_host = in.nextString();
                }
                else if ("nickname".equalsIgnoreCase(next))
                {
                    nickname = in.nextString();
                }
                else if ("rid".equalsIgnoreCase(next))
                {
                    rid = in.nextString();
                }
                else if ("role".equalsIgnoreCase(next))
                {
                    // The role arrives as a string and CampusRoleFactory.create maps it to a role
                    // object, replacing the default one.
                    String roleStr = in.nextString();
                    role = CampusRoleFactory.create(roleStr);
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
