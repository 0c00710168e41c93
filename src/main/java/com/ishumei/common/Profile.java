/*
 * Collects fixed settings in one place: version strings, the OS name, HTTP mode codes and
 * timeouts, default feature switches and endpoint URLs. The DEBUG flag picks between paired debug
 * and release endpoint constants when the class initialises. The chosen values go into non-final
 * static fields that other code can still overwrite at runtime.
 */
package com.ishumei.common;

public class Profile {
    public final static String VERSION = "2.3.4";

    public static final String OS = "android";

    /**
     * Integer codes for the two transport modes; these are the only two values defined here.
     */
    public static final int HTTP_TYPE_HTTPS = 0;
    public static final int HTTP_TYPE_HTTP  = 1;

    public static final int HTTP_CONN_TIMEOUT = 30;
    public static final int HTTP_READ_TIMEOUT = 4;
    public static final int HTTP_RETRY_INTERVAL = 0;


    public static final boolean DEFAULT_ACCEPT_PULL_CLOUD = true;

    public static final boolean DEFAULT_ACCEPT_PUSH_INFO = true;

    public static final boolean DEFAULT_ACCEPT_PUSH_TRACE = true;

    public static final boolean DEFAULT_USING_ENCRYPTION = true;

    public static final boolean DEFAULT_USING_MD5= false;



    public final static boolean DEBUG = false;

    public final static String DEBUG_VERSION = "2.3.3";

    public final static String RELEASE_VERSION = "2.3.4";

    public final static String DEBUG_DEVICE_PROFILE_API = "";
    public static final String RELEASE_DEVICE_PROFILE_API = "";

    public final static String DEBUG_TRACE_API = "";
    public static final String RELEASE_TRACE_API = "";

    public final static String DEBUG_CONF_API = "";
    public static final String RELEASE_CONF_API = "";

    /**
     * With DEBUG false, these three fields start from the RELEASE_ constants; because they are not
     * final, callers may replace them after class initialisation.
     */
    public static String DEVICE_PROFILE_API = DEBUG ? DEBUG_DEVICE_PROFILE_API : RELEASE_DEVICE_PROFILE_API;
    public static String CONF_API = DEBUG ? DEBUG_CONF_API : RELEASE_CONF_API;
    public static String TRACE_URL = DEBUG  ? DEBUG_TRACE_API : RELEASE_TRACE_API;


    /**
     * This final array has no elements, and since Java arrays cannot grow, its length stays zero.
     */
    public static final String[] deviceProfileUrlBackup = {
    };

    public static final boolean hunhe = false;
    public static final boolean haiwai = false;


    public static final boolean enableLog = false;



    public static final String HUNHE_RELEASE_DEVICE_PROFILE_API = "";
    public static final String HUNHE_RELEASE_TRACE_API = "";
    public static final String HUNHE_RELEASE_CONF_API = "";

    public static final String HAIWAI_RELEASE_DEVICE_PROFILE_API = "";
    public static final String HAIWAI_RELEASE_TRACE_API = "";
    public static final String HAIWAI_RELEASE_CONF_API = "";
}
