/*
 * Static helpers shared across the library. They read screen size from the context's
 * DisplayMetrics, check whether this app's package owns the top task, test for null or empty
 * values, parse integers leniently and join string arrays. They also turn seconds, counts and
 * money amounts into short display text with 万/亿 or w/Y units. Each count formatter builds its own
 * DecimalFormat with RoundingMode.DOWN, so digits are truncated toward zero and never rounded up,
 * and no method keeps state between calls.
 */
package tv.panda.hudong.library.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 公用方法
 */

public class CommonUtil {
    /**
     * Fallback result of the one-argument parseInt, so a caller cannot tell a parsed -1 from a
     * missing or malformed value.
     */
    private static final int NOT_EXIST = -1;

    /**
     * 获取屏幕宽度
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context){
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 获取屏幕高度
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context){
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Shared by getScreenWidth and getScreenHeight; the sizes come from the context's resources,
     * so they follow that context's current configuration.
     */
    public static DisplayMetrics getDisplayMetrics(Context context){
        return context.getResources().getDisplayMetrics();
    }



    /**
     * 判断当前应用程序处于前台还是后台
     */
    public static final boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single topmost running task is requested, since the check needs nothing more
        // than the first entry.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks.size() > 0) {
            // The app counts as foreground only when the top activity's package equals this
            // context's package; an empty task list falls through to false.
            if (context.getPackageName().equals(tasks.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.size() == 0;
    }

    public static boolean isEmptyStringArray(String[] arr) {
        return arr == null || arr.length == 0;
    }

    public static boolean isEmptyIntArray(int[] arr) {
        return arr == null || arr.length == 0;
    }

    /**
     * 解析整数，字符串为空或格式错误时返回默认值。
     */
    public static int parseInt(String value, int defaultValue) {
        // The default is preset so that both the empty-string path and the NumberFormatException
        // path return it unchanged, for example "12a" gives defaultValue.
        int result = defaultValue;
        if (!TextUtils.isEmpty(value)) {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static int parseInt(String value) {
        // A null, empty or malformed string yields NOT_EXIST (-1).
        return parseInt(value, NOT_EXIST);
    }


    // 连接两个数组
    public static String[] concatArray(String[] arr1, String[] arr2) {
        int len1 = arr1 != null ? arr1.length : 0;
        int len2 = arr2 != null ? arr2.length : 0;
        int size = len1 + len2;
        // When both inputs are null or empty the result is null, not a zero-length array, so
        // callers must null-check the return value.
        String[] arr = size == 0 ? null : new String[size];
        if (arr != null) {
            // The length checks already cover null, because a null array was given length 0 above;
            // for example {"a"} joined with null gives {"a"}.
            if (arr1 != null && len1 != 0) {
                System.arraycopy(arr1, 0, arr, 0, len1);
            }
            if (arr2 != null && len2 != 0) {
                System.arraycopy(arr2, 0, arr, len1, len2);
            }
        }

        return arr;
    }

    /**
     * 将秒转化为 时:分:秒 格式，最大 99:59:59
     * @param second
     * @return
     */
    public static String second2FormatTime(int second){
        String formatTime = null;
        // Zero and negative input both map to the zero display.
        if (second <= 0){
            formatTime = "00:00:00";
        }else{
            int min = second / 60;
            // Under an hour the hour field is fixed at 00, for example 125 gives min 2, second 5
            // and "00:02:05".
            if (min < 60){
                second = second % 60;
                formatTime = "00:" +coverZero(min)+ ":" + coverZero(second);
            } else{
                int hour = min / 60;
                // Any input of 100 hours or more (360000 seconds and up) is capped at the maximum
                // display instead of showing three hour digits.
                if (hour > 99) {
                    return "99:59:59";
                }
                min = min % 60;
                // Seconds are rebuilt from the reduced minute, for example 3725 gives hour 1, min
                // 62 % 60 = 2 and second 3725 - 3600 - 120 = 5, so "01:02:05".
                second = second - hour*3600 - min * 60;
                formatTime = coverZero(hour) + ":" + coverZero(min) + ":" + coverZero(second);
            }
        }
        return formatTime;
    }

    public static String second2FormatDayTime(int second){
        // Each field is peeled off with the seconds-per-day and seconds-per-hour divisors, for
        // example 90061 gives day 1, hour 1, min 1 and second 1.
        long day = (second) / (60 * 60 * 24);
        long hour = (second % (60 * 60 * 24)) / 3600;
        long min = (second % (60 * 60 * 24) % 3600) / 60;
        long senconds = (second % (60 * 60 * 24) % 3600) % 60;
        StringBuilder builder = new StringBuilder();
        // The day part appears only when non-zero, so 90061 renders "1天01:01:01" and 3661 renders
        // "01:01:01".
        if (day != 0) {
            builder.append(day).append("天");
        }
        builder.append(coverZero((int) hour)).append(":").append(coverZero((int) min)).append(":").append(coverZero((int) senconds));
        return builder.toString();
    }


    /**
     * 将小于10的转为0x格式
     * @param data
     * @return
     */
    public static String coverZero(int data) {
        // Only 0 to 9 get a leading zero, so 7 gives "07", while 10 and negatives such as -3 are
        // returned as plain text.
        if (data >= 0 && data <10){
            return "0"+Integer.toString(data);
        }
        else return data+"";
    }

    /**
     * generate readable number string,for example 12000 will display as 1.2万.
     * @param number
     * @return
     */
    public static String getReadableNumber(long number){
        String readableNumber;
        // Values under 10000, including all negatives, are shown raw.
        if(number < 10000){
            readableNumber = String.valueOf(number);
        } else {
            DecimalFormat format = new DecimalFormat("0.0");
            // DOWN truncates, so 19999 shows "1.9万" rather than "2.0万", and 150000000 shows
            // "1.5亿".
            format.setRoundingMode(RoundingMode.DOWN);
            if(number <100000000){
                readableNumber = format.format(number * 1.0/10000) + "万";
            }else{
                readableNumber = format.format(number * 1.0/100000000) + "亿";
            }
        }
        return readableNumber;
    }

    public static String getReadableNumberOnlyW(long number){
        String readableNumber;
        if(number < 10000){
            readableNumber = String.valueOf(number);
        } else {
            DecimalFormat format = new DecimalFormat("0.0");
            format.setRoundingMode(RoundingMode.DOWN);
            // This variant has no 亿 tier, so 150000000 gives "15000.0w".
            readableNumber = format.format(number * 1.0/10000) + "w";
        }
        return readableNumber;
    }

    /**
     * 处理竹子高度显示单位
     * @param height
     * @return String
     */
    public static String getBambooHeight(String height){
        String readableNumber = null ;
        try {
            // The parsed value is divided by 1000 before the unit tiers, for example "5000" gives
            // 5.0 and "5.00mm". A null or non-numeric string is caught below and returns null.
            float fHeight = Long.valueOf(height) / 1000f; //单位mm
            // Each tier divides by 1000 again, so "2500000" gives 2500, then 2.5 and "2.50m"; the
            // decimal separator follows the default locale.
            if (fHeight < 1000) {
                readableNumber = String.format(Locale.getDefault(),"%.2fmm",fHeight);
            } else {
                fHeight = fHeight / 1000;
                if (fHeight < 1000) {
                    readableNumber = String.format(Locale.getDefault(),"%.2fm",fHeight);
                } else {
                    fHeight = fHeight / 1000;
                    readableNumber = String.format(Locale.getDefault(), "%.2fkm", fHeight);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return readableNumber;
    }
    /**
     * 以万为单位格式化数值
     * @param number
     * @return
     */
    public static String getStarVal(long number){
        String readableNumber;
        if(number < 10000){
            readableNumber = String.valueOf(number);
        } else {
            double num = number * 1.0/10000;
            DecimalFormat format = new DecimalFormat();
            format.setRoundingMode(RoundingMode.DOWN);
            // Precision drops as the value grows, for example 123456 gives "12.34万", 2345678 gives
            // "234.5万" and 12345678 gives "1234万". There is no 亿 tier, so large values keep
            // growing in 万.
            if(number < 1000000){
                format.applyPattern("0.00");
            }else if (1000000 <= number && number < 10000000){
                format.applyPattern("0.0");
            }else{
                format.applyPattern("0");
            }
            readableNumber = format.format(num) + "万";
        }
        return readableNumber;
    }

    /**
     * 以万为单位格式化数值
     * @param number
     * @return
     */
    public static String getTagNumber(long number){
        // Gives the same output as getStarVal for every input.
        String readableNumber;
        if(number < 10000){
            readableNumber = String.valueOf(number);
        } else {
            double num = number * 1.0/10000;
            DecimalFormat format = new DecimalFormat();
            format.setRoundingMode(RoundingMode.DOWN);
            if(number < 1000000){
                format.applyPattern("0.00");
            }else if (1000000 <= number && number < 10000000){
                format.applyPattern("0.0");
            }else{
                format.applyPattern("0");
            }
            readableNumber = format.format(num) + "万";
        }
        return readableNumber;
    }

    /**
     * 以万或亿为单位格式化数字字符串，解析失败按0处理
     * @param number
     * @return
     */
    public static String getTagNumber(String number){
        String readableNumber;
        // A value that fails to parse, including null, stays 0 and is displayed as "0".
        long number_tmp = 0;

        try {
            number_tmp = Long.parseLong(number);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if(number_tmp < 10000){
            readableNumber = String.valueOf(number_tmp);
        } else {
            double num = number_tmp * 1.0/10000;
            DecimalFormat format = new DecimalFormat();
            format.setRoundingMode(RoundingMode.DOWN);
            if(number_tmp < 1000000){
                format.applyPattern("0.00");
                readableNumber = format.format(num) + "万";
            }else if (number_tmp < 10000000){
                format.applyPattern("0.0");
                readableNumber = format.format(num) + "万";
            }else if(number_tmp<100000000){
                format.applyPattern("0");
                readableNumber= format.format(num) + "万";
            }else{
                // From 100000000 up the unit switches to 亿 with whole digits only, for example
                // 250000000 gives "2亿".
                format.applyPattern("0");
                readableNumber= format.format(number_tmp * 1.0/100000000) + "亿";
            }
        }
        return readableNumber;
    }

    //以万或亿为单位格式化，大于等于10000000保留整数
    public static String getExpreNumber(double num) {
        DecimalFormat format = new DecimalFormat();
        format.setRoundingMode(RoundingMode.DOWN);
        String readableNumber;
        if (num < 10000) {
            // Below 10000 the value is unscaled with at most two truncated decimals, for example
            // 1234.567 gives "1234.56". Negative inputs also take this branch.
            format.applyPattern("#.##");
            readableNumber = format.format(num);
        } else if (num < 1000000) {
            format.applyPattern("0.00");
            readableNumber = format.format(num * 1.0 / 10000) + "万";
        } else if (num < 10000000) {
            format.applyPattern("0.0");
            readableNumber = format.format(num * 1.0 / 10000) + "万";
        } else if (num < 100000000) {
            format.applyPattern("0");
            readableNumber = format.format(num * 1.0 / 10000) + "万";
        } else {
            format.applyPattern("0");
            readableNumber = format.format(num * 1.0 / 100000000) + "亿";
        }
        return readableNumber;
    }

    //以w或Y为单位格式化，大于等于10000000保留整数
    public static String getGuessWillGetNumber(double num) {
        DecimalFormat format = new DecimalFormat();
        format.setRoundingMode(RoundingMode.DOWN);
        String readableNumber;
        // Same tiers and truncation as getExpreNumber, but with the Latin suffixes w and Y.
        if (num < 10000) {
            format.applyPattern("#.##");
            readableNumber = format.format(num);
        } else if (num < 1000000) {
            format.applyPattern("0.00");
            readableNumber = format.format(num * 1.0 / 10000) + "w";
        } else if (num < 10000000) {
            format.applyPattern("0.0");
            readableNumber = format.format(num * 1.0 / 10000) + "w";
        } else if (num < 100000000) {
            format.applyPattern("0");
            readableNumber = format.format(num * 1.0 / 10000) + "w";
        } else {
            format.applyPattern("0");
            readableNumber = format.format(num * 1.0 / 100000000) + "Y";
        }
        return readableNumber;
    }

    /**
     * 以w或Y为单位格式化收入，正数带"+"号
     * @param number
     * @return
     */
    public static String getGuessIncomeNumber(double number){

        DecimalFormat format = new DecimalFormat();
        format.setRoundingMode(RoundingMode.DOWN);
        String readableNumber;
        // Zero is handled apart so that it never receives the "+" sign used for positive amounts.
        if(number == 0){
            format.applyPattern("#.##");
            readableNumber = format.format(number);
        }else if(number<0){
            // Tiers are chosen by magnitude, and DecimalFormat supplies the minus sign, so -25000
            // gives "-2.50w"; truncation is toward zero, so -2.5678 becomes "-2.56".
            if(Math.abs(number) < 10000){
                format.applyPattern("#.##");
                readableNumber = format.format(number);
            } else if (Math.abs(number) < 1000000) {
                format.applyPattern("0.00");
                readableNumber= format.format(number * 1.0/10000) + "w";
            }else if (Math.abs(number) < 10000000){
                format.applyPattern("0.0");
                readableNumber = format.format(number * 1.0/10000) + "w";
            }else if(Math.abs(number) < 100000000){
                format.applyPattern("0");
                readableNumber= format.format(number * 1.0/10000) + "w";
            }else{
                format.applyPattern("0");
                readableNumber= format.format(number * 1.0/100000000) + "Y";
            }

        }else{
            if (number < 10000 && number > 0) {
                // The "+" is a literal prefix in the pattern, for example 12.345 gives "+12.34"
                // and 25000 gives "+2.50w".
                format.applyPattern("+#.##");
                readableNumber = format.format(number);
            } else if (number < 1000000) {
                format.applyPattern("+0.00");
                readableNumber= format.format(number * 1.0/10000) + "w";
            }else if (number < 10000000){
                format.applyPattern("+0.0");
                readableNumber = format.format(number * 1.0/10000) + "w";
            }else if(number<100000000){
                format.applyPattern("+0");
                readableNumber= format.format(number * 1.0/10000) + "w";
            }else{
                format.applyPattern("+0");
                readableNumber= format.format(number * 1.0/100000000) + "Y";
            }
        }

        return readableNumber;
    }

    public static String getPKDate(long timestamp){

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The timestamp is taken in seconds and scaled to milliseconds; the day shown depends on
        // the device's default time zone.
        return sdf.format(new Date(timestamp * 1000));
    }
}
