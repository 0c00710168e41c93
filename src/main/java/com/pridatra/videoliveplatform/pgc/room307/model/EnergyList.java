/*
 * Holds the anchor's energy status, current energy value and level thresholds, filled by Gson
 * through the attached adapter, which calls readFromJson.
 */
package com.pridatra.videoliveplatform.pgc.room307.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;

import com.pridatra.videoliveplatform.pgc.room307.model.adapter.EnergyListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 能量值和关卡列表
 * </p>
 */
@JsonAdapter(EnergyListAdapter.class)
public class EnergyList {

    public String status;//"1"：显示能量面板
    public String energy;//主播当前能量值
    public List<String> bombList;//定义关卡

    /**
     * Fields start as empty values rather than null, so a response missing any key still leaves
     * usable strings and an empty list.
     */
    public EnergyList() {
        this.status = "";
        this.energy = "";
        this.bombList = new ArrayList<String>();
    }

    /**
     * Reads one JSON object and matches keys without regard to case; the energy comes from the key
     * "energe", and unknown keys are skipped. nextString also accepts numbers as text. If "bomb"
     * appears twice, both arrays are appended to the same list.
     */
    public void readFromJson(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name_in_data = reader.nextName();
            if(name_in_data.equalsIgnoreCase("status")){
                status = reader.nextString();
            }else if(name_in_data.equalsIgnoreCase("energe")){
                energy = reader.nextString();
            }else if(name_in_data.equalsIgnoreCase("bomb")){
                reader.beginArray();
                while (reader.hasNext()) {
                    bombList.add(reader.nextString());
                }
                reader.endArray();
            }else{
                reader.skipValue();
            }
        }
        reader.endObject();
    }

}
