/*
 * Turns numeric strings into short display text and parses numbers with fallbacks. The count
 * formatters divide by ten thousand or a hundred million. They then round to one decimal, half-up,
 * through BigDecimal and hand the text to stripTrailingPointZero. The height formatters scale an
 * integer reading by a thousand, a million or a billion, attach a unit and round to two decimals.
 * Failed parses give "0", the caller's default or a zero height instead of throwing.
 */
package tv.panda.utils;

import java.math.BigDecimal;

public class NumberFormatUtils {
    /**
     * 大于等于一万时换算成带单位（万/亿）的一位小数，并去掉末尾的.0；负数返回0
     */
    public static String formatCountWithUnit(String num) {
        double number;
        String str = "0";
        try {
            number = Double.parseDouble(num);
            // 亿
            if (number >= 100000000) {
                number = number / 100000000;
                // The BigDecimal is built from the double's printed form and then rounded. For
                // example, 123456 / 10000 = 12.3456 becomes "12.3万". 20000 gives 2.0, and the
                // strip step turns it into "2万".
                BigDecimal bd = new BigDecimal(String.valueOf(number));
                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                str = bd.toString();
                str = stripTrailingPointZero(str) + "亿";
            } else if (number >= 10000) {
                number = number / 10000;
                BigDecimal bd = new BigDecimal(String.valueOf(number));
                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                str = bd.toString();
                str = stripTrailingPointZero(str) + "万";
            } else {
                if (number < 0) {
                    str = "0";
                } else {
                    // Values below ten thousand are truncated toward zero, so "9999.9" gives
                    // "9999".
                    str = String.valueOf((int)number);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            str = "0";
        }
        return str;
    }
    
    /**
     * Uses the same rounding as formatCountWithUnit, but with a single "w" unit and no
     * hundred-million step. So 250000000 gives 25000.0, which is stripped to "25000w".
     */
    public static String formatCountWithWan(String num) {
        double number;
        String str = "0";
        try {
            number = Double.parseDouble(num);
            if (number >= 10000) {
                number = number / 10000;
                BigDecimal bd = new BigDecimal(String.valueOf(number));
                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                str = bd.toString();
                str = stripTrailingPointZero(str) + "w";
            } else {
                if (number < 0) {
                    str = "0";
                } else {
                    str = String.valueOf((int)number);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            str = "0";
        }
        return str;
    }
    
    /**
     * 移除小数点0
     */
    public static String stripTrailingPointZero(String src) {
        String result = src;
        try {
            // Only a literal trailing ".0" is removed: "2.50" and "3.05" stay as they are, and
            // null is returned unchanged.
            if (result != null && result.endsWith(".0")) {
                result = result.substring(0, result.length() - 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 字符串转int
     */
    public static int parseInt(String string, int defaultValue) {
        // Behaves the same as toInt; both delegate to parseIntOrDefault.
        return parseIntOrDefault(string, defaultValue);
    }

    public static int toInt(String string, int defaultValue) {
        return parseIntOrDefault(string, defaultValue);
    }

    /** The same as {@link #formatCountWithUnit}. */
    public static String format(String num) {
        return formatCountWithUnit(num);
    }

    /**
     * Returns defaultValue when the string is null, is not a plain decimal integer, or lies
     * outside the int range; the failure's stack trace is printed.
     */
    public static int parseIntOrDefault(String string, int defaultValue) {
        int value = defaultValue;
        try {
            value = Integer.parseInt(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * 字符串转long
     */
    public static long parseLongOrDefault(String string, long defaultValue) {
        // Follows the same fallback rule as parseIntOrDefault, using the long range.
        long value = defaultValue;
        try {
            value = Long.parseLong(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * 格式化显示身高，加前缀"身高："，换算单位（mm应该为整数）
     */
    public static String formatHeightWithPrefix(String height) {
        // An unparseable height leaves the reading at zero, which gives "身高：0.0mm".
        long tHeightNum = 0;
        try {
            tHeightNum = Long.parseLong(height);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        float tHeightNumF;
        String tHeightUnit;
        // The band decides both the divisor and the unit. For example, 1750000 falls in the second
        // band, becomes 1.75 and gets the unit "m", giving "身高：1.75m".
        if (tHeightNum < 1000000) {
            tHeightNumF = (float) tHeightNum / 1000;
            tHeightUnit = "mm";
        } else if (tHeightNum < 1000000000) {
            tHeightNumF = (float) tHeightNum / 1000000;
            tHeightUnit = "m";
        } else {
            tHeightNumF = (float) tHeightNum / 1000000000;
            tHeightUnit = "km";
        }
        // Rounds to two decimals through an integer of hundredths; float printing drops trailing
        // zeros, so 1.5 shows as "1.5" and not "1.50".
        tHeightNumF = Math.round(tHeightNumF * 100) / 100f;
        return "身高：" + tHeightNumF + tHeightUnit;
    }
    
    /**
     * 格式化显示身高，加后缀"身高"，换算单位（mm应该为整数）
     */
    public static String formatHeightWithSuffix(String height) {
        // Does the same conversion as formatHeightWithPrefix, with the label placed after the
        // value.
        long tHeightNum = 0;
        try {
            tHeightNum = Long.parseLong(height);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        float tHeightNumF;
        String tHeightUnit;
        if (tHeightNum < 1000000) {
            tHeightNumF = (float) tHeightNum / 1000;
            tHeightUnit = "mm";
        } else if (tHeightNum < 1000000000) {
            tHeightNumF = (float) tHeightNum / 1000000;
            tHeightUnit = "m";
        } else {
            tHeightNumF = (float) tHeightNum / 1000000000;
            tHeightUnit = "km";
        }
        tHeightNumF = Math.round(tHeightNumF * 100) / 100f;
        return tHeightNumF + tHeightUnit + "身高";
    }
    
}
