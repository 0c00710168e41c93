/*
 * Reads the "isagree", "fromrid" and "torid" keys as strings, so a numeric isagree arrives as its
 * text. Null input is ignored.
 */
package tv.panda.live.wukong.entities.gamepk;

import org.json.JSONObject;

/**
 * PK邀请被拒绝
 *
 */

public class GamePkRefuse {
    public String isagree;
    public String fromrid;
    public String torid;

    public void parse(JSONObject obj) {
        if (obj != null) {
            isagree = obj.optString("isagree");
            fromrid = obj.optString("fromrid");
            torid = obj.optString("torid");
        }
    }
}
