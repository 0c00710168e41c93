/*
 * Parses a game PK start message. Top-level timing and type values go straight into fields, and
 * the nested "fInfo" and "tInfo" objects are copied into two Info holders by identical
 * field-by-field blocks. Both holders start non-null, so readers need no null check.
 */
package tv.panda.live.wukong.entities.gamepk;

import org.json.JSONObject;

/**
 * 游戏开始事件
 */

public class GamePkStart {

    public int isFrom;
    public int secKill;
    public long startTime;
    public long endTime;
    public int lpNum;
    public int pkType;
    /**
     * Created eagerly. If a message lacks "tInfo", this empty Info, or the one from an earlier
     * parse, stays in place.
     */
    public Info tInfo = new Info();
    public Info fInfo = new Info();

    public void parse(JSONObject obj) {
        if (obj != null) {
            // The key is "is_from" with an underscore, unlike the camel-case keys around it.
            isFrom = obj.optInt("is_from");
            secKill = obj.optInt("secKill");
            startTime = obj.optLong("startTime");
            endTime = obj.optLong("endTime");
            lpNum = obj.optInt("lpNum");
            pkType = obj.optInt("pkType");

            JSONObject fInfoObj = obj.optJSONObject("fInfo");
            if(fInfoObj != null)
            {
                // A fresh Info replaces the old one instead of updating it, so any key missing
                // from this fInfo reads as an empty string or 0 rather than a stale value.
                fInfo = new Info();
                fInfo.avatar = fInfoObj.optString("avatar");
                fInfo.level = fInfoObj.optInt("level");
                fInfo.nickName = fInfoObj.optString("nickName");
                fInfo.rank = fInfoObj.optInt("rank");
                fInfo.rid = fInfoObj.optString("rid");
                fInfo.roomid = fInfoObj.optString("roomid");
                fInfo.cwinNum = fInfoObj.optInt("cwinNum");
            }

            JSONObject tInfoObj = obj.optJSONObject("tInfo");
            if(tInfoObj != null)
            {
                tInfo = new Info();
                tInfo.avatar = tInfoObj.optString("avatar");
                tInfo.level = tInfoObj.optInt("level");
                tInfo.nickName = tInfoObj.optString("nickName");
                tInfo.rank = tInfoObj.optInt("rank");
                tInfo.rid = tInfoObj.optString("rid");
                tInfo.roomid = tInfoObj.optString("roomid");
                tInfo.cwinNum = tInfoObj.optInt("cwinNum");
            }
        }
    }

    /**
     * Both sides share this shape, so a new key must be added to both copy blocks in parse.
     */
    public static class Info {
        public String avatar;
        public int level;
        public String nickName;
        public int rank;
        public String rid;
        public String roomid;
        public int cwinNum;
    }
}
