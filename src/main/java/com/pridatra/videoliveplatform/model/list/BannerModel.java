/*
 * Fills a banner's string fields from one streaming JSON object, matching keys by exact name.
 * Every field starts as an empty string, so a key absent from the input leaves "" rather than
 * null.
 */
package com.pridatra.videoliveplatform.model.list;

import com.google.gson.stream.JsonReader;

import tv.panda.videoliveplatform.model.IDataInfo;

public class BannerModel implements IDataInfo {

    public String roomid = "";
    public String name = "";
    public String style_type = "";
    public String display_type = "";
    public String title = "";
    public String bigimg = "";
    public String smallimg = "";
    public String url = "";
    public String type = "";
    public String click_trace = "";
    public String click_id = "";

    @Override
    public void read(JsonReader reader) throws Exception {
        reader.beginObject();
        // Keys are case-sensitive. nextString accepts a string or number value, but a JSON null or
        // a nested value under a known key makes the reader throw.
        while (reader.hasNext()) {
            String strName = reader.nextName();
            if ("roomid".equals(strName)) {
                roomid = reader.nextString();
            } else if ("name".equals(strName)) {
                name = reader.nextString();
            } else if ("style_type".equals(strName)) {
                style_type = reader.nextString();
            } else if ("display_type".equals(strName)) {
                display_type = reader.nextString();
            } else if ("title".equals(strName)) {
                title = reader.nextString();
            } else if ("bigimg".equals(strName)) {
                bigimg = reader.nextString();
            } else if ("smallimg".equals(strName)) {
                smallimg = reader.nextString();
            } else if ("url".equals(strName)) {
                url = reader.nextString();
            } else if ("type".equals(strName)) {
                type = reader.nextString();
            } else if ("click_trace".equals(strName)) {
                click_trace = reader.nextString();
            } else if ("click_id".equals(strName)) {
                click_id = reader.nextString();
            } else {
                // Unknown keys have their whole value skipped, nested objects and arrays included,
                // so the reader stays positioned on the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the caller's reader just past this object.
        reader.endObject();
    }
}
