/*
 * Independent static helpers: MD5 hex digests, dp and sp to pixel conversion, screen size and
 * status bar height, soft keyboard show and hide, hit tests against a view, number formatting in
 * Chinese units, day-hour-minute-second durations, and closing the mini video service. None of
 * them keeps state. TabUtil uses d2p to turn its margins into pixels.
 */
package tv.panda.hudong.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.IMiniVideoService;

public class Utils {
    public Utils() {
    }

    public static String md5(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            // The string is hashed as UTF-8 bytes, so the same text gives the same digest on any
            // platform charset.
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        // Each byte is masked to 0–255 and written as two lowercase hex digits, with a "0" padding
        // single digits (0x0a becomes "0a"), so the digest is always 32 characters.
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();
    }


    public static int d2p(Context context, float dipValue) {
        float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 1.5dp at
        // density 3 gives 4.5 + 0.5, which is 5.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int sp2p(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so the same sp value grows when
        // system text is enlarged.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display, read through the application context's
        // WindowManager.
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static boolean endsWithGif(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                URL link = new URL(url);
                String path = link.getPath();
                if (path.endsWith(".gif")) {
                    return true;
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static long maxMemory() {
        Runtime rt = Runtime.getRuntime();
        // The heap limit the runtime will try to use, in bytes.
        return rt.maxMemory();
    }

    /**
     * 计算指定文本用给定 paint 绘制时的宽度
     */
    public static int getTextWidth(Paint paint, String blackList) {
        // The text to measure arrives as blackList, and null or empty text measures 0. Each
        // character's width is rounded up before summing, so widths 3.2 and 4.1 give 4 + 5 = 9.
        int iRet = 0;
        if (blackList != null && blackList.length() > 0) {
            int len = blackList.length();
            float[] widths = new float[len];
            paint.getTextWidths(blackList, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    public static void hideSoftInput(final EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void hideSoftInput(Activity act){
        // With no focused view there is no window token to hide against, so nothing happens.
        View focus=act.getCurrentFocus();
        if(focus!=null){
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showSoftInput(EditText et) {
        // The field is made focusable and focused first, because the input method shows the
        // keyboard for the view that has focus.
        et.setFocusable(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) et.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    public static String numberToText(long number, String format) {
        StringBuilder resultBuilder = new StringBuilder();
        try {
            // format is a DecimalFormat pattern. An invalid pattern throws here, and the catch
            // leaves an empty result.
            DecimalFormat df = new DecimalFormat(format);
            if (number >= 0 && number < 10000) {       //一万以下
                resultBuilder.append(number);
            } else if (number >= 10000 && number < 100000000) {     //一万到一亿
                // With "#.#", 12345 becomes 1.2345, then "1.2", giving "1.2万", and 20000 gives
                // "2万". Rounding can carry to 10000: 99995000 becomes 9999.5, which HALF_EVEN
                // turns into "10000", so the checks below print "1亿".
                Double dNumber = Double.valueOf(df.format((double) number / 10000));
                if (dNumber.intValue() - dNumber.doubleValue() == 0) {
                    if (dNumber >= 10000) {
                        resultBuilder.append(1);
                    } else {
                        resultBuilder.append(dNumber.intValue());
                    }
                } else {
                    resultBuilder.append(dNumber);
                }
                if (dNumber >= 10000) {
                    resultBuilder.append("亿");
                } else {
                    resultBuilder.append("万");
                }
            } else if (number >= 100000000) {    //一亿
                // 150000000 becomes 1.5 and gives "1.5亿". A whole result such as 2.0 prints as
                // "2亿".
                Double dNumber = Double.valueOf(df.format((number / 100000000.0d)));
                if (dNumber.intValue() - dNumber.doubleValue() == 0) {
                    resultBuilder.append(dNumber.intValue());
                } else {
                    resultBuilder.append(df.format(dNumber));
                }

                resultBuilder.append("亿");
            } else {
                // Negative numbers fall through to "0".
                resultBuilder.append("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultBuilder.toString();
    }

    public static void closeMiniVideo(Context context){
        // The application context must implement AppServices, or this cast throws. Without a mini
        // video service, nothing is closed.
        AppServices appServices = (AppServices) context.getApplicationContext();
        IMiniVideoService miniService = appServices.getMiniVideoService();
        if (miniService != null){
            miniService.close(context.getApplicationContext(),false);
        }
    }

    public static boolean isInView(View currentView ,int x, int y){
        // x and y are screen coordinates. The view's drawing rect is shifted by its on-screen
        // location, and Rect.contains excludes the right and bottom edges.
        Rect rect = new Rect();
        int[] loc = new int[2];
        currentView.getDrawingRect(rect);
        currentView.getLocationOnScreen(loc);
        rect.offset(loc[0], loc[1]);
        return rect.contains(x, y);
    }

    public static int getStatusBarHeight(Context context){
        Resources resources = context.getResources();
        // The platform "status_bar_height" dimension is looked up by name and returned in pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /*
     * 时分秒格式化
      */
    public static String formatTimeHms(long second) {
        // Zero or negative input returns the all-zero string. For example, 90061 seconds is 1 day
        // (86400), leaving 3661 for 1 hour, then 61 for 1 minute and 1 second, giving
        // "01天01时01分01秒".
        String hms = "00天00时00分00秒";
        long remainder = 0;
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        if (second <= 0) {
            return hms;
        }

        day = second / (24 * 3600);
        remainder = second % (24 * 3600);

        hour = remainder / 3600;
        remainder %= 3600;

        min = remainder / 60;
        remainder %= 60;
        sec = remainder;

        String strHour, strMin, strSec, strDay;
        // Values 1–9 get a leading zero and 0 becomes "00", while 10 and up print as is, so 123
        // days prints "123天".
        if (0 < day && day < 10) {
            strDay = "0" + day;
        } else if (day >= 10) {
            strDay = String.valueOf(day);
        } else {
            strDay = "00";
        }
        if (0 < hour && hour < 10) {
            strHour = "0" + hour;
        } else if (hour >= 10) {
            strHour = String.valueOf(hour);
        } else {
            strHour = "00";
        }

        if (0 < min && min < 10) {
            strMin = "0" + min;
        } else if (min >= 10) {
            strMin = String.valueOf(min);
        } else {
            strMin = "00";
        }

        if (0 < sec && sec < 10) {
            strSec = "0" + sec;
        } else if (sec >= 10) {
            strSec = String.valueOf(sec);
        } else {
            strSec = "00";
        }

        return strDay + "天" + strHour + "时" + strMin + "分" + strSec + "秒";
    }
}
