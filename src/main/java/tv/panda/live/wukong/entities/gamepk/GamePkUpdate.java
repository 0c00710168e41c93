/*
 * Reads a game PK progress update. The two scores are kept as strings, so numeric JSON values
 * arrive as their text, while duration is an int that falls back to 0.
 */
package tv.panda.live.wukong.entities.gamepk;

import org.json.JSONObject;

/**
 * 游戏PK更新事件
 *
 */

public class GamePkUpdate {
    public String fromScore;
    public String fromrid;
    public int duration;
    public String toScore;
    public String torid;

    public void parse(JSONObject obj) {
        if (obj != null) {
            fromScore = obj.optString("fromScore");
            fromrid = obj.optString("fromrid");
            duration = obj.optInt("duration");
            toScore = obj.optString("toScore");
            torid = obj.optString("torid");
        }
    }
}
