/*
 * Shows the anchor's gift combo entries in a RecyclerView, with at most five entries visible and
 * the rest queued in arrival order. A new message with the same sender rid and gift id as a
 * visible entry is merged into that entry instead of being added. The merge copies the new counts,
 * replays the number animation and restarts the entry's dismiss timer. Each bind schedules a
 * ComboDismissTask on a main-looper Handler. When the task fires, it removes its message, shows
 * the oldest pending one and resets the count view it was bound to.
 */
package tv.panda.hudong.xingxiu.anchor.view.component;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
 * 主播端连击礼物
 */
public class AnchorComboAdapter extends RecyclerView.Adapter {

    private GiftTemplateController giftTemplateController;

    /**
     * Cap on visible rows: addMsg sends a sixth unmerged message to pendingMsgs instead of showing
     * it.
     */
    private int maxVisibleCount = 5;
    /**
     * visibleMsgs backs the adapter positions; pendingMsgs is a FIFO drained one item per
     * dismissal by showNextPending.
     */
    private List<XYMsg<XYMsg.GiftMsg>> visibleMsgs;
    private List<XYMsg<XYMsg.GiftMsg>> pendingMsgs;

    /**
     * Dismiss tasks run on the main thread, where they change the same lists that addMsg changes.
     */
    private Handler handler;

    /**
     * Used only by mergeIfExists to find the live holder of a merged row.
     */
    private RecyclerView recyclerView;


