/*
 * Holds one top tab's icon, url, title and subtitle, filled from an org.json JSONObject.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.data.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 顶部tab数据类
 */

public class MainPageTopTab {

    public String icon = "";
    public String url = "";
    public String tab_title = "";
    public String tab_subtitle = "";

    public void read(JSONObject jsonObject){
        // optString gives an empty string for a missing key, so absent fields become "" rather
        // than null.
        icon = jsonObject.optString("icon");
        url = jsonObject.optString("url");
        tab_title = jsonObject.optString("tab_title");
        tab_subtitle = jsonObject.optString("tab_subtitle");
    }

    /**
     * url is not checked, so a tab with an icon and both titles but no url still counts as valid.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(icon) && !TextUtils.isEmpty(tab_title) && !TextUtils.isEmpty(tab_subtitle);
    }

}
