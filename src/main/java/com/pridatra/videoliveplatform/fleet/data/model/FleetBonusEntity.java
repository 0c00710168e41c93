/*
 * Holds the result of a weekly red-packet gift call, reading only the "bamboos" value from a JSON
 * object and skipping every other key.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetBonusEntityAdapter;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * FileName : FleetBonusEntity
 * Description: 舰队周红包赠送结果接口数据类
 */
@JsonAdapter(FleetBonusEntityAdapter.class)
public class FleetBonusEntity implements Serializable,IDataInfo {

    public String bamboos;

    /**
     * Starts as an empty string, so callers see "" rather than null when the response lacks
     * "bamboos".
     */
    public FleetBonusEntity(){
        bamboos="";

    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String keyStr = jsonReader.nextName();
            if (keyStr.equals("bamboos")) {
                bamboos = jsonReader.nextString();
            } else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }
}
