/*
 * Pulls the inviter's profile out of the nested "fInfo" object of a game PK invitation into flat
 * fields.
 */
package tv.panda.live.wukong.entities.gamepk;

import org.json.JSONObject;

/**
 * 游戏PK邀请事件
 */

public class GamePkSend {
    public String rid;
    public String nickName;
    public String avatar;
    public int level;
    public String cname;
    public int personNum;

    public void parse(JSONObject obj) {
        if (obj != null) {
            JSONObject finfo = obj.optJSONObject("fInfo");
            // Without an "fInfo" object, parse returns before touching any field, so a new
            // instance keeps nulls and zeros.
            if (finfo == null) {
                return;
            }
            rid = finfo.optString("rid");
            nickName = finfo.optString("nickName");
            avatar = finfo.optString("avatar");
            level = finfo.optInt("level");
            cname = finfo.optString("cname");
            // The JSON key is "person_num", although the field is camel-cased.
            personNum = finfo.optInt("person_num");
        }
    }
}
