/*
 * Passes a host string back unchanged through its identity method.
 */
package com.ksyun.pp.util;

import java.util.HashMap;

public class StringCache {
    private static HashMap<String, String> cache = new HashMap<String, String>();

    public static String identity(String host) {
        return host;
    }
}
