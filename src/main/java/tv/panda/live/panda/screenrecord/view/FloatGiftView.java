/*
 * A relative layout that inflates its own gift list and shows received gift messages in it, hiding
 * a placeholder text once the first gift arrives. Each added gift is appended through the adapter,
 * and the list then scrolls smoothly to the newest entry. User clicks on an entry come back
 * through onMessageClick and are passed on to the GiftListener if one is set.
 */
package tv.panda.live.panda.screenrecord.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.view.MessageAdapter;
import tv.panda.live.view.TouchAndNoScrollListView;

public class FloatGiftView extends RelativeLayout implements MessageAdapter.OnMessageClickListener {

    private TouchAndNoScrollListView giftListView;
    private MessageAdapter giftAdapter;
    private TextView defaultText;
    private GiftListener listener;

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    public FloatGiftView(Context context) {
        super(context);
        init(context);
    }

    public FloatGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor nothing is inflated and the adapter and list stay null, which is
        // why setSelectionLast and getGiftLastMessage check them for null.
        if (!isInEditMode()) {
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.pl_libpanda_float_gift_view_layout, this, true);
            initViews();
        }
    }

    private void initViews() {
        giftAdapter = new MessageAdapter(getContext(), true);
        defaultText = (TextView) findViewById(R.id.tv_default_float_gift_view);
        giftListView = (TouchAndNoScrollListView) findViewById(R.id.lv_float_view_gift);
        giftListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        giftListView.setAdapter(giftAdapter);
        giftAdapter.setListener(this);
    }

    public void addGift(PushMessage pushMessage) {
        defaultText.setVisibility(View.GONE);
        giftAdapter.addMessage(pushMessage);
        setSelectionLast();
    }

    public void setSelectionLast() {
        // Taken together, the count checks require at least two items, so no scroll is made while
        // only one gift is shown.
        if (giftListView != null && giftAdapter != null && giftAdapter.getItemCount() > 0 && giftAdapter.getItemCount() - 1 > 0) {
            giftListView.smoothScrollToPosition(giftAdapter.getItemCount() - 1);
        }
    }

    public PushMessage getGiftLastMessage() {
        PushMessage giftMessage = null;
        if (giftAdapter != null && giftAdapter.getItemCount() > 0) {
            List<PushMessage> messages = giftAdapter.getMessages();
            // Returns null when the adapter is missing, empty or gives no list; an exception while
            // reading the last element is printed and null is returned.
            if (messages != null && messages.size() > 0) {
                try {
                    giftMessage = messages.get(messages.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return giftMessage;
    }

    @Override
    public void onMessageClick(String rid, String username, boolean isNormalUser, String level) {
        // Clicks are dropped while no listener is set.
        if (listener != null) {
            listener.onUserClick2(rid, username, isNormalUser, level);
        }
    }

    public interface GiftListener {
        void onUserClick2(String rid, String username, boolean isNormalUser, String level);
    }
}
