/*
 * Holds string error codes, each a number with a trailing 'C' and grouped in blocks by tens and
 * hundreds; PandaBiz's token flow uses NETWORK_ERROR_CODE and DATA_ERROR_CODE.
 */
package tv.panda.live.biz;

public class ErrorCodes {

    public static String CODE_10 = "10C";
    public static String CODE_11 = "11C";
    public static String CODE_12 = "12C";
    public static String CODE_13 = "13C";
    public static String CODE_14 = "14C";

    public static String CODE_20 = "20C";
    public static String CODE_21 = "21C";
    public static String CODE_22 = "22C";
    public static String CODE_23 = "23C";

    /**
     * PandaBiz.fetchToken reports this code with a localized message when the async call fails,
     * and handleTokenResponse passes it to parseVerifyWithTag as the msgCode tag.
     */
    public static String NETWORK_ERROR_CODE = "30C";
    /**
     * handleTokenResponse returns this code when the token reply has no data object or carries an
     * rid that fails isValidId.
     */
    public static String DATA_ERROR_CODE = "31C";

    public static String CODE_40 = "40C";
    public static String CODE_41 = "41C";
    public static String CODE_42 = "42C";
    public static String CODE_43 = "43C";
    public static String CODE_44 = "44C";
    public static String CODE_45 = "45C";

    public static String CODE_50 = "50C";
    public static String CODE_51 = "51C";
    public static String CODE_52 = "52C";
    public static String CODE_53 = "53C";

    public static String CODE_61 = "61C";

    public static String CODE_100 = "100C";
    public static String CODE_101 = "101C";
    public static String CODE_102 = "102C";
    public static String CODE_103 = "103C";
    public static String CODE_104 = "104C";
    public static String CODE_105 = "105C";

    public static String CODE_111 = "111C";
    public static String CODE_112 = "112C";
    public static String CODE_113 = "113C";
    public static String CODE_114 = "114C";
    public static String CODE_115 = "115C";
    public static String CODE_116 = "116C";
    public static String CODE_117 = "117C";
    public static String CODE_118 = "118C";
    public static String CODE_119 = "119C";
}
