package tv.panda.network.api;

import org.json.JSONObject;

import tv.panda.network.model.ResultMsgInfo;

/**
 * Reads one text field of a successful API answer's data.
 */
public class ResponseParser {

    /** The field of the answer's data object, or "" when the answer failed or has no such field. */
    public static String parseString(String response, ResultMsgInfo info, String key) {
        if (info.read(response) == null || info.error != 0) {
            return "";
        }
        try {
            return new JSONObject(info.data).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
