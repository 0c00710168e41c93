/*
 * Shows incoming gifts in three fixed on-screen slots, queues the ones that do not fit, and
 * forwards broadcast messages to a GiftBroadcastView child. showGift first looks for a slot whose
 * label already shows the same sender and gift, then for an empty one, and fills it with an icon,
 * a label and combo digit images; if neither exists the gift waits in pendingQueue. Each fill
 * posts that slot's GiftSlotHideTask on the main-thread handler after 3000 ms, and when the task
 * runs it clears the slot and replays the queue head through showGift. initViews must run after
 * the children exist, because the slot arrays stay null until then.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.i_2;
import com.pridatra.videolivecore.net.info.GiftDetail;
import com.pridatra.videolivecore.net.info.GiftInfo;
import com.pridatra.videolivecore.net.info.GiftListResponse;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.GiftComboDigits;

import java.util.ArrayList;
import java.util.List;

public class GiftShowView extends LinearLayout {
    private Context context;
    private GiftBroadcastView broadcastView;
    private final int slotCount = 3;
    private LinearLayout[] containers = new LinearLayout[slotCount];
    private ImageView[] icons = new ImageView[slotCount];
    private TextView[] texts = new TextView[slotCount];
    private LinearLayout[] animLayouts = new LinearLayout[slotCount];
    private LinearLayout[] comboLayouts = new LinearLayout[slotCount];
    private ScaleAnimation[] scaleAnimations = new ScaleAnimation[slotCount];

    private int[] layoutIds = new int[]{R.id.ll_gift_show_1, R.id.ll_gift_show_2, R.id.ll_gift_show_3};

    /**
     * Bound to the main looper, so hide tasks and the queue replay they trigger run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable[] hideRunnables = new Runnable[slotCount];
    /**
     * Gifts waiting for a free slot, oldest first, capped at 20 by enqueueGift; every access is
     * synchronized on the list itself.
     */
    private List<GiftMessage> pendingQueue = new ArrayList<>();
    /**
     * Milliseconds a slot stays up after its latest fill; refilling the same slot restarts this
     * timer.
     */
    private final int displayDuration = 3000;
    private GiftListResponse roomInfo;

    public GiftShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GiftShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public GiftShowView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The null check on broadcastView makes later calls do nothing once it has been found; the
     * loop fills each slot's view references, its pulse animation and its hide task.
     */
    public void initViews() {
        if (broadcastView == null) {
            broadcastView = (GiftBroadcastView) findViewById(R.id.tv_broadcast);
            for (int i = 0; i < slotCount; i++) {
                containers[i] = (LinearLayout) findViewById(layoutIds[i]);
                icons[i] = (ImageView) containers[i].findViewById(R.id.gift_show_icon);
                texts[i] = (TextView) containers[i].findViewById(R.id.gift_show_text);
                animLayouts[i] = (LinearLayout) containers[i].findViewById(R.id.gift_show_combo);
                comboLayouts[i] = (LinearLayout) containers[i].findViewById(R.id.ll_gift_combo);
                // Grows from 1x to 1.5x on both axes around the view's centre, pulsing the combo
                // number.
                scaleAnimations[i] = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                        0.5f);
                scaleAnimations[i].setDuration(200);
                hideRunnables[i] = new GiftSlotHideTask(i);
            }
        }
    }

    public void setRoomInfo(GiftListResponse roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void showBroadcast(String nickname, String giftName) {
        if (broadcastView != null) {
            broadcastView.addCountMessage(nickname, giftName);
        }
    }

    /**
     * Holds its slot index so the one shared handler can clear the right slot when that slot's
     * time runs out.
     */
    public class GiftSlotHideTask implements Runnable {
        private int mIndex;

        public GiftSlotHideTask(int index) {
            this.mIndex = index;
        }

        @Override
        public void run() {
            onSlotFinished(this.mIndex);
        }
    }

    /**
     * Compares the gift name with the room's gift list, ignoring case, and returns the first
     * match's image URL; with no room info or no match it returns an empty string, which
     * showGiftInSlot treats as having no image.
     */
    private String findImageUrl(String giftName) {
        if (this.roomInfo != null) {
            for (GiftInfo info : this.roomInfo.gifts) {
                if (info.name.equalsIgnoreCase(giftName)) {
                    return info.image.url;
                }
            }
        }
        return "";
    }

    private static class GiftMessage {

        GiftDetail detail;
        String senderName;

        GiftMessage(String senderName, GiftDetail detail) {
            this.senderName = senderName;
            this.detail = detail;
        }
    }

    /**
     * Calls with an empty nickname or gift name are ignored, and any exception raised while
     * filling a slot is printed and goes no further than this method.
     */
    public void showGift(String nickname, String giftName, String gift_num) {
        if(!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(giftName)) {
            try {
                int slotIndex = findSlotIndex(nickname, giftName);
                if (slotIndex >= 0 && slotIndex < slotCount) {
                    showGiftInSlot(slotIndex, nickname, giftName, gift_num);
                } else {
                    enqueueGift(nickname, giftName, gift_num);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showGiftBroadcast(String nickName, String broadcastContent1, String broadcastContent2, String giftName, String gift_num) {
        if(broadcastView != null) {
            broadcastView.addComboMessage(nickName, broadcastContent1, broadcastContent2, giftName, gift_num);
        }
    }

    /**
     * The hide callbacks are removed before the slots are cleared, so a task already posted cannot
     * later run onSlotFinished.
     */
    public void clearAll() {
        try {
            if(broadcastView != null) {
                broadcastView.clearAll();
            }
            synchronized (pendingQueue) {
                pendingQueue.clear();
            }
            for (int i = 0; i < slotCount; i++) {
                handler.removeCallbacks(hideRunnables[i]);
                clearSlot(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showBroadcastNotice(String nickname, String giftName, String giftPicUrl) {
        if(broadcastView != null) {
            broadcastView.addGiftMessage(nickname, giftName, giftPicUrl);
        }
    }

    /**
     * Runs from a slot's hide task. Clearing the slot empties its label, so unless another slot
     * already shows the same sender and gift, the showGift call below finds this slot free and the
     * oldest queued gift takes it.
     */
    private void onSlotFinished(int index) {
        clearSlot(index);
        GiftMessage message = null;
        synchronized (pendingQueue) {
            if (pendingQueue.size() > 0) {
                message = pendingQueue.get(0);
                pendingQueue.remove(0);
            }
        }
        if (message != null && message.detail != null && !TextUtils.isEmpty(message.senderName)) {
            showGift(message.senderName, message.detail.giftName, message.detail.comboDigits);
        }
    }

    /**
     * Puts one digit image per character of gift_num into the slot, then restarts the pulse. Each
     * character is parsed as a decimal digit and used as an index into
     * GiftComboDigits.digitDrawables, so "12" adds the image for 1, then the image for 2.
     */
    private void setComboDigits(int index, String gift_num) {

        if (index < slotCount) {
            LinearLayout comboLayout = comboLayouts[index];

            comboLayout.removeAllViews();

            //每个数字一张图片
            for (int i = 0; i < gift_num.length(); i++) {
                ImageView ivNumber = new ImageView(context);
                ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                ivNumber.setImageResource(GiftComboDigits.digitDrawables[Integer.parseInt(gift_num.substring(i, i + 1))]);
                comboLayout.addView(ivNumber, lParams);
            }
            ScaleAnimation animation = scaleAnimations[index];
            LinearLayout animLayout = animLayouts[index];
            // Cancelling first lets the pulse start again from the beginning when a new count
            // arrives while it is still playing.
            animation.cancel();
            animLayout.startAnimation(animation);
        }
    }

    private void showGiftInSlot(int slotIndex, String nickname, String giftName, String gift_num) {
        if (slotIndex < slotCount) {
            ImageView iconView = icons[slotIndex];
            String url = findImageUrl(giftName);
            if (!TextUtils.isEmpty(url)) {
                i_2.b(MyApplication.getInstance()).a(url).a(iconView);
            } else {
                iconView.setImageResource(R.drawable.bg_200_trans);
            }
            TextView textView = texts[slotIndex];
            // The label also identifies the slot: findSlotIndex matches this exact nickname + "送出"
            // + giftName text.
            textView.setText(nickname + "送出" + giftName);
            containers[slotIndex].setVisibility(VISIBLE);
            LinearLayout animLayout = animLayouts[slotIndex];
            if (TextUtils.isEmpty(gift_num)) {
                animLayout.setVisibility(GONE);
            } else {
                animLayout.setVisibility(VISIBLE);
                setComboDigits(slotIndex, gift_num);
            }
            // Removing before posting makes repeated gifts extend the display. For example, a
            // combo update arriving 2 s into a slot keeps it up for 3 s more, not 1 s.
            Runnable runnable = hideRunnables[slotIndex];
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, displayDuration);
        }
    }

    /**
     * Returns the slot already showing this sender and gift, ignoring case, so combos update in
     * place; otherwise the first slot with an empty label; otherwise -1. For example, with slots
     * holding A's rose, nothing and B's cake, a rose from A returns 0 and a kiss from C returns 1.
     */
    private int findSlotIndex(String nickname, String giftName) {
        int index = -1;
        //查找已显示的礼物是否是同一个人添加的礼物
        for (int i = 0; i < slotCount; i++) {
            CharSequence text = texts[i].getText();
            if (String.valueOf(text).equalsIgnoreCase(nickname + "送出" + giftName)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            //查找空缺的显示
            for (int i = 0; i < slotCount; i++) {
                CharSequence text = texts[i].getText();
                if (TextUtils.isEmpty(String.valueOf(text))) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * INVISIBLE keeps the slot's layout space. The empty label is what marks the slot free for
     * findSlotIndex.
     */
    private void clearSlot(int index) {
        if (index < slotCount) {
            LinearLayout container = containers[index];
            if (container != null) {
                container.setVisibility(INVISIBLE);
                icons[index].setImageDrawable(null);
                texts[index].setText("");
                comboLayouts[index].removeAllViews();
            }
        }
    }

    /**
     * Any queued entry for the same sender and gift, ignoring case, is removed first, so the
     * newest count replaces it and moves to the back. With 20 entries and no such match, the new
     * gift is dropped.
     */
    private void enqueueGift(String nickname, String giftName, String gift_num) {
        GiftDetail detail = new GiftDetail();
        detail.giftName = giftName;
        detail.comboDigits = gift_num;
        synchronized (pendingQueue) {
            //队列中已有同一人的同一礼物时，先移除旧的
            for (int i = 0; i < pendingQueue.size(); i++) {
                GiftMessage msg = pendingQueue.get(i);
                if (nickname.equalsIgnoreCase(msg.senderName) && giftName.equalsIgnoreCase(msg.detail.giftName)) {
                    pendingQueue.remove(i);
                    break;
                }
            }
            if(pendingQueue.size()<20) {
                pendingQueue.add(new GiftMessage(nickname, detail));
            }
        }
    }

    public void setRoomUserName(String roomUserName) {
        if (broadcastView != null) {
            broadcastView.setRoomUserName(roomUserName);
        }
    }
}
