package com.pridatra.videoliveplatform.pgc.common.model.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;

import java.io.IOException;

/**
 * Gson adapter for GiftListData. Writing produces nothing; reading delegates to readFromJson.
 */
public class GiftInfoAdapter extends TypeAdapter<GiftListData> {

    @Override
    public GiftListData read(JsonReader in) throws IOException {
        return readValue(in);
    }

    @Override
    public void write(JsonWriter out, GiftListData value) throws IOException {
        writeValue(out, value);
    }

    public void writeValue(JsonWriter out, GiftListData value) throws IOException {
    }

    /**
     * Never returns null. If parsing throws, the failure is passed to the caller as an IOException
     * rather than returning a partly read object.
     */
    public GiftListData readValue(JsonReader in) throws IOException {
        GiftListData giftInfo = new GiftListData();
        try {
            giftInfo.readFromJson(in);
        } catch (Exception e) {
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return giftInfo;
    }
}
