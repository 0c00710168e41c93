/*
 * Turns raw numbers into display strings: a scaled distance with a unit suffix, and counts that
 * switch to a 万 suffix at ten million, built on rounded BigDecimal division and two-decimal
 * formatting.
 */
package tv.panda.hudong.xingxiu.anchor.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class FormatUtil {


    /**
     * 格式化距离
     * @param distance 原始数值
     * @return 格式化后的字符串，解析失败时为 null
     */
    public static String formatDistance(String distance){
        String result = null;
        try {
            // Long.valueOf rejects null, blanks and decimals with NumberFormatException, which the
            // catch turns into a null result. For example, "2500000" gives 2500.0, fails the first
            // test, becomes 2.5 and prints "2.50m" with the default locale's decimal separator.
            float tmp = Long.valueOf(distance) / 1000.0f;//毫米为单位的浮点数
            if (tmp < 1000) {
                result = String.format(Locale.getDefault(), "%.2fmm", tmp);
            } else {
                tmp = tmp / 1000.0f;//米为单位的浮点数
                if (tmp < 1000) {
                    result = String.format(Locale.getDefault(), "%.2fm", tmp);
                } else {
                    tmp = tmp / 1000.0f;//千米为单位的浮点数
                    result = String.format(Locale.getDefault(), "%.2fkm", tmp);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return  result;

    }

    /**
     * 不足一千万时取整显示，否则以万为单位保留两位小数
     */
    public static String formatCount(double count){
        // Example: 12345678 divides to 1234.5678, rounds half-up to 1234.57 and prints "1234.57万";
        // 9999999 stays below the threshold, and the (int) cast drops any fraction.
        return count < 10000000 ? String.valueOf((int)count) : formatDecimal(divideScale(count, 10000, 2)) + "万";
    }

    /**
     * 提供（相对）精确的除法运算，结果按 scale 指定的小数位数四舍五入。
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double divideScale(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The   scale   must   be   a   positive   integer   or   zero");
        }
        // Going through Double.toString keeps the short decimal form (0.1 stays 0.1) instead of
        // the exact binary value; a zero divisor makes divide throw ArithmeticException.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 保留两位小数
     * @param v 原数值
     * @return 保留两位小数之后的字符串
     */
    public static String formatDecimal(double v) {
        if (v == 0 ){
            return "0.00";
        }else {
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(v);
        }
    }
}
