package tv.panda.videoliveplatform.model.wk;

import android.content.Context;

import org.json.JSONObject;

/**
 * A notice from the message server: its type number and its data object, as the body of a NOTICE
 * message carries them.
 */
public class WKNoticeMessagePacket {
    public int type;
    public JSONObject data;
    public Context context;

    public void read(JSONObject body) {
        if (body != null) {
            type = body.optInt("type");
            data = body.optJSONObject("data");
        }
    }
}
