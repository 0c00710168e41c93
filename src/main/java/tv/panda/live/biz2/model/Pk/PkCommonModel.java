/*
 * Gson model for a yes/no reply; data stays true when the JSON omits it.
 */
package tv.panda.live.biz2.model.Pk;

import com.google.gson.annotations.SerializedName;

import tv.panda.live.net2.BaseModel;

public class PkCommonModel extends BaseModel{

    @SerializedName("data")
    public boolean data = true;
}
