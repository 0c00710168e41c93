/*
 * Holds a room's video-ad settings read from an org.json object, with randtime defaulting to 10
 * when the key is absent.
 */
package com.pridatra.videoliveplatform.model.chat;

import org.json.JSONObject;

/**
 *  视频广告配置信息
 */

public class VideoAdInfo{
    public String roomid;// 房间id
    public String url_md5;// 视频广告MD5
    public String type;
    public int randtime;

    public void loadData(JSONObject json) {
        // A null json leaves every field untouched, so strings stay null and randtime stays 0
        // rather than 10.
        if (null != json) {
            try {
                // optString yields "" for a missing key, so these fields are never null after a
                // non-null json.
                roomid = json.optString("roomid");
                url_md5 = json.optString("url_md5");
                type = json.optString("type");
                randtime = json.optInt("randtime",10);


            } catch (Exception e) {
            }
        }
    }
}
