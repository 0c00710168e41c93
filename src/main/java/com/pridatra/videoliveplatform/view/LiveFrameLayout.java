/*
 * Overlay for a live room that combines a header, a footer, a gift view and a chat message list,
 * all inflated into this layout during construction. After construction init must supply the
 * activity and fragment, which the header, the chat adapter and computeScroll depend on. The
 * layout subscribes to the default EventBus and reacts to GiftEvent actions by pausing, resuming,
 * showing or hiding its child views. New chat messages are appended to the adapter, capped in
 * number, and then followed by an automatic scroll to the end or signalled by a scroll-down
 * button; a twenty-minute timeout runnable can also be scheduled on a handler.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridatra.videolivecore.data.EnterRoomState;
import com.pridatra.videolivecore.net.info.ChatMessage;
import com.pridatra.videolivecore.net.info.ChatUser;
import com.pridatra.videolivecore.util.DensityUtil;
import com.pridatra.videolivecore.util.KeyboardState;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.IngkeeLiveRoomActivity;
import com.pridatra.videoliveplatform.adapter.ChatAdapter;
import com.pridatra.videoliveplatform.chat.Emoticon;
import com.pridatra.videoliveplatform.chat.EmoticonData;
import com.pridatra.videoliveplatform.event.GiftEvent;
import com.pridatra.videoliveplatform.fragment.RoomFragment;
import com.pridatra.videoliveplatform.view.decoration.SpacingItemDecoration;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LiveFrameLayout extends SoftKeyboradRelativeLayout {
    Context context2;
    IngkeeLiveRoomActivity activity;
    private RoomFragment fragment;
    private LiveHeaderView headerView;
    LiveFooterView footerView;
    private EnterRoomState roomState;
    private RelativeLayout rootLayout;
    private RecyclerView messageList;
    private ChatAdapter chatAdapter;
    private ArrayList<String> emoticonNames;
    private ArrayList<Emoticon> emoticons;
    /**
     * Runs the room timeout; onDetachedFromWindow removes everything still pending on it.
     */
    private Handler handler = new Handler();
    private Runnable timeoutTask = null;
    LiveGiveGiftView giftView;
    LinearLayoutManager layoutManager;
    ImageView scrollDownButton;
    /**
     * While true, each new message scrolls the list to its last item; while false the scroll-down
     * button is shown instead.
     */
    boolean autoScrollToBottom = true;
    float dragOffset;

    /**
     * Turning auto-scroll on also jumps to the last item at once, so the list catches up with
     * messages added while it was off.
     */
    final void setAutoScroll(boolean value){
        autoScrollToBottom = value;
        if(value){
            layoutManager.d(chatAdapter.getItemCount() - 1);
        }
    }

    int displayMode = 3;
    boolean pendingScroll;


    private void loadEmoticons() {
        emoticons = new ArrayList<>();
        emoticonNames = new ArrayList<>();
        for (int i = 0; i < EmoticonData.EMOTICONS.length; i++) {
            // Column 0 of each row, prefixed with "face/", becomes the key and column 1 the value;
            // names and emoticons stay aligned by index.
            emoticonNames.add("face/" + EmoticonData.EMOTICONS[i][0]);
            Emoticon emoticon = new Emoticon("face/" + EmoticonData.EMOTICONS[i][0], EmoticonData.EMOTICONS[i][1]);
            emoticons.add(emoticon);
        }
    }

    private void pauseViews(){
        if(giftView != null)
            giftView.dismissOldestView();
        if(headerView != null)
            headerView.slideOut();
        if(footerView != null)
            footerView.postPauseAction();
    }

    private void resumeViews(){
        if(footerView != null)
            footerView.postResumeAction();
        if(giftView != null)
            giftView.appendView();
        if(headerView != null)
            headerView.slideIn();
    }

    private void hideChildViews(){
        // The footer is left as it is; only the header, gift view and message list are hidden.
        headerView.setVisibility(INVISIBLE);
        giftView.setVisibility(INVISIBLE);
        messageList.setVisibility(INVISIBLE);
    }

    private void showChildViews(){
        headerView.setVisibility(VISIBLE);
        giftView.setVisibility(VISIBLE);
        messageList.setVisibility(VISIBLE);
    }


    public LiveFrameLayout(Context context) {
        super(context);
        setContext(context);
    }

    public LiveFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context) {
        context2 = context;
        // Inflates the room layout into this view and binds its children right away, so every
        // child field is set once a constructor returns.
        this.setFocusable(true);
        View childView = View.inflate(context, R.layout.room_framelayout_layout, this);
        bindViews(childView);
    }

    private void bindViews(View view) {
        rootLayout = this;
        footerView = (LiveFooterView) view.findViewById(R.id.footer_view_id);
        headerView = (LiveHeaderView) view.findViewById(R.id.header_view_id);

        giftView = (LiveGiveGiftView) findViewById(R.id.live_gif_gift_view);
        messageList = (RecyclerView) findViewById(R.id.new_message_list);
        layoutManager = new LinearLayoutManager(context2);
        layoutManager.a(true);
        layoutManager.c(false);
        messageList.setLayoutManager(layoutManager);
        messageList.a(new SpacingItemDecoration(DensityUtil.dp2px(context2, 2.5f)));

        // Emoticons are loaded and handed to the footer here, before its panel can be inflated,
        // because the footer reads the lists only once.
        loadEmoticons();
        footerView.setEmoticonData(emoticons, emoticonNames);
        // The fragment field is still null at this point; init passes the real one through
        // setFragment.
        chatAdapter = new ChatAdapter(context2, emoticons,fragment);
        messageList.setAdapter(chatAdapter);

        messageList.setOnTouchListener(new RecyclerTouchListener(this));
        messageList.a(new RecyclerScrollListener(this));

        // Registered once per construction and unregistered in onDetachedFromWindow; reattaching
        // after a detach registers again in onAttachedToWindow.
        EventBus.getDefault().register(this);

        scrollDownButton = (ImageView) view.findViewById(R.id.fab_back_btn);
        scrollDownButton.setOnClickListener(new ScrollDownClickListener(this));
    }

    public void setRoomState(EnterRoomState state) {
        roomState = state;
        headerView.bindRoomState(roomState);
    }

    /**
     * Must run before the first computeScroll, which calls into the fragment.
     */
    public void init(IngkeeLiveRoomActivity activity, RoomFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        headerView.setup(activity, fragment);
        chatAdapter.setFragment(fragment);
    }

    public void setHeaderTitle(String title) {
        headerView.loadRoomInfo(title);
    }

    public void addSystemMessage(String timeText, String text, ChatUser user, String userType) {
        // System entries differ from chat entries in the first argument (1 instead of 0), a
        // trailing space instead of a colon, the colour string and empty origin and sender fields.
        ChatMessage message = new ChatMessage(Integer.valueOf(1), timeText + " ", "#2ca614", text, user, "", userType, "");
        addMessage(message);
    }


    public void addChatMessage(String timeText, String text, ChatUser user, String fromWhere, String userType, String sendId) {
        ChatMessage message = new ChatMessage(Integer.valueOf(0), timeText + ":", "#1cd39b", text, user, fromWhere, userType, sendId);
        addMessage(message);
    }

    public void setStreamState(boolean status) {
        // A true status also cancels a pending timeout; false leaves any timer running.
        headerView.setRankVisible(status);
        if (status)
            stopTimer();
    }

    public void stopTimer() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    public void startTimer() {
        // Does nothing while a timeout is pending, so repeated calls do not stack; the delay is 20
        // × 60 × 1000 = 1,200,000 ms, twenty minutes.
        if (timeoutTask == null) {
            timeoutTask = new RoomTimeoutRunnable(this);
            handler.postDelayed(timeoutTask, 20 * 60 * 1000);
        }
    }

    public void setHeaderInfo(String text) {
        headerView.setCountText(text);
    }

    public void setFooterActionVisible(boolean visible) {
        footerView.setSendButtonVisible(visible);
    }

    public void clearSystemMessages() {
        // Locks on the class object, so this section is shared by all instances.
        synchronized (LiveFrameLayout.class) {
            List<ChatMessage> messages = chatAdapter.getMessages();
            if (messages != null && messages.size() > 0) {
                // Removal goes through the iterator so the list can change while it is walked;
                // every message whose text equals the user-left tip is dropped.
                Iterator<ChatMessage> it = messages.iterator();
                while (it.hasNext()) {
                    ChatMessage m = it.next();
                    if (m.getText().equals(context2.getString(R.string.user_leaved_tip))) {
                        it.remove();
                    }
                }
            }
            // The adapter is refreshed even when nothing was removed.
            chatAdapter.notifyDataSetChanged();
        }
    }

    public void setFooterPanelVisible(boolean visible) {
        footerView.setPanelShown(visible);
    }

    @Override
    public void computeScroll() {
        // Called by the framework during drawing; each call is forwarded to the fragment instead
        // of the default behaviour.
        fragment.updateScroll();
    }

    public void resetFooterPanels() {
        if (footerView != null)
            footerView.resetPanels();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Clearing the timeout reference lets startTimer schedule again after a later attach.
        handler.removeCallbacksAndMessages(null);
        timeoutTask = null;
    }

    /**
     * Delivered on the main thread by EventBus's method-name convention; actions not listed here,
     * and the ignored one, have no effect.
     */
    public void onEventMainThread(GiftEvent event) {
        if (event.getAction().equals(GiftEvent.ACTION_SHOW_CHILDREN)) {
            showChildViews();
        } else if (event.getAction().equals(GiftEvent.ACTION_HIDE_CHILDREN)) {
            hideChildViews();
        } else if (event.getAction().equals(GiftEvent.ACTION_IGNORE)) {
            // nothing to do for this action
        } else if (event.getAction().equals(GiftEvent.ACTION_RESUME)) {
            resumeViews();
        } else if (event.getAction().equals(GiftEvent.ACTION_PAUSE)) {
            pauseViews();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches this layout itself resets the footer to its toolbar state and
        // hides the keyboard before normal handling.
        footerView.resetAll();
        View editText = footerView.getEditText();
        if(null!=editText){
            KeyboardState.hideKeyboard(context2,editText);
        }
        return super.onTouchEvent(event);
    }


    public void setFooterViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the footer gives up its space in the layout.
        if (footerView != null)
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(FooterListener listener) {
        if (footerView != null)
            footerView.setListener(listener);
    }

    public void addMessage(ChatMessage message) {
        List<ChatMessage> messages = chatAdapter.getMessages();
        messages.add(message);
        int count = messages.size();
        // For example, at 231 messages the sublist runs from 231 - 230 + 59 = 60 to 231, leaving
        // the newest 171; copying it into a new ArrayList detaches the result from the old list
        // that a subList view still refers to.
        if (count > 230) {
            // keep only the most recent messages, including the one just added
            List<ChatMessage> newMessages = messages.subList(count - 230 + 59, count);
            chatAdapter.setMessages(new ArrayList<>(newMessages));
        }
        chatAdapter.notifyDataSetChanged();
        // The button is only shown when auto-scroll is off; nothing here hides it again.
        if (autoScrollToBottom) {
            layoutManager.d(chatAdapter.getItemCount() - 1);
        } else {
            if (scrollDownButton.getVisibility() != VISIBLE) {
                scrollDownButton.setVisibility(VISIBLE);
            }
        }
    }
}
