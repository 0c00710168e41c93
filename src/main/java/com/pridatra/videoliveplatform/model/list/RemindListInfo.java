/*
 * Parses a reminder list from an org.json payload into RemindListItem entries, in one of two
 * layouts. loadData reads the standard item keys as they are named. loadXingYanData maps another
 * set of keys onto the same fields and flags each item as coming from that layout. Both outer
 * methods append to items without clearing it, and any exception ends parsing silently, keeping
 * whatever was added so far.
 */
package com.pridatra.videoliveplatform.model.list;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.utils.NumberFormatUtils;

public class RemindListInfo {
    public int total = 0;
    public List<RemindListItem> items = new ArrayList();

    public class RemindListItem {
        public String roomid = "";// 预定提醒的房间号
        public String classification = "";// 分类
        public String avatar = "";// 该主播的头像
        public String nickname = "";// 该主播的昵称
        public String name = "";// 直播类型描述
        public String status = "";// 预定状态
        public String display_type = "";// 显示类型
        /**
         * Starts as "0", but optString returns "" for a missing key, so after either load a
         * missing reminder or push key leaves "" rather than "0".
         */
        public String reminder = "0";// 提醒状态
        public String ctime = "";
        /**
         * Set to true only by loadXingYanData, so it tells which layout filled the item; ctime is
         * also filled only on that path.
         */
        public boolean isXingYanRemind = false;

        public void loadData(JSONObject object) {
            try {
                roomid = object.optString("roomid");
                classification = object.optString("classification");
                avatar = object.optString("avatar");
                nickname = object.optString("nickname");
                name = object.optString("name");
                status = object.optString("status");
                display_type = object.optString("display_type");
                reminder = object.optString("reminder");
            } catch (Throwable e) {

            }
        }

        public void loadXingYanData(JSONObject object) {
            try {
                // In this layout hostid fills roomid, nick_name fills nickname, category fills
                // classification and push fills reminder.
                roomid = object.optString("hostid");
                nickname = object.optString("nick_name");
                avatar = object.optString("avatar");
                ctime = object.optString("ctime");
                classification = object.optString("category");
                reminder = object.optString("push");
                isXingYanRemind = true;
            } catch (Throwable e) {

            }
        }
    }

    public void loadData(JSONObject payload) {
        try {

            // total is set before items is touched, so it keeps its value even when the items step
            // fails; 0 is passed as the default.
            total = NumberFormatUtils.parseIntOrDefault(payload.optString("total"), 0);
            // getJSONArray throws when "items" is absent or not an array; the catch below swallows
            // it and leaves items unchanged.
            JSONArray items = payload.getJSONArray("items");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject object = items.getJSONObject(i);
                    if (object != null) {
                        RemindListItem item = new RemindListItem();
                        item.loadData(object);
                        // Appends to any entries from earlier calls, so loading twice on one
                        // instance doubles the list.
                        this.items.add(item);
                    }
                }
            }
        } catch (Throwable e) {

        }
    }

    public void loadXingYanData(JSONObject payload) {
        try {
            total = NumberFormatUtils.parseIntOrDefault(payload.optString("total"), 0);
            JSONArray items = payload.getJSONArray("items");
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject object = items.getJSONObject(i);
                    if (object != null) {
                        RemindListItem item = new RemindListItem();
                        item.loadXingYanData(object);
                        this.items.add(item);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

}
