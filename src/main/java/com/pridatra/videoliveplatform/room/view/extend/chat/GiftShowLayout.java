/*
 * Shows incoming gift messages in three fixed slots, each with an image, a description, a
 * first-send variant and a combo count drawn as digit images. showGift places a gift in the slot
 * already showing the same sender and gift name (case-insensitive), else in the first empty slot,
 * else in a pending queue capped at 20 entries. Each slot has a hide task on a main-looper handler
 * that fires 3000 ms after the slot's last update, clears it and pushes the queue's head through
 * showGift again. initSlots must run after the child layouts exist and before any gift is shown;
 * clearAll empties the queue and every slot.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.GiftNumberDialog;
import com.pridatra.videoliveplatform.model.gift.GiftDataInfo;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsImageInfo;
import com.pridatra.videoliveplatform.room.contract.RoomBaseView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.panda.dm.logic.entity.DMMessage;
import tv.panda.imagelib.ImageHelper;

/**
 * 单个送礼显示
 */
public class GiftShowLayout extends LinearLayout implements RoomBaseView {

    private final int slotCount = 3;

    private LinearLayout giftLayouts[] = new LinearLayout[slotCount];
    private LinearLayout giftInfoLayouts[] = new LinearLayout[slotCount];
    private ImageView giftImages[] = new ImageView[slotCount];
    private TextView giftDescs[] = new TextView[slotCount];
    private LinearLayout fbLayouts[] = new LinearLayout[slotCount];
    private TextView fbDescs[] = new TextView[slotCount];
    private LinearLayout countLayouts[] = new LinearLayout[slotCount];
    private LinearLayout numberLayouts[] = new LinearLayout[slotCount];
    /**
     * One scale animation per slot, reused and restarted by showCombo on each combo update.
     */
    private ScaleAnimation comboAnimations[] = new ScaleAnimation[slotCount];
    private GiftSlot slots[] = new GiftSlot[slotCount];
    private Context context;

    /**
     * Child view ids for slots 0 to 2; index i here matches index i in every per-slot array.
     */
    private int layoutIds[] = {R.id.normal_gift1_layout, R.id.normal_gift2_layout, R.id.normal_gift3_layout};

    private List<PropInfo.PropData> propList;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once per slot in initSlots, so removeCallbacks can find and cancel the same instance
     * each time a slot is refreshed.
     */
    private Runnable hideTasks[] = new Runnable[slotCount];
    /**
     * Every method that reads or changes the queue synchronizes on it.
     */
    private List<QueuedGift> queue = new ArrayList<>();
    private final int displayDuration = 3000;

    public GiftShowLayout(Context context) {
        super(context);
        this.context = context;
    }

    public GiftShowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GiftShowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Looks up each slot's views inside that slot's own child layout, so the same view ids can
     * repeat across the three slots. Until this runs, the slot arrays hold nulls and showGift
     * fails inside its catch block, so nothing is shown.
     */
    public void initSlots() {
        for (int i = 0; i < slotCount; i++) {
            giftLayouts[i] = (LinearLayout) findViewById(layoutIds[i]);
            giftImages[i] = (ImageView) giftLayouts[i].findViewById(R.id.gift_img);
            giftDescs[i] = (TextView) giftLayouts[i].findViewById(R.id.send_gift_desc);
            fbLayouts[i] = (LinearLayout) giftLayouts[i].findViewById(R.id.ll_send_gift_fb);
            fbDescs[i] = (TextView) giftLayouts[i].findViewById(R.id.send_gift_desc_fb);
            countLayouts[i] = (LinearLayout) giftLayouts[i].findViewById(R.id.count_layout);
            numberLayouts[i] = (LinearLayout) giftLayouts[i].findViewById(R.id.number_layout);

            // Scales from 1x to 1.5x about the view's center over 200 ms; with no fill-after set,
            // the count returns to normal size when the animation ends.
            comboAnimations[i] = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            comboAnimations[i].setDuration(200);

            final int finalI = i;

            hideTasks[i] = new Runnable() {
                @Override
                public void run() {
                    showNextFromQueue(finalI);
                }
            };

            slots[i] = new GiftSlot();
        }
    }

