/*
 * Gson type adapter that builds a CommonFollowList by letting the model read the JSON stream
 * itself. The raw read and write overrides forward to the typed helpers below.
 */
package com.pridatra.videoliveplatform.mainpage.user.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.user.data.model.CommonFollowList;

import java.io.IOException;

public class CommonFollowListAdapter extends TypeAdapter{
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // The cast runs before the empty helper, so a value of any other type throws
        // ClassCastException.
        writeCommonFollowList(out, (CommonFollowList)value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readCommonFollowList(in);
    }

    // Serialization is not supported; nothing is written.
    public void writeCommonFollowList(JsonWriter out, CommonFollowList value) throws IOException {
    }

    public CommonFollowList readCommonFollowList(JsonReader in) throws IOException {
        CommonFollowList model = new CommonFollowList();
        try {
            // Any exception from model.read, IOException included, is printed and swallowed, so
            // the caller still gets the model with whatever fields were filled before the failure.
            model.read(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
