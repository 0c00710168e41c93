/*
 * Parses a JSON object of named entries into Info records and files each one either in a key
 * lookup map or in a sorted list for the account tab. read turns the string into a character
 * stream and passes it to readInternal, which fills infoMap and mAccountItemList; getInfo and
 * getAccountItemList then expose the results. Neither container is ever cleared, so repeated reads
 * add to what is already held.
 */
package com.pridatra.videoliveplatform.model.others;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.panda.network.http.HttpClient;

/**
 * 活动列表数据管理，标签，提供对外信息接口
 */

public class ActicityListInfo {

    /**
     * 独立出来展示的位置
     */
    public static final String ACCOUNT_ITEM_POS = "mytab";

    /**
     * Entry names as they appear in the JSON; KEY_FREE also decides placement in readInternal.
     */
    public static final String KEY_GROUP = "group";
    public static final String KEY_INVITE = "invite";
    public static final String KEY_HQ = "yizhiqianjin";
    public static final String KEY_FREE = "free_flow";
    public static final String KEY_FLOW_WS = "flow_ws";



    public ActicityListInfo() {
    }

    /**
     * Returns null for an unknown key and also for any entry that was routed into the account list
     * instead of the map.
     */
    public Info getInfo(String key) {
        return infoMap.get(key);
    }

    public List<Info> getAccountItemList() {
        return mAccountItemList;
    }


    /**
     * Inner (non-static) class, so each Info is tied to an ActicityListInfo instance; every field
     * starts non-null so callers can use it without checks.
     */
    public class Info implements Comparable<Info> {
        public String key;
        public String img;
        public String tag_icon;
        public String url;
        public String ver;
        public String text;
        public String text2;
        public String text3;
        public String position;
        public int sort;
        public String ishot;

        public Info() {
            key = "";
            img = "";
            tag_icon = "";
            url = "";
            ver = "";
            position = "";
            sort = 0;
            text = "";
            text2 = "";
            text3 = "";
            ishot = "0";
        }

        /**
         * Orders by ascending sort value, e.g. sort 3 against sort 5 gives -2, so the first comes
         * earlier.
         */
        @Override
        public int compareTo(Info dst) {
            return sort - dst.sort;
        }

        /**
         * Only the exact string "1" counts as hot; the default "0" and any other value do not.
         */
        public boolean isHot() {
            return "1".equals(ishot);
        }
    }

    public Map<String, Info> infoMap = new HashMap<>();

    public List<Info> mAccountItemList = new ArrayList<>();

    /**
     * An empty or null string is ignored; otherwise the text is encoded and decoded with the same
     * charset before reading, and any Throwable is printed, leaving whatever entries were stored
     * before the failure.
     */
    public void read(String strContent) {
        if (!TextUtils.isEmpty(strContent)) {

            try {
                byte[] bytes = strContent.getBytes(HttpClient.CHARSET);
                ByteArrayInputStream is = new ByteArrayInputStream(bytes);

                com.google.gson.stream.JsonReader reader = new com.google.gson.stream.JsonReader(new InputStreamReader(is, HttpClient.CHARSET));
                readInternal(reader);
                reader.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Expects the top level to be an object whose every member is itself an object of string
     * fields, plus an integer sort.
     */
    private void readInternal(com.google.gson.stream.JsonReader reader)
            throws IOException {
        reader.beginObject();

        while (reader.hasNext()) {

            String itemName = reader.nextName();

            // A fresh Info per member, so fields missing from the JSON keep the constructor
            // defaults.
            Info info = new Info();

            reader.beginObject();

            while (reader.hasNext()) {
                String fieldMame = reader.nextName();
                if ("img".equals(fieldMame)) {
                    info.img = reader.nextString();
                } else if ("tag_icon".equals(fieldMame)) {
                    info.tag_icon = reader.nextString();
                } else if ("url".equals(fieldMame)) {
                    info.url = reader.nextString();
                } else if ("ver".equals(fieldMame)) {
                    info.ver = reader.nextString();
                } else if ("text".equals(fieldMame)) {
                    info.text = reader.nextString();
                } else if ("text2".equals(fieldMame)) {
                    info.text2 = reader.nextString();
                } else if ("text3".equals(fieldMame)) {
                    info.text3 = reader.nextString();
                } else if ("position".equals(fieldMame)) {
                    info.position = reader.nextString();
                } else if ("sort".equals(fieldMame)) {
                    // sort must be numeric here; it decides the order of the account list.
                    info.sort = reader.nextInt();
                } else if ("ishot".equals(fieldMame)) {
                    info.ishot = reader.nextString();
                } else {
                    // Unknown fields are skipped so new server fields do not break parsing.
                    reader.skipValue();
                }
            }

            info.key = itemName;

            // The free-flow entry always goes to the map, even when its position marks it for the
            // account tab.
            if (KEY_FREE.equals(itemName)) {
                infoMap.put(itemName, info);
            } else if (ACCOUNT_ITEM_POS.equalsIgnoreCase(info.position)) {
                mAccountItemList.add(info);
            } else {
                infoMap.put(itemName, info);
            }
            reader.endObject();
        }
        // Sorting runs once after all entries are read, so the list ends up ordered by sort.
        reader.endObject();
        //排序
        Collections.sort(mAccountItemList);
    }

}
