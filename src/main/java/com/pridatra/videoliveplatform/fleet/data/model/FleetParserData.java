/*
 * Implements IParserDataObject with a loadData that reads nothing from the given JSON.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;

public class FleetParserData implements IParserDataObject {
    @Override
    public void loadData(JSONObject json) {

    }
}
