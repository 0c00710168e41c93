/*
 * Reads a notice envelope's integer type (0 when absent) and its data object (null when absent or
 * not an object).
 */
package com.pridatra.videoliveplatform.wukong.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 解析基本格式（type & data）
 */
public class WKNoticeMessage implements Serializable {
    public int type;
    public JSONObject data;

    public void read(JSONObject obj) {
        type = obj.optInt("type");
        data = obj.optJSONObject("data");
    }
}
