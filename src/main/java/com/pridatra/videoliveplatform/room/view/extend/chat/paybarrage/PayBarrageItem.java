/*
 * Drives one paid barrage chat bubble. The constructor binds the sender avatar, formatted text,
 * own-message background and tap action to a view that is already inflated. show() then jumps the
 * view off the right edge, slides it back in, waits, and fades it out while it rises.
 * PayBarrageLayout creates each item, calls moveUp on older items when a newer one is added, may
 * call dismiss early, and gets onItemFinished once the fade ends. moveCount and moveOffsetY carry
 * the vertical shift so a later fade continues from where moveUp left the view.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.dialog.UserInfoDialog;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.view.extend.chat.ChatMessageFormatter;
import tv.panda.live.emoji.view.ChatTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.panda.imagelib.ImageHelper;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;

public class PayBarrageItem {
    private final String userInfoAction = "GetUserInfo";
    /**
     * Durations are in milliseconds: enterDuration for the slide in, fadeDuration for both the
     * upward shift and the fade out, and displayDelay for how long the bubble stays after sliding
     * in.
     */
    private int enterDuration = 300;
    private int fadeDuration = 200;
    private int displayDelay = 5000;
    /**
     * Counts moveUp calls; only the first one animates, so a bubble is pushed up by at most one
     * slot.
     */
    private int moveCount = 0;
    /**
     * Current translationX and translationY end values, kept so each new animation starts where
     * the previous one ended instead of jumping.
     */
    private int slideOffsetX = 0;
    private int moveOffsetY = 0;
    /**
     * Negative pixel height of one slot, so adding it to translationY moves the view upward.
     */
    private int itemSpacing;
    private int screenWidth;
    /**
     * Set once fadeOut starts; after that moveUp ignores calls so it does not compete with the
     * fade animation.
     */
    private boolean dismissed = false;
    private Handler handler;
    private ChatTextView contentView;
    private AppServices pandaApp;
    protected ImageView avatarView;

    public Message message;
    /**
     * Weak references so a pending handler callback or animation does not keep the layout or item
     * view alive; the animation methods check get() for null before starting.
     */
    public WeakReference<PayBarrageLayout> layoutRef;
    public WeakReference<View> viewRef;

    public PayBarrageItem(final AppServices pandaApp, Context context, final Message msg, PayBarrageLayout parent, View view, final EnterRoomState roomInfo, ArrayList<EmojiInfo> list) {
        this.pandaApp = pandaApp;
        this.message = msg;
        this.layoutRef = new WeakReference<>(parent);
        this.viewRef = new WeakReference<>(view);
        this.handler = new Handler();
        // Negated so it can be added straight to translationY; a 60 px spacing dimension gives
        // -60, so one moveUp moves the view from 0 to -60.
        this.itemSpacing = -context.getResources().getDimensionPixelSize(R.dimen.chat_pay_barrage_spacing);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        // The configured show time is read as whole seconds: "5" gives 5000 ms. A non-numeric
        // value makes Integer.valueOf throw NumberFormatException.
        displayDelay = Integer.valueOf(ConfigManager.getShowTime()).intValue() * 1000;

        // Avatar and text are bound only when both the view and the message exist.
        if (viewRef.get() != null && msg != null) {
            avatarView = (ImageView) viewRef.get().findViewById(R.id.img_sender_avatar);
            loadAvatar(msg);
            contentView = (ChatTextView)viewRef.get().findViewById(R.id.textTextView);

            if (contentView != null) {
                ChatMessageFormatter messageSpanMatcher = new ChatMessageFormatter(context.getApplicationContext(), contentView, list, 0, false);
                messageSpanMatcher.showMessage(msg);
            }
        }

        // Each link of the account chain is checked, so a logged-out user or missing account
        // service just skips the own-message background.
        if (msg != null && this.pandaApp != null && this.pandaApp.getAccountService() != null && this.pandaApp.getAccountService().getUserInfo() != null) {
            // msg.rid is compared as a string. The current user's own messages get a distinct
            // background.
            if (String.valueOf(this.pandaApp.getAccountService().getUserInfo().rid).equals(msg.rid)) {
                viewRef.get().findViewById(R.id.layout_item).setBackgroundResource(R.drawable.chat_pay_barrage_owner_bg);
            }
        }


        // Only messages that have a sender rid, have type 0, and are not of the HELLO_GIRLS
        // receiver type get a tap action.
        if (!TextUtils.isEmpty(msg.rid) && msg.getType() == 0 && msg.msg_owner != Message.MsgReceiverType.MSG_RECEIVER_HELLO_GIRLS) {
            viewRef.get().findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A ROOM_OWNER message accepts the tap but does nothing. Otherwise a
                    // logged-out viewer, or anyone tapping another user's message, gets the user
                    // info dialog, and tapping one's own message shows a toast instead.
                    if (msg.msg_owner != Message.MsgReceiverType.MSG_RECEIVER_ROOM_OWNER) {
                        if (pandaApp.getAccountService().getUserInfo() == null || !String.valueOf(pandaApp.getAccountService().getUserInfo().rid).equals(msg.rid)) {
                            UserInfoDialog.createLiveRoomDialog(pandaApp, v, context, msg.rid, roomInfo.mRoomId, msg.getContentText(), msg.contentTime);
                        } else {
                            ToastUtil.show(context, R.string.user_self_tips);
                        }
                    }
                }
            });
        }
    }

    /**
     * Protected so a subclass can load the avatar differently; the default loads msg.avatar as a
     * circle image, passing ic_avatar_default for both drawable arguments.
     */
    protected void loadAvatar(Message msg) {
        ImageHelper.loadCircleImage(avatarView, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, msg.avatar);
    }

    /**
     * Pushes this bubble up one slot when a newer one is added below it; the index argument does
     * not affect the result. With itemSpacing -60, the first call animates translationY from 0 to
     * -60 over fadeDuration and stores moveOffsetY = 1 * -60. A second call only increments
     * moveCount and returns.
     */
    public void moveUp(int index) {
        if (dismissed) {
            return;
        }
        moveCount++;
        if (1 < moveCount)
            return;
        if(viewRef != null && viewRef.get() != null){
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewRef.get(), "translationY", moveOffsetY, moveOffsetY + itemSpacing).setDuration(fadeDuration);
            animator.start();
            moveOffsetY = moveCount * itemSpacing;
        }
    }

    public void show() {
        slideIn();
    }
    /**
     * Lets the layout start the fade early to free a slot, instead of waiting for the display
     * timer.
     */
    public void dismiss() {
        fadeOut();
    }

    /**
     * Runs in two phases. A 1 ms animation first places the still-invisible view at translationX =
     * screenWidth, past the right edge. When that ends, a posted runnable makes the view visible
     * and slides it back to 0 over enterDuration. When the slide ends, fadeOut is scheduled
     * displayDelay ms later on the same handler.
     */
    private void slideIn() {
        if(viewRef != null && viewRef.get() != null){
            ObjectAnimator animator = ObjectAnimator.ofFloat(viewRef.get(), "translationX", slideOffsetX, screenWidth).setDuration(1);
            animator.start();
            slideOffsetX = screenWidth;
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            viewRef.get().setVisibility(View.VISIBLE);
                            ObjectAnimator animator = ObjectAnimator.ofFloat(viewRef.get(), "translationX", slideOffsetX, 0).setDuration(enterDuration);
                            animator.start();
                            slideOffsetX = 0;
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    handler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            fadeOut();
                                        }
                                    }, displayDelay);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });

                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Fades alpha from 1 to 0 while shifting up one more slot from moveOffsetY, so a bubble
     * already at -60 rises to -120. The layout is told the item is finished fadeDuration ms later,
     * matching the animation length, so the view is removed only after it has faded.
     */
    private void fadeOut() {
        if(viewRef != null && viewRef.get() != null){
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(viewRef.get(), "alpha", 1, 0).setDuration(fadeDuration);
            animatorSet.play(alphaAnim).with(ObjectAnimator.ofFloat(viewRef.get(), "translationY", moveOffsetY, moveOffsetY + itemSpacing).setDuration(fadeDuration));
            animatorSet.start();
            // Set before the animation completes so any moveUp during the fade is ignored.
            dismissed = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(layoutRef != null && layoutRef.get() != null) {
                        layoutRef.get().onItemFinished(PayBarrageItem.this);
                    }
                }
            }, fadeDuration);
        }
    }
}
