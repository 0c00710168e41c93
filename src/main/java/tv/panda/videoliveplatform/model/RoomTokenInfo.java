/*
 * Parses a room token response into a room id, a time string and a token string, and reports
 * success through its return code.
 */
package tv.panda.videoliveplatform.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomTokenInfo {
    public int rid;
    public String strTime;
    public String strToken;

    public RoomTokenInfo() {
        rid = 0;
        strTime = "";
        strToken = "";
    }

    /**
     * Returns 0 only when errno is 0 and data.rid is positive; otherwise it returns -1. getInt and
     * getString throw JSONException when "errno", "data", "rid", "time" or "token" is missing, and
     * this method does not catch it.
     */
    public int read(StringBuffer buffer) throws JSONException {
        int nResult = -1;

        JSONObject jsonobj = new JSONObject(buffer.toString());
        int error = jsonobj.getInt("errno");
        if (error == 0) {
            JSONObject dataobj = jsonobj.getJSONObject("data");
            if (dataobj != null) {
                // rid is stored even when it is not positive, while time and token then keep their
                // previous values.
                rid = dataobj.getInt("rid");
                if (rid > 0) {
                    strTime = dataobj.getString("time");
                    strToken = dataobj.getString("token");
                    nResult = 0;
                }
            }

        }

        return nResult;
    }
}
