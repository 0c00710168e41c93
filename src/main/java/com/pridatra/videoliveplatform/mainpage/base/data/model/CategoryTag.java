/*
 * Represents a category tag parsed from a JSON object. read copies cname, ename, img, url and
 * click_trace into string fields that default to empty, and the tag supplies its click trace
 * through ClickTraceSource.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.model;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.stat.ClickTraceSource;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import tv.panda.videoliveplatform.model.IDataInfo;

public class CategoryTag implements ClickTraceSource, IDataInfo {
    public String cname = "";
    public String ename = "";
    public String img = "";
    public String url = "";
    public String clickTrace = "";

    @Override public void read(JsonReader jsonReader) throws Exception {
        String name;
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            // A key is read only when JsonReaderHelper.isKeyMatchedNotNull accepts it. Every other
            // entry is skipped, so the reader ends on the closing brace that endObject expects.
            name = jsonReader.nextName();
            if (JsonReaderHelper.isKeyMatchedNotNull("cname", name, jsonReader)) {
                cname = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("ename", name, jsonReader)) {
                ename = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("img", name, jsonReader)) {
                img = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("url", name, jsonReader)) {
                url = jsonReader.nextString();

            } else if (JsonReaderHelper.isKeyMatchedNotNull("click_trace", name, jsonReader)) {
                clickTrace = jsonReader.nextString();

            } else {
                jsonReader.skipValue();
            }

        }
        jsonReader.endObject();
    }

    @Override public String getClickTrace() {
        return clickTrace;
    }

    @Override
    public String getH5gid() {
        // Tags keep no h5gid, so this always returns null.
        return null;
    }
}
