package com.pridatra.videoliveplatform.hq.data.model;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;

public class PushMessage implements IParserDataObject {

    public String type = "";
    public String data = "";

    @Override
    public void loadData(JSONObject jsonContent) {
        // Both fields fall back to an empty string when their key is absent.
        type = jsonContent.optString("type", "");
        data = jsonContent.optString("data", "");
    }
}
