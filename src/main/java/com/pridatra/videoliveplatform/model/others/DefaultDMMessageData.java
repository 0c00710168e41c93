/*
 * Parser object whose loadData ignores the given JSON, so it holds no data.
 */
package com.pridatra.videoliveplatform.model.others;

import org.json.JSONObject;

import tv.panda.dm.logic.entity.IParserDataObject;

public class DefaultDMMessageData implements IParserDataObject {
    @Override
    public void loadData(JSONObject jsonObject) {
    }
}
