/*
 * Models the profile screen response, parsed by hand with a streaming Gson JsonReader. The outer
 * read sends the giftwall, profile and follows keys to nested objects that the constructor builds,
 * and each nested class reads its own JSON object the same way: match a key, read one value, skip
 * anything else, so the reader always sits on the next name. Numeric fields are mostly read inside
 * try blocks, so one bad value is skipped instead of ending the parse. Several boolean flags are
 * worked out from raw codes as they are read.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.hero.data.model.CateLevelInfo;
import com.pridatra.videoliveplatform.mainpage.user.data.adapter.PersonalCenterEntityAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 *  用户中心   实体类
 */

@JsonAdapter(PersonalCenterEntityAdapter.class)
public class PersonalCenterEntity implements IDataInfo {

    /**
     * The three sections are created in the constructor and filled in place by read, so a response
     * that leaves out a section still gives an empty object, never null.
     */
    public PersonalCenterEntity.GiftWall giftwall;

    public PersonalCenterEntity.Profile profile;

    public PersonalCenterEntity.Follows follows;


    public PersonalCenterEntity() {

        giftwall = new PersonalCenterEntity.GiftWall();

        profile = new PersonalCenterEntity.Profile();

        follows = new PersonalCenterEntity.Follows();
    }


    /**
     * Must be called with the reader at the opening brace of the response object; keys may come in
     * any order, and a repeated section key reads into the same nested object again.
     */
    @Override
    public void read(JsonReader reader) throws Exception {

        reader.beginObject();

        String key;

        while (reader.hasNext()) {

            key = reader.nextName();

            if (JsonReaderHelper.isKeyMatchedNotNull("giftwall", key, reader)) {

                giftwall.read(reader);

            } else if (JsonReaderHelper.isKeyMatchedNotNull("profile", key, reader)) {

                profile.read(reader);

            } else if (JsonReaderHelper.isKeyMatchedNotNull("follows", key, reader)) {

                follows.read(reader);

            } else {

                // skipValue uses up a whole nested value, including objects and arrays, so unknown
                // keys leave the reader on the next name.
                reader.skipValue();
            }
        }

        reader.endObject();
    }

    /**
     * Gift wall section: three counters and the gifts read from the list array.
     */
    public static class GiftWall implements IDataInfo {

        /**
         * Each counter starts at 0; read clamps a negative JSON value to 0 and leaves the counter
         * unchanged when the value is not an int.
         */
        public int count,limit,total;

        public List<Gift> list;


        public GiftWall() {

            count = 0;

            limit = 0;

            total = 0;

            // The number is only an initial capacity; read appends and never clears, so reading
            // twice into one instance builds up gifts.
            list = new ArrayList<>(8);
        }


