/*
 * Common envelope fields for JSON responses, mapping the errno and errmsg keys onto errCode and
 * errMsg.
 */
package tv.panda.live.net2;

import com.google.gson.annotations.SerializedName;

public class BaseModel {

    /**
     * errMsg errCode 通用
     */
    @SerializedName("errno")
    public int errCode;

    @SerializedName("errmsg")
    public String errMsg;


}
