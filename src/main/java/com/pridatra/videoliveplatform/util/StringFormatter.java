/*
 * Stateless display helpers: they shorten large counts with Chinese units, format timestamps and
 * expiry dates, take the last path segment of a URL, highlight a keyword in search results and
 * test for all-digit strings. formatExpire relies on formatTimestamp, and highlightKeyword fixes
 * the color used by highlightKeywordWithColor.
 */
package com.pridatra.videoliveplatform.util;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringFormatter {
    /**
     * From 1e8 up, the count is divided by 1e8 and shown with one decimal and the 亿 unit, so
     * 123456789 gives "1.2亿". From 1e7 up, it is first floored to whole 万, so 12345678 gives
     * "1234.0万". Smaller values return the input string unchanged, and empty or unparsable input
     * returns "".
     */
    public static String formatCount(String numSrc) {
        String maobiStr = "";
        if (!TextUtils.isEmpty(numSrc)) {
            try {
                double maobiInt = Double.parseDouble(numSrc);
                if (maobiInt >= 100000000) {
                    maobiInt = maobiInt / 100000000;
                    maobiStr = String.format(java.util.Locale.CHINA, "%.1f亿", maobiInt);
                } else if (maobiInt >= 10000000) {
                    maobiInt = (float) Math.floor(maobiInt / 10000);
                    maobiStr = String.format(java.util.Locale.CHINA, "%.1f万", maobiInt);
                } else {
                    maobiStr = numSrc;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return maobiStr;
    }

    /**
     * Returns "" for a non-positive timestamp or an empty pattern. Output uses the device's
     * default time zone.
     */
    public static String formatTimestamp(String pattern, long timeStamp, boolean isUnix) {
        String strFormat = "";
        if (timeStamp > 0 && !TextUtils.isEmpty(pattern)) {
            //时间戳以秒作为单位时，转化为毫秒
            if (isUnix) timeStamp = timeStamp * 1000;
            SimpleDateFormat format = new SimpleDateFormat(pattern, java.util.Locale.CHINA);
            strFormat = format.format(new Date(timeStamp));
        }
        return strFormat;
    }

    /**
     * expire is read as Unix seconds. A positive value gives the expiry-date text, 0 gives the
     * permanently-valid text, and a negative or unparsable value (left at -1) gives "".
     */
    public static String formatExpire(PackageGoodsInfo.PackageGoods packageGoods) {
        String expireMsg = "";
        if (packageGoods != null) {
            long timeStamp = -1;
            try {
                timeStamp = Long.parseLong(packageGoods.expire);
            } catch (Throwable e) {
            }
            if (timeStamp > 0) {
                expireMsg = "失效日期：" + formatTimestamp("yyyy.MM.dd", timeStamp, true);
            } else if (timeStamp == 0) {
                expireMsg = "永久有效";
            }
        }
        return expireMsg;
    }

    /**
     * Splits on "/" and takes the last piece, so "a/b/c.png" gives "c.png". split drops trailing
     * empty pieces, so "a/b/" gives "b". Any query string stays attached, and a null URL gives "".
     */
    public static String getFileName(String imageUrl) {
        String name = "";
        try {
            String[] split = imageUrl.split("/");
            name = split[split.length - 1];
        } catch (Throwable e) {
        }
        return name;
    }


    /**
     * 搜索关键字高亮显示
     *
     * @param target  原文本
     * @param keyword 关键字
     * @return 处理完后的结果
     */
    public static SpannableStringBuilder highlightKeyword(@Nullable String target, @Nullable String keyword) {
        return highlightKeywordWithColor(target, keyword, "#1cd39b");

    }

    /**
     * 搜索关键字高亮显示
     *
     * @param target  原文本
     * @param keyword 关键字
     * @param color   高亮颜色
     * @return 处理完后的结果
     */
    private static SpannableStringBuilder highlightKeywordWithColor(@Nullable String target, @Nullable String keyword, @Nullable String color) {

        if (!TextUtils.isEmpty(target)) {
            if (TextUtils.isEmpty(keyword))
                return new SpannableStringBuilder(target);
            else {
                // Matching uses lowercased copies, so it is case-insensitive, while the spans are
                // set on the original text.
                String str = target.toLowerCase();
                String matchText = keyword.toLowerCase();
                if (str.contains(matchText)) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(target);

                    int bstart = 0;
                    int bend = 0;
                    bstart = str.indexOf(matchText, bend);
                    // Each search resumes at the end of the previous match, so matches never
                    // overlap: "aaa" with keyword "aa" colors only [0,2).
                    while (bstart != -1) {
                        bend = bstart + matchText.length();
                        builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), bstart, bend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        bstart = str.indexOf(matchText, bend);
                    }
                    return builder;
                } else {
                    return new SpannableStringBuilder(target);
                }
            }
        } else {
            return new SpannableStringBuilder("");
        }


    }

    /**
     * 检测字符串是否为纯数字
     *
     * @return 是纯数字时返回true，反之返回false
     */
    public static boolean isDigits(String str) {
        // The pattern allows zero digits, so an empty string counts as all digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

}
