/*
 * Holds a user's nickname, rid and total as strings copied from a JSON object; a null object
 * leaves the empty defaults untouched.
 */
package tv.panda.live.panda.data;

import org.json.JSONObject;

public class UserTotalInfo {

    public String nickName = "";
    public String rid = "";
    public String total = "";

    public void fillFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            nickName = jsonObject.optString("nickName");
            rid = jsonObject.optString("rid");
            total = jsonObject.optString("total");
        }
    }


}
