package tv.panda.dm.logic.entity;

import org.json.JSONObject;

/**
 * The content of a danmu message, loaded from the message's "content" object.
 */
public interface IParserDataObject {
    void loadData(JSONObject data);
}
