/*
 * Builds request URLs by appending query parameters. withCommonParams adds app version, platform,
 * channel, guid, device ids and optionally the account token, but only to URLs that
 * DomainConfig.isTalmeTroDomain accepts. withReferer and appendQuery add referer and category
 * parameters to URLs containing "openroom", and joinQuery renders the key-value pairs.
 */
package com.pridatra.videoliveplatform.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import tv.panda.network.DomainConfig;
import tv.panda.statistic.device.DeviceIdManager;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.AppMetaInfoService;
import tv.panda.videoliveplatform.api.PlayerService;

public class UrlBuilder {
    /**
     * A null app, or a URL the domain check rejects, comes back unchanged.
     */
    public static String withCommonParams(AppServices pandaApp, String strUrl, boolean hasToken) {
        if (pandaApp == null) {
            return strUrl;
        }

        if (!DomainConfig.isTalmeTroDomain(strUrl)) {
            return strUrl;
        }
        return buildCommonParams(pandaApp, strUrl, hasToken);

    }

    /**
     * 拼接默认参数
     */
    public static String buildCommonParams(AppServices pandaApp, String strUrl, boolean hasToken) {
        if (!TextUtils.isEmpty(strUrl)) {
            // These are plain substring checks, so a URL that already carries any one of these
            // names anywhere is returned as is. This keeps the parameters from being added twice.
            if (strUrl.contains("__version=")
                    || strUrl.contains("__plat=")
                    || strUrl.contains("__channel=")
                    || strUrl.contains("__guid=")
                    || strUrl.contains("pdft=")
                    || strUrl.contains("pdid=")
                    ||strUrl.contains("pt_sign=")) {
                return strUrl;
            }
            AppMetaInfoService meta = pandaApp.getAppMetaInfoService();
            PlayerService acount = pandaApp.getAccountService();

            StringBuilder builder = new StringBuilder(strUrl);
            String strDiv;
            // Picks the separator so the parameters either start a query or extend an existing
            // one: "h/p" becomes "h/p?__version=…", while "h/p?a=1" becomes "h/p?a=1&__version=…".
            if (strUrl.contains("?")) {
                strDiv = "&";
            } else {
                strDiv = "?";
            }
            strUrl = builder.append(strDiv)
                    .append("__version=")
                    .append(meta.getVersion())
                    .append("&__plat=")
                    .append("android")
                    .append("&__channel=")
                    .append(meta.getChannel())
                    .append("&__guid=")
                    .append(meta.getGuid())
                    .append("&pdft=")
                    .append(DeviceIdManager.getInstance().getDeviceId())
                    .append("&pdid=")
                    .append(BaseUtils.getPdid(pandaApp.getApplication().getApplicationContext()))
                    .toString();

            // The token string is appended as ready-made query text, and an empty token adds
            // nothing.
            if (hasToken) {
                String strToken = acount.getTokenParam();
                if (!strToken.isEmpty()) {
                    strUrl += "&" + strToken;
                }
            }
        } else {
            // Null or empty input becomes "".
            strUrl = "";
        }

        return strUrl;
    }

    /**
     * 添加来源参数
     */
    public static String withReferer(String url, String refererValue, String ename) {
        // An empty category still produces "cate=" in the result.
        HashMap<String, String> map = new HashMap<>();
        map.put("__referer", refererValue);
        map.put("cate", ename);
        return appendQuery(url, map);
    }

    /**
     * 拼接参数，仅处理 openroom 链接
     */
    public static String appendQuery(String url, Map<String, String> paramMap) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Any URL without "openroom" is returned unchanged, even when the map is null.
        if (!url.contains("openroom")) {
            return url;
        }
        if (paramMap == null) {
            return url;
        }

        StringBuilder builder = new StringBuilder(url);
        String strDiv;
        if (url.contains("?")) {
            strDiv = "&";
        } else {
            strDiv = "?";
        }
        // An empty map makes joinQuery return "", leaving only the separator, so "x/openroom"
        // becomes "x/openroom?".
        return builder.append(strDiv)
                .append(joinQuery(paramMap))
                .toString();
    }

    /**
     * Order follows HashMap iteration, not insertion. Each pair ends with "&" and the final one is
     * cut off, so {__referer: "r", cate: ""} gives "__referer=r&cate=" or "cate=&__referer=r".
     * Empty values keep their "key=".
     */
    public static String joinQuery(Map<String, String> map) {
        StringBuffer sb = new StringBuffer();
        if (map.size() > 0) {
            for (String key : map.keySet()) {
                sb.append(key).append("=");
                if (TextUtils.isEmpty(map.get(key))) {
                    sb.append("&");
                } else {
                    String value = map.get(key);
                    sb.append(value + "&");
                }
            }
            String srtParams = sb.toString();
            srtParams = srtParams.substring(0, srtParams.lastIndexOf("&"));
            return srtParams;
        }
        return "";
    }
}
