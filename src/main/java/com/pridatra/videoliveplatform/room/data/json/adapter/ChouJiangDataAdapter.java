package com.pridatra.videoliveplatform.room.data.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.model.room.ChouJiangData;

import java.io.IOException;

/**
 * Gson adapter for ChouJiangData; reading goes through ChouJiangData.read and never yields null.
 */
public class ChouJiangDataAdapter extends TypeAdapter<ChouJiangData> {
    @Override
    public void write(JsonWriter out, ChouJiangData value) throws IOException {
    }

    @Override
    public ChouJiangData read(JsonReader in) throws IOException {
        ChouJiangData data = new ChouJiangData();
        data.read(in);
        return data;
    }
}
