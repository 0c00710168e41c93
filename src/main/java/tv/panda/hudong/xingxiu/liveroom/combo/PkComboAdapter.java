/*
 * Shows gift combo notices for a two-host PK room in a RecyclerView with at most three rows.
 * addMessage keeps only messages addressed to one of the ids set by setHostIds. A kept message is
 * folded into a visible row with the same recipient, sender rid and gift id; if none matches, it
 * is queued when three rows are shown, or appended as a row. Each bind styles the row by recipient
 * and posts a PkDismissTask on a main-looper Handler for the gift's effective time. The task
 * removes the row and then promotes pending messages, merging them into visible rows where they
 * match.
 */
package tv.panda.hudong.xingxiu.liveroom.combo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingxiu.R;

/**
 * 控件为PKComboNumView
 */
public class PkComboAdapter extends RecyclerView.Adapter {

    private RecyclerView recyclerView;
    private List<XYMsg<XYMsg.GiftMsg>> visibleMsgs;
    private List<XYMsg<XYMsg.GiftMsg>> pendingMsgs;
    private GiftTemplateController controller;
    private Handler handler;
    /**
     * These are the recipients addMessage accepts. Both are copied into each holder at creation and at each bind.
     */
    private String mainHostId;
    private String viceHostId;

    public PkComboAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        visibleMsgs = new ArrayList<>();
        pendingMsgs = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    public void setController(GiftTemplateController controller) {
        this.controller = controller;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_item_portrait_pk_combo, parent, false);
        // Holders capture the host ids at this point. onBindViewHolder refreshes them, so a later
        // setHostIds call also reaches existing holders.
        return new PkComboViewHolder(view, mainHostId, viceHostId);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        XYMsg<XYMsg.GiftMsg> msg = visibleMsgs.get(position);

        PkComboViewHolder comboHolder = (PkComboViewHolder) holder;
        comboHolder.mainHostId = mainHostId;
        comboHolder.viceHostId = viceHostId;
        comboHolder.bind(controller, msg);

