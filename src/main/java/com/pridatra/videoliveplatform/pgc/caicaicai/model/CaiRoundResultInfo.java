/*
 * Carries the live, round and room identifiers of one finished round, filled from an org.json
 * object by loadData. optString returns an empty string for a missing key.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.model;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;

public class CaiRoundResultInfo implements IParserDataObject {
    public String live_id = "";
    public String round_id = "";
    public String room_id = "";

    @Override
    public void loadData(JSONObject jsonContent) {
        live_id = jsonContent.optString("live_id");
        round_id = jsonContent.optString("round_id");
        room_id = jsonContent.optString("room_id");
    }

    @Override
    public String toString() {
        return "CaiRoundResultInfo{" +
                "live_id='" + live_id + '\'' +
                ", round_id='" + round_id + '\'' +
                ", room_id='" + room_id + '\'' +
                '}';
    }
}
