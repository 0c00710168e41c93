/*
 * Static helpers that start the app's screens: the live room, web pages, the message room, hero
 * skill book and pay screens, host application, and APK downloads. Links go through UriRouter
 * first when they use the app's scheme and otherwise fall back to WebDetailActivity. Live rooms
 * always open LiveRoomActivity with the room id and style type as extras. createRoomImpl maps a
 * style type to the lifecycle handler that implements the room. isDoubleClick and
 * isDoubleClickWithin share one static timestamp.
 */
package com.pridatra.videoliveplatform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pridatra.videoliveplatform.activity.ApplyHostActivity;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.activity.MessageRoomActivity;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.hero.data.model.HeroCostListData;
import com.pridatra.videoliveplatform.hero.view.HeroPayActivity;
import com.pridatra.videoliveplatform.hero.view.HeroSkillBooksActivity;
import com.pridatra.videoliveplatform.pgc.audi.activity.AudiRoomActivity;
import com.pridatra.videoliveplatform.pgc.caicaicai.room.CaiRoomConfig;
import com.pridatra.videoliveplatform.pgc.maozai.activity.MaozaiRoomActivity;
import com.pridatra.videoliveplatform.pgc.room307.activity.EnergyActivity;
import com.pridatra.videoliveplatform.room.activity.LiveRoomActivity2;
import com.pridatra.videoliveplatform.voice.room.VoiceRoomActivity;

import tv.panda.hudong.xingxiu.liveroom.view.activity.XXLiveRoomActivityImpl;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.IntentUtils;
import tv.panda.videoliveplatform.ralvevel.ActivityLifecycleHandler;
import tv.panda.xingyan.xingyan_glue.impl.XYLiveRoomActivityImpl;

/**
 * 主要是用于各房间处理跳转时使用
 */
public class LiveRoomNavigator extends IntentUtils {

    /**
     * Style type codes compared against styleType strings. styleNormal and styleRoom are both "1".
     */
    public static String styleNormal = "1";
    public static String styleTwo = "2";
    public static String styleRoom = "1";
    public static String stylePgc307 = "10";
    public static String styleMaozai = "13";
    public static String styleCaicai = "25";
    public static String styleAudi = "33";
    public static String styleXingyan = "301";
    public static String styleXingxiu = "303";
    public static String styleVoice = "777";

    /**
     * Always targets LiveRoomActivity, whatever styleType is. A flags value of 0 adds no flags.
     */
    public static void startLiveRoom(Context context, String idRoom, String styleType, String displayType, Bundle bundle, int flags) {
        Intent intent = new Intent();
        if (bundle != null) {
            // The caller's bundle is changed: these three keys are removed from it before its
            // other extras are copied, and the explicit values are put afterwards.
            bundle.remove("idRoom");
            bundle.remove("style_type");
            bundle.remove("display_type");
            intent.putExtras(bundle);
        }

        intent.putExtra("idRoom", idRoom);
        intent.putExtra("style_type", styleType);
        // A null displayType is sent as an empty string, so this extra is never null.
        intent.putExtra("display_type", TextUtils.isEmpty(displayType) ? "" : displayType);
        intent.setClass(context, LiveRoomActivity.class);
        if (flags != 0) {
            intent.addFlags(flags);
        }
        context.startActivity(intent);
    }

    @Deprecated
    public static void enterGroup(Context context, String channelName, String source, String extraInfo) {

    }

    @Deprecated
    public static void enterTopic(Context context, String topicId, String topicTitle, String extraInfo) {

    }

    public static void openWebPage(Activity context, String link, String title) {
        // Scheme links are routed in-app. A parse or routing exception is swallowed, so nothing
        // opens.
        if (UriRouter.isSchemeUrl(link)) {
            try {
                Uri uri = Uri.parse(link);
                UriRouter.routeUri(context, uri);
            } catch (Exception e) {
            }
        } else {
            Intent intent = new Intent(context, WebDetailActivity.class);
            intent.putExtra("link", link);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }

    /**
     * Straight pass-through to openWebDetail.
     */
    public static void openWebDetailWithSwipe(Activity context, String link, String title, boolean disableSwipe) {
        openWebDetail(context, link, title, disableSwipe);
    }

    /**
     * Same as openWebPage, plus the disable_swipe extra for the web screen.
     */
    public static void openWebDetail(Activity context, String link, String title, boolean disableSwipe) {
        if (UriRouter.isSchemeUrl(link)) {
            try {
                Uri uri = Uri.parse(link);
                UriRouter.routeUri(context, uri);
            } catch (Exception e) {
            }
        } else {
            Intent intent = new Intent(context, WebDetailActivity.class);
            intent.putExtra("link", link);
            intent.putExtra("title", title);
            intent.putExtra("disable_swipe", disableSwipe);
            context.startActivity(intent);
        }
    }

    /**
     * Picks the room implementation by styleType. A null or unknown styleType falls back to
     * LiveRoomActivity2, the default room. intent and displayType are not read.
     */
    public static ActivityLifecycleHandler createRoomImpl(Intent intent, String styleType, String displayType) {

        // For example, "33" gives AudiRoomActivity, while "2" (styleTwo) matches no branch and
        // gives LiveRoomActivity2. Constants sit on the left of equals, so a null styleType simply
        // fails every test. Each call makes a new handler.
        ActivityLifecycleHandler impl = null;

        if (styleRoom.equals(styleType)) {
            impl = new LiveRoomActivity2();
        } else if (stylePgc307.equals(styleType)) {
            impl = new EnergyActivity();
        } else if (styleMaozai.equals(styleType)) {
            impl = new MaozaiRoomActivity();
        } else if (styleXingyan.equals(styleType)) {
            impl = new XYLiveRoomActivityImpl();
        } else if (styleXingxiu.equals(styleType)) {
            impl = new XXLiveRoomActivityImpl();
        } else if (styleCaicai.equals(styleType)) {
            impl = new CaiRoomConfig();
        } else if (styleAudi.equals(styleType)) {
            impl = new AudiRoomActivity();
        } else if (styleVoice.equals(styleType)) {
            impl = new VoiceRoomActivity();
        }
        if (impl == null) {
            impl = new LiveRoomActivity2();
        }
        return impl;
    }

    /**
     * The extras carry the other user's name, rid and avatar to MessageRoomActivity.
     */
    public static void openMessageRoom(Activity context ,String name,String rid,String avatar){
        Intent intent = new Intent();
        intent.setClass(context, MessageRoomActivity.class);
        intent.putExtra("to_user_name",name);
        intent.putExtra("to_user_rid",rid);
        intent.putExtra("to_user_avatar",avatar);
        context.startActivity(intent);
    }

    public static void startLiveRoomSimple(Context context, String idRoom, String styleType, String displayType, Bundle bundle) {
        startLiveRoom(context, idRoom, styleType, displayType, bundle, 0);
    }

    /**
     * Time of the last click counted as a first click. Both double-click checks share it, so a
     * click seen by one affects the other.
     */
    private static long lastClickTime;

    /**
     * A click less than 800 ms after the recorded click counts as a double click and leaves the
     * timestamp alone, so the window runs from the first click. For example, clicks at 1000, 1500
     * and 1900 ms give false, true, false, because 1900 is 900 ms after 1000. A gap of zero or
     * less counts as a new first click.
     */
    public static boolean isDoubleClick(){
        long time = System.currentTimeMillis();
        boolean result;
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < 800) {
            result = true;
        }else{
            lastClickTime = time;
            result = false;
        }

        return result;
    }

