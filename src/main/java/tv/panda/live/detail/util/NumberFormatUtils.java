/*
 * Turns numeric strings and lengths into short display text with 万, 亿 or metric units. formatCount
 * and formatCountPrecise parse a string and scale it by 10,000 or 100,000,000. trimTrailingZero
 * strips a lone ".0" from formatCount's rounded value.
 */
package tv.panda.live.detail.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class NumberFormatUtils {

  /**
   * Example: "123456" becomes 12.3456, rounds half-up to 12.3 and gives "12.3万". "150000" gives
   * 15.0, which is trimmed to "15万". Negative input gives "0", values under 10000 are truncated,
   * and unparsable text keeps the default "0".
   */
  public static String formatCount(final String livetext) {
    String result = "0";

    try {
      final double livenum = Double.parseDouble(livetext);
      if (livenum >= 100000000) {
        final double format_num = livenum / 100000000;
        final BigDecimal bd = new BigDecimal(String.valueOf(format_num))
            .setScale(1, BigDecimal.ROUND_HALF_UP);

        result = trimTrailingZero(bd.toString()) + "亿";
      } else if (livenum >= 10000) {
        final double format_num = livenum / 10000;
        final BigDecimal bd = new BigDecimal(String.valueOf(format_num))
            .setScale(1, BigDecimal.ROUND_HALF_UP);

        result = trimTrailingZero(bd.toString()) + "万";
      } else if (livenum < 0) {
        result = 0 + "";
      } else {
        result = (int) livenum + "";
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  public static String trimTrailingZero(final String livetext) {
    String result = livetext;
    try {
      if (livetext != null) {
        if (livetext.endsWith(".0")) {
          result = livetext.substring(0, livetext.length() - 2);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Keeps two decimals: "123456789" gives "1.23亿" and "12345678" gives "1234.57万". Below 10000000
   * the input string is returned untouched, and empty or unparsable input gives "".
   */
  public static String formatCountPrecise(final String numSrc) {
    String result = "";

    if (!TextUtils.isEmpty(numSrc)) {
      try {
        final double num = Double.parseDouble(numSrc);

        if (num >= 100000000) {
          result = String.format("%.2f亿", num / 100000000);
        } else if (num >= 10000000) {
          result = String.format("%.2f万", num / 10000.0);
        } else {
          result = numSrc;
        }
      } catch (Throwable e) {
      }
    }

    return result;
  }

  /**
   * The input is unboxed, so it must be non-null. 1234 gives 1.234, which is rounded to two
   * decimals as "1.23mm". 2500000 gives "2.5m".
   */
  public static String formatLength(final Long bamboosNum) {
    float bamboosFloat;
    String unit;
    if (bamboosNum < 1000L * 1000L) {
      bamboosFloat = bamboosNum / 1000.0f;
      unit = "mm";
    } else if (bamboosNum < 1000L * 1000L * 1000) {
      bamboosFloat = bamboosNum / 1000000.0f;
      unit = "m";
    } else {
      bamboosFloat = bamboosNum / 1000000000.0f;
      unit = "km";
    }
    bamboosFloat = Math.round(bamboosFloat * 100) / 100.0f;
    return bamboosFloat + unit;
  }
}
