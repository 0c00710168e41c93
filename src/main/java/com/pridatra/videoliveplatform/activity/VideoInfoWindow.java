/*
 * Shows a centered, non-focusable popup with an image and one line of text over an anchor view,
 * and closes it when the screen turns off. Show builds a fresh PopupWindow each time and starts a
 * ScreenListener, which registers a receiver for screen-on, screen-off and user-present broadcasts
 * and forwards them to a ScreenStateListener. Both dismissWindow and the popup's own dismiss
 * listener clear the window, its views and the receiver. SetResId and updateText store new content
 * and apply it at once only while the views exist.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videolivecore.util.DensityUtil;
import com.pridatra.videoliveplatform.R;

/**
 * 居中显示图片和文字的提示弹层
 */
class VideoInfoWindow {
    /**
     * 当前上下文
     */
    private Context context;
    /**
     * 依附组件
     */
    private View anchorView;
    /**
     * 当前的弹窗
     */
    PopupWindow popupWindow;
    /**
     * 弹层视图
     */
    View contentView;
    /**
     * 图片id
     */
    private int resId;
    /**
     * 显示内容
     */
    private String text;
    /**
     * 监听手机屏幕
     */
    private ScreenListener screenListener;
    /**
     * 弹层图片
     */
    ImageView imageView;
    /**
     * 弹层文字框
     */
    TextView textView;

    /**
     * Only stores the values; nothing is shown until Show.
     */
    VideoInfoWindow(Context paramContext, View paramView, int paramResId, String paramText) {
        this.context = paramContext;
        this.anchorView = paramView;
        this.resId = paramResId;
        this.text = paramText;
    }

    /**
     * Applies to a visible window at once, and otherwise is kept for the next Show.
     */
    public void SetResId(int paramResId) {
        this.resId = paramResId;
        if (this.imageView != null) {
            this.imageView.setBackgroundResource(this.resId);
            this.imageView.invalidate();
        }
    }

