/*
 * Holds one activity entry parsed from a JSON object and exposes its click_trace value through the
 * ClickTraceSource interface. read compares each key against a fixed set of names in turn and
 * assigns the string value to the field of the same name. A key that no branch accepts has its
 * value skipped.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.model;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.stat.ClickTraceSource;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import tv.panda.videoliveplatform.model.IDataInfo;

public class ActivityInfo implements ClickTraceSource, IDataInfo {

    /**
     * Every field starts as an empty string, so a key missing from the JSON leaves "" rather than
     * null.
     */
    public String title = "";
    public String date = "";
    public String big_img = "";
    public String img = "";
    public String desc = "";
    public String url = "";
    public String click_trace = "";
    public String out_title = "";

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String itemName = jsonReader.nextName();
            // Each branch lets the helper decide whether the key is taken before nextString is
            // called. A key that no branch accepts falls through to skipValue, which keeps the
            // reader at the next name.
            if (JsonReaderHelper.isKeyMatchedNotNull("title", itemName, jsonReader)) {
                title = jsonReader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("date", itemName, jsonReader)) {
                date = jsonReader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("big_img", itemName, jsonReader)) {
                big_img = jsonReader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("img", itemName, jsonReader)) {
                img = jsonReader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("desc", itemName, jsonReader)) {
                desc = jsonReader.nextString();
            }else if (JsonReaderHelper.isKeyMatchedNotNull("out_title", itemName, jsonReader)) {
                out_title = jsonReader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("url", itemName, jsonReader)) {
                url = jsonReader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("click_trace", itemName, jsonReader)) {
                click_trace = jsonReader.nextString();
            } else {
                // Skipping here is what lets the server add new keys without breaking this parse.
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }

    @Override
    public String getClickTrace() {
        return click_trace;
    }

    /**
     * Unlike the string fields, this getter hands callers null, so code that reads it must allow
     * for null.
     */
    @Override
    public String getH5gid() {
        // 活动信息没有gid
        return null;
    }
}
