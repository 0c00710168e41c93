package com.pridatra.videoliveplatform.ufo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.ufo.data.model.RoomCardList;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoControlLayout;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoLiveRoomLayout;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoQueueItemLayout;

import java.util.List;

/**
 * The claw machine's line: a row per player, and a button to join the line while the user is idle
 * (state 0). The button waits (loading) until the join request has an answer.
 */
public class BuyDialog extends Dialog {

    private final UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener;
    private final UfoControlLayout.ControlEventListener controlListener;
    private final LinearLayout rows;
    private final Button enqueueButton;

    public static BuyDialog create(Context context, UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener,
                                   UfoControlLayout.ControlEventListener controlListener,
                                   List<RoomCardList.QueueItemData> cards, int state) {
        BuyDialog dialog = new BuyDialog(context, liveRoomListener, controlListener);
        dialog.setCards(cards);
        dialog.enqueueButton.setEnabled(state == 0);
        return dialog;
    }

    private BuyDialog(Context context, UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener,
                      UfoControlLayout.ControlEventListener controlListener) {
        super(context);
        this.liveRoomListener = liveRoomListener;
        this.controlListener = controlListener;
        setTitle(R.string.ufo_buy_title);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(context);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        enqueueButton = new Button(context);
        enqueueButton.setText(R.string.ufo_buy_enqueue);
        enqueueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BuyDialog.this.controlListener != null && BuyDialog.this.liveRoomListener != null) {
                    enqueueButton.setEnabled(false);
                    enqueueButton.setText(R.string.ufo_buy_loading);
                    BuyDialog.this.controlListener.onEnterQueue(BuyDialog.this.liveRoomListener.getUfoType(),
                            BuyDialog.this.liveRoomListener.getRoomId());
                }
            }
        });
        root.addView(enqueueButton);
        setContentView(root);
    }

    public void setCards(List<RoomCardList.QueueItemData> cards) {
        rows.removeAllViews();
        if (cards == null) {
            return;
        }
        for (RoomCardList.QueueItemData card : cards) {
            UfoQueueItemLayout row = new UfoQueueItemLayout(getContext());
            row.bindItem(card);
            rows.addView(row);
        }
        if (cards.isEmpty()) {
            TextView empty = new TextView(getContext());
            empty.setText(R.string.ufo_state_prepare_hint);
            rows.addView(empty);
        }
    }

    /** The join request has an answer: the button can be used again. */
    public void stopLoading() {
        enqueueButton.setEnabled(true);
        enqueueButton.setText(R.string.ufo_buy_enqueue);
    }
}