    public void Show() {
        // Closing any earlier window first keeps one popup and one registered receiver per
        // instance.
        dismissWindow();
        this.popupWindow = new PopupWindow(this.context);
        // Not focusable, so key events and focus stay with the window underneath.
        this.popupWindow.setFocusable(false);
        this.popupWindow.setBackgroundDrawable(null);
        this.popupWindow.setOutsideTouchable(true);
        // Clears the views and stops the screen receiver however the popup closes, so a later
        // dismissWindow finds nothing left to undo.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                popupWindow = null;
                contentView = null;
                imageView = null;
                textView = null;
                if (screenListener != null) {
                    screenListener.unregisterReceiver();
                    screenListener = null;
                }
            }
        });
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.layout_toast_record_video, null);
        this.imageView = ((ImageView) this.contentView.findViewById(R.id.image_view));
        this.imageView.setBackgroundResource(this.resId);
        this.textView = ((TextView) this.contentView.findViewById(R.id.tip_text));
        this.textView.setText(this.text);
        this.popupWindow.setContentView(this.contentView);
        // -2 is WRAP_CONTENT for the width, the height is a fixed 40 dp converted to pixels, and
        // gravity 17 (Gravity.CENTER) centers the popup in the anchor's window with no offset.
        this.popupWindow.setWidth(-2);
        this.popupWindow.setHeight(DensityUtil.dpToPx(this.context, 40.0F));
        this.popupWindow.showAtLocation(this.anchorView, 17, 0, 0);

        // 屏幕关闭时收起弹层
        this.screenListener = new ScreenListener(this, context);
        // startListening reports the current screen state right after registering, so if the
        // screen is already off, the new popup is dismissed at once.
        this.screenListener.startListening(new ScreenStateListener() {
            public void onScreenOff() {
                dismissWindow();
            }

            public void onScreenOn() {
            }

            public void onUserPresent() {
            }
        });
    }

    /**
     * Dismissing the popup also runs its dismiss listener, which unregisters and clears
     * screenListener; the second check handles a listener still set when no popup exists.
     */
    void dismissWindow() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            this.popupWindow = null;
        }
        if (this.screenListener != null) {
            this.screenListener.unregisterReceiver();
            this.screenListener = null;
        }
    }


    /**
     * Like SetResId: applied immediately while the text view exists, otherwise used on the next
     * Show.
     */
    void updateText(String text) {
        this.text = text;
        if (this.textView != null) {
            this.textView.setText(this.text);
            this.textView.invalidate();
        }
    }

    static class ScreenListener
    {
        private Context context;
        private ScreenBroadcastReceiver receiver;
        /**
         * Guards unregisterReceiver, because Context.unregisterReceiver throws for a receiver that
         * is not registered; a second call must do nothing.
         */
        private boolean registered = false;
        ScreenStateListener listener;
        final VideoInfoWindow window;

        ScreenListener(VideoInfoWindow paramVideoInfoWindow, Context paramContext)
        {
            this.window = paramVideoInfoWindow;
            this.context = paramContext;
            this.receiver = new ScreenBroadcastReceiver(this);
        }

        /**
         * Uses PowerManager.isScreenOn to send one initial onScreenOn or onScreenOff, since the
         * registered broadcasts only arrive on a later change. Nothing is sent without a context
         * or a listener.
         */
        private void notifyCurrentState()
        {
            boolean bool = true;
            if (this.context != null)
            {
                bool = ((PowerManager)this.context.getSystemService("power")).isScreenOn();
                if (bool)
                {
                    if (this.listener != null)
                        this.listener.onScreenOn();
                }
                else if (this.listener != null)
                {
                    this.listener.onScreenOff();
                    return;
                }
            }
        }

        /**
         * USER_PRESENT is registered too, though the popup's listener ignores it, along with
         * SCREEN_ON.
         */
        private void registerReceiver()
        {
            if (this.context != null)
            {
                IntentFilter localIntentFilter = new IntentFilter();
                localIntentFilter.addAction("android.intent.action.SCREEN_ON");
                localIntentFilter.addAction("android.intent.action.SCREEN_OFF");
                localIntentFilter.addAction("android.intent.action.USER_PRESENT");
                this.context.registerReceiver(this.receiver, localIntentFilter);
                this.registered = true;
            }
        }

        /**
         * The listener is set before registering, so both the first broadcast and the immediate
         * state check can reach it.
         */
        void startListening(ScreenStateListener paramScreenStateListener)
        {
            this.listener = paramScreenStateListener;
            registerReceiver();
            notifyCurrentState();
        }

        void unregisterReceiver()
        {
            if (this.registered)
            {
                this.context.unregisterReceiver(this.receiver);
                this.registered = false;
            }
        }

        static class ScreenBroadcastReceiver extends BroadcastReceiver
        {
            final ScreenListener listener;
            private String action = null;

            ScreenBroadcastReceiver(ScreenListener paramScreenListener)
            {
                this.listener = paramScreenListener;
            }

            @Override
            public void onReceive(Context paramContext, Intent paramIntent)
            {
                // Broadcasts that arrive with no listener set are dropped; each known action maps
                // to one callback, and other actions are ignored.
                if (listener.listener != null)
                {
                    this.action = paramIntent.getAction();
                    if ("android.intent.action.SCREEN_ON".equals(this.action))
                    {
                        listener.listener.onScreenOn();
                        return;
                    }
                    if ("android.intent.action.SCREEN_OFF".equals(this.action))
                    {
                        listener.listener.onScreenOff();
                        return;
                    }
                    if ("android.intent.action.USER_PRESENT".equals(this.action))
                    {
                        listener.listener.onUserPresent();
                        return;
                    }
                }
            }
        }
    }

    /**
     * onScreenOn and onScreenOff come from both the initial state check and broadcasts;
     * onUserPresent comes only from broadcasts.
     */
    interface ScreenStateListener
    {
        public abstract void onScreenOff();

        public abstract void onScreenOn();

        public abstract void onUserPresent();
    }
}