    public AnchorComboAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        visibleMsgs = new ArrayList<>();
        pendingMsgs = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xx_anchor_item_combo, parent, false);
        return new ComboViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        XYMsg<XYMsg.GiftMsg> msg = visibleMsgs.get(position);
        ComboViewHolder vh = (ComboViewHolder) holder;
        // A rebind for the same message cancels its old timer so that only the newly scheduled one
        // removes it. A task left over from a different message is kept and still removes that
        // message.
        if (vh.dismissTask != null && vh.dismissTask.msg == msg) {
            handler.removeCallbacks(vh.dismissTask);
        }
        vh.bind(giftTemplateController, msg);
        scheduleDismiss(vh, msg);
    }

    private void scheduleDismiss(ComboViewHolder vh, XYMsg<XYMsg.GiftMsg> msg) {
        // Falls back to 5000 ms when there is no controller, message or data, or when the effect
        // value cannot be parsed.
        long duration = 5000;
        if (giftTemplateController != null && msg != null && msg.data != null) {
            // The gift table is tried first, then the parcel table, for the same gift id.
            String effectiveById = giftTemplateController.getGiftEffectiveById(msg.data.gift_id);
            if (TextUtils.isEmpty(effectiveById)) {
                effectiveById = giftTemplateController.getParcelEffectiveById(msg.data.gift_id);
            }
            try {
                // For example, an effect value of "8" gives 8000 ms. A null or non-numeric value
                // throws, is caught, and keeps the 5000 ms default.
                duration = Integer.valueOf(effectiveById) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ComboDismissTask task = new ComboDismissTask(msg, this, vh);
        // Stored on the holder so that a rebind or merge can cancel it, and so the task can tell
        // whether it still owns the holder.
        vh.dismissTask = task;
        handler.postDelayed(task, duration);
    }

    @Override
    public int getItemCount() {
        return visibleMsgs != null ? visibleMsgs.size() : 0;
    }

    public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
        this.giftTemplateController = giftTemplateController;
    }

    public void addMsg(XYMsg<XYMsg.GiftMsg> msg) {
        // Null messages are ignored. A merged message never reaches the queue or the list, even
        // when five rows are already showing.
        if (msg != null && !mergeIfExists(msg)) {
            if (visibleMsgs.size() >= maxVisibleCount) {
                enqueuePending(msg);
            } else {
                showMsg(msg);
            }
        }
    }

    private void enqueuePending(XYMsg<XYMsg.GiftMsg> msg) {
        pendingMsgs.add(msg);
    }

    private void showMsg(XYMsg<XYMsg.GiftMsg> msg) {
        visibleMsgs.add(msg);
        // The insert position comes from indexOf after appending, so the adapter is told where the
        // row landed.
        int pos = visibleMsgs.indexOf(msg);
        notifyItemInserted(pos);
    }

    private void removeMsg(XYMsg<XYMsg.GiftMsg> msg) {
        // The position is read before removal because notifyItemRemoved needs the old index.
        int pos = visibleMsgs.indexOf(msg);
        visibleMsgs.remove(msg);
        notifyItemRemoved(pos);
    }

    /**
     * Promotes only one queued message per dismissal, so the visible count stays at or below the
     * cap.
     */
    private void showNextPending() {
        if (pendingMsgs.size() > 0) {
            showMsg(pendingMsgs.remove(0));
        }
    }

    /**
     * Only visible messages are searched. A message that matches a queued one is queued again as a
     * separate entry.
     */
    private boolean mergeIfExists(XYMsg<XYMsg.GiftMsg> msg) {
        if (msg.from != null && msg.data != null) {
            for (int i = 0; i < visibleMsgs.size(); i++) {
                XYMsg<XYMsg.GiftMsg> roomMsg = visibleMsgs.get(i);
                if (roomMsg != null && roomMsg.from != null && roomMsg.from.rid != null) {
                    XYMsg.GiftMsg giftMsg = roomMsg.data;
                    if (giftMsg != null && giftMsg.gift_id != null) {
                        if (roomMsg.from.rid.equals(msg.from.rid) &&
                                giftMsg.gift_id.equals(msg.data.gift_id)) {
                            // merge
                            giftMsg.combo = msg.data.combo;
                            // The visible message object is updated in place, so any later bind
                            // shows the merged combo and count.
                            giftMsg.count = msg.data.count;
                            ComboViewHolder vh = (ComboViewHolder) recyclerView
                                    .findViewHolderForAdapterPosition(i);
                            // 尚未布局时取不到holder，绑定时会显示合并后的数据
                            if (vh != null) {
                                vh.updateCombo(roomMsg);
                                // The running timer is replaced, so a merged entry stays on screen
                                // for a full new duration.
                                if (vh.dismissTask != null) {
                                    handler.removeCallbacks(vh.dismissTask);
                                }
                                scheduleDismiss(vh, roomMsg);
                            }
                            // Returns true even when no holder was found, because the data was
                            // still merged.
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Holds the icon, text and animated counter of one row, plus the dismiss task last scheduled
     * for it.
     */
    static class ComboViewHolder extends RecyclerView.ViewHolder {

        private ImageView giftIcon;
        private TextView contentView;
        private AnchorComboNumView numView;
        private ComboDismissTask dismissTask;

        ComboViewHolder(View itemView) {
            super(itemView);
            giftIcon = (ImageView) itemView.findViewById(R.id.combo_gift_iv);
            contentView = (TextView) itemView.findViewById(R.id.combo_content_tv);
            numView = (AnchorComboNumView) itemView.findViewById(R.id.combo_num_view);
        }

        void bind(GiftTemplateController giftTemplateController, XYMsg<XYMsg.GiftMsg> msg) {
            if (msg != null && giftTemplateController != null && msg.data != null && msg.from != null) {
                String giftId = msg.data.gift_id;
                String iconUrl = giftTemplateController.getGiftAssignById(giftId);
                if (TextUtils.isEmpty(iconUrl)) {
                    iconUrl = giftTemplateController.getParcelAssignById(giftId);
                }
                GlideUtil.loadImage(giftIcon, 0, 0, iconUrl);
                String nickname = msg.from.nick;
                String contentText = String
                        .format("%s 送 %s", nickname, msg.data.gift_name);
                SpannableString content = new SpannableString(contentText);
                // Only the nickname part of "nickname 送 gift" is coloured white.
                content.setSpan(new ForegroundColorSpan(Color.WHITE), 0, nickname.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(content);
                int combo = msg.data.combo;
                int count = msg.data.count;
                // The animation starts at combo minus count and adds count. For example, combo 10
                // and count 3 animate towards 10 from the view's current number.
                int realCombo = combo - count;
                numView.playComboAnimation(realCombo, count, 3000);
            }
        }

        public void updateCombo(XYMsg<XYMsg.GiftMsg> msg) {
            if (msg != null && msg.data != null) {
                int combo = msg.data.combo;
                int count = msg.data.count;
                int realCombo = combo - count;
                numView.playComboAnimation(realCombo, count, 3000);
            }
        }
    }

    /**
     * Soft references let the adapter and holder be reclaimed while the task waits in the Handler
     * queue.
     */
    static class ComboDismissTask implements Runnable {

        XYMsg<XYMsg.GiftMsg> msg;
        SoftReference<AnchorComboAdapter> adapterRef;
        SoftReference<ComboViewHolder> holderRef;

        public ComboDismissTask(XYMsg<XYMsg.GiftMsg> msg, AnchorComboAdapter adapter,
                ComboViewHolder holder) {
            this.msg = msg;
            adapterRef = new SoftReference<>(adapter);
            holderRef = new SoftReference<>(holder);
        }

        @Override
        public void run() {
            final AnchorComboAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.removeMsg(msg);
                adapter.showNextPending();
                ComboViewHolder holder = holderRef.get();
                // The count is reset only if the holder still carries this task; a holder rebound
                // since then keeps its number.
                if (holder != null && holder.dismissTask == this) {
                    holder.numView.reset();
                }
            }
        }
    }
}