        scheduleDismiss(comboHolder, msg);
    }

    @Override
    public int getItemCount() {
        return visibleMsgs != null ? visibleMsgs.size() : 0;
    }

    private void removeMsg(XYMsg<XYMsg.GiftMsg> msg) {
        // The index is read before removal because the notify call needs the old position.
        int index = visibleMsgs.indexOf(msg);
        visibleMsgs.remove(msg);
        notifyItemRemoved(index);
    }

    /**
     * A null message, or one with an empty recipient, is dropped. Until setHostIds is called both
     * ids are null, equals(null) is false, and so every message is dropped.
     */
    public void addMessage(XYMsg<XYMsg.GiftMsg> msg) {
        if (msg == null) {
            return;
        }
        String 送给 = msg.to;
        if (TextUtils.isEmpty(送给)) {
            return;
        }
        boolean isPkRoomGift = 送给.equals(mainHostId) || 送给.equals(viceHostId);
        if (isPkRoomGift) {
            boolean combine = combineWithVisible(msg);
            if (!combine) {
                // Merging is tried before this fixed limit of three, so a repeat combo for a shown
                // row never waits in pendingMsgs.
                if (visibleMsgs.size() >= 3) {
                    addPending(msg);
                } else {
                    showMsg(msg);
                }
            }
        }
    }

    /**
     * Matches on recipient, sender rid and gift id. A match counts as merged even when its row is
     * not laid out yet; a found holder is updated and its dismiss rescheduled.
     */
    private boolean combineWithVisible(XYMsg<XYMsg.GiftMsg> msg) {
        XYMsg.RoomMsgUser msgFrom = msg.from;
        XYMsg.GiftMsg msgGift = msg.data;
        if (msgFrom != null && msgGift != null) {
            for (int i = 0; i < visibleMsgs.size(); i++) {
                XYMsg<XYMsg.GiftMsg> visibleMsg = visibleMsgs.get(i);
                if (visibleMsg != null) {
                    // Requiring the same recipient keeps one sender's gifts to each host on
                    // separate rows.
                    if (visibleMsg.to != null && visibleMsg.to.equals(msg.to)) {
                        XYMsg.RoomMsgUser visibleFrom = visibleMsg.from;
                        if (visibleFrom != null && visibleFrom.rid != null) {
                            XYMsg.GiftMsg visibleGift = visibleMsg.data;
                            if (visibleGift != null && visibleGift.gift_id != null) {
                                if (visibleFrom.rid.equals(msgFrom.rid) && visibleGift.gift_id.equals(msgGift.gift_id)) {
                                    // The visible message object is changed in place, so a later
                                    // rebind of this row shows the newest combo and count.
                                    visibleGift.combo = msgGift.combo;
                                    visibleGift.count = msgGift.count;

                                    PkComboViewHolder visibleViewHolder = (PkComboViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                    if (visibleViewHolder != null) {
                                        visibleViewHolder.updateCombo(visibleMsg);

                                        // Cancelling the holder's own task and rescheduling gives
                                        // the row its full effective time again on each combo.
                                        if (visibleViewHolder.dismissTask != null) {
                                            handler.removeCallbacks(visibleViewHolder.dismissTask);
                                        }

                                        scheduleDismiss(visibleViewHolder, visibleMsg);
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * 设置消息的停留的时长
     */
    private void scheduleDismiss(PkComboViewHolder holder, XYMsg<XYMsg.GiftMsg> msg) {
        // The delay is the effective time in seconds from the gift lookup, or from the parcel
        // lookup when that is empty; "8" gives 8000 ms, multiplied as int before widening. A null
        // controller or data, or a value Integer.valueOf rejects, including null or empty, leaves
        // 0, so the row goes on the next handler pass.
        long delayTime = 0;

        if (controller != null && msg != null && msg.data != null) {
            String effectiveTime = controller.getGiftEffectiveById(msg.data.gift_id);
            if (TextUtils.isEmpty(effectiveTime)) {
                effectiveTime = controller.getParcelEffectiveById(msg.data.gift_id);
            }
            try {
                delayTime = Integer.valueOf(effectiveTime) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PkDismissTask dismissTask = new PkDismissTask(msg, this);
        holder.dismissTask = dismissTask;
        // A null token is avoided because removeCallbacksAndMessages(null) would clear everything
        // queued on this handler. With a message as token, the removal drops any earlier task for
        // that same message.
        if (msg != null) {
            handler.removeCallbacksAndMessages(msg);
            handler.postAtTime(dismissTask, msg, SystemClock.uptimeMillis() + delayTime);
        } else {
            handler.postDelayed(dismissTask, delayTime);
        }
    }

    /**
     * Queued entries are not merged with each other here; repeats of a sender's gift are folded
     * when they leave the queue in showNextPending.
     */
    private void addPending(XYMsg<XYMsg.GiftMsg> msg) {
        pendingMsgs.add(msg);
    }

    private void showMsg(XYMsg<XYMsg.GiftMsg> msg) {
        visibleMsgs.add(msg);
        notifyItemInserted(visibleMsgs.indexOf(msg));
    }

    /**
     * Takes the oldest pending message and merges it into a matching visible row if there is one.
     * A merged message frees no row, so the method recurses until a message is shown or the queue
     * is empty. For example, a queue holding a later combo of a shown row and then an unrelated
     * gift merges the first and shows the second. Recursion depth grows with the number of
     * consecutive merges.
     */
    private void showNextPending() {
        if (pendingMsgs.size() > 0) {
            XYMsg<XYMsg.GiftMsg> msg = pendingMsgs.remove(0);
            boolean combine = combineWithVisible(msg);
            if (!combine) {
                showMsg(msg);
            } else {
                showNextPending();
            }
        }
    }

    /**
     * Affects only messages added and rows bound afterwards; messages already queued or shown are
     * not filtered again.
     */
    public void setHostIds(String mainHostId, String viceHostId) {
        this.mainHostId = mainHostId;
        this.viceHostId = viceHostId;
    }

    static class PkComboViewHolder extends RecyclerView.ViewHolder {

        private View contentLayout;
        private ImageView giftIcon;
        private TextView contentText;
        private PKComboNumView numView;
        private PkDismissTask dismissTask;
        private String mainHostId;
        private String viceHostId;

        PkComboViewHolder(View itemView, String mainHostId, String viceHostId) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.combo_content_layout);
            giftIcon = (ImageView) itemView.findViewById(R.id.combo_gift_iv);
            contentText = (TextView) itemView.findViewById(R.id.combo_content_tv);
            numView = (PKComboNumView) itemView.findViewById(R.id.combo_num_view);

            this.mainHostId = mainHostId;
            this.viceHostId = viceHostId;
        }

        /**
         * Hides the row first and shows it only at the end, so any early return leaves it
         * invisible rather than showing content left from a recycled view. onBindViewHolder
         * ignores the result, so an invisible row still gets a dismiss task and leaves after its
         * delay.
         */
        boolean bind(GiftTemplateController controller, XYMsg<XYMsg.GiftMsg> msg) {
            itemView.setVisibility(View.INVISIBLE);

            if (controller == null) {
                return false;
            }

            if (msg == null) {
                return false;
            }

            String sendTo = msg.to;
            if (TextUtils.isEmpty(sendTo)) {
                return false;
            }

            int bgRes;
            int textColor;
            PKComboNumView.ComboType comboType;

            // The recipient picks the style: the main host gets the main background, its fixed
            // text colour and MainCombo, and the vice host gets the vice set. Any other recipient
            // returns false, which can happen if the ids changed after the message was accepted.
            if (sendTo.equals(mainHostId)) {
                bgRes = R.drawable.xx_shape_pk_combo_main_host_bg;
                textColor = Color.parseColor("#408DFF");
                comboType = PKComboNumView.ComboType.MainCombo;
            } else if (sendTo.equals(viceHostId)) {
                bgRes = R.drawable.xx_shape_pk_combo_vice_host_bg;
                textColor = Color.parseColor("#FF5166");
                comboType = PKComboNumView.ComboType.ViceCombo;
            } else {
                return false;
            }

            contentLayout.setBackgroundResource(bgRes);
            contentText.setTextColor(textColor);
            numView.setComboType(comboType);

            XYMsg.GiftMsg gift = msg.data;
            if (gift == null) {
                return false;
            }

            XYMsg.RoomMsgUser from = msg.from;
            if (from == null) {
                return false;
            }

            String giftAssign = controller.getGiftAssignById(gift.gift_id);
            if (TextUtils.isEmpty(giftAssign)) {
                giftAssign = controller.getParcelAssignById(gift.gift_id);
            }
            // The name falls back from the gift table to the parcel table, then to the name
            // carried in the message.
            String giftName = controller.getGiftNameById(gift.gift_id);
            if (TextUtils.isEmpty(giftName)) {
                giftName = controller.getParcelNameById(gift.gift_id);
            }
            if (TextUtils.isEmpty(giftName)) {
                giftName = gift.gift_name;
            }
            String nick = from.nick;

            GlideUtil.loadImage(giftIcon, 0, 0, giftAssign);

            String str = String.format("%s送给主播%s", nick, giftName);
            contentText.setText(str);

            // With combo 10 and count 3, this calls startScrollTo(7, 3, 3000).
            int from_num = gift.combo - gift.count;
            int to_num = gift.count;
            numView.startScrollTo(from_num, to_num, 3000);

            itemView.setVisibility(View.VISIBLE);

            return true;
        }

        public void updateCombo(XYMsg<XYMsg.GiftMsg> msg) {
            if (msg != null) {
                XYMsg.GiftMsg gift = msg.data;
                if (gift != null) {
                    int from_num = gift.combo - gift.count;
                    int to_num = gift.count;
                    numView.startScrollTo(from_num, to_num, 3000);
                }
            }
        }
    }

    /**
     * Holds the adapter through a SoftReference; if that has been cleared when the task runs,
     * nothing happens. Otherwise the row is removed first, freeing a slot before showNextPending
     * fills it.
     */
    static class PkDismissTask implements Runnable {

        XYMsg<XYMsg.GiftMsg> msg;
        SoftReference<PkComboAdapter> adapterRef;

        public PkDismissTask(XYMsg<XYMsg.GiftMsg> msg, PkComboAdapter adapter) {
            this.msg = msg;
            this.adapterRef = new SoftReference<>(adapter);
        }

        @Override
        public void run() {
            PkComboAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.removeMsg(msg);
                adapter.showNextPending();
            }
        }
    }
}
