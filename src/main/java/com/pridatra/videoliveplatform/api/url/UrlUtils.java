/*
 * Builds web page URLs on the site's hosts. The two group pages are also passed through
 * HttpClient.buildUrl with false as its third argument.
 */
package com.pridatra.videoliveplatform.api.url;

import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

public class UrlUtils {
    public static String groupManageUrl(AppServices appService, String groupId) {
        StringBuilder url = new StringBuilder();
        url.append("https://medusa.m.streamsite.example");
        url.append("/group_manage.html?groupid=").append(groupId);
        String strUrl = url.toString();
        String nurl = HttpClient.buildUrl(appService, strUrl, false);
        return nurl;
    }

    public static String groupShareUrl(AppServices appService, String groupId, String icon, String groupName) {
        StringBuilder url = new StringBuilder();
        url.append("https://m.streamsite.example");
        url.append("/group_share.html?groupid=").append(groupId);
        // icon and groupName are URL-encoded because characters such as & or spaces would
        // otherwise break the query. groupId is appended as is.
        url.append("&avt=").append(HttpClient.urlEncode(icon)).append("&nickName=").append(HttpClient.urlEncode(groupName));
        String strUrl = url.toString();
        String nurl = HttpClient.buildUrl(appService, strUrl, false);
        return nurl;
    }

    /**
     * Returns a fixed URL and, unlike the group helpers, does not pass it through buildUrl.
     */
    public static String renewalFeeUrl(){
        StringBuilder url = new StringBuilder();
        String groupHost = "https://m.streamsite.example";
        url.append(groupHost);
        url.append("/sp/renewal_fee.html");
        return url.toString();
    }

    public static String newsUrl(){
        StringBuilder url = new StringBuilder();
        String groupHost = "www.streamsite.example/news/1101415397/1101414933/3701254766.html";
        url.append("https://").append(groupHost);
        return url.toString();
    }
}
