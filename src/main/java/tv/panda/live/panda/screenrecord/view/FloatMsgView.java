/*
 * Shows the overlay's chat messages in a vertical list backed by a DanmuAdapter. Adding a message
 * hides the placeholder tip and scrolls toward the end, the last stored message can be read back
 * for the preview, and message taps go to a UserClickListener.
 */
package tv.panda.live.panda.screenrecord.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.stream.views.danmu.DanmuAdapter;
import tv.panda.live.view.TouchAndNoScrollListView;

public class FloatMsgView extends RelativeLayout implements DanmuAdapter.DanmuListener {

    private TouchAndNoScrollListView listView;
    private DanmuAdapter danmuAdapter;
    private TextView defaultTipView;

    public void setListener(UserClickListener listener) {
        this.listener = listener;
    }

    private UserClickListener listener;

    public FloatMsgView(Context context) {
        super(context);
        init(context);
    }

    public FloatMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // In the layout editor nothing is inflated, so the list and the adapter stay null, which
        // setSelectionLast and getMsgLastMessage check for.
        if (!isInEditMode()) {
            LayoutInflater.from(context).inflate(R.layout.pl_libpanda_float_msg_view_layout, this, true);
            setupViews();
        }
    }

    private void setupViews() {
        danmuAdapter = new DanmuAdapter(getContext(), true);
        defaultTipView = (TextView) findViewById(R.id.tv_default_float_msg_view);
        listView = (TouchAndNoScrollListView) findViewById(R.id.lv_float_view_msg);
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(danmuAdapter);
        danmuAdapter.setListener(this);
    }

    public void addMessage(PushMessage pushMessage) {
        defaultTipView.setVisibility(GONE);
        danmuAdapter.addPushMessage(pushMessage);
        setSelectionLast();
    }

    /**
     * Goes through the adapter's broadcast path instead of addPushMessage, but still scrolls to
     * the last item.
     */
    public void addMessageToTop(PushMessage pushMessage) {
        defaultTipView.setVisibility(GONE);
        danmuAdapter.addBroadcastMessage(pushMessage);
        setSelectionLast();
    }

    public void setSelectionLast() {
        // Scrolls only when there are at least two items; a single item needs no scrolling.
        if (listView != null
                && danmuAdapter != null
                && danmuAdapter.getItemCount() > 0
                && danmuAdapter.getItemCount() - 1 > 0) {
            listView.smoothScrollToPosition(danmuAdapter.getItemCount() - 1 );
        }
    }

    /**
     * Returns the final entry of the adapter's message list, or null when the adapter is missing
     * or empty or the read throws; three messages return index 2.
     */
    public PushMessage getMsgLastMessage(){
        PushMessage msgChat = null;
        if (danmuAdapter != null && danmuAdapter.getItemCount() > 0) {
            final List<PushMessage> messageList = danmuAdapter.getMessages();
            if (messageList != null && messageList.size() > 0) {
                try {
                    msgChat = messageList.get(messageList.size() - 1 );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return msgChat;
    }

    @Override
    public void onMessageClick(String rid, String username, boolean isNormalUser, String level, String danmuText, PushMessage msg) {
        if (listener != null) {
            listener.onUserClick(rid, username, isNormalUser, level);
        }
    }

    public interface UserClickListener {
        void onUserClick(String rid, String username, boolean isNormalUser, String level);
    }
}
