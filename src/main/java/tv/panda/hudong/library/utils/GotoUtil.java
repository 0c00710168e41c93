/*
 * Navigation helpers that turn a type/action pair or a room id into an Android activity launch.
 * Room screens are looked up by class name at run time: one activity class is tried first and a
 * second is the fallback, and each launch carries its settings as extras in a Bundle. Web targets
 * go to WebViewUtil, either its in-app web view or the system browser. The go overloads are the
 * dispatch entry points and route to the other methods here.
 */
package tv.panda.hudong.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import tv.panda.hudong.library.model.PlaybackListVideoList;

public class GotoUtil {

    //礼物跑马灯来源

    //礼物 普通
    public static final int FROM_GIFT_MARQUEE = 1;
    //礼物 豪华
    public static final int FROM_SPECIAL_GIFT_MARQUEE = 1;
    //非指定
    public static final int FROM_UNSPECIFIED = 0;

    /**
     * Bundle key under which the four-argument goRoom stores the from value.
     */
    public static final String KEY_FROM = "from";


    /**
     * 跳转
     */
    public static void go(Context context, String type, String action) {
        // A null or empty type does nothing, and so does any type that matches no case below.
        if (!TextUtils.isEmpty(type))
            switch (type) {
                case "intoroom":
                    // Passing false for ToXingYanList launches the room with style_type "301" and
                    // from set to FROM_UNSPECIFIED.
                    goRoom(context, action, false);
                    break;
                case "appurl":
                    WebViewUtil.openPandaWebViewActivity(context, action);
                    break;
                case "threeurl":
                    goThreeUrl(context, action);
                    break;
                case "videolist":
                    goPlaybackList(context);
                    break;
            }
    }

    /**
     * 跳转
     */
    public static void go(Context context, String type, String action, String styleType) {

        // For "intoroom", styleType chooses the launcher: "303" goes to goXingxiuRoom, "301" goes
        // to goRoom, and any other value launches nothing.
        switch (type) {
            case "intoroom":
                if (TextUtils.equals(styleType, "303"))
                    GotoUtil.goXingxiuRoom(context, action);
                else if (TextUtils.equals(styleType, "301")) {
                    GotoUtil.goRoom(context, action, false);
                }
                break;
            case "appurl":
                WebViewUtil.openPandaWebViewActivity(context, action);
                break;
            case "threeurl":
                GotoUtil.goThreeUrl(context, action);
                break;
            case "videolist":
                GotoUtil.goPlaybackList(context);
                break;
        }
    }

