/*
 * Shows gift combo notices in a RecyclerView, at most three rows at once. addMessage first tries
 * to fold a message into a visible row with the same sender rid and gift id. If that fails and the
 * rows are full, it queues the message; otherwise it appends a row. Binding a row starts its
 * number animation and posts a DismissTask on a main-looper Handler for the gift's effective time.
 * When the task runs, it removes the row and promotes the oldest pending message.
 */
package tv.panda.hudong.xingxiu.liveroom.combo;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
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

public class GiftComboAdapter extends RecyclerView.Adapter {

    private List<XYMsg<XYMsg.GiftMsg>> visibleMsgs;
    private List<XYMsg<XYMsg.GiftMsg>> pendingMsgs;
    private RecyclerView recyclerView;
    private GiftTemplateController controller;
    /**
     * Row limit checked in addMessage; once visibleMsgs holds this many, new messages that do not
     * merge go to pendingMsgs.
     */
    private int maxCount = 3;
    private Handler handler;

    public GiftComboAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        visibleMsgs = new ArrayList<>();
        pendingMsgs = new ArrayList<>();
        // The main looper means dismiss tasks, and the notify calls they make, run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_item_portrait_combo, parent, false);
        return new ComboViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        XYMsg<XYMsg.GiftMsg> msg = visibleMsgs.get(position);
        ComboViewHolder comboViewHolder = (ComboViewHolder) holder;
        comboViewHolder.bind(controller, msg);
        // Every bind posts a new dismiss task and drops any earlier one for the same message. The
        // holder keeps only the latest one, so a later combo can cancel it.
        scheduleDismiss(comboViewHolder, msg);
    }

    /**
     * 设置消息的停留的时长
     */
    private void scheduleDismiss(ComboViewHolder holder, XYMsg<XYMsg.GiftMsg> msg) {
        // The delay is the controller's effective time for the gift id in seconds, tried as a gift
        // and then as a parcel; "5" gives 5000 ms, multiplied as int before widening. A null
        // controller, message or data, or a null, empty or non-numeric value, leaves 0, so the row
        // goes on the next handler pass.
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

        DismissTask dismissTask = new DismissTask(msg, this);
        holder.dismissTask = dismissTask;
        // A null token is avoided because removeCallbacksAndMessages(null) would clear everything
        // queued on this handler, so a null message is posted untokened.
        if (msg != null) {
            handler.removeCallbacksAndMessages(msg);
            handler.postAtTime(dismissTask, msg, SystemClock.uptimeMillis() + delayTime);
        } else {
            handler.postDelayed(dismissTask, delayTime);
        }
    }

    @Override
    public int getItemCount() {
        return visibleMsgs != null ? visibleMsgs.size() : 0;
    }

    public void setController(GiftTemplateController controller) {
        this.controller = controller;
    }

    /**
     * Null messages are ignored. Merging is tried before the capacity check, so a repeat combo for
     * a row already on screen never waits in pendingMsgs, even when all three rows are taken.
     */
    public void addMessage(XYMsg<XYMsg.GiftMsg> msg) {

        if (msg != null) {
            boolean combine = combineWithVisible(msg);
            if (!combine) {
                if (visibleMsgs.size() >= maxCount) {
                    mergePending(msg);
                } else {
                    showMsg(msg);
                }
            }
        }
    }

    /**
     * Messages without sender or gift data are dropped here. A match on sender rid and gift id
     * overwrites the queued entry's combo and count in place and keeps its queue position, so
     * combos waiting for a slot come out as one row with the latest numbers.
     */
    private void mergePending(XYMsg<XYMsg.GiftMsg> msg) {
        XYMsg.RoomMsgUser msgFrom = msg.from;
        XYMsg.GiftMsg msgGift = msg.data;
        if (msgFrom != null && msgGift != null) {
            boolean pendingFound = false;
            for (int i = 0; i < pendingMsgs.size(); i++) {
                XYMsg<XYMsg.GiftMsg> pendingMsg = pendingMsgs.get(i);
                if (pendingMsg != null) {
                    XYMsg.RoomMsgUser pendingFrom = pendingMsg.from;
                    if (pendingFrom != null && pendingFrom.rid != null) {
                        XYMsg.GiftMsg pendingGift = pendingMsg.data;
                        if (pendingGift != null && pendingGift.gift_id != null) {
                            if (pendingFrom.rid!= null && pendingFrom.rid.equals(msgFrom.rid) && pendingGift.gift_id.equals(msgGift.gift_id)) {
                                pendingFound = true;
                                pendingGift.combo = msgGift.combo;
                                pendingGift.count = msgGift.count;
                                break;
                            }
                        }
                    }
                }
            }

            if (!pendingFound) {
                pendingMsgs.add(msg);
            }
        }
    }

    private void showMsg(XYMsg<XYMsg.GiftMsg> msg) {
        visibleMsgs.add(msg);
        notifyItemInserted(visibleMsgs.indexOf(msg));
    }

    private void removeMsg(XYMsg<XYMsg.GiftMsg> msg) {
        // The index must be read before removal, because the notify call needs the old position
        // and indexOf no longer finds the message afterwards.
        int index = visibleMsgs.indexOf(msg);
        visibleMsgs.remove(msg);
        notifyItemRemoved(index);
    }

    private void showNextPending() {
        if (pendingMsgs.size() > 0) {
            // Takes the head, so pending messages appear in arrival order as rows free up; no
            // merge with visible rows is tried here.
            XYMsg<XYMsg.GiftMsg> msg = pendingMsgs.remove(0);
            showMsg(msg);
        }
    }

    private boolean combineWithVisible(XYMsg<XYMsg.GiftMsg> msg) {
        XYMsg.RoomMsgUser msgFrom = msg.from;
        XYMsg.GiftMsg msgGift = msg.data;
        if (msgFrom != null && msgGift != null) {
            // Only the first row matching sender rid and gift id is updated. Its message object is
            // changed in place, so a later rebind shows the new combo and count.
            for (int i = 0; i < visibleMsgs.size(); i++) {
                XYMsg<XYMsg.GiftMsg> visibleMsg = visibleMsgs.get(i);
                if (visibleMsg != null) {
                    XYMsg.RoomMsgUser visibleFrom = visibleMsg.from;
                    if (visibleFrom != null && visibleFrom.rid != null) {
                        XYMsg.GiftMsg visibleGift = visibleMsg.data;
                        if (visibleGift != null && visibleGift.gift_id != null) {
                            if (visibleFrom.rid != null && visibleFrom.rid.equals(msgFrom.rid) && visibleGift.gift_id.equals(msgGift.gift_id)) {
                                visibleGift.combo = msgGift.combo;
                                visibleGift.count = msgGift.count;

                                // findViewHolderForAdapterPosition returns null for a row that is
                                // not laid out. Then only the data changes, the old dismiss timer
                                // keeps running, and true is still returned.
                                ComboViewHolder visibleViewHolder = (ComboViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                if (visibleViewHolder != null) {
                                    visibleViewHolder.updateCombo(visibleMsg);

                                    // Cancelling the holder's own task also covers a task posted
                                    // without a token. Rescheduling then gives the row its full
                                    // display time again on each combo.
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

        return false;
    }

    static class ComboViewHolder extends RecyclerView.ViewHolder {

        private ImageView giftIcon;
        private TextView contentText;
        private ComboNumView numView;
        private DismissTask dismissTask;

        ComboViewHolder(View itemView) {
            super(itemView);
            giftIcon = (ImageView) itemView.findViewById(R.id.combo_gift_iv);
            contentText = (TextView) itemView.findViewById(R.id.combo_content_tv);
            numView = (ComboNumView) itemView.findViewById(R.id.combo_num_view);
        }

        /**
         * Does nothing when the controller, message, gift data or sender is missing. The icon
         * comes from the gift assign lookup, falling back to the parcel one.
         */
        void bind(GiftTemplateController controller, XYMsg<XYMsg.GiftMsg> msg) {
            if (controller != null && msg != null) {
                XYMsg.GiftMsg gift = msg.data;
                XYMsg.RoomMsgUser from = msg.from;
                if (gift != null && from != null) {
                    String giftAssign = controller.getGiftAssignById(gift.gift_id);
                    if (TextUtils.isEmpty(giftAssign)) {
                        giftAssign = controller.getParcelAssignById(gift.gift_id);
                    }

                    GlideUtil.loadImage(giftIcon, 0, 0, giftAssign);

                    String str = String.format("%s送给主播%s", from.nick, gift.gift_name);
                    contentText.setText(str);

                    // With combo 10 and count 3, this calls startScrollTo(7, 3, 3000); updateCombo
                    // repeats the same arithmetic for merged combos.
                    int from_num = gift.combo - gift.count;
                    int to_num = gift.count;
                    numView.startScrollTo(from_num, to_num, 3000);
                }
            }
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
     * Holds the adapter only through a SoftReference; if that has been cleared by the time the
     * task runs, nothing happens.
     */
    static class DismissTask implements Runnable {

        XYMsg<XYMsg.GiftMsg> msg;
        SoftReference<GiftComboAdapter> adapterRef;

        public DismissTask(XYMsg<XYMsg.GiftMsg> msg, GiftComboAdapter adapter) {
            this.msg = msg;
            this.adapterRef = new SoftReference<>(adapter);
        }

        @Override
        public void run() {
            GiftComboAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // Removal comes first so the slot is free before the oldest pending message is
                // appended.
                adapter.removeMsg(msg);
                adapter.showNextPending();
            }
        }
    }
}