        @Override
        public void read(JsonReader reader) throws Exception {

            reader.beginObject();

            String key;

            while (reader.hasNext()) {

                key = reader.nextName();

                if (JsonReaderHelper.isKeyMatchedNotNull("count", key, reader)) {

                    // If nextInt throws, for example on a non-numeric string, count is not
                    // assigned, and the catch skips the value so the loop still lines up with the
                    // next key.
                    try {

                        count = reader.nextInt();

                        // Clamps the value: -5 becomes 0, while 12 stays 12.
                        if (count < 0) {

                            count = 0;
                        }

                    } catch (Exception e) {

                        reader.skipValue();
                    }

                } else if (JsonReaderHelper.isKeyMatchedNotNull("total", key, reader)) {

                    try {

                        total = reader.nextInt();

                        if (total < 0) {

                            total = 0;
                        }

                    } catch (Exception e) {

                        reader.skipValue();
                    }

                } else if (JsonReaderHelper.isKeyMatchedNotNull("limit", key, reader)) {

                    try {

                        limit = reader.nextInt();

                        if (limit < 0) {

                            limit = 0;
                        }

                    } catch (Exception e) {

                        reader.skipValue();
                    }

                } else if (JsonReaderHelper.isKeyMatchedNotNull("list", key, reader)) {

                    // A list value that is not an array is skipped whole; each array element must
                    // be a JSON object, because Gift.read starts with beginObject.
                    if (JsonReaderHelper.isBeginArray(reader)) {

                        reader.beginArray();

                        while (reader.hasNext()) {

                            Gift item = new Gift();

                            item.read(reader);

                            // Gifts are kept exactly as read, with no filtering, unlike the rid
                            // check in CommonFollowList.
                            list.add(item);
                        }

                        reader.endArray();
                    } else {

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
     * Profile section: follower and following counts, gender and level codes, host and following
     * flags, and nested user, room and category-level objects.
     */
    public static class Profile implements IDataInfo {

        /**
         * Gender codes; read stores the raw gender int without checking it against these values.
         */
        public static final int MALE = 1;

        public static final int FEMALE = 2;

        /**
         * Read as longs and clamped at 0; user_height follows the same rule.
         */
        public long following_total,follower_total,user_height;

        public int level,gender,is_host;

        public String host_level,is_following;

        /**
         * Worked out in read: isHost from is_host == 1 and isFollowing from is_following equal to
         * "1"; both stay false when their key is missing.
         */
        public boolean isFollowing, isHost;

        public PersonalCenterEntity.Userinfo userinfo;

        public PersonalCenterEntity.RoomInfo roominfo;

        public CateLevelInfo heroinfo;


        /**
         * level, gender and is_host are not set here, so they keep Java's default of 0 until read
         * assigns them.
         */
        public Profile() {

            following_total = 0;

            host_level = "";

            is_following = "";

            isFollowing = false;

            follower_total = 0;

            user_height = 0;

            isHost = false;

            userinfo = new PersonalCenterEntity.Userinfo();

            roominfo = new PersonalCenterEntity.RoomInfo();

            heroinfo = new CateLevelInfo();
        }


        @Override
        public void read(JsonReader reader) throws Exception {

            reader.beginObject();

            String key;

            while (reader.hasNext()) {

                key = reader.nextName();

                if (JsonReaderHelper.isKeyMatchedNotNull("following_total", key, reader)) {

                    try {

                        following_total = reader.nextLong();

                        if (following_total < 0) {

                            following_total = 0;
                        }

                    } catch (Exception e) {

                        reader.skipValue();
                    }

                } else if (JsonReaderHelper.isKeyMatchedNotNull("gender", key, reader)) {

                    try {

                        gender = reader.nextInt();

                    } catch (Exception e) {

                        reader.skipValue();
                    }

                } else if (JsonReaderHelper.isKeyMatchedNotNull("is_host", key, reader)) {

                    try {

                        // is_host 1 gives isHost true, while 0 or 2 give false; if nextInt throws,
                        // neither field changes.
                        is_host = reader.nextInt();

                        isHost = is_host == 1;

                    } catch (Exception e) {

                        reader.skipValue();
                    }

                } else if (JsonReaderHelper.isKeyMatchedNotNull("host_level", key, reader)) {

                    // There is no try here: nextString accepts a string or a number, but an object
                    // or array makes it throw out of read.
                    host_level = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("is_following", key, reader)) {

                    try {
                        // Gson's nextString also returns a JSON number as text, so either 1 or "1"
                        // sets isFollowing to true.
                        is_following = reader.nextString();
                        isFollowing = "1".equals(is_following);

                    } catch (Exception e) {
                        reader.skipValue();
                    }

                } else if (JsonReaderHelper.isKeyMatchedNotNull("follower_total", key, reader)) {

                    try {

                        follower_total = reader.nextLong();

                        if (follower_total < 0) {

                            follower_total = 0;
                        }

                    } catch (Exception e) {

                        reader.skipValue();
                    }

                } else if (JsonReaderHelper.isKeyMatchedNotNull("level", key, reader)) {

                    try {

                        level = reader.nextInt();

                    } catch (Exception e) {

                        reader.skipValue();
                    }

                } else if (JsonReaderHelper.isKeyMatchedNotNull("user_height", key, reader)) {

                    try {

                        user_height = reader.nextLong();

                        if (user_height < 0) {

                            user_height = 0;
                        }

                    } catch (Exception e) {

                        reader.skipValue();
                    }

                } else if (JsonReaderHelper.isKeyMatchedNotNull("userinfo", key, reader)) {

                    // Each nested object is filled in place, so it relies on the constructor
                    // having created it; a second userinfo key overwrites only the fields it
                    // carries.
                    userinfo.read(reader);
                } else if (JsonReaderHelper.isKeyMatchedNotNull("heroinfo", key, reader)) {

                    heroinfo.read(reader);
                } else if (JsonReaderHelper.isKeyMatchedNotNull("roominfo", key, reader)) {

                    roominfo.read(reader);
                }else {

                    reader.skipValue();
                }
            }

            reader.endObject();
        }
    }

    /**
     * List of followed users in the profile section, read with Userinfo.read.
     */
    public static class Follows implements IDataInfo {

        public List<PersonalCenterEntity.Userinfo> list = new ArrayList<>(5);


        @Override
        public void read(JsonReader reader) throws Exception {

            reader.beginObject();

            String key;

            while (reader.hasNext()) {

                key = reader.nextName();

                if (JsonReaderHelper.isKeyMatchedNotNull("list", key, reader)) {

                    if (JsonReaderHelper.isBeginArray(reader)) {

                        reader.beginArray();

                        while (reader.hasNext()) {

                            PersonalCenterEntity.Userinfo info = new PersonalCenterEntity.Userinfo();

                            info.read(reader);

                            // Every entry is kept, even one with an empty rid, unlike
                            // CommonFollowList.
                            list.add(info);
                        }

                        reader.endArray();
                    } else {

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
     * One user entry, used both here and by CommonFollowList; the string fields start empty, and
     * since nextString never returns null, a missing key never leaves a null.
     */
    public static class Userinfo implements IDataInfo {

        public int identify;

        public String avatar, image, nickName, rid, userName;


        public Userinfo() {

            avatar = "";

            image = "";

            nickName = "";

            rid = "";

            userName = "";
        }


        @Override
        public void read(JsonReader reader) throws Exception {

            reader.beginObject();

            String key;

            while (reader.hasNext()) {

                key = reader.nextName();

                if (JsonReaderHelper.isKeyMatchedNotNull("avatar", key, reader)) {

                    avatar = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("identify", key, reader)) {

                    try {

                        // identify is read inside a try, so a non-int value is skipped and
                        // identify keeps its earlier value, 0 for a fresh object.
                        identify = reader.nextInt();

                    } catch (Exception e) {

                        reader.skipValue();
                    }

                } else if (JsonReaderHelper.isKeyMatchedNotNull("image", key, reader)) {

                    image = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("nickName", key, reader)) {

                    nickName = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("rid", key, reader)) {

                    rid = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("userName", key, reader)) {

                    userName = reader.nextString();

                } else {

                    reader.skipValue();
                }
            }

            reader.endObject();
        }
    }

    /**
     * Room state, with a live flag worked out from two status strings.
     */
    public static class RoomInfo implements IDataInfo {

        public String id, status, scheme, stream_status;

        public boolean isLive;


        public RoomInfo() {

            id = "";

            status = "";

            scheme = "";

            stream_status = "";

            isLive = false;
        }


        @Override
        public void read(JsonReader reader) throws Exception {

            reader.beginObject();

            String key;

            while (reader.hasNext()) {

                key = reader.nextName();

                if (JsonReaderHelper.isKeyMatchedNotNull("id", key, reader)) {

                    id = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("status", key, reader)) {

                    status = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("stream_status", key, reader)) {

                    stream_status = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("scheme", key, reader)) {

                    scheme = reader.nextString();

                } else {

                    reader.skipValue();
                }
            }

            // Worked out after the loop because status and stream_status can come in either order.
            // For example, status "2" with stream_status "1" gives true, while "2" with "0", or
            // "1" with "1", gives false; a missing key keeps its default and gives false.
            isLive = "2".equals(status) && "1".equals(stream_status);

            reader.endObject();
        }
    }

    /**
     * One gift on the wall, with two pairs of send count and day string: plain and login_user_
     * prefixed.
     */
    public static class Gift implements IDataInfo {

        public String brief, cname, day, ename,icon,login_user_day;

        public int send,login_user_send;

        /**
         * Worked out in read: unLock is true only when send == 1, and loginUserUnlock only when
         * login_user_send == 1.
         */
        public boolean unLock,loginUserUnlock;


        public Gift() {

            brief = "";

            cname = "";

            day = "";

            ename = "";

            icon = "";

            login_user_day = "";

            send = 0;

            login_user_send = 0;

            unLock = false;

            loginUserUnlock = false;
        }


        @Override
        public void read(JsonReader reader) throws Exception {

            reader.beginObject();

            String key;

            while (reader.hasNext()) {

                key = reader.nextName();

                if (JsonReaderHelper.isKeyMatchedNotNull("brief", key, reader)) {

                    brief = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("cname", key, reader)) {

                    cname = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("day", key, reader)) {

                    day = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("ename", key, reader)) {

                    ename = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("icon", key, reader)) {

                    icon = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("send", key, reader)) {

                    try {

                        // The flag is set only after nextInt succeeds, so send 1 gives unLock
                        // true, 0 or 2 give false, and a bad value changes neither field.
                        send = reader.nextInt();
                        unLock = 1 == send;

                    } catch (Exception e) {

                        reader.skipValue();
                    }

                } else if (JsonReaderHelper.isKeyMatchedNotNull("login_user_send", key, reader)) {

                    try {

                        login_user_send = reader.nextInt();
                        loginUserUnlock = 1 == login_user_send;

                    } catch (Exception e) {

                        reader.skipValue();
                    }
                } else if (JsonReaderHelper.isKeyMatchedNotNull("login_user_day", key, reader)) {
                    login_user_day = reader.nextString();

                } else {

                    reader.skipValue();
                }
            }

            reader.endObject();
        }
    }
}
