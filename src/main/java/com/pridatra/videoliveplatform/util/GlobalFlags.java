/*
 * One process-wide switch, false until some code sets it.
 */
package com.pridatra.videoliveplatform.util;

public class GlobalFlags {

    public static boolean enabled = false;

}
