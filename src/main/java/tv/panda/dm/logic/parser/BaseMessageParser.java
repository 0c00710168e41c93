/*
 * Turns a raw JSON message string into a DMMessage: parse reads the envelope's type, time and
 * data, then hands them to the subclass's parseMessage. Subclasses build the DMData with the
 * helpers here. These always fill from and to, using default-valued objects when keys are missing,
 * and differ only in how they set content.
 */
package tv.panda.dm.logic.parser;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.dm.logic.entity.DMData;
import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.dm.logic.entity.IParserDataObject;

public abstract class BaseMessageParser implements IDMMessageParser {


    /**
     * Instantiates type through its public no-argument constructor and loads it from the "content"
     * object. If construction or the cast to IParserDataObject fails, the stack trace is printed
     * and content is null. If "content" is absent, content is the fresh, unloaded instance.
     */
    public DMData parseData(JSONObject jsonObject, Class<?> type) {
        DMData dmData = createData(jsonObject);

        IParserDataObject dataObject = null;
        try {
            dataObject = (IParserDataObject) type.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dmData.content = dataObject;

        if (dataObject != null && jsonObject != null) {
            JSONObject contentJSON = jsonObject.optJSONObject("content");
            if (contentJSON != null) {
                dataObject.loadData(contentJSON);
            }
        }
        return dmData;
    }

    public DMData.From parseFrom(JSONObject jsonObject) {
        DMData.From from = new DMData.From();
        from.loadData(jsonObject);
        return from;
    }

    public DMData.To parseTo(JSONObject jsonObject) {
        DMData.To to = new DMData.To();
        to.loadData(jsonObject);
        return to;
    }

    @NonNull
    protected DMData createData(JSONObject jsonObject) {
        DMData data = new DMData();
        if (jsonObject != null) {
            JSONObject from = jsonObject.optJSONObject("from");
            data.from = parseFrom(from);
            JSONObject to = jsonObject.optJSONObject("to");
            data.to = parseTo(to);
        } else {
            data.from = new DMData.From();
            data.to = new DMData.To();
        }
        return data;
    }

    @NonNull
    public DMData createObjectData(JSONObject jsonObject) {
        DMData data = createData(jsonObject);
        // Placeholder content for message types that carry no payload.
        data.content = new Object();
        return data;
    }

    @NonNull
    public DMData parseStringData(JSONObject jsonObject) {
        DMData data = createData(jsonObject);
        if (jsonObject != null) {
            // Reads content as text; a missing key gives "".
            data.content = jsonObject.optString("content", "");
        } else {
            data.content = "";
        }
        return data;
    }

    @Override
    public DMMessage parse(String message) {
        DMMessage dmMessage = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message);
        } catch (JSONException e) { // invalid json format
            return dmMessage;
        }
        String typeStr = jsonObject.optString("type");
        String time = jsonObject.optString("time");
        JSONObject dataJSONObject = jsonObject.optJSONObject("data");
        int type = -1;

        try {
            type = Integer.parseInt(typeStr, 10);
        } catch (NumberFormatException e) {
            type = -1;
        }
        dmMessage = parseMessage(time, type, dataJSONObject);
        return dmMessage;
    }

    public abstract DMMessage parseMessage(String time, int type, JSONObject dataJSONObject);
}
