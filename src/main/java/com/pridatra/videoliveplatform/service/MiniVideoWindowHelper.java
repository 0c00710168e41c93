/*
 * Owns the system overlay window that hosts a mini video view, together with the listeners around
 * it. The constructor loads the player libraries, creates a handler and registers a connectivity
 * receiver at once, so removeFromWindow must be called to unregister it. addToWindowWithSize picks
 * a window type for the Android version, places the window at a saved or default top-left
 * position, adds it and marks it as showing. MiniVideoGestureListener later moves the window
 * through the public windowManager and layoutParams fields. Network changes and tick messages
 * reach the callback set with setCallback.
 */
package com.pridatra.videoliveplatform.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.room.MiniVideoPositionModel;

import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.videoliveplatform.AppServices;

public class MiniVideoWindowHelper {

    public MiniVideoWindowHelper(Context context, View miniView, AppServices pandaApp) {
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        this.miniView = miniView;
        this.pandaApp = pandaApp;
        this.context = context;

        initHandler();
        registerConnectivityReceiver();
    }

    public void addToWindow(View miniView) {
        addToWindowWithSize(miniView, 224, 133);
    }

    /**
     * Builds fresh layout params on every call; width and height are in dp and only shape the
     * default position, since the window itself wraps its content.
     */
    public void addToWindowWithSize(View miniView, float width, float height) {

        this.layoutParams = new WindowManager.LayoutParams();
        windowManager = ((WindowManager) this.context.getSystemService(this.context.WINDOW_SERVICE));
        //设置type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if ((Build.MODEL.equalsIgnoreCase("OPPO A57") && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) ||
                (Build.MANUFACTURER.equalsIgnoreCase("ONEPLUS") && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2)
                || Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        //设置flag
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Not focusable, so key input keeps going to the window behind the mini view.
        layoutParams.flags = flags;

        // Top-left gravity makes x and y offsets from the screen's top-left corner, matching the
        // coordinates the gesture listener computes and saves.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = 1;

        Display display = windowManager.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        int videoWidth = DisplayUtils.dip2px(this.context, width);
        int videoHeight = DisplayUtils.dip2px(this.context, height);

        String json = PreferenceUtils2.getString(this.context, "live_room_mini_video_Left_top_position", "");
        // The default is the bottom-right corner, lifted by 46 dp and the status bar height; on a
        // 1080 by 1920 screen at density 3, x = 1080 - 672 = 408 and, with a 60 px status bar, y =
        // 1920 - 399 - 138 - 60 = 1323.
        layoutParams.x = screenWidth - videoWidth;
        layoutParams.y = screenHeight - videoHeight - DisplayUtils.dip2px(this.context, 46) - DisplayUtils.getStatusBarHeight(this.context);
        try {
            Gson gson = new Gson();
            MiniVideoPositionModel vo = gson.fromJson(json, MiniVideoPositionModel.class);
            if (vo != null && vo.miniVideoPosition != null && vo.miniVideoPosition.size() >= 2) {
                Map<String, Integer> map = vo.miniVideoPosition;
                // Both values are read before either is assigned, so a missing key throws and
                // leaves the whole default position intact rather than half of a saved one.
                int left = map.get("0").intValue();
                int top = map.get("1").intValue();
                layoutParams.x = left;
                layoutParams.y = top;
            }
        } catch (Exception e) {

        }

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        windowManager.addView(miniView, layoutParams);

        pandaApp.getStatisticService().reportEvent(pandaApp, null, RbiCode.MINIWINDOWS_START);

        // Static and shared by all helpers, so the last add or remove on any instance decides what
        // isShowing reports.
        sIsShowing = true;
    }


    protected void initHandler() {
        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // that thread must have one.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message code 273 runs one tick on the callback; an exception from onTick is
                    // printed and the handler keeps working.
                    case 273: //定时任务
                        try {
                            if (callback != null)
                                callback.onTick();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }

    public View miniView;

    public WindowManager windowManager;

    public WindowManager.LayoutParams layoutParams;

    public int screenWidth;

    public int screenHeight;

    public BroadcastReceiver connectivityReceiver;

    public Handler handler = null;

    /**
     * May stay null; both the handler and the receiver check it before calling.
     */
    private MiniVideoViewInterface callback;

    private AppServices pandaApp;

    public static final int[] EMPTY_INT_ARRAY = new int[0];

    Context context;

    /**
     * 网络变化监听
     */
    private void registerConnectivityReceiver() {
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only an available active network is forwarded, so losing connectivity produces
                // no callback.
                if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if (networkInfo != null && networkInfo.isAvailable() && callback != null) {
                        callback.onNetworkChanged(networkInfo);
                    }
                }
            }
        };
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the context given to the constructor and unregistered on that same context
        // in removeFromWindow.
        context.registerReceiver(connectivityReceiver, receiverFilter);
    }

    public void setCallback(MiniVideoViewInterface callback) {
        this.callback = callback;
    }

    public void removeFromWindow() {
        if (this.windowManager != null) {
            // Clearing windowManager after removal makes a repeated call skip removeView and stops
            // the gesture listener's layout updates.
            this.windowManager.removeView(this.miniView);
            this.windowManager = null;
        }

        if (this.connectivityReceiver != null) {
            // Nulling the receiver keeps a second call from unregistering it twice.
            this.context.unregisterReceiver(connectivityReceiver);

            this.connectivityReceiver = null;
        }
        sIsShowing = false;
    }

    public static boolean isShowing() {
        return sIsShowing;
    }

    private static boolean sIsShowing;

}
