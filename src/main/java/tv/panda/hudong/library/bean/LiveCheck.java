/*
 * Holds item names and a status compared with the anchor-permission constants.
 */
package tv.panda.hudong.library.bean;

import java.util.List;

public class LiveCheck {

    /**
     * items : ["header","banner","live_video_sdk"]
     * status : 1
     */
    public List<String> items;
    public int status;
    //0无权限 1有权限
    public static final int STATUS_HAS_NO_ANCHOR_PERMISSION = 0;
    public static final int STATUS_HAS_ANCHOR_PERMISSION = 1;
}
