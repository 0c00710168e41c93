/*
 * Measures and trims strings by display width, where a multi-byte character counts as two and a
 * single-byte character as one. It also shortens numeric counts into units of ten thousand with a
 * "w" or "万" suffix. subString uses getCharSize to decide whether any trimming is needed. The
 * number formatters parse the count and return the input unchanged when it falls outside their
 * ranges.
 */
package tv.panda.hudong.library.utils;

import android.text.TextUtils;

public class TextUtil {
    public static int getCharSize(String inputString) {
        int size = 0;
        // A null or empty string measures 0. With the UTF-8 default charset, a CJK character takes
        // three bytes, so "a中" gives len 4 and stringLen 2, and size is 4 - (4-2)/2 = 3.
        if (!TextUtils.isEmpty(inputString)) {
            int len = inputString.getBytes().length;
            int stringLen = inputString.length();
            size = len - (len - stringLen) / 2;
        }
        return size;
    }

    public static String subString(String subjectString, int maxSize) {
        int tempSubLength = maxSize;
        String inputString = subjectString;
        if (getCharSize(inputString) > maxSize) {
            char[] temp = inputString.toCharArray();
            int sumSubStringLength = 0;
            StringBuffer subStringbBuffer = new StringBuffer();
            for (int i = 0; i < inputString.length(); i++) {
                int subInt = String.valueOf(temp[i]).getBytes().length;
                // Stops once the running width reaches maxSize - 1. The kept text therefore
                // measures maxSize - 1, or maxSize when the last kept character is wide. For
                // example, maxSize 4 keeps "abc" from "abcdef", and keeps "中中" from "中中中".
                if (sumSubStringLength >= tempSubLength - 1) {
                    break;
                }
                if (subInt > 1) {
                    sumSubStringLength += 2;
                } else {
                    sumSubStringLength++;
                }
                subStringbBuffer.append(temp[i]);
            }
            subjectString = subStringbBuffer.toString();
        }
        return subjectString;
    }

    public static String getShortStar(String count, int min, int max) {
        String numString = count;
        int num = 0;
        // A count that does not parse leaves num at 0. The input is then returned unchanged unless
        // 0 lies in [min, max).
        try {
            num = Integer.parseInt(count);
        } catch (Exception ex) {
        }

        if (num >= min && num < max) {
            try {
                // The float's string form is cut one digit after the dot, so the value is
                // truncated, not rounded: 12345 becomes "1.2345", then "1.2w". Counts at or above
                // max but not over 10000000 are returned as given.
                String realNum = String.valueOf(num * 1.0f / 10000);
                numString = realNum.substring(0, realNum.indexOf(".") + 2) + "w";

            } catch (Exception ex) {
                numString = String.format("%.1f万", num * 1.0f / 10000);
            }
        } else if (num > 10000000) {
            // Integer division drops the remainder here: 12345678 becomes "1234w".
            numString = String.valueOf(num / 10000) + "w";
        }
        return numString;
    }

    public static String getTenThousandString(String count, int max) {
        String numString = count;
        int num = 0;
        // Input that does not parse becomes 0 and is returned unchanged, as long as max is
        // positive.
        try {
            num = Integer.parseInt(count);
        } catch (Exception ex) {
        }
        // From 10000 up to max - 1 the value keeps one truncated decimal, so 25678 becomes "2.5万".
        // At max or above, only whole ten-thousands are kept, so 1234567 becomes "123万".
        if (num >= 10000 && num < max) {
            try {
                String realNum = String.valueOf(num * 1.0f / 10000);
                numString = realNum.substring(0, realNum.indexOf(".") + 2) + "万";

            } catch (Exception ex) {
                numString = String.format("%.1f万", num * 1.0f / 10000);
            }
        } else if (num >= max) {
            numString = String.valueOf(num / 10000) + "万";
        }
        return numString;
    }
}
