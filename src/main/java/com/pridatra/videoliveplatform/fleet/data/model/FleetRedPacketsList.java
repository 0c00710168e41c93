/*
 * Parses a page of red packets: the unopen count into unopenCount and the list array into
 * redPackets. Each entry is built by RedPacketsBean.read, which in turn fills a nested
 * FleetRedPacketUserInfo from userinfo. Entries are kept in input order with no filtering, unlike
 * FleetGroupListEntity, which drops entries without an id. Numeric fields handle bad input by
 * skipping the value and keeping 0, while string fields keep their empty default when the key is
 * missing or null.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetRedPacketsListTypeAdapter;
import com.pridatra.videoliveplatform.fleet.data.adapter.RedPacketsBeanTypeAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.BaseListModel;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FleetRedPacketsListTypeAdapter.class)
public class FleetRedPacketsList extends BaseListModel<FleetRedPacketsList.RedPacketsBean> implements IDataInfo {

    /**
     * Starts with room for 20 entries and grows past that if the array is longer.
     */
    public List<RedPacketsBean> redPackets = new ArrayList<>(20);
    /**
     * Stays 0 when unopen is missing, null or not an int.
     */
    public int unopenCount;

    @Override
    public void read(JsonReader in) throws Exception {
        in.beginObject();
        while (in.hasNext()) {
            String name = in.nextName();
            if ("unopen".equals(name) && in.peek() != JsonToken.NULL) {
                // The catch covers any exception from nextInt, such as NumberFormatException for
                // "abc" or IllegalStateException for a boolean. In both cases the value is still
                // unread, so skipValue steps past it.
                try {
                    this.unopenCount = in.nextInt();
                } catch (Exception e) {
                    in.skipValue();
                }
            } else if ("list".equals(name) && in.peek() != JsonToken.NULL) {
                // The NULL check matters: beginArray on a null would throw, so a null list leaves
                // redPackets empty.
                in.beginArray();
                while (in.hasNext()) {
                    RedPacketsBean redPacketsBean = new RedPacketsBean();
                    redPacketsBean.read(in);
                    // Added even when every field is empty; an entry written as {} keeps all its
                    // defaults.
                    redPackets.add(redPacketsBean);
                }
                in.endArray();
            } else {
                in.skipValue();
            }
        }
        in.endObject();
    }


    @JsonAdapter(RedPacketsBeanTypeAdapter.class)
    public static class RedPacketsBean implements Serializable, IDataInfo {

        public static final String RED_TYPE_NORMAL = "2";
        public static final String RED_TYPE_RANDOM = "3";

        public String id = "";//红包id
        public String rid = "";
        public String num = "";
        public String total = "";
        public String fleetid = "";//舰队id
        public String title = "";//红包标题
        public String begintime = "";
        public String type = "";//红包类型 2、普通红包；3、总额随机红包

        public String send_num = "";
        public String currentUserRid = "";
        /**
         * Kept as a raw string, unlike wasOpened in FleetRedPacketsEntity, which is parsed as a
         * boolean.
         */
        public String currentUserWasOpened = "";
        /**
         * Stays 0 when currentUserTake is absent, null or not a whole int.
         */
        public int currentUserTake = 0;

        /**
         * Created eagerly so it is never null; read fills it in place only when the key holds a
         * non-null value.
         */
        public FleetRedPacketUserInfo userinfo = new FleetRedPacketUserInfo();//用户信息


        @Override
        public void read(JsonReader in) throws Exception {
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                if ("id".equals(name) && in.peek() != JsonToken.NULL) {
                    this.id = in.nextString();
                } else if ("rid".equals(name) && in.peek() != JsonToken.NULL) {
                    this.rid = in.nextString();
                } else if ("num".equals(name) && in.peek() != JsonToken.NULL) {
                    this.num = in.nextString();
                } else if ("total".equals(name) && in.peek() != JsonToken.NULL) {
                    this.total = in.nextString();
                } else if ("fleetid".equals(name) && in.peek() != JsonToken.NULL) {
                    this.fleetid = in.nextString();
                } else if ("title".equals(name) && in.peek() != JsonToken.NULL) {
                    this.title = in.nextString();
                } else if ("begintime".equals(name) && in.peek() != JsonToken.NULL) {
                    this.begintime = in.nextString();
                } else if ("type".equals(name) && in.peek() != JsonToken.NULL) {
                    this.type = in.nextString();
                } else if ("send_num".equals(name) && in.peek() != JsonToken.NULL) {
                    this.send_num = in.nextString();
                } else if ("currentUserRid".equals(name) && in.peek() != JsonToken.NULL) {
                    this.currentUserRid = in.nextString();
                } else if ("currentUserWasOpened".equals(name) && in.peek() != JsonToken.NULL) {
                    this.currentUserWasOpened = in.nextString();
                } else if ("userinfo".equals(name) && in.peek() != JsonToken.NULL) {
                    this.userinfo.read(in);
                } else if ("currentUserTake".equals(name) && in.peek() != JsonToken.NULL) {
                    // A value such as "12.5" or "n/a" makes nextInt throw NumberFormatException
                    // without consuming it, so skipValue is needed to keep the reader on the next
                    // name.
                    try {
                        this.currentUserTake = in.nextInt();
                    } catch (NumberFormatException e) {
                        in.skipValue();
                    }
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        }
    }

    /**
     * Same shape and parsing as FleetItemInfo.UserinfoBean: four string fields keyed rid,
     * nickName, avatar and userName, each left empty when missing or null.
     */
    public static class FleetRedPacketUserInfo implements IDataInfo {

        public String rid = "";
        public String nickName = "";
        public String avatar = "";
        public String userName = "";

        @Override
        public void read(JsonReader in) throws Exception {
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                if ("rid".equals(name) && in.peek() != JsonToken.NULL) {
                    this.rid = in.nextString();
                } else if ("nickName".equals(name) && in.peek() != JsonToken.NULL) {
                    this.nickName = in.nextString();
                } else if ("avatar".equals(name) && in.peek() != JsonToken.NULL) {
                    this.avatar = in.nextString();
                } else if ("userName".equals(name) && in.peek() != JsonToken.NULL) {
                    this.userName = in.nextString();
                } else {
                    in.skipValue();
                }
            }
            in.endObject();
        }

    }

}
