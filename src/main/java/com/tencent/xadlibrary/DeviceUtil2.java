package com.tencent.xadlibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;

import com.tencent.xadlibrary.openrtb.Device;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * device, view and json helpers of the ad library
 */
public final class DeviceUtil2 {

    /**
     * screen density, set by initScreenParams
     */
    static float screenDensity = 1.0F;

    private DeviceUtil2() {
    }

    static void initScreenParams(Context context) {
        screenDensity = context.getResources().getDisplayMetrics().density;
    }

    static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * the device's android id, "" without a context
     */
    static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    static String getDeviceIdMd5(Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(getDeviceId(context).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 0 no network, 1 mobile, 2 WIFI
     */
    static int getNetworkType(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
    }

    static Device createDeviceInfo(Context context) {
        Device device = new Device();
        device.ua = System.getProperty("http.agent");
        device.os = "android";
        device.connectionType = getNetworkType(context);
        device.didMd5 = getDeviceIdMd5(context);
        return device;
    }

    /**
     * the value of a query parameter of the url, "" when it has none
     */
    static String getQueryParam(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return "";
        }
        String value = Uri.parse(url).getQueryParameter(name);
        return value == null ? "" : value;
    }

    /**
     * the first group of the first match of the pattern in the input (the whole match when the
     * pattern has no group), "" when nothing matches
     */
    static String findFirstGroup(String regex, CharSequence input) {
        Matcher matcher = Pattern.compile(regex).matcher(input);
        if (!matcher.find()) {
            return "";
        }
        String group = matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
        return group == null ? "" : group;
    }

    /**
     * the report body as the report server takes it: the json text itself
     */
    static String encodeBody(String body) {
        return body;
    }

    static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * cuts the text to max characters and marks the cut with "..."
     */
    static String ellipsize(String text, int max) {
        if (text == null) {
            return "";
        }
        return text.length() > max ? text.substring(0, max) + "..." : text;
    }

    /**
     * true when the whole view is on screen
     */
    static boolean isViewShown(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        return view.getGlobalVisibleRect(rect)
                && rect.width() >= view.getWidth() && rect.height() >= view.getHeight();
    }

    /**
     * puts the view back to no translation, rotation or scale, fully opaque
     */
    static void resetView(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setAlpha(1.0F);
        view.setTranslationX(0.0F);
        view.setTranslationY(0.0F);
        view.setRotation(0.0F);
        view.setRotationX(0.0F);
        view.setRotationY(0.0F);
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
    }

    /**
     * the bitmap in a frame of borderWidth pixels of borderColor, with round corners
     */
    static RoundedBitmapDrawable createRoundedDrawable(Resources res, Bitmap bitmap, float cornerRadius, float borderWidth, int borderColor) {
        int border = Math.round(borderWidth);
        Bitmap framed = Bitmap.createBitmap(bitmap.getWidth() + 2 * border, bitmap.getHeight() + 2 * border, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        canvas.drawColor(borderColor);
        canvas.drawBitmap(bitmap, border, border, null);
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, framed);
        drawable.setCornerRadius(cornerRadius);
        drawable.setAntiAlias(true);
        return drawable;
    }

    /**
     * each value as a number or string, or as an object when it is a JsonProvider
     */
    public static JSONObject mapToJson(Map<String, ?> map) throws JSONException {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                Object value = entry.getValue();
                json.put(entry.getKey(), value instanceof JsonProvider ? ((JsonProvider) value).toJson() : value);
            }
        }
        return json;
    }
}
