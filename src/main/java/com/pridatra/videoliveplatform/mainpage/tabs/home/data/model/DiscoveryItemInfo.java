/*
 * Holds one discovery entry parsed from a JSON object and exposes its click_trace through
 * ClickTraceSource. read assigns each accepted key's string value to the field of the same name
 * and skips the value of any other key.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.model;

import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.mainpage.base.stat.ClickTraceSource;
import com.pridatra.videoliveplatform.util.JsonReaderHelper;

import tv.panda.videoliveplatform.model.IDataInfo;

public class DiscoveryItemInfo implements ClickTraceSource, IDataInfo {

    /**
     * Each field defaults to "", so keys missing from the JSON never leave a null field. ishot is
     * kept as a raw string, not a boolean.
     */
    public String icon = "";
    public String name = "";
    public String desc = "";
    public String ishot = "";
    public String url = "";
    public String click_trace = "";

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String itemName = jsonReader.nextName();
            // The branches are tried in order, and each asks the helper about the key before
            // nextString consumes the value. A key that no branch accepts reaches skipValue.
            if (JsonReaderHelper.isKeyMatchedNotNull("icon", itemName, jsonReader)) {
                icon = jsonReader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("name", itemName, jsonReader)) {
                name = jsonReader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("desc", itemName, jsonReader)) {
                desc = jsonReader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("ishot", itemName, jsonReader)) {
                ishot = jsonReader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("url", itemName, jsonReader)) {
                url = jsonReader.nextString();
            } else if (JsonReaderHelper.isKeyMatchedNotNull("click_trace", itemName, jsonReader)) {
                click_trace = jsonReader.nextString();
            } else {
                // Consuming unknown values keeps the reader positioned on the next name, so extra
                // server fields are tolerated.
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
     * Callers get null here rather than an empty string, unlike every string field above.
     */
    @Override
    public String getH5gid() {
        // 发现页的没有gid
        return null;
    }
}
