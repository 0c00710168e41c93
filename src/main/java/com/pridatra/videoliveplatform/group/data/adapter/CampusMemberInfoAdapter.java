/*
 * Gson TypeAdapter for CampusMemberInfo. read delegates to readCampusMemberInfo, which creates a
 * new CampusMemberInfo and has it consume the JsonReader itself. write forwards to
 * writeCampusMemberInfo.
 */
package com.pridatra.videoliveplatform.group.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.group.data.model.CampusMemberInfo;

import java.io.IOException;

public class CampusMemberInfoAdapter extends TypeAdapter<CampusMemberInfo> {

    @Override
    public void write(JsonWriter out, CampusMemberInfo value) throws IOException {
        writeCampusMemberInfo(out, value);
    }

    public void writeCampusMemberInfo(JsonWriter out, CampusMemberInfo value) throws IOException {
    }

    public CampusMemberInfo readCampusMemberInfo(JsonReader in) throws IOException {
        // There is no try block here, so any failure inside result.read propagates to the caller
        // of read instead of yielding a half-filled object.
        CampusMemberInfo result = new CampusMemberInfo();
        result.read(in);
        return result;
    }

    @Override
    public CampusMemberInfo read(JsonReader reader) throws IOException {
        return readCampusMemberInfo(reader);
    }
}
