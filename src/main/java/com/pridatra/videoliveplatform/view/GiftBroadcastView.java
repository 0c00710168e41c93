/*
 * Shows gift notices as rows added to this frame and queues the ones that arrive while a row is
 * active. enqueueMessage checks the fields each type needs. If no row is active, it shows the
 * message at once through showItem and posts dispatchTask to the handler; otherwise it merges the
 * message into the queue or inserts it. showNextFromQueue takes the head of the queue and shows
 * it. Each shown row is wrapped in a GiftAnimationHolder kept in activeViews, and clearAll cancels
 * the task and empties both lists and the frame.
 */
package com.pridatra.videoliveplatform.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videolivecore.utils.ScreenUtils;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftBroadcastView extends FrameLayout {
    private final int displayDuration = 6000;
    private final int maxQueueSize = 16;

    /**
     * Messages waiting to be shown, head first. Every access in this class holds the list's own
     * lock.
     */
    List<GiftMessage> queue = new ArrayList<GiftMessage>();
    /**
     * Holders for rows on screen. While this list is nonempty, new messages go to the queue
     * instead of being shown.
     */
    List<GiftAnimationHolder> activeViews = new ArrayList<GiftAnimationHolder>();
    /**
     * Display width, set in init; each new row is placed at this x, just past the right edge.
     */
    int screenWidth = 0;
    Handler handler = new Handler();
    Runnable dispatchTask = null;
    private Context context;
    /**
     * Index i holds the image for decimal digit i, so the ten entries must stay in digit order.
     */
    public static int[] giftIds = new int[]{
            R.drawable.gift_0,
            R.drawable.gift_1,
            R.drawable.gift_2,
            R.drawable.gift_3,
            R.drawable.gift_4,
            R.drawable.gift_5,
            R.drawable.gift_6,
            R.drawable.gift_7,
            R.drawable.gift_8,
            R.drawable.gift_9};
    private String roomUserName;


    public GiftBroadcastView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public GiftBroadcastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public GiftBroadcastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Loops seven frames of 71 ms each, about half a second per cycle, as the view's background.
     * The drawable is returned so the holder can stop it in clearAll.
     */
    private AnimationDrawable createFrameAnimation(ImageView imageView) {
        AnimationDrawable anim = new AnimationDrawable();
        anim.addFrame(
                getResources().getDrawable(
                        R.drawable.float_ani1), 71);
        anim.addFrame(
                getResources().getDrawable(
                        R.drawable.float_ani2), 71);
        anim.addFrame(
                getResources().getDrawable(
                        R.drawable.float_ani3), 71);
        anim.addFrame(
                getResources().getDrawable(
                        R.drawable.float_ani4), 71);
        anim.addFrame(
                getResources().getDrawable(
                        R.drawable.float_ani5), 71);
        anim.addFrame(
                getResources().getDrawable(
                        R.drawable.float_ani6), 71);
        anim.addFrame(
                getResources().getDrawable(
                        R.drawable.float_ani7), 71);
        anim.setOneShot(false);
        imageView.setBackgroundDrawable(anim);
        anim.start();
        return anim;
    }

    private void addNumberIcons(LinearLayout llNumberLayout, String countStr) {
        if (llNumberLayout == null || TextUtils.isEmpty(countStr)) {
            return;
        }
        try {
            // The whole string is parsed first. A non-numeric count such as 12a fails before any
            // icon is added, and a count of 0 or below adds none. Otherwise one icon is added per
            // digit, so 305 gives icons for 3, 0 and 5.
            int count = Integer.parseInt(countStr);
            if (count > 0) {
                for (int i = 0; i < countStr.length(); i++) {
                    ImageView icon = new ImageView(context);
                    String num = countStr.substring(i, i + 1);
                    icon.setImageResource(giftIds[Integer.parseInt(num)]);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    llNumberLayout.addView(icon, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showItem(GiftMessage item) {
        View itemView = null;
        AnimationDrawable animationDrawable = null;

        // Type 0 is an animated gift row, type 1 a combo row with the gift name and an image
        // loaded from a URL, and type 2 a send result with an image and text. Any other type
        // leaves itemView null, so nothing is added or tracked.
        switch (item.type) {
            case 0:
                itemView = LayoutInflater.from(context).inflate(R.layout.gift_broadcast_item, GiftBroadcastView.this, false);
                ImageView iv = (ImageView) itemView.findViewById(R.id.iv_gift);
                // Only type 0 sets an animation; the other types keep null, which clearAll checks
                // for.
                animationDrawable = createFrameAnimation(iv);

                TextView tvNickNameTarget = (TextView) itemView.findViewById(R.id.tv_nickname);
                TextView tvNickNameTo = (TextView) itemView.findViewById(R.id.tv_nickname_recieve);
                LinearLayout llNumber = (LinearLayout) itemView.findViewById(R.id.ll_gift_num);
                tvNickNameTarget.setText(item.senderName);
                tvNickNameTo.setText(item.receiverName);
                addNumberIcons(llNumber, item.count);
                break;
            case 1:
                itemView = LayoutInflater.from(context).inflate(R.layout.combo_gift_broadcast, GiftBroadcastView.this, false);
                LayoutInflater.from(context).inflate(R.layout.combo_gift_broadcast, GiftBroadcastView.this, false);
                tvNickNameTarget = (TextView) itemView.findViewById(R.id.tv_nickname);
                tvNickNameTo = (TextView) itemView.findViewById(R.id.tv_nickname_recieve);
                TextView tvGiftName = (TextView) itemView.findViewById(R.id.tv_gift_name);
                llNumber = (LinearLayout) itemView.findViewById(R.id.ll_combo_gift_num);

                tvNickNameTarget.setText(item.senderName);
                tvNickNameTo.setText(item.receiverName);
                tvGiftName.setText(item.giftName);
                addNumberIcons(llNumber, item.count);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_gift_image);
                ImageLoader.loadImage((Activity) context, imageView, R.drawable.gift_icon_defult, R.drawable.gift_icon_defult, item.imageUrl, false);
                break;
            case 2:
                itemView = LayoutInflater.from(context).inflate(R.layout.gift_send_result, GiftBroadcastView.this, false);
                ImageView iv_gift_view = (ImageView) itemView.findViewById(R.id.iv_gift_image);
                ImageLoader.loadImage((Activity) context, iv_gift_view, R.drawable.gift_icon_defult, R.drawable.gift_icon_defult, item.imageUrl, false);
                TextView tv_result_receiver = (TextView) itemView.findViewById(R.id.tv_result_receiver);
                tv_result_receiver.setText(item.resultText);
                break;
        }

        if (itemView != null) {
            itemView.setX(screenWidth);

            addView(itemView);
            // Both specs 0 mean UNSPECIFIED, so the width handed to the holder is the row's
            // natural content width.
            itemView.measure(0, 0);
            int width = itemView.getMeasuredWidth();
            synchronized (activeViews) {
                GiftAnimationHolder holder = new GiftAnimationHolder(this, itemView, animationDrawable, width);
                activeViews.add(holder);
            }
        }
    }

    private void init() {
        // The context must be an Activity; otherwise this cast and those in showItem throw
        // ClassCastException.
        screenWidth = ScreenUtils.getDisplayRect((Activity) context).width();

        dispatchTask = new GiftBroadcastTask(this);
    }

    /**
     * Returns true only when both strings parse and the new count is larger. 3 then 5 gives true;
     * 5 then 3, or any non-number, gives false, so the old count stays.
     */
    private boolean isNewCountHigher(String oldCountStr, String newCountStr) {
        try {
            int oldCount = Integer.parseInt(oldCountStr);
            int newCount = Integer.parseInt(newCountStr);
            return newCount > oldCount;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    final void showNextFromQueue() {
        GiftMessage msg = null;
        // The head is taken under the queue lock and shown after the lock is released, so
        // inflating a row never holds it. An empty queue shows nothing.
        synchronized (queue) {
            if (queue.size() > 0) {
                msg = queue.get(0);
                queue.remove(0);
            }
        }
        if (msg != null) {
            showItem(msg);
        }
    }

    public void clearAll() {
        // Cancels the pending task first, so no posted run is left to show another message after
        // the clear.
        handler.removeCallbacks(dispatchTask);
        synchronized (queue) {
            queue.clear();
        }
        synchronized (activeViews) {
            for (GiftAnimationHolder holder : activeViews) {
                if (holder.animationDrawable != null && holder.animationDrawable.isRunning()) {
                    holder.animationDrawable.stop();
                }
            }
            activeViews.clear();
        }
        removeAllViews();
    }

    /**
     * Sends a type 2 result message. screenName becomes the receiver field, and both it and giftId
     * are required.
     */
    public void addCountMessage(String screenName, String giftId) {
        enqueueMessage("", "", "", 2, "", giftId, screenName);
    }

    public void addGiftMessage(String nickname, String receiver, String count) {
        enqueueMessage(nickname, receiver, count, 0, "", "", "");
    }

    /**
     * Type 0 needs sender and receiver, type 1 also needs giftId and imgUrl, and type 2 needs
     * giftId and reciever. A message missing any of these is dropped silently; other types pass
     * unchecked.
     */
    public void enqueueMessage(String name, String nameto, String num, int type, String imgUrl, String giftId, String reciever) {
        if (type == 0) {
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(nameto)) {
                return;
            }
        }

        if (type == 1) {
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(nameto) || TextUtils.isEmpty(giftId) || TextUtils.isEmpty(imgUrl)) {
                return;
            }
        }

        if (type == 2) {
            if (TextUtils.isEmpty(giftId) || TextUtils.isEmpty(reciever)) {
                return;
            }
        }
        // Read under the activeViews lock, which is released before the queue lock is taken, so
        // the two locks are never held together here.
        boolean hasActive = false;
        synchronized (activeViews) {
            hasActive = activeViews.size() > 0;
        }
        if (hasActive) {
            synchronized (queue) {
                if (type == 0 || type == 1) {
                    boolean inQueue = false;
                    for (int i = 0; i < queue.size(); i++) {
                        GiftMessage msg = queue.get(i);
                        // The names cannot be null here, since types 0 and 1 were checked above. A
                        // queued message with the same sender, receiver (ignoring case) and type
                        // absorbs the new one, and no entry is added. A queued count of 3 with a
                        // new 5 becomes 5; a new 2 leaves 3.
                        if (name.equalsIgnoreCase(msg.senderName) && nameto.equalsIgnoreCase(msg.receiverName) && type == msg.type) {
                            if (isNewCountHigher(msg.count, num)) {
                                msg.count = num;
                            }
                            inQueue = true;
                            break;
                        }
                    }

                    if (!inQueue) {
                        // Messages to the room user go ahead of the first queued message to anyone
                        // else, but after earlier ones to the room user. For a queue [room, other,
                        // other], the new message goes in at index 1. A null roomUserName never
                        // matches, so the message is appended.
                        int position = queue.size(); // add to end of queue
                        if (nameto.equalsIgnoreCase(roomUserName)) {
                            for (int i = 0; i < queue.size(); i++) {
                                if (!queue.get(i).receiverName.equalsIgnoreCase(roomUserName)) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                        queue.add(position, new GiftMessage(this, name, nameto, num, type, giftId, imgUrl, reciever));
                    }
                } else if (type == 2) {
                    // Send results are appended with no merging or priority.
                    queue.add(new GiftMessage(this, reciever, giftId));
                }
            }
        } else {
            // Nothing is on screen, so the message is shown at once. dispatchTask is posted to run
            // later on the handler's thread, which is the thread that created this view.
            showItem(new GiftMessage(this, name, nameto, num, type, giftId, imgUrl, reciever));
            handler.post(dispatchTask);
        }
    }

    /**
     * Sends a type 1 combo message: farmUrl is the image URL and name2 the gift id, and both are
     * required.
     */
    public void addComboMessage(String name, String receiverName, String count, String farmUrl, String name2) {
        enqueueMessage(name, receiverName, count, 1, farmUrl, name2, "");
    }

    public void setRoomUserName(String roomUserName) {
        this.roomUserName = roomUserName;
    }

}
