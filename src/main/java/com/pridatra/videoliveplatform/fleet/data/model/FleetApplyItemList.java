/*
 * Reads one page of a paged list of fleet applications: page counters plus an array of application
 * entries, each carrying its own nested user info. read walks the top-level object once, parses
 * the counters as ints and builds one UserApplyFleetBean per array element, and each bean fills
 * its own UserInfoBean. getListData and getTotal expose the parsed results, so before read runs
 * they return only the empty list and zero.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetApplyItemListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FleetApplyItemListAdapter.class)
public class FleetApplyItemList implements ListModel2<FleetApplyItemList.UserApplyFleetBean>, IDataInfo {
    public int page;
    public int pageTotal;
    public int total;
    public int processTotal;
    /**
     * Starts empty with room for 20, which is a capacity and not a limit; read appends rather than
     * replaces, so reading a second page into the same instance accumulates both pages.
     */
    public List<UserApplyFleetBean> list = new ArrayList<>(20);

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();

        while (jsonReader.hasNext()) {
            String keyStr = jsonReader.nextName();
            if ("page".equals(keyStr)) {
                // If nextInt rejects a counter value, skipValue consumes it instead and the field
                // stays at 0; the same pattern guards page_total, total and process_total.
                try {
                    page = jsonReader.nextInt();
                } catch (Exception e) {
                    jsonReader.skipValue();
                }
            } else if ("page_total".equals(keyStr)) {
                try {
                    pageTotal = jsonReader.nextInt();
                } catch (Exception e) {
                    jsonReader.skipValue();
                }
            } else if ("total".equals(keyStr)) {
                try {
                    total = jsonReader.nextInt();
                } catch (Exception e) {
                    jsonReader.skipValue();
                }
            } else if ("process_total".equals(keyStr)) {
                try {
                    processTotal = jsonReader.nextInt();
                } catch (Exception e) {
                    jsonReader.skipValue();
                }
            } else if ("list".equals(keyStr)) {

                // Only an array is parsed; a null or any other value for "list" is skipped, so the
                // list stays as it was.
                if (jsonReader.peek() == JsonToken.BEGIN_ARRAY) {
                    jsonReader.beginArray();

                    while (jsonReader.hasNext()) {

                        // A fresh bean for each element, so entries never share state.
                        UserApplyFleetBean userinfoBean = new UserApplyFleetBean();
                        userinfoBean.read(jsonReader);

                        list.add(userinfoBean);
                    }
                    jsonReader.endArray();
                } else {
                    jsonReader.skipValue();
                }
            } else {
                jsonReader.skipValue();
            }
        }
        // Closes the object opened at the top; this lines up only because every branch above
        // consumes exactly one value.
        jsonReader.endObject();
    }

    @Override
    public List<UserApplyFleetBean> getListData() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    /**
     * One application. Its fields start as empty strings and keep them when their key is missing;
     * nextString also returns numeric JSON values in text form, so an id sent as a number still
     * reads.
     */
    public static class UserApplyFleetBean implements Serializable, IDataInfo {
        /**
         * These are compared against status as strings, so for example status "2" marks an
         * application that still awaits confirmation.
         */
        public static final String STATUS_ACCEPTED = "1";//已被接受
        public static final String STATUS_PENDING_ACCEPT = "2";//等待确认
        public static final String STATUS_PAST_DUE = "3";//已过期

        public String admin = "";//本次申请的团长ID
        public String createtime = "";//申请时间(时间戳)
        public String groupid = "";//派会Id
        public String id = "";//申请Id
        public String msg = "";//宣言
        public String status = "";// 状态1为被接受，2为待确认，3为已过期
        public String rid = "";//本次申请的用户id
        public UserInfoBean userinfo = new UserInfoBean();

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();

            while (jsonReader.hasNext()) {
                String keyStr = jsonReader.nextName();
                if ("admin".equals(keyStr)) {
                    admin = jsonReader.nextString();
                } else if ("createtime".equals(keyStr)) {
                    createtime = jsonReader.nextString();
                } else if ("groupid".equals(keyStr)) {
                    groupid = jsonReader.nextString();
                } else if ("id".equals(keyStr)) {
                    id = jsonReader.nextString();
                } else if ("msg".equals(keyStr)) {
                    msg = jsonReader.nextString();
                } else if ("status".equals(keyStr)) {
                    status = jsonReader.nextString();
                } else if ("rid".equals(keyStr)) {
                    rid = jsonReader.nextString();
                } else if ("userinfo".equals(keyStr)) {
                    // Delegates to the pre-created UserInfoBean, which consumes the whole nested
                    // object.
                    userinfo.read(jsonReader);
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();

        }
    }

    /**
     * User details nested in each application; only the five listed keys are read and the rest are
     * skipped.
     */
    public static class UserInfoBean implements Serializable, IDataInfo {

        public String avatar = "";
        public String level = "";
        public String nickName = "";
        public String rid = "";
        public String userName = "";

        @Override
        public void read(JsonReader jsonReader) throws Exception {
            jsonReader.beginObject();

            while (jsonReader.hasNext()) {
                String keyStr = jsonReader.nextName();
                if ("avatar".equals(keyStr)) {
                    avatar = jsonReader.nextString();
                } else if ("level".equals(keyStr)) {
                    level = jsonReader.nextString();
                } else if ("nickName".equals(keyStr)) {
                    nickName = jsonReader.nextString();
                } else if ("rid".equals(keyStr)) {
                    rid = jsonReader.nextString();
                } else if ("userName".equals(keyStr)) {
                    userName = jsonReader.nextString();
                } else {
                    jsonReader.skipValue();
                }
            }
            jsonReader.endObject();
        }
    }


}
