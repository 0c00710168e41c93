/*
 * Gson TypeAdapter for CampusSchoolInfo. read goes through readCampusSchoolInfo, which creates a
 * fresh instance and has it parse the JsonReader itself. Errors raised inside that parse do not
 * reach Gson, which gets whatever was filled in.
 */
package com.pridatra.videoliveplatform.group.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.group.data.model.CampusSchoolInfo;

import java.io.IOException;

public class CampusSchoolInfoAdapter extends TypeAdapter<CampusSchoolInfo> {

    @Override
    public void write(JsonWriter out, CampusSchoolInfo value) throws IOException {
        writeCampusSchoolInfo(out, value);
    }

    public void writeCampusSchoolInfo(JsonWriter out, CampusSchoolInfo value) throws IOException {
    }

    /**
     * Declares no checked exception because the catch below takes every Throwable thrown by
     * result.read, Errors included; only the constructor call sits outside it.
     */
    public CampusSchoolInfo readCampusSchoolInfo(JsonReader in) {
        CampusSchoolInfo result = new CampusSchoolInfo();
        try {
            result.read(in);
        } catch (Throwable throwable) {
            // parse errors are ignored; the partly filled result is returned
        }
        return result;
    }

    @Override
    public CampusSchoolInfo read(JsonReader reader) throws IOException {
        return readCampusSchoolInfo(reader);
    }
}
