/*
 * Gson TypeAdapter for CampusHostRankInfo. read goes through readCampusHostRankInfo, which creates
 * a new instance and lets that instance parse itself from the JsonReader. write forwards to
 * writeCampusHostRankInfo.
 */
package com.pridatra.videoliveplatform.group.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.group.data.model.CampusHostRankInfo;

import java.io.IOException;

public class CampusHostRankInfoAdapter extends TypeAdapter<CampusHostRankInfo> {

    @Override
    public void write(JsonWriter out, CampusHostRankInfo value) throws IOException {
        writeCampusHostRankInfo(out, value);
    }

    public void writeCampusHostRankInfo(JsonWriter out, CampusHostRankInfo value) throws IOException {
    }

    public CampusHostRankInfo readCampusHostRankInfo(JsonReader in) throws IOException {
        // Nothing here catches errors, so an IOException or unchecked exception from result.read
        // reaches Gson unchanged and no partial object is returned.
        CampusHostRankInfo result = new CampusHostRankInfo();
        result.read(in);
        return result;
    }

    @Override
    public CampusHostRankInfo read(JsonReader reader) throws IOException {
        return readCampusHostRankInfo(reader);
    }
}
