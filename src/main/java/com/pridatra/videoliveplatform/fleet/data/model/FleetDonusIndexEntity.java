/*
 * Reads a weekly dividend index response, sending its "bonus" object to a FleetDonusShowEntity and
 * its "redpacket" object to a FleetRedPacketsList. Both are created in the constructor, so read
 * can delegate to them without null checks.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.fleet.data.adapter.FleetDonusIndexEntityAdapter;

import java.io.Serializable;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * FileName : FleetDonusIndexEntity
 * Description: 舰队周，周分红索引数据类
 */
@JsonAdapter(FleetDonusIndexEntityAdapter.class)
public class FleetDonusIndexEntity  implements Serializable,IDataInfo {

    public FleetDonusShowEntity donusShowEntity;
    public FleetRedPacketsList redPacketsList;


    public FleetDonusIndexEntity(){
        donusShowEntity=new FleetDonusShowEntity();
        redPacketsList=new FleetRedPacketsList();

    }


    @Override
    public void read(JsonReader jsonReader) throws Exception {

        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            String keyStr = jsonReader.nextName();
            // The JSON key differs from the field name: "bonus" fills donusShowEntity and
            // "redpacket" fills redPacketsList, while any other key is skipped.
            if ("bonus".equals(keyStr)) {
                donusShowEntity.read(jsonReader);
            } else if("redpacket".equals(keyStr)){
                redPacketsList.read(jsonReader);
            }else {
                jsonReader.skipValue();
            }
        }
        jsonReader.endObject();

    }
}
