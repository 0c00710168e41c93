/*
 * Carries the figures shown for one week's dividend as strings read from a JSON object; each known
 * key overwrites its field and unknown keys are skipped.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetDonusShowEntityAdapter;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

@JsonAdapter(FleetDonusShowEntityAdapter.class)
public class FleetDonusShowEntity implements Serializable, IDataInfo {

    public String week;//周
    public String bonus;//当前派会流水
    public String bonus_rate;//返利比例
    public String bonus_total;
    public String act_total;//当前活动总流水
    public String draw;//是否已领取过分红
    public String time;//这个活动有效期

    /**
     * All fields start as empty strings, so a field whose key is absent reads as "" rather than
     * null.
     */
    public FleetDonusShowEntity(){
        week="";
        bonus="";
        bonus_rate="";
        bonus_total="";
        act_total="";
        draw="";
        time="";
    }

    @Override
    public void read(JsonReader jsonReader) throws Exception {
        jsonReader.beginObject();
        // Keys may come in any order and a repeated key keeps its last value; nextString also
        // returns JSON numbers as text, so a rate sent as 0.05 arrives as "0.05".
        while (jsonReader.hasNext()){
            String keyStr=jsonReader.nextName();
            if(keyStr.equals("week")){
                week=jsonReader.nextString();
            }else if(keyStr.equals("bonus")){
                bonus=jsonReader.nextString();
            }else if(keyStr.equals("bonus_rate")){
                bonus_rate=jsonReader.nextString();
            }else if(keyStr.equals("bonus_total")){
                bonus_total=jsonReader.nextString();
            } else if(keyStr.equals("act_total")){
                act_total=jsonReader.nextString();
            } else if(keyStr.equals("draw")){
                draw=jsonReader.nextString();
            } else if(keyStr.equals("time")){
                time=jsonReader.nextString();
            }else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();
    }
}
