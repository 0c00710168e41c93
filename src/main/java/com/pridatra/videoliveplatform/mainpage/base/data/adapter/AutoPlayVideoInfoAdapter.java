/*
 * Gson type adapter that reads an AutoPlayVideoInfo by creating an empty one and letting the
 * model's own read method consume the JSON. Any exception during reading is printed and swallowed,
 * so read always returns an object, possibly only partly filled, and one bad entry does not fail
 * the whole parse.
 */
package com.pridatra.videoliveplatform.mainpage.base.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.mainpage.base.data.model.AutoPlayVideoInfo;

import java.io.IOException;

public class AutoPlayVideoInfoAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // Throws ClassCastException if the value is not an AutoPlayVideoInfo.
        writeAutoPlayVideoInfo(out, (AutoPlayVideoInfo)value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        AutoPlayVideoInfo model = readAutoPlayVideoInfo(in);
        return model;
    }

    public void writeAutoPlayVideoInfo(JsonWriter out, AutoPlayVideoInfo value) throws IOException {
        return;
    }

    public AutoPlayVideoInfo readAutoPlayVideoInfo(JsonReader in) throws IOException {
        AutoPlayVideoInfo info = new AutoPlayVideoInfo();
        try {
            info.read(in);
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
