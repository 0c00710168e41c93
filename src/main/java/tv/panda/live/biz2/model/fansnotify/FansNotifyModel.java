/*
 * Maps the JSON "status" key to a boolean that starts false.
 */
package tv.panda.live.biz2.model.fansnotify;

import com.google.gson.annotations.SerializedName;

/**
 * 作用：粉丝提醒
 */

public class FansNotifyModel {
    @SerializedName("status")
    public boolean status = false;
}
