/*
 * Rewrites an https URL to http only when the static httpRewriteEnabled flag is on and the URL
 * contains one specific host string; otherwise the URL is returned unchanged.
 */
package cn.com.norvarex;

import android.text.TextUtils;

public class UrlSchemeRewriter {

    public static boolean httpRewriteEnabled = false;

    public static String rewriteHttpsToHttp(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.startsWith("https")) {
            if (httpRewriteEnabled){
                if (url.contains("videojj.com")){
                    return url.replaceFirst("https","http");
                }
            }
        }
        return url;
    }
}
