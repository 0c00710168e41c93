/*
 * Queues and shows paid danmaku messages, with at most two rows on screen at a time, each one
 * driven by a PayBarrageItem. addMessage splits messages by whether their rid matches the
 * logged-in user. Other users' messages wait in pendingQueue while the layer is full, whereas the
 * user's own message pushes out another user's row and waits in overflowQueue. When a row is
 * dismissed, onItemDismissed removes its view and promotes one queued message, own messages first.
 * Row visibility follows the fullscreen state and the danmaku preference.
 */
package com.pridatra.videoliveplatform.room.view.player.paybarrage;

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

import tv.panda.account.avatar.login.AccountPrefs;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.videoliveplatform.AppServices;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 付费弹幕浮层
 *
 */
public class PayBarrageLayerLayout extends RelativeLayout implements RoomMarkerView {

    /**
     * Read by each PayBarrageItem when it animates in, to decide whether its row becomes visible.
     */
    protected boolean fullscreen;
    //显示弹幕的父布局
    private RelativeLayout itemContainer;
    //最大同屏可同屏显示2条信息，多余的暂存于队列，待屏幕上有必要的空间时弹出
    private int maxVisibleItems = 2;

    protected ArrayList<EmojiInfo> itemSpans = null;

    /**
     * Other users' messages waiting for a free slot; the queue is capped at 500 entries and
     * further messages are dropped.
     */
    private List<Message> pendingQueue = new LinkedList<>();
    private List<Message> overflowQueue = new LinkedList<>(); //超过屏幕上限暂存，待有空间时弹出
    /**
     * Rows currently on screen in arrival order; its size is compared with maxVisibleItems to
     * choose between showing and queueing.
     */
    private List<PayBarrageItem> activeItems = new LinkedList<PayBarrageItem>();

    private Context context;

    private AppServices app;

    public PayBarrageLayerLayout(Context context) {
        super(context);
        this.context = context;
    }

    public PayBarrageLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PayBarrageLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Must be set before addMessage, which reads the logged-in user through it.
     */
    public void setApp(AppServices app) {
        this.app = app;
    }

    public void init(Context context) {
        this.context = context;
        View root = View.inflate(context, R.layout.layout_chat_pay_barrage_layer, this);
        itemContainer = (RelativeLayout)root.findViewById(R.id.layout_pay_barrage_item_parent);
        itemSpans = EmojiDataManager.getAllFaces();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The content is inflated here, so a layer built only through a constructor has no item
        // container until init is called directly.
        init(getContext());
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // Leaving fullscreen always hides the rows; entering fullscreen shows them only when the
        // danmaku preference is on.
        if (!fullscreen) {
            setPlayingItemVisibility(INVISIBLE);
        }
        else if(AccountPrefs.isDanmuOpen()){
            setPlayingItemVisibility(VISIBLE);
        }
    }

    public boolean isFullscreen() {
        return this.fullscreen;
    }

    public void hidePlayingItems() {
        setPlayingItemVisibility(INVISIBLE);
    }

    public void setPlayingItemVisibility(int visibility) {
        try {
            synchronized (this.activeItems)
            {
                for (int i = 0; i < this.activeItems.size(); i++) {
                    PayBarrageItem tempItem = this.activeItems.get(i);
                    if(tempItem!=null && tempItem.viewRef!=null && tempItem.viewRef.get()!=null){
                        tempItem.viewRef.get().setVisibility(visibility);
                    }
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 添加一条打赏弹幕信息，如果同屏显示的打赏（弹幕）信息满2条，
     * 该条信息缓存，待当前屏幕上正在显示的任一条弹幕信息显示结束后弹出显示
     * @param msg
     */
    public void addMessage(Message msg, EnterRoomState enterRoomState) {
        if (msg != null) {

            // The user's rid is converted to a String and compared with the message rid; equal
            // means the message is the user's own.
            if (String.valueOf(app.getAccountService().getLoginUser().rid).compareTo(msg.rid) != 0) {
                addOtherMessage(msg);
            } else {
                addOwnMessage(msg);
            }

        }
    }

    /**
     * 接到1条其他用户的弹幕数据
     * @param msg
     */
    private void addOtherMessage(Message msg) {
        if (this.maxVisibleItems > this.activeItems.size()) {
            displayMessage(msg);
        } else {
            if(pendingQueue.size() < 500){
                pendingQueue.add(msg);
            }
        }
    }

    /**
     * 接到1条本人用户的弹幕信息
     * @param msg
     */
    private void addOwnMessage(Message msg) {
        if (this.maxVisibleItems <= this.activeItems.size()) {
            // Dismisses the first row sent by someone else, or none if every row shares this
            // message's rid. dismissFromLayer calls onItemDismissed synchronously, so the freed
            // slot is filled from the queues before this message is added to overflowQueue below.
            for (int i = 0; i < this.activeItems.size(); i++) {
                if (msg.rid.compareTo(this.activeItems.get(i).message.rid) != 0)
                {
                    this.activeItems.get(i).dismissFromLayer();
                    break;
                }
            }
            if(overflowQueue.size() < 500)
            {
                overflowQueue.add(msg);
            }

            return;
        }

        displayMessage(msg);
    }

    private void displayMessage(Message msg) {
        // Existing rows move up one spacing before the new row is added beneath them.
        for (int i = 0; i < this.activeItems.size(); i++)
            this.activeItems.get(i).shiftUp(i);

        View view = createItemView();
        // The row starts invisible; PayBarrageItem decides its visibility when it animates in.
        view.setVisibility(View.INVISIBLE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.chat_pay_barrage_layer_top);
        itemContainer.addView(view, params);
        PayBarrageItem payBarrageLayerItem = createItem(msg, view);  //弹幕行
        this.activeItems.add(payBarrageLayerItem);
        payBarrageLayerItem.show();
    }

    protected PayBarrageItem createItem(Message msg, View view) {
        return new PayBarrageItem(context, msg, this, view, itemSpans);
    }

    /**
     * 当一条弹幕信息显示完毕后，检查缓存队列中排队等待的弹幕信息，如果有则顺序弹出显示
     * @param item
     */
    public void onItemDismissed(PayBarrageItem item) {
        for (int i = 0; i < this.activeItems.size(); i++) {
            PayBarrageItem payBarrageLayerItem = this.activeItems.get(i);
            if (payBarrageLayerItem != null && payBarrageLayerItem == item &&
                    payBarrageLayerItem.viewRef != null) {
                this.removeItemView(payBarrageLayerItem.viewRef.get());
                this.activeItems.remove(i);
                break;
            }
        }
        // Only one queued message is promoted per dismissal: from overflowQueue when it has any,
        // otherwise from pendingQueue.
        boolean bPick = false;
        if (this.overflowQueue.size() > 0) // check overflow queue be first
        {
            bPick = true;
            // Goes through addOwnMessage again, so the full-layer rule applies to the promoted
            // message as well.
            this.addOwnMessage(overflowQueue.get(0));
            overflowQueue.remove(0);
        }

        if (!bPick && this.pendingQueue.size() > 0) {
            this.addOtherMessage(this.pendingQueue.get(0));
            pendingQueue.remove(0);
        }
    }

    public void removeItemView(View view) {
        if (view != null) {
            itemContainer.removeView(view);
        }
    }

    /**
     * Inflated without a parent, so the row's layout params come from displayMessage rather than
     * from the item layout's root.
     */
    protected View createItemView() {
        LinearLayout newView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_chat_pay_barrage_layer_item, null);
        return newView;
    }
}
