/*
 * Stacks paid barrage bubbles at the bottom of the room view, with at most maxShownItems on screen
 * at once. addMessage splits messages by whether the sender rid equals the logged-in user's rid.
 * Other senders' messages show when a slot is free and otherwise wait in a queue. The user's own
 * message dismisses another sender's bubble early and waits for the freed slot. Each
 * PayBarrageItem reports back through onItemFinished, which removes its view and feeds at most one
 * queued message, own messages first.
 */
package com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.room.contract.RoomMarkerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.videoliveplatform.AppServices;

public class PayBarrageLayout extends RelativeLayout implements RoomMarkerView {
    protected EnterRoomState roomInfo;
    /**
     * Upper bound on concurrently displayed items, compared against items.size().
     */
    private int maxShownItems = 2;
    private RelativeLayout itemParent;
    protected AppServices pandaApp;
    private Context context;
    protected ArrayList<EmojiInfo> spanList = null;

    /**
     * Waiting messages in arrival order, each queue capped at 500 entries; a message that arrives
     * when its queue is full is dropped.
     */
    private List<Message> pendingOtherMessages = new LinkedList<>();
    private List<Message> pendingOwnMessages = new LinkedList<>();
    /**
     * Items on screen, oldest first, including ones still fading out until onItemFinished removes
     * them.
     */
    private List<PayBarrageItem> items = new LinkedList<>();

    public PayBarrageLayout(Context context) {
        super(context);
        this.context = context;
    }

    public PayBarrageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PayBarrageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setPandaApp(AppServices pandaApp) {
        this.pandaApp = pandaApp;
    }

    /**
     * Must run before any message is shown, because showItem adds views to itemParent and items
     * receive spanList. Inflating from XML triggers it through onFinishInflate; code using the
     * constructors directly has to call it.
     */
    public void initViews(Context context) {
        this.context = context;
        View parentView = inflate(context, R.layout.layout_chat_pay_barrage, this);
        itemParent = (RelativeLayout)parentView.findViewById(R.id.layout_pay_barrage_item_parent);
        spanList = EmojiDataManager.getAllFaces();
    }

    /**
     * Only the room state is kept; items created afterwards receive it and use its room id in the
     * tap dialog.
     */
    public void updateRoomState(EnterRoomState state, boolean isInitiative, boolean reload) {
        this.roomInfo = state;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews(getContext());
    }

    /**
     * Requires setPandaApp and a logged-in user, since the current user's rid is read without null
     * checks.
     */
    public void addMessage(Message msg, EnterRoomState roomInfo) {
        if (msg != null) {
            if (String.valueOf(pandaApp.getAccountService().getUserInfo().rid).compareTo(msg.rid) != 0) {
                enqueueOtherMessage(msg);
            } else {
                enqueueOwnMessage(msg);
            }
        }
    }

    private void enqueueOtherMessage(final Message otherMsg) {
        if (maxShownItems > items.size()) {
            showItem(otherMsg);
        } else {
            if (pendingOtherMessages.size() < 500) {
                pendingOtherMessages.add(otherMsg);
            }
        }
    }

    /**
     * When both slots are taken, the oldest bubble from a different sender is dismissed and the
     * own message is queued for onItemFinished to show. If every shown bubble is the user's own,
     * none is dismissed and the message waits for one to finish on its own timer.
     */
    private void enqueueOwnMessage(Message ownMsg) {
        if (maxShownItems <= items.size()) {
            for (int i = 0; i < items.size(); i++) {
                if (ownMsg.rid.compareTo(items.get(i).message.rid) != 0) {
                    items.get(i).dismiss();
                    break;
                }
            }
            if (pendingOwnMessages.size() < 500)
                pendingOwnMessages.add(ownMsg);
        } else {
            showItem(ownMsg);
        }
    }

    /**
     * Every existing bubble moves up one slot before the new one is added at the bottom. With one
     * bubble showing, that bubble rises and the new one takes the bottom position. The view starts
     * invisible, and PayBarrageItem.show makes it visible once it is off-screen to the right.
     */
    private void showItem(final Message msg) {
        for (int i=0; i< items.size(); i++) {
            items.get(i).moveUp(i);
        }
        View view = createItemView();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.chat_pay_barrage_left);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.chat_pay_barrage_bottom);
        view.setVisibility(View.INVISIBLE);
        itemParent.addView(view, params);

        PayBarrageItem item = createItem(msg, view);
        items.add(item);
        item.show();
    }

    /**
     * Protected factory so a subclass can supply its own item type.
     */
    protected PayBarrageItem createItem(final Message msg, View view) {
        return new PayBarrageItem(pandaApp, context, msg, this, view, roomInfo, spanList);
    }

    /**
     * Matches by identity, so only this exact item instance is removed along with its view.
     * Afterwards at most one queued message goes back through the enqueue methods, own messages
     * first, and those methods re-check the slot count.
     */
    public void onItemFinished(PayBarrageItem item) {
        for (int i = 0; i < items.size(); i++) {
            PayBarrageItem payBarrageItemTemp = items.get(i);
            if (payBarrageItemTemp != null && payBarrageItemTemp == item && payBarrageItemTemp.viewRef != null) {
                removeItemView(payBarrageItemTemp.viewRef.get());

                items.remove(i);
                break;
            }
        }

        boolean bPick = false;

        if (pendingOwnMessages.size() > 0) {
            bPick = true;
            enqueueOwnMessage(pendingOwnMessages.get(0));
            pendingOwnMessages.remove(0);
        }

        if (!bPick && pendingOtherMessages.size() > 0) {
            enqueueOtherMessage(pendingOtherMessages.get(0));
            pendingOtherMessages.remove(0);
        }
    }

    public void removeItemView(View view) {
        if(view != null) {
            itemParent.removeView(view);
        }
    }

    protected View createItemView() {
        LinearLayout newView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_chat_pay_barrage_item, null);
        return newView;
    }
}
