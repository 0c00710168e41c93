/*
 * Reads a fleet's detail response: the viewer's role in the group and in its topic, a member list,
 * group and host info beans, and the current activity. Every nested bean is created up front and
 * filled in place by its own read, so none is null whatever keys are missing. Each key guard skips
 * JSON null values, leaving the defaults. ActBean is also used by CheckRoomInfoEntity to parse its
 * "act" object.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetInfoEntityAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FleetInfoEntityAdapter.class)
public class FleetInfoEntity implements Serializable, IDataInfo {
    //普通成员"member"，团长权限"manager"，总管权限"admin"，无权限"visitor"，黑名单用户“blacklist”
    public static final String ROLE_MEMBER = "member";// 普通派员
    /**
     * The role field holds whatever string the response sends; a value not listed here matches
     * none of these constants.
     */
    public static final String ROLE_MANAGER = "manager";//团长
    public static final String ROLE_ADMIN = "admin";//总团长
    public static final String ROLE_BLACKLIST = "blacklist";//黑名单
    /**
     * Same text as ROLE_BLACKLIST, named for comparison with topic_role rather than role.
     */
    public static final String TOPIC_ROLE_BLACKLIST = "blacklist";//黑名单
    public static final String ROLE_VISITOR = "visitor";//游客


    /**
     * Stays "visitor", the value of ROLE_VISITOR, when "role" is absent or null.
     */
    public String role = "visitor";//	用户在派会内的角色，默认游客
    /**
     * read appends to this list, and null array elements are skipped rather than added.
     */
    public List<MembersBean> members = new ArrayList<>();
    public FleetItemInfo.GroupBean group = new FleetItemInfo.GroupBean();//派会个人信息，详细定义看下面表单
    public FleetItemInfo.UserinfoBean userinfo = new FleetItemInfo.UserinfoBean();//主播资料信息
    public ActBean act = new ActBean();//	舰队活动详情
    /**
     * Defaults to "tourist", a value none of the role constants hold; only a non-null "topic_role"
     * replaces it.
     */
    public String topic_role = "tourist";//用户在话题内的角色（目前是全区屏蔽，临时增加的写法）



    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String keyStr = jsonReader.nextName();
            // Each guard checks both the key and that the value isn't JSON null; a null drops to
            // the final skipValue, which consumes it and keeps the pre-built default.
            if (keyStr.equals("group") && jsonReader.peek() != JsonToken.NULL) {
                group.read(jsonReader);
            } else if (keyStr.equals("userinfo") && jsonReader.peek() != JsonToken.NULL) {
                userinfo.read(jsonReader);
            } else if (keyStr.equals("role") && jsonReader.peek() != JsonToken.NULL) {
                role = jsonReader.nextString();
            } else if (keyStr.equals("members")) {

                // Members are read element by element and a null element is skipped, so an array
                // of object, null, object adds two members.
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    if (jsonReader.peek() != JsonToken.NULL) {
                        MembersBean membersBean = new MembersBean();
                        membersBean.read(jsonReader);

                        members.add(membersBean);
                    } else {
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endArray();

            } else if (keyStr.equals("act") && jsonReader.peek() != JsonToken.NULL) {
                act.read(jsonReader);
            } else if (keyStr.equals("topic_role") && jsonReader.peek() != JsonToken.NULL) {
                topic_role = jsonReader.nextString();
            } else {
                jsonReader.skipValue();
            }
        }
        // Closes the top-level object; this lines up only because every branch consumes exactly
        // one value.
        jsonReader.endObject();
    }

    /**
     * One member's public profile; all four fields start as "" and only non-null strings replace
     * them.
     */
    public static class MembersBean implements Serializable, IDataInfo {
        public String avatar;//用户头像地址
        public String nickName;//用户昵称
        public String rid;//用户房间号
        public String userName;//用户名

        public MembersBean() {
            avatar = "";
            nickName = "";
            rid = "";
            userName = "";
        }


        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String keyStr = jsonReader.nextName();
                if (keyStr.equals("avatar") && jsonReader.peek() != JsonToken.NULL) {
                    avatar = jsonReader.nextString();
                } else if (keyStr.equals("nickName") && jsonReader.peek() != JsonToken.NULL) {
                    nickName = jsonReader.nextString();
                } else if (keyStr.equals("rid") && jsonReader.peek() != JsonToken.NULL) {
                    rid = jsonReader.nextString();
                } else if (keyStr.equals("userName") && jsonReader.peek() != JsonToken.NULL) {
                    userName = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }

    /**
     * 舰队活动详情
     */
    public static class ActBean implements Serializable, IDataInfo {
        /**
         * Read as text through nextString, which also accepts JSON numbers, so an actid sent as 42
         * becomes "42".
         */
        public String actid;//	活动id
        public String admin;
        public String groupid;//	派会id
        public String roomid;// 主播房间号

        public String nickname;//主播昵称
        public String target;//目标数
        public String status;//	活动状态，0：活动无效或即将开始的活动；1：活动进行中；2：已结束活动
        public String type;//	活动种类（1周榜）
        public String act_start;//	活动开始时间
        public String act_end;//	活动结束时间
        public String createtime;//	活动创建时间
        public String updatetime;//	最后更新时间
        public String push_status;//是否向派员发送推送 1为是 0为否
        public String gift_id;//	礼物id
        public String barrage;//带有表情系统的弹幕文本
        public FleetGiftItemList.FleetGift gift;//礼物详情
        public FleetItemInfo.UserinfoBean userinfo;//主播资料信息

        /**
         * Every string starts as "" and both nested beans exist up front, so gift.read and
         * userinfo.read can be called directly when their keys appear.
         */
        public ActBean() {
            actid = "";
            admin = "";
            groupid = "";
            roomid = "";
            nickname = "";
            target = "";
            status = "";
            type = "";
            act_start = "";
            act_end = "";
            createtime = "";
            updatetime = "";
            push_status = "";
            gift_id = "";
            barrage = "";

            // A gift parsed here goes through FleetGift.read, so its "default" value also sets
            // isSelect; the gift_id filter of FleetGiftItemList does not apply here.
            gift = new FleetGiftItemList.FleetGift();
            userinfo = new FleetItemInfo.UserinfoBean();
        }

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();

            while (jsonReader.hasNext()) {
                String keyStr = jsonReader.nextName();
                // Keys can arrive in any order and a repeated key overwrites the earlier value;
                // unlisted keys are skipped to keep the reader positioned.
                if (keyStr.equals("actid") && jsonReader.peek() != JsonToken.NULL) {
                    actid = jsonReader.nextString();
                } else if (keyStr.equals("admin") && jsonReader.peek() != JsonToken.NULL) {
                    admin = jsonReader.nextString();
                } else if (keyStr.equals("groupid") && jsonReader.peek() != JsonToken.NULL) {
                    groupid = jsonReader.nextString();
                } else if (keyStr.equals("roomid") && jsonReader.peek() != JsonToken.NULL) {
                    roomid = jsonReader.nextString();
                } else if (keyStr.equals("nickname") && jsonReader.peek() != JsonToken.NULL) {
                    nickname = jsonReader.nextString();
                } else if (keyStr.equals("target") && jsonReader.peek() != JsonToken.NULL) {
                    target = jsonReader.nextString();
                } else if (keyStr.equals("status") && jsonReader.peek() != JsonToken.NULL) {
                    status = jsonReader.nextString();
                } else if (keyStr.equals("type") && jsonReader.peek() != JsonToken.NULL) {
                    type = jsonReader.nextString();
                } else if (keyStr.equals("act_start") && jsonReader.peek() != JsonToken.NULL) {
                    act_start = jsonReader.nextString();
                } else if (keyStr.equals("act_end") && jsonReader.peek() != JsonToken.NULL) {
                    act_end = jsonReader.nextString();
                } else if (keyStr.equals("createtime") && jsonReader.peek() != JsonToken.NULL) {
                    createtime = jsonReader.nextString();
                } else if (keyStr.equals("updatetime") && jsonReader.peek() != JsonToken.NULL) {
                    updatetime = jsonReader.nextString();
                } else if (keyStr.equals("push_status") && jsonReader.peek() != JsonToken.NULL) {
                    push_status = jsonReader.nextString();
                } else if (keyStr.equals("gift_id") && jsonReader.peek() != JsonToken.NULL) {
                    gift_id = jsonReader.nextString();
                } else if (keyStr.equals("barrage") && jsonReader.peek() != JsonToken.NULL) {
                    barrage = jsonReader.nextString();
                } else if (keyStr.equals("gift") && jsonReader.peek() != JsonToken.NULL) {
                    gift.read(jsonReader);
                } else if (keyStr.equals("userinfo") && jsonReader.peek() != JsonToken.NULL) {
                    userinfo.read(jsonReader);
                } else {
                    jsonReader.skipValue();
                }
            }
            // Ends the act object so the caller's loop resumes at its next key.
            jsonReader.endObject();
        }
    }
}
