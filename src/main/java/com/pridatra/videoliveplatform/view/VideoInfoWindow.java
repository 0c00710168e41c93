/*
 * Shows a small, non-focusable popup with an icon and a line of text, centered in the anchor's
 * window, and closes it when its screen watcher calls onUserPresent. show() rebuilds the popup and
 * views each time after dismissing any earlier one. It then starts a ScreenWatcher that registers
 * a broadcast receiver for screen-on, screen-off and user-present actions. Popup, views and
 * watcher are shared fields reset by both dismiss() and the popup's dismiss listener, so a
 * dismissal by either path stops the receiver.
 */
package com.pridatra.videoliveplatform.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import tv.panda.utils.DisplayUtils;

/**
 * 视频信息提示浮层
 */
public class VideoInfoWindow {

    private Context context;
    private View anchorView;
    private int iconResId;
    private String text;
    private PopupWindow popupWindow;
    private View contentView;
    private ImageView iconView;
    private TextView textView;
    private ScreenWatcher screenWatcher;

    /**
     * Only stores the arguments; nothing is inflated or shown until show().
     */
    public VideoInfoWindow(Context context, View anchorView, int iconResId, String text) {
        this.context = context;
        this.anchorView = anchorView;
        this.iconResId = iconResId;
        this.text = text;
    }

    /**
     * textView is non-null only while a popup built by show() is alive; otherwise the text is just
     * kept for the next show().
     */
    public void setText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(this.text);
            textView.invalidate();
        }
    }

    public void show() {
        // Closing any earlier popup first also stops its receiver, so repeated show() calls never
        // leave a second registration behind.
        dismiss();
        popupWindow = new PopupWindow(context);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        // Runs on every dismissal, including taps outside the popup. It clears the views so
        // setText stops touching them, and stops the watcher.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
                contentView = null;
                iconView = null;
                textView = null;
                if (screenWatcher != null) {
                    screenWatcher.stop();
                    screenWatcher = null;
                }
            }
        });
        contentView = LayoutInflater.from(context).inflate(R.layout.video_info_window, null);
        iconView = (ImageView) contentView.findViewById(R.id.icon_img);
        iconView.setBackgroundResource(iconResId);
        textView = (TextView) contentView.findViewById(R.id.text);
        textView.setText(text);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width wraps the content, while the height is fixed at 40 dp converted to pixels for
        // the current density.
        popupWindow.setHeight(DisplayUtils.dp2px(context, 40.0F));
        // Gravity.CENTER with zero offsets centres the popup in the window holding anchorView, not
        // on the anchor view itself.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        screenWatcher = new ScreenWatcher(context);
        // Only onUserPresent acts; the other two callbacks are empty.
        screenWatcher.start(new ScreenListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
            }

            @Override
            public void onUserPresent() {
                dismiss();
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (screenWatcher != null) {
            screenWatcher.stop();
            screenWatcher = null;
        }
    }

    interface ScreenListener {

        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    /**
     * Wraps one broadcast receiver plus a registered flag, so stop() can be called any number of
     * times and unregisters at most once.
     */
    private class ScreenWatcher {

        private Context context;
        private ScreenListener listener;
        private ScreenActionReceiver receiver;
        private boolean registered = false;

        ScreenWatcher(Context context) {
            this.context = context;
            receiver = new ScreenActionReceiver();
        }

        /**
         * The listener is stored before registering, and notifyScreenState then gives one callback
         * from the current power state without waiting for a broadcast.
         */
        void start(ScreenListener listener) {
            this.listener = listener;
            register();
            // 注册后检查当前是否亮屏
            notifyScreenState();
        }

        /**
         * 发出通知亮灭屏事件
         */
        private void notifyScreenState() {
            if (context == null) {
                return;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            //判断是否屏幕亮
            if (pm.isScreenOn()) {
                if (listener != null) {
                    listener.onScreenOff();
                }
            } else {
                if (listener != null) {
                    listener.onUserPresent();
                }
            }
        }

        /**
         * unregisterReceiver throws IllegalArgumentException for a receiver that is not
         * registered, so the flag covers both a second stop() and a start() whose register()
         * returned early on a null context.
         */
        void stop() {
            if (registered) {
                context.unregisterReceiver(receiver);
                registered = false;
            }
        }

        private void register() {
            if (context == null) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(receiver, filter);
            registered = true;
        }

        private class ScreenActionReceiver extends BroadcastReceiver {

            private String action = null;

            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while no listener is set are ignored.
                if (listener == null) {
                    return;
                }
                action = intent.getAction();
                // 开屏
                if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    listener.onScreenOff();
                }// 锁屏
                else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    listener.onUserPresent();
                }// 解锁
                else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                    listener.onScreenOn();
                }
            }
        }
    }
}
