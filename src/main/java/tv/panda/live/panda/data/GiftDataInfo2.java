/*
 * Holds one gift's attributes as strings, each starting as "" and filled from a JSON object by
 * fillFromJson. getThemeColor turns the gift name into a display color, and toString joins the
 * fields into one debug line. Call fillFromJson before reading the fields, since until then every
 * field holds its empty default.
 */
package tv.panda.live.panda.data;

import org.json.JSONObject;

public class GiftDataInfo2 {

    public String id = "";
    /*礼物名*/
    public String name = "";
    public String price = "";
    public String effective = "";

    public String bamboo = "";
    public String status = "";
    public String count = "";

    public String total = "";
    public String combo = "";
    public String newBamboos = "";

    public String avatar = "";
    public String chat = "";
    public String effect = "";

    public String group = "";
    public String usermsg = "";
    public String fb = "";

    public String frameId = "";


    /**
     * Top-level keys are read with optString, which gives "" for a missing key, so each of these
     * fields is overwritten on every call. jsonContent must not be null, since it is dereferenced
     * at once.
     */
    public void fillFromJson(JSONObject jsonContent) {
        id = jsonContent.optString("id");
        name = jsonContent.optString("name");
        price = jsonContent.optString("price");
        effective = jsonContent.optString("effective");

        bamboo = jsonContent.optString("bamboo");
        status = jsonContent.optString("status");
        count = jsonContent.optString("count");

        total = jsonContent.optString("total");
        combo = jsonContent.optString("combo");
        newBamboos = jsonContent.optString("newBamboos");

        avatar = jsonContent.optString("avatar");
        group = jsonContent.optString("group");
        usermsg = jsonContent.optString("usermsg");
        fb = jsonContent.optString("fb");
        // The frame id is stored under the short key "fr", not "frameId".
        frameId = jsonContent.optString("fr", "");

        // chat and effect come only from the nested pic.pc object. If pic or pc is absent, these
        // two fields keep whatever they held before the call, unlike the fields above.
        JSONObject picObj = jsonContent.optJSONObject("pic");
        if (picObj != null) {
            JSONObject pcObj = picObj.optJSONObject("pc");
            if (pcObj != null) {
                chat = pcObj.optString("chat");
                effect = pcObj.optString("effect");
            }
        }

    }

    /**
     * Matches name case-insensitively against four gift names and returns a fixed hex color,
     * falling back to "#fced02" for any other name. For example, a name of "龙虾" returns "#f95d5c".
     */
    public String getThemeColor() {

        String color = "#fced02";
        if (name.compareToIgnoreCase("饭团") == 0) {
            color = "#0094c9";
        } else if (name.compareToIgnoreCase("烤鱼") == 0) {
            color = "#d85d12";
        } else if (name.compareToIgnoreCase("龙虾") == 0) {
            color = "#f95d5c";
        } else if (name.compareToIgnoreCase("佛跳墙") == 0) {
            color = "#ffb300";
        }

        return color;
    }

    @Override
    public String toString() {
        return "GiftDataInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", price='" + price + '\'' +
                ", effective='" + effective + '\'' +
                ", bamboo='" + bamboo + '\'' +
                ", status='" + status + '\'' +
                ", count='" + count + '\'' +
                ", total='" + total + '\'' +
                ", combo='" + combo + '\'' +
                ", newBamboos='" + newBamboos + '\'' +
                ", avatar='" + avatar + '\'' +
                ", chat='" + chat + '\'' +
                ", effect='" + effect + '\'' +
                ", group='" + group + '\'' +
                ", usermsg='" + usermsg + '\'' +
                ", fb='" + fb + '\'' +
                '}';
    }
}
