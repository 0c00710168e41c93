/*
 * Parses the list of gift-wall tabs. read walks the top-level object, reads each element of the
 * list array with PresentsTab.read, and keeps a tab only when both cname and ename are non-empty,
 * so entries that lack either name never reach list. PresentsTab reads its string fields directly
 * and its two int fields inside try blocks, clamping task_limit at 0. Unknown keys, and a list
 * value that is not an array, are skipped whole so the reader stays lined up.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.model;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.user.data.adapter.PresentsWallTabListAdapter;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import java.util.ArrayList;
import java.util.List;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 礼物墙tab页请求的实体类
 */

@JsonAdapter(PresentsWallTabListAdapter.class)
public class PresentsWallTabList implements IDataInfo {

    /**
     * Appended to by read and never cleared; tabs stay in the order the array gives them.
     */
    public List<PresentsTab> list = new ArrayList<>(4);


    @Override
    public void read(JsonReader reader) throws Exception {

        reader.beginObject();

        String key;
        while (reader.hasNext()) {

            key = reader.nextName();

            if (JsonReaderHelper.isKeyMatchedNotNull("list", key, reader)) {

                // If list is not an array it is skipped, and the tab list stays empty.
                if (JsonReaderHelper.isBeginArray(reader)) {

                    reader.beginArray();

                    while (reader.hasNext()) {

                        PresentsTab tab = new PresentsTab();

                        // The tab is always read in full before the check, so even a dropped
                        // element is fully consumed and the array loop stays aligned.
                        tab.read(reader);

                        // A tab that lacks either the cname or the ename key keeps that field
                        // empty and is dropped; a tab with both keys set to non-empty strings is
                        // kept.
                        if (!TextUtils.isEmpty(tab.cname) && (!TextUtils.isEmpty(tab.ename))) {

                            list.add(tab);
                        }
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

    /**
     * 礼物墙标题的实体类
     */
    public static class PresentsTab implements IDataInfo {

        /**
         * Strings start empty and ints start at 0; read overwrites only the keys that are present.
         */
        public String brief, cname, ename,medal_id,medal_name;

        public int seq,task_limit;


        public PresentsTab() {

            brief = "";

            cname = "";

            ename = "";

            medal_id = "";

            medal_name = "";

            seq = 0;

            task_limit = 0;
        }


        @Override
        public void read(JsonReader reader) throws Exception {

            reader.beginObject();

            String key;

            while (reader.hasNext()) {

                key = reader.nextName();

                if (JsonReaderHelper.isKeyMatchedNotNull("brief", key, reader)) {

                    // There is no try around the string reads: nextString accepts a string or a
                    // number, but an object or array throws out of read.
                    brief = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("cname", key, reader)) {

                    cname = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("ename", key, reader)) {

                    ename = reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("medal_id", key, reader)) {
                    medal_id = reader.nextString();

                }else if (JsonReaderHelper.isKeyMatchedNotNull("medal_name", key, reader)) {
                    medal_name= reader.nextString();

                } else if (JsonReaderHelper.isKeyMatchedNotNull("seq", key, reader)) {

                    try {

                        // seq is stored as read, negatives included; a non-int value is skipped
                        // and leaves it unchanged.
                        seq = reader.nextInt();

                    } catch (Exception e) {

                        reader.skipValue();
                    }

                } else if (JsonReaderHelper.isKeyMatchedNotNull("task_limit", key, reader)) {

                    try {

                        task_limit = reader.nextInt();
                        // A negative task_limit, for example -1, is stored as 0.
                        if (task_limit < 0) {

                            task_limit = 0;
                        }

                    } catch (Exception e) {

                        reader.skipValue();
                    }

                } else {

                    reader.skipValue();
                }
            }

            reader.endObject();
        }
    }

}
