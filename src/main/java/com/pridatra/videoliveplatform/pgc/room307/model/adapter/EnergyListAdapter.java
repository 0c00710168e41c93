/*
 * Gson type adapter for the energy list. Reading delegates to the list's own parser, and writing
 * emits nothing.
 */
package com.pridatra.videoliveplatform.pgc.room307.model.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import com.pridatra.videoliveplatform.pgc.room307.model.EnergyList;

import java.io.IOException;

/**
 * <p>
 * 能量值解析
 * </p>
 */
public class EnergyListAdapter extends TypeAdapter<EnergyList> {

    @Override
    public EnergyList read(JsonReader reader) throws IOException {
        return readEnergyList(reader);
    }

    @Override
    public void write(JsonWriter writer, EnergyList value) throws IOException {
        writeEnergyList(writer, value);
    }

    public void writeEnergyList(JsonWriter out, EnergyList value) throws IOException {
    }

    /**
     * A parse failure is printed and swallowed. The caller still gets a list holding whatever
     * fields were read before the error, with the constructor defaults for the rest.
     */
    public EnergyList readEnergyList(JsonReader reader) throws IOException {
        EnergyList list = new EnergyList();
        try {
            list.readFromJson(reader);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
