/*
 * Stand-in for the Xunlei/Onething live P2P SDK (not served by any registry): a(url) rewrites a play URL, a() starts
 * and b() stops the engine, c() reports its traffic as JSON. With no peers the URL stays as it is and no byte moves.
 */
package com.onething.xylive;

public class XYLiveSDK {
    public static String a(String url) {
        return url;
    }

    public static int a() {
        return 0;
    }

    public static int b() {
        return 0;
    }

    public static String c() {
        return "{\"cdn_bytes_count\":\"0\",\"p2sp_bytes_count\":\"0\"}";
    }
}
