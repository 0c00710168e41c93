package com.ishumei.utils;

/**
 * Stand-in for the Shumei SDK's string helper (not served by any registry). The SDK keeps some
 * of its strings encoded; they are not decoded here, so decStr refuses, and its caller
 * (functionlality.Build) falls back to what it has without them.
 */
public class StrUtils {
    public static String decStr(String encoded) {
        throw new UnsupportedOperationException("encoded SDK strings are not decoded");
    }
}