    /**
     * Same rule as isDoubleClick, with the window given by the caller in milliseconds.
     */
    public static boolean isDoubleClickWithin(long millisecond){
        long time = System.currentTimeMillis();
        boolean result;
        long timeD = time - lastClickTime;
        if ( 0 < timeD && timeD < millisecond) {
            result = true;
        }else{
            lastClickTime = time;
            result = false;
        }

        return result;
    }

    public static void openHeroSkillBooks(Context context, String rid, String host) {
        // The room type defaults to "1".
        openHeroSkillBooksWithType(context, rid, host, "1");
    }

    /**
     * From an Activity, the screen opens for a result with request code 8001, which comes back to
     * that activity's onActivityResult. Other contexts get a plain start with no result.
     */
    public static void openHeroSkillBooksWithType(Context context, String rid, String host, String room_type) {
        Intent intent = new Intent();
        intent.setClass(context, HeroSkillBooksActivity.class);
        intent.putExtra("ROOM_ID", rid);
        intent.putExtra("HOST_ID", host);
        intent.putExtra("ROOM_TYPE", room_type);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 8001);
        } else {
            context.startActivity(intent);
        }
    }

    public static void openHeroPay(Activity context, HeroCostListData costList, boolean isRecharge, String rid, String hostid,
            String roomtype) {
        // A click refused by ClickThrottle does nothing.
        if (ClickThrottle.isClickAllowed()) {
            Intent intent = new Intent(context, HeroPayActivity.class);
            intent.putExtra("arg_cost_list", costList);
            intent.putExtra("arg_is_renew", isRecharge);
            intent.putExtra("arg_room_id", rid);
            intent.putExtra("arg_host_id", hostid);
            intent.putExtra("arg_room_type", roomtype);
            context.startActivity(intent);
        }
    }
    
    public static void openApplyHost(Activity context) {
        if (ClickThrottle.isClickAllowed()) {
            Intent intent = new Intent(context, ApplyHostActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Routes a scheme link (UriRouter) inside the app and answers true when it was routed; any
     * other link is left to the caller. type is the caller's page type; no route reads it yet.
     */
    public static boolean handleUrl(Activity context, String url, int type) {
        // A non-scheme link returns false at once, without parsing.
        if (!UriRouter.isSchemeUrl(url)) {
            return false;
        }
        try {
            // The router's own answer is returned, and a parse or routing exception gives false.
            return UriRouter.routeUri(context, Uri.parse(url));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A scheme link is routed inside the app; any other link opens WebDetailActivity.
     */
    public static void openUrl(Activity context, String url, int type) {
        if (!handleUrl(context, url, type)) {
            Intent intent = new Intent(context, WebDetailActivity.class);
            intent.putExtra("link", url);
            context.startActivity(intent);
        }
    }

    /**
     * Uses type 0 as the page type.
     */
    public static void openUrl(Activity context, String url) {
        openUrl(context, url, 0);
    }

    public static void startActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    /**
     * Hands the APK link to the system's download manager, which shows the progress and the
     * finished file in the notifications.
     */
    public static void downloadApk(Context context, String url, int type) {
        try {
            android.app.DownloadManager manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The MIME type marks the file as an Android package.
            request.setMimeType("application/vnd.android.package-archive");
            manager.enqueue(request);
        } catch (Exception e) {
            // Any failure, such as a malformed url or a missing download service, is logged and
            // shown as a short toast; no exception reaches the caller.
            Log.e("LiveRoomNavigator", "downloadApk failed: " + url, e);
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }

}
