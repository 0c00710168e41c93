/*
 * Gson adapter that reads a HeroProfile by handing the JSON reader to the profile's own read
 * method. Serialising writes nothing. The read and write overrides only forward to readData and
 * writeData, and write casts its value to HeroProfile first.
 */
package com.pridatra.videoliveplatform.hero.data.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.pridatra.videoliveplatform.hero.data.model.HeroProfile;

import java.io.IOException;

/**
 * 英雄的职业信息的解析
 */

public class HeroOccupationInfoTypeAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader in) throws IOException {
        return readData(in);
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // A non-null value that is not a HeroProfile fails here with a ClassCastException, before
        // writeData is reached.
        writeData(out, (HeroProfile) value);
    }

    public void writeData(JsonWriter out, HeroProfile data) throws IOException {

    }

    /**
     * Exceptions from HeroProfile.read are printed and rethrown as IOException, so a broken
     * response does not yield a partial profile.
     */
    public HeroProfile readData(JsonReader in) throws IOException {
        HeroProfile data = new HeroProfile();
        try {
            data.read(in);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
        return data;
    }
}
