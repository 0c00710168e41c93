/*
 * Turns raw danmu JSON into DMMessage objects for three data types, all with basicType 5, and
 * returns null for any other type. For 2002 the "content" array is loaded into a NoticeBubbles
 * instance through ArrayContentLoader. For 2003 the "content" object is loaded into
 * ComboGiftContent through JsonContentLoader. For 2011 the "status" string is taken by the
 * inherited parseStringContent. Content classes are created by reflection, so each needs an
 * accessible no-argument constructor and must implement the interface it is cast to.
 */
package com.pridatra.videoliveplatform.pgc.common.danmu;

import com.pridatra.videoliveplatform.chat.dm.parser.DmMessageParser;
import com.pridatra.videoliveplatform.pgc.common.danmu.content.ArrayContentLoader;
import com.pridatra.videoliveplatform.pgc.common.danmu.content.ComboGiftContent;
import com.pridatra.videoliveplatform.pgc.common.danmu.content.JsonContentLoader;
import com.pridatra.videoliveplatform.pgc.common.model.NoticeBubbles;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.dm.logic.entity.DMData;
import tv.panda.dm.logic.entity.DMMessage;

public class DanmuMessageFactory extends DmMessageParser {

    @Override
    public DMMessage buildMessage(String time, int dataType, JSONObject jsonData) {
        DMMessage msg = new DMMessage(time, dataType);
        switch (dataType) {
            case 2002:
                msg.basicType = 5;
                msg.data = parseArrayContent(jsonData, NoticeBubbles.class);
                break;
            case 2003:
                msg.basicType = 5;
                msg.data = parseInstanceContent(jsonData, ComboGiftContent.class);
                break;
            case 2011:
                msg.basicType = 5;
                msg.data = parseStringContent(jsonData, "status");
                break;
            default:
                // Callers must handle a null result for unlisted types.
                msg = null;
                break;
        }
        return msg;
    }

    @Override
    public DMData parseInstanceContent(JSONObject json, Class<?> clazz) {
        // Shared fields come from the inherited buildData, before the content is attached.
        DMData data = buildData(json);
        JsonContentLoader obj = null;
        try {
            // A failed instantiation or a failed cast is caught, which leaves content null rather
            // than throwing.
            obj = (JsonContentLoader) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.content = obj;
        if(obj != null && json != null){
            // Only an object under "content" is loaded; if it is missing or not an object, the
            // instance keeps its field defaults.
            JSONObject content = json.optJSONObject("content");
            if(content != null){
                obj.loadData(content);
            }
        }
        return data;
    }


    /**
     * Same steps as parseInstanceContent, except that "content" is read as a JSON array and passed
     * to loadArray.
     */
    public DMData parseArrayContent(JSONObject json, Class<?> clazz) {
        DMData data = buildData(json);
        ArrayContentLoader obj = null;
        try {
            obj = (ArrayContentLoader) clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.content = obj;
        if(obj != null && json != null){
            // optJSONArray gives null when "content" is absent or not an array, and in that case
            // loadArray is skipped.
            JSONArray content = json.optJSONArray("content");
            if(content != null){
                obj.loadArray(content);
            }
        }
        return data;
    }
}
