/*
 * Animates one paid danmaku row inside a PayBarrageLayerLayout. The constructor fills in the row's
 * sender name and formatted text, and show fades the row in while sliding it up one spacing. After
 * the configured display time the row fades out, slides up again and asks the layer to remove it.
 * The layer calls shiftUp when a newer row arrives, and dismissFromLayer to free a slot at once.
 * The view and layer are held weakly, so each step checks that they still exist before acting.
 */
package com.pridatra.videoliveplatform.room.view.player.paybarrage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatMessageFormatter;
import tv.panda.live.emoji.view.ChatTextView;

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.uikit.emoticon.EmojiInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PayBarrageItem {

    //上下移动动画时长
    private int animDuration = 200;
    //单条弹幕消息显示时长，默认为3秒
    private int displayDuration = 3000;
    /**
     * Counts shiftUp calls; only the first one animates, so a row moves up for newer rows at most
     * once.
     */
    private int visibleIndex = 0;

    private int extraOffset = 0;

    /**
     * Accumulated translationY in pixels; each animation starts from this value and adds spacing
     * to it.
     */
    private int offsetY = 0;

    /**
     * Set when the fade-out starts, after which shiftUp is ignored.
     */
    private boolean dismissed = false;

    public Message message;
    public WeakReference<PayBarrageLayerLayout> layerRef;
    public WeakReference<View> viewRef;
    private Handler handler;

    private int spacing;
    private ChatTextView textView;

    public PayBarrageItem(Context context, Message msg, PayBarrageLayerLayout chatPayBarrageLayerLayout, View view, ArrayList<EmojiInfo> list) {
        this.message = msg;
        this.layerRef = new WeakReference<>(chatPayBarrageLayerLayout);
        this.viewRef = new WeakReference<>(view);
        this.handler = new Handler();
        // Negated so that adding it to translationY moves the row up; with a 40 px dimension
        // spacing is -40, and the offset goes 0, -40, -80, -120 across fade-in, shift and
        // fade-out.
        this.spacing = -context.getResources().getDimensionPixelSize(R.dimen.chat_pay_barrage_layer_spacing);
        // The configured show time is multiplied by 1000 to get milliseconds for postDelayed, so a
        // value of 3 gives 3000 ms.
        this.displayDuration = Integer.valueOf(ConfigManager.getShowTime()).intValue() * 1000;

        textView  = (ChatTextView) this.viewRef.get().findViewById(R.id.textTextView);
        if (this.viewRef.get() != null) {
            TextView usernameTextView = (TextView) this.viewRef.get().findViewById(R.id.txt_sender_name);
            usernameTextView.setText(msg.userName);
            if (textView != null) {
                textView.setSelected(true);
                // The colours are written onto the Message before formatting so that the formatter
                // renders them.
                msg.setNameColor("#FFEE00");
                msg.setTextColor("#FFFFFF");
                ChatMessageFormatter messageSpanMatcher = new ChatMessageFormatter(context.getApplicationContext(), textView, list, 0, true);
                messageSpanMatcher.showMessage(msg);
            }

        }

    }

    /**
     * The index argument is not read; the shift is always exactly one spacing.
     */
    public void shiftUp(int index) {
        if (this.dismissed) return;

        this.visibleIndex += 1;

        if (1 < this.visibleIndex) return;
        if (this.viewRef != null && this.viewRef.get() != null)
        {

            ObjectAnimator animator = ObjectAnimator.ofFloat(this.viewRef.get(), "translationY", new float[]{(float) this.offsetY, (float) (this.offsetY + this.spacing)});
            animator.setDuration((long) this.animDuration);
            animator.start();
            this.offsetY += this.spacing;
        }
    }

    public void show() {
        animateIn();
    }

    /**
     * Has the layer remove the row right away, without the fade-out animation.
     */
    public void dismissFromLayer() {
        if (this.viewRef != null && this.viewRef.get() != null &&
                this.layerRef != null &&
                this.layerRef.get() != null)
        {
            this.layerRef.get().onItemDismissed(this);
        }
    }

    private void  animateIn() {
        if (this.viewRef != null && this.viewRef.get() != null)
        {
            if (this.layerRef != null &&
                    this.layerRef.get() != null &&
                    this.layerRef.get().isFullscreen())
            {
                // The layer hands over the view invisible; it is shown only in fullscreen with
                // danmaku enabled, but the animations and the timed fade-out run in either case.
                if(AccountPrefs.isDanmuOpen()){
                    this.viewRef.get().setVisibility(View.VISIBLE);
                }
            }

            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.viewRef.get(), "alpha", new float[]{0.0f, 1.0f});
            fadeIn.setDuration((long) this.animDuration);

            ObjectAnimator shiftUp = ObjectAnimator.ofFloat(this.viewRef.get(), "translationY", new float[]{(float) this.offsetY, (float) (this.offsetY + this.spacing)});
            shiftUp.setDuration((long) this.animDuration);

            animatorSet.play(fadeIn).with(shiftUp);

            animatorSet.start();
            this.offsetY += this.spacing;

            // Schedules the fade-out displayDuration ms after the fade-in starts, on the Handler
            // created in the constructor.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateOut();
                }
            }, displayDuration);
        }

    }

    private void animateOut() {
        if (this.viewRef != null && this.viewRef.get() != null)
        {
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.viewRef.get(), "alpha", new float[]{1.0f, 0.0f});
            fadeOut.setDuration((long) this.animDuration);

            ObjectAnimator shiftUp = ObjectAnimator.ofFloat(this.viewRef.get(), "translationY", new float[]{(float) this.offsetY, (float) (this.offsetY + this.spacing)});
            shiftUp.setDuration((long) this.animDuration);

            animatorSet.play(fadeOut).with(shiftUp);

            animatorSet.start();
            this.offsetY += this.spacing;

            this.dismissed = true;

            // Waits animDuration ms for the fade-out to finish before the layer removes the view
            // and promotes a queued message.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(layerRef != null && layerRef.get() != null) {
                        layerRef.get().onItemDismissed(PayBarrageItem.this);
                    }
                }
            }, animDuration);
        }


    }
}