    public void showGiftMessage(DMMessage message) {
        // Casts the message content to GiftDataInfo and shows it only when the flag converted from
        // its position has the bit with value 4 set; other gifts are ignored here.
        GiftDataInfo giftDataInfo = (GiftDataInfo) message.data.content;
        int positionFlag = PropInfo.convertPositionFlag(giftDataInfo.position);
        if ((positionFlag & 4) != 0) {
            String fromUserNick = message.data.from.nickName;
            String hostName = giftDataInfo.hostname;
            String gift_name = giftDataInfo.name;
            String gift_combo = giftDataInfo.combo;
            String gift_id = giftDataInfo.id;
            String gift_img = giftDataInfo.img;
            boolean fb = giftDataInfo.hasFb();
            showGift(fromUserNick,hostName, gift_name, gift_combo, gift_id, gift_img, fb);
        }
    }

    public void setPropList(List<PropInfo.PropData> propDataList) {
        propList = propDataList;
    }

    /**
     * An empty sender nickname or gift name drops the gift. Any exception while placing it, such
     * as a non-digit combo, is printed and not rethrown, although slot state set before the
     * failure stays.
     */
    public void showGift(String fromUserNick, String hostName, String gift_name, String gift_combo, String gift_id, String gift_img, boolean fb) {
        if (TextUtils.isEmpty(fromUserNick)) {
            return;
        }
        if (TextUtils.isEmpty(gift_name)) {
            return;
        }
        try {

            int location = findSlot(fromUserNick, gift_name);
            // location is -1 only when no slot matches and none is empty, which sends the gift to
            // the queue.
            if (location >= 0 && location < slotCount) {
                showInSlot(location, fromUserNick, hostName, gift_name, gift_combo, gift_id, gift_img, fb);
            } else {
                enqueueGift(fromUserNick, hostName, gift_name, gift_combo, gift_id, gift_img, fb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAll() {
        try {
            synchronized (queue) {
                queue.clear();
            }
            for (int i = 0; i < slotCount; i++) {
                mainHandler.removeCallbacks(hideTasks[i]);
                final int finalI = i;
                clearSlot(finalI);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Two passes: first a slot showing the same sender and gift name, ignoring case, so a combo
     * keeps updating its own slot; only then the lowest-index empty slot. For example, with slot 0
     * showing A's rose and slot 1 empty, A's next rose returns 0 and B's gift returns 1.
     */
    private int findSlot(String fromUser, String gift_name) {
        int location = -1;
        for (int i = 0; i < slotCount; i++) {
            if (slots[i].fromUser.equalsIgnoreCase(fromUser) && slots[i].giftName.equalsIgnoreCase(gift_name)) {
                location = i;
                break;
            }
        }
        if (location == -1) {
            for (int i = 0; i < slotCount; i++) {
                if (slots[i].isEmpty()) {
                    location = i;
                    break;
                }
            }
        }

        return location;
    }

    /**
     * Image source priority: a prop whose gid matches gift_id, then a package image whose id
     * matches, then the message's own image, and the default drawable when all are empty.
     */
    private void showInSlot(int i, String fromUser, String hostName, String gift_name, String gift_combo, String gift_id, String gift_img, boolean isFb) {
        if (i < slotCount) {
            ImageView img = giftImages[i];
            String img_path = findPropImage(gift_id);
            if (TextUtils.isEmpty(img_path)) {
                img_path = findPackageImage(gift_id);
            }
            if (TextUtils.isEmpty(img_path)) {
                img_path = gift_img;
            }
            // The slot can only be non-empty here when findSlot matched the same sender and gift,
            // so this affects only a continuing combo.
            if (!slots[i].isEmpty() && !isFb) {
                if (slots[i].isFb) {//之前是首送，本次是普送。更新成首送
                    isFb = true;
                }
            }

            slots[i].fromUser = fromUser;
            slots[i].giftName = gift_name;
            slots[i].isFb = isFb;

            // A first send shows the fixed first-send drawable and ignores the resolved image
            // path.
            if (isFb) {
                img.setImageResource(R.drawable.gift_show_first);
            } else {
                if (!TextUtils.isEmpty(img_path)) {
                    ImageHelper.loadPlainImage(img, 0, 0, img_path);
                } else {
                    img.setImageResource(R.drawable.gift_show_default);
                }
            }

            if (isFb) {
                fbLayouts[i].setVisibility(VISIBLE);
                giftDescs[i].setVisibility(GONE);

                // A non-empty host name is placed between the sender and the gift name; first-send
                // and normal sends write to different text views.
                TextView txt = fbDescs[i];
                if (!TextUtils.isEmpty(hostName)) {
                    txt.setText(fromUser + " 给 " + hostName + " 送出" + gift_name);

                } else {
                    txt.setText(fromUser + " 送出" + gift_name);
                }
            } else {
                fbLayouts[i].setVisibility(GONE);
                giftDescs[i].setVisibility(VISIBLE);

                TextView txt = giftDescs[i];
                if (!TextUtils.isEmpty(hostName)) {
                    txt.setText(fromUser + "给" + hostName + "送出" + gift_name);
                } else {
                    txt.setText(fromUser + "送出" + gift_name);
                }
            }

            giftLayouts[i].setVisibility(VISIBLE);

            Runnable runnable = hideTasks[i];
            // Cancelling and reposting restarts the 3000 ms timer on every update, so a slot fed
            // by a steady combo stays up until 3000 ms after its last message.
            mainHandler.removeCallbacks(runnable);
            mainHandler.postDelayed(runnable, displayDuration);

            LinearLayout countContainer = countLayouts[i];
            // An empty combo hides the count; otherwise showCombo rebuilds the digits and replays
            // the animation.
            if (TextUtils.isEmpty(gift_combo)) {
                countContainer.setVisibility(GONE);
            } else {
                countContainer.setVisibility(VISIBLE);
                showCombo(i, gift_combo);
            }
        }
    }

    /**
     * Packs the gift into a new GiftDataInfo, with fb stored as "1" or "", so showNextFromQueue
     * can replay it through showGift. The sender nickname is held separately on QueuedGift.
     */
    private void enqueueGift(String fromUserNick, String hostName, String gift_name, String gift_combo, String gift_id, String gift_img, boolean fb) {
        GiftDataInfo info = new GiftDataInfo();
        info.id = gift_id;
        info.hostname = hostName;
        info.name = gift_name;
        info.combo = gift_combo;
        info.img = gift_img;
        info.fb = fb ? "1" : "";

        synchronized (queue) {
            //先删除整个队列中，同一个人的同一种礼物
            for (int i = 0; i < queue.size(); i++) {
                QueuedGift item = queue.get(i);
                if (fromUserNick.equalsIgnoreCase(item.fromUser)) {
                    if (gift_name.equalsIgnoreCase(item.giftInfo.name)) {
                        queue.remove(i);
                        break;
                    }
                }
            }
            //再进队列
            if (queue.size() < 20) {
                queue.add(new QueuedGift(fromUserNick, info));
            }
        }
    }

    /**
     * Returns img.ext of the first prop whose gid equals id ignoring case, or "" when propList is
     * null or nothing matches, so setPropList must be called before prop images can be found.
     */
    private String findPropImage(String id) {
        if (propList != null) {
            Iterator iterator = propList.iterator();

            PropInfo.PropData item;
            do {
                if (!iterator.hasNext()) {
                    return "";
                }

                item = (PropInfo.PropData) iterator.next();
            } while (!item.gid.equalsIgnoreCase(id));

            return item.img.ext;
        } else {
            return "";
        }
    }

    /**
     * Same lookup against the static PackageGoodsImageInfo.allData list, comparing id to each
     * entry's id ignoring case and returning its ext.
     */
    private String findPackageImage(String id) {
        List<PackageGoodsImageInfo.PackageGoodsImage> allData = PackageGoodsImageInfo.allData;
        if (allData != null) {
            Iterator iterator = allData.iterator();

            PackageGoodsImageInfo.PackageGoodsImage item;
            do {
                if (!iterator.hasNext()) {
                    return "";
                }

                item = (PackageGoodsImageInfo.PackageGoodsImage) iterator.next();
            } while (!id.equalsIgnoreCase(item.id));

            return item.ext;
        } else {
            return "";
        }
    }

    /**
     * Draws the combo one character at a time: "12" adds the numberDrawables images at index 1 and
     * then 2, each sized by the gift_show_combo dimensions. Every character must be a digit;
     * anything else makes parseInt throw, and showGift catches it.
     */
    private void showCombo(int i, String count) {
        if (i < slotCount) {
            LinearLayout numberLayout = numberLayouts[i];
            numberLayout.removeAllViews();

            for (int ci = 0; ci < count.length(); ci++) {
                ImageView img_view = new ImageView(context);
                img_view.setImageResource(GiftNumberDialog.numberDrawables[Integer.parseInt(count.substring(ci, ci + 1))]);
                LayoutParams lp = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.gift_show_combo_width),
                        context.getResources().getDimensionPixelSize(R.dimen.gift_show_combo_height));
                numberLayout.addView(img_view, lp);
            }

            ScaleAnimation animation = comboAnimations[i];
            LinearLayout countContainer = countLayouts[i];
            // Cancelling first lets a fast combo restart the scale from the beginning instead of
            // continuing a running one.
            animation.cancel();
            countContainer.startAnimation(animation);
        }
    }

    /**
     * Runs on the main looper when slot i's timer fires. The queue head goes back through showGift
     * and findSlot, so it may land in a lower empty slot rather than i, or merge into a slot
     * already showing the same sender and gift.
     */
    private void showNextFromQueue(int i) {
        clearSlot(i);

        QueuedGift item = null;
        synchronized (queue) {
            if (queue.size() > 0) {
                item = queue.get(0);
                queue.remove(0);
            }
        }
        if (item != null && item.giftInfo != null && !TextUtils.isEmpty(item.fromUser)) {
            showGift(item.fromUser,item.giftInfo.hostname, item.giftInfo.name, item.giftInfo.combo, item.giftInfo.id, item.giftInfo.img,
                item.giftInfo.hasFb());
        }
    }

    /**
     * INVISIBLE keeps the slot's space so the other slots do not shift. Resetting the GiftSlot is
     * what lets findSlot treat the slot as empty again.
     */
    private void clearSlot(int i) {
        if (i < slotCount) {
            LinearLayout view = giftLayouts[i];
            if (view != null) {
                view.setVisibility(INVISIBLE);
                giftImages[i].setImageDrawable(null);
                giftDescs[i].setText("");
                numberLayouts[i].removeAllViews();

                slots[i].reset();
            }
        }
    }

    /**
     * A gift waiting for a free slot, holding the sender nickname next to the gift data.
     */
    public class QueuedGift {
        public String fromUser = "";
        public GiftDataInfo giftInfo = null;

        public QueuedGift(String fromUser, GiftDataInfo info) {
            this.fromUser = fromUser;
            this.giftInfo = info;
        }
    }

    /**
     * Tracks which sender and gift a slot shows; a slot counts as empty only when both its sender
     * and its gift name are empty.
     */
    private class GiftSlot {
        public String fromUser = "";
        public String giftName = "";
        public boolean isFb = false;

        public boolean isEmpty() {
            return TextUtils.isEmpty(fromUser) && TextUtils.isEmpty(giftName);
        }

        public void reset() {
            this.fromUser = "";
            this.giftName = "";
            this.isFb = false;
        }
    }
}