    /**
     * 星颜主播
     */
    public static void goXingYanAnchor(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "tv.panda.hudong.xingyan.anchor.LiveRecorderActivity");
        context.startActivity(intent);
    }

    /**
     * 星秀主播
     */
    public static void goXingXiuAnchor(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "tv.panda.hudong.xingxiu.anchor.view.activity.StartSettingActivity");
        context.startActivity(intent);
    }

    /**
     * 语音主播
     */
    public static void goRadioAnchor(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "tv.panda.hudong.xingyan.anchor.LiveRecorderActivity");
        // Same activity as goXingYanAnchor; the only difference is the recordType extra of 2.
        intent.putExtra("recordType", 2);
        context.startActivity(intent);
    }

    /**
     * 回放视频播放间
     */
    public static void goPlaybackRoom(Context context, ArrayList<PlaybackListVideoList.VideoItem> list, int index) {
        Intent intent = new Intent();
        intent.setClassName(context, "tv.panda.hudong.xingyan.playback.view.activity.PlayActivity");
        // The ArrayList is stored as a Serializable extra, so every VideoItem in it must be
        // serializable for the intent to be delivered.
        intent.putExtra("video_items", list);
        intent.putExtra("position", index);
        context.startActivity(intent);
    }


    /**
     * Opens a room with style_type "303" and display_type "2". It returns without launching if
     * roomid is empty, if context is null, or if neither room activity class can be found.
     */
    public static void goXingxiuRoom(Context context, String roomid) {
        if (TextUtils.isEmpty(roomid)) {
            return;
        }
        if (context == null) {
            return;
        }
        Class<Activity> clazz = null;
        try {
            // The second class name is loaded only when the first is absent, and the stack trace
            // of each miss is printed.
            clazz = (Class<Activity>) Class.forName("com.pridatra.videoliveplatform.activity.LiveRoomActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                clazz = (Class<Activity>) Class.forName("tv.panda.xingyan.xingyan_sdk.LiveActivity");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        if(clazz == null){
            return;
        }
        Intent intent = new Intent(context, clazz);
        // CLEAR_TOP closes any activities above an existing instance of the room activity in the
        // task, so a second room is not stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        // Every extra, the numbers included, is stored as a string, so it has to be read back as a
        // string and not as an int.
        bundle.putString("display_type", String.valueOf(2));
        bundle.putString("style_type", String.valueOf(303));
        bundle.putString("idRoom", roomid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Lets the caller choose style_type and display_type. It returns early when idRoom or
     * styleType is empty, but display_type is passed through even when it is null.
     */
    public static void goRoom(Context context, String idRoom, String styleType, String display_type) {
        if (TextUtils.isEmpty(idRoom) || TextUtils.isEmpty(styleType)) {
            return;
        }
        if (context == null) {
            return;
        }
        Class<Activity> clazz = null;
        try {
            clazz = (Class<Activity>) Class.forName("com.pridatra.videoliveplatform.activity.LiveRoomActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                clazz = (Class<Activity>) Class.forName("tv.panda.xingyan.xingyan_sdk.LiveActivity");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        if(clazz == null){
            return;
        }
        Intent intent = new Intent(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("display_type", display_type);
        bundle.putString("style_type", styleType);
        bundle.putString("idRoom", idRoom);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 进入房间
     */
    public static void goRoom(Context context, String idRoom, boolean ToXingYanList) {
        // Delegates with from set to FROM_UNSPECIFIED (0).
        goRoom(context, idRoom, ToXingYanList, FROM_UNSPECIFIED);
    }

    /**
     * 进入房间
     */
    public static void goRoom(Context context, String idRoom, boolean ToXingYanList, int from) {
        // Unlike the other room launchers, this one adds no CLEAR_TOP flag. Alongside the fixed
        // "2" and "301" strings it also sends ToXingYanList as a boolean and from as an int under
        // KEY_FROM.
        if (TextUtils.isEmpty(idRoom)) {
            return;
        }
        if (context == null) {
            return;
        }
        Class<Activity> clazz = null;
        try {
            clazz = (Class<Activity>) Class.forName("com.pridatra.videoliveplatform.activity.LiveRoomActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            try {
                clazz = (Class<Activity>) Class.forName("tv.panda.xingyan.xingyan_sdk.LiveActivity");
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        if(clazz == null){
            return;
        }
        Intent intent = new Intent(context, clazz);
        Bundle bundle = new Bundle();
        bundle.putString("display_type", String.valueOf(2));
        bundle.putString("style_type", String.valueOf(301));
        bundle.putString("idRoom", idRoom);
        bundle.putBoolean("ToXingYanList", ToXingYanList);
        bundle.putInt(KEY_FROM, from);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * 回放列表
     */
    private static void goPlaybackList(Context context) {
        // Private, so it is reached only through the "videolist" case of go. It has no fallback
        // class and does nothing if the playback list activity is absent.
        if (context == null) {
            return;
        }
        Class<Activity> clazz = null;
        try {
            clazz = (Class<Activity>) Class.forName("tv.panda.hudong.xingyan.playback.view.activity.PlaybackListActivity");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        if(clazz == null){
            return;
        }
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    /**
     * 榜单
     */
    public static void goTop(Context context) {
        // Opens a fixed page in the in-app web view, with the given title shown.
        WebViewUtil.openPandaWebViewActivity(context, "http://m.streaming.example/topped.html", "榜单");
    }

    /**
     * 用panda webview打开url
     */
    public static void goPandaUrl(Context context, String title, String url) {
        // The parameters arrive as title then url, but WebViewUtil takes url first, so the order
        // is swapped here.
        WebViewUtil.openPandaWebViewActivity(context, url, title);
    }

    /**
     * 第三方url，本地系统的浏览器打开
     */
    public static void goThreeUrl(Context context, String url) {
        // Unlike goPandaUrl, this hands the url to WebViewUtil's system-browser path.
        WebViewUtil.openSystemWebViewActivity(context, url);
    }


    public static void goXXList(Context context) {
        // Opens the list activity found by class name, and does nothing if context is null or the
        // class is missing.
        if (context == null) {
            return;
        }
        Class<Activity> clazz = null;
        try {
            clazz = (Class<Activity>) Class.forName("tv.panda.hudong.xingxiu.list.view.activity.XXListActivity");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        if(clazz == null){
            return;
        }
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

}
