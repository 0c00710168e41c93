package com.pridatra.android.lib3rd.quicklogin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the answer object of the one-key login flow the way the carrier SDK's token callback
 * gets it.
 */
public class QuickLoginUtil {
    public static JSONObject encodeParams(String resultCode, String resultDesc) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);
            json.put("resultDesc", resultDesc);
        } catch (JSONException e) {
            // keys and string values cannot fail
        }
        return json;
    }
}
