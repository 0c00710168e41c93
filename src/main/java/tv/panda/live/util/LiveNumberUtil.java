/*
 * Formats numeric values for display: counts get Chinese 万 or 亿 units with one rounded decimal,
 * longs are scaled to mm, m or km with two decimals, and there are helpers for digit checks and
 * empty input.
 */
package tv.panda.live.util;

import java.math.BigDecimal;
import java.util.Random;

public class LiveNumberUtil {

    /**
     * 格式化数字显示
     *
     * @return 3327651 -> 332.8万
     */
    public static String formatLiveCount(String livetext) {
        // Stays empty if parsing throws, so a null or non-numeric input returns an empty string.
        String result = "";
        try {
            double livenum = Double.parseDouble(livetext);
            if (livenum >= 100000000) {
                double format_num = livenum / 100000000;
                // Example: 250000000 / 100000000 = 2.5, kept at one decimal, giving 2.5亿.
                BigDecimal bd = new BigDecimal(String.valueOf(format_num)).setScale(1, BigDecimal.ROUND_HALF_UP);
                result = trimTrailingZero(bd.toString()) + "亿";
            } else if (livenum >= 10000) {
                double format_num = livenum / 10000;
                // Example: 3327651 / 10000 = 332.7651, rounded half up to 332.8, giving 332.8万;
                // 50000 gives 5.0, trimmed to 5万.
                BigDecimal bd = new BigDecimal(String.valueOf(format_num)).setScale(1, BigDecimal.ROUND_HALF_UP);
                result = trimTrailingZero(bd.toString()) + "万";
            } else {
                // Below 10000 the cast truncates toward zero, so 9999.9 prints 9999.
                result = String.valueOf((int) livenum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 去掉字符串末尾的".0"
     *
     * @return 3.0 => 3
     */
    public static String trimTrailingZero(String livetext) {
        try {
            if (livetext != null && livetext.endsWith(".0")) {
                livetext = livetext.substring(0, livetext.length() - 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return livetext;
    }

    /**
     * 如果传入的字符串为空字符串，则返回一个1到10之间随机数字对应的字符串
     *
     * @return "" -> "2"
     */
    public static String randomIfEmpty(String strNum) {
        // A null argument throws here instead of counting as empty.
        if (strNum.isEmpty()) {
            // nextInt(10) yields 0 to 9, so adding 1 gives 1 to 10.
            int num = new Random().nextInt(10) + 1;
            strNum = String.format("%d", num);
        }

        return strNum;
    }

    public static boolean isAllDigits(String text) {
        // Scans from the last character; an empty string has nothing to reject and returns true.
        for(int i = text.length(); --i >= 0;) {
            if(!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static String formatLength(Long bamboosNum) {
        String unit;
        float bamboosFloat;
        // Exactly 1000000 switches to m and prints "1.0m". A null argument throws on unboxing.
        if (bamboosNum < 1000000) {
            bamboosFloat = bamboosNum / 1000f;
            unit = "mm";
        } else if (bamboosNum < 1000000000) {
            bamboosFloat = bamboosNum / 1000000f;
            unit = "m";
        } else {
            bamboosFloat = bamboosNum / 1000000000f;
            unit = "km";
        }

        // Rounds to two decimals: 1234567 gives 1.234567, times 100 is 123.4567, rounded to 123,
        // printed as 1.23m.
        bamboosFloat = Math.round(bamboosFloat * 100) / 100f;
        return bamboosFloat + unit;
    }
}
