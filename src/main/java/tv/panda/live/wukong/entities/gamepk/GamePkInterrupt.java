/*
 * Copies the two room ids, "fromrid" and "torid", out of a game PK interrupt message, and ignores
 * null input.
 */
package tv.panda.live.wukong.entities.gamepk;

import org.json.JSONObject;

/**
 * 游戏PK中断事件
 */

public class GamePkInterrupt {
    public String fromrid;
    public String torid;

    public void parse(JSONObject obj) {
        if (obj != null) {
            fromrid = obj.optString("fromrid");
            torid = obj.optString("torid");
        }
    }
}
