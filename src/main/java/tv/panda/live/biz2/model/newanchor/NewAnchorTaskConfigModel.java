/*
 * Gson maps a task-config response whose data carries a boolean status and an openliveconfig
 * description; the nested objects are pre-built, so a response missing those keys still yields
 * non-null parts.
 */
package tv.panda.live.biz2.model.newanchor;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

public class NewAnchorTaskConfigModel extends BaseModel {

    @SerializedName("data")
    public Data data = new Data();

    public static class Data {
        @SerializedName("status")
        public boolean status = false;
        @SerializedName("openliveconfig")
        public OpenLiveConfig openLiveConfig = new OpenLiveConfig();
    }

    public static class OpenLiveConfig {
        @SerializedName("desc")
        public String desc = "";
    }
}
