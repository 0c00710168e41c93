/*
 * An overlay for a live room that inflates layout_live_main and coordinates the header, footer,
 * gift rows and a chat RecyclerView. Messages enter through addMessage, which trims the list and
 * then either follows the newest entry or shows newMessageTip. A drag on the list past touchSlop
 * stops following. Coming to rest on the last item, or tapping the tip, turns following back on.
 * Main-thread EventBus events show or hide the chat views and reshape the header, footer and gift
 * rows as the keyboard opens and closes. setupRoom must run before drawing and touch handling,
 * because computeScroll and the chat touch listener use the fragment and activity it stores.
 */
package com.pridatra.videoliveplatform.view.layout;

import de.greenrobot.event.EventBus;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.home.IngkeeLiveRoomActivityImpl;
import com.pridatra.videoliveplatform.adapter.ChatAdapter;
import com.pridatra.videoliveplatform.chat.Emoticon;
import com.pridatra.videoliveplatform.chat.EmoticonData;
import com.pridatra.videoliveplatform.util.InputMethodUtils;
import com.pridatra.videoliveplatform.fragment.LiveFragment;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.panda.uikit.views.decoration.SpacingItemDecoration;
import tv.panda.utils.DimenUtils;
import tv.panda.utils.KeyboardUtils;

public class LiveFrameLayout extends SoftKeyboradRelativeLayout {

    private LiveHeaderView headerView;
    private LiveFooterView footerView;
    LiveGiveGiftView giveGiftView;
    private RecyclerView chatList;
    private ChatAdapter chatAdapter;
    private Context context;
    private EnterRoomState roomState;
    private ArrayList<Emoticon> emoticons;
    private ArrayList<String> emoticonNames;
    private RelativeLayout rootLayout;
    private LinearLayoutManager chatLayoutManager;
    private Activity activity;
    /**
     * Raw Y of the last ACTION_DOWN on the chat list; later moves are measured against it.
     */
    private float lastTouchY;
    private Handler handler = new Handler();
    private LiveFragment liveFragment;
    private Runnable remindRunnable = null;
    private ImageView newMessageTip;
    /**
     * Recomputed on every onScrolled callback. It is true only while the layout manager reports
     * more items in total than visible ones.
     */
    private boolean canAutoScroll;
    /**
     * When true, addMessage jumps to the new message; when false, it shows newMessageTip instead.
     */
    private boolean autoScroll = true;
    /**
     * Measured in raw pixels: a move of less than 3 px from the down point is ignored.
     */
    private int touchSlop = 3;


    /**
     * Forwards each scroll computation to the fragment, so liveFragment must already be set by
     * setupRoom.
     */
    @Override
    public void computeScroll() {
        liveFragment.onComputeScroll();
    }


    public LiveFrameLayout(Context context) {
        super(context);
        init(context);
    }

    public LiveFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setFocusable(true);
        View view = View.inflate(context, R.layout.layout_live_main, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        rootLayout = this;

        footerView = (LiveFooterView) view.findViewById(R.id.footer);
        headerView = (LiveHeaderView) view.findViewById(R.id.header);

        giveGiftView = (LiveGiveGiftView) findViewById(R.id.livegive_gift);
        chatList = (RecyclerView) findViewById(R.id.chatListView);


        chatLayoutManager = new LinearLayoutManager(context);
        chatLayoutManager.a(true);
        chatLayoutManager.c(false);
        chatList.setLayoutManager(chatLayoutManager);
        // 2.5 dp of spacing between chat items, converted to pixels for the current display.
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(DimenUtils.dpToPx(context, 2.5f));
        chatList.a(spacingItemDecoration);
        // The emoticon lists are built before they are handed out; the footer and the chat adapter
        // receive the same list objects.
        initEmoticons();
        footerView.setEmoticons(emoticons, emoticonNames);
        // liveFragment is still null at this point; setupRoom passes the real fragment later
        // through setFragment.
        chatAdapter = new ChatAdapter<>(context, emoticons, liveFragment);
        chatList.setAdapter(chatAdapter);
        // Every touch event on the list, including ACTION_DOWN, resets the footer and hides the
        // keyboard. Returning false leaves scrolling to the RecyclerView.
        chatList.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                footerView.resetFooterState();
                KeyboardUtils.hideKeyboard(activity);

                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchY = arg1.getRawY();
                } else if (arg1.getAction() == MotionEvent.ACTION_MOVE) {
                    if (autoScroll) {
                        // Example: a down at 500 followed by a move to 502 differs by 2 and is
                        // ignored. A move to 510 turns following off, provided canAutoScroll is
                        // true.
                        if (Math.abs(arg1.getRawY() - lastTouchY) < touchSlop) {
                            return false;
                        }
                        if (canAutoScroll)
                            setAutoScroll(false);
                    }
                }
                return false;
            }
        });
        chatList.a(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: 8 visible of 12 total sets canAutoScroll to true; 5 visible of 5 total
                // sets it to false.
                int visibleItemCount = chatLayoutManager.v();
                int totalItemCount = chatLayoutManager.F();
                if(visibleItemCount > 0 && totalItemCount > visibleItemCount){
                    canAutoScroll = true;
                }
                else{
                    canAutoScroll = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Following resumes only once scrolling stops with the last visible position equal
                // to totalItemCount - 1 (for example, 11 of 12) while canAutoScroll is true. The
                // tip is hidden at the same time.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int visibleItemCount = chatLayoutManager.v();
                    int lastVisibleItemPosition = chatLayoutManager.n();
                    int totalItemCount = chatLayoutManager.F();
                    if(visibleItemCount > 0){
                        if(lastVisibleItemPosition == totalItemCount - 1 && canAutoScroll){
                            autoScroll = true;
                            Log.e("####", "visibleItemCount=" + visibleItemCount + ", lastVisibleItemPosition=" + lastVisibleItemPosition + ", totalItemCount=" + totalItemCount);
                            newMessageTip.setVisibility(GONE);
                        }
                    }
                }
            }
        });
        // Matched by the unregister in onDetachedFromWindow; onAttachedToWindow registers again.
        EventBus.getDefault().register(this);
        newMessageTip = (ImageView) view.findViewById(R.id.newMessageTip);
        newMessageTip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                newMessageTip.setVisibility(GONE);
                setAutoScroll(true);
            }
        });
    }

    /**
     * Turning following on also makes the same layout-manager call that addMessage makes when
     * autoScroll is set.
     */
    private void setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        if (autoScroll) {
            chatLayoutManager.d(chatAdapter.a() - 1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor path has already registered this view, and greenrobot EventBus rejects a
        // second registration, so the check lets a view that is re-attached after a detach
        // register again without that error.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the view and drops every pending handler callback, including a scheduled
        // follow reminder.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    public void onEventMainThread(PandaEventBusObject obj) {
        // Goes by the event type as written: INVISIBLE_LIVEFRAMELAYOUT shows the chat views and
        // VISIBLE_LIVEFRAMELAYOUT hides them.
        if (obj.getType().equals(PandaEventBusObject.INVISIBLE_LIVEFRAMELAYOUT)) {
            showChatViews();
        } else if (obj.getType().equals(PandaEventBusObject.VISIBLE_LIVEFRAMELAYOUT)) {
            hideChatViews();
        } else if (obj.getType().equals(PandaEventBusObject.PANDA_UPDATAONLINENUM)) {
            // online count updates are not handled here
        } else if (obj.getType().equals(PandaEventBusObject.ONHIDEKEYBOARD)) {
            onKeyboardHidden();
        } else if (obj.getType().equals(PandaEventBusObject.ONSHOWKEYBOARD)) {
            onKeyboardShown();
        }
    }

    /**
     * Any touch reaching the layout itself resets the footer and hides the soft input before
     * default handling continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        footerView.resetFooterState();
        View editText = footerView.getEditText();
        if (editText != null)
            InputMethodUtils.hideSoftInput(context, editText);
        return super.onTouchEvent(event);
    }

    public void setFooterViewVisible(boolean visible) {
        if (footerView != null) {
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setListener(LiveFooterView.FooterListener listener) {
        if (footerView != null) {
            footerView.setListener(listener);
        }
    }

    /**
     * When the keyboard opens: the gift view may drop its top row (only while overflowing), the
     * header hides, and the footer switches to the input row on the next loop.
     */
    private void onKeyboardShown() {
        if (giveGiftView != null)
            giveGiftView.removeTopView();
        if (headerView != null) {
            headerView.hideHeader();
        }
        if (footerView != null) {
            footerView.showFooterIconLater();
        }
    }

    /**
     * Reverses onKeyboardShown. The footer returns to its icons unless the emoticon panel is open,
     * the gift view may restore a row, and the header shows again.
     */
    private void onKeyboardHidden() {

        if (footerView != null) {
            footerView.hideFaceLaterIfIdle();
        }
        if (giveGiftView != null) {
            giveGiftView.addChildView();
        }
        if (headerView != null) {
            headerView.showHeader();
        }

    }

    /**
     * Each EmoticonData row supplies a key at index 0, prefixed with "face/", and a text at index
     * 1. The names list and the emoticon list share the same index order.
     */
    private void initEmoticons() {
        emoticons = new ArrayList<Emoticon>();
        emoticonNames = new ArrayList<String>();
        for (int i = 0; i < EmoticonData.data.length; i++) {
            emoticonNames.add("face/" + EmoticonData.data[i][0]);
            Emoticon data = new Emoticon("face/" + EmoticonData.data[i][0], EmoticonData.data[i][1]);
            emoticons.add(data);
        }
    }

    private void hideChatViews() {
        headerView.setVisibility(INVISIBLE);
        giveGiftView.setVisibility(INVISIBLE);
        chatList.setVisibility(INVISIBLE);
    }

    private void showChatViews() {
        headerView.setVisibility(View.VISIBLE);
        giveGiftView.setVisibility(View.VISIBLE);
        chatList.setVisibility(View.VISIBLE);
    }

    /**
     * Only one reminder is armed at a time: 20 * 60 * 1000 = 1,200,000 ms, which is 20 minutes.
     * remindRunnable stays set after it fires, so later calls do not re-arm until
     * cancelRemindFollow clears it.
     */
    public void scheduleRemindFollow(){
        if(remindRunnable == null) {
            remindRunnable = new Runnable() {
                @Override
                public void run() {
                    // removeRemindMessages later finds this message by its remind_follow content
                    // text.
                    Message m = new Message(
                            0,
                            "",
                            "",
                            context.getString(
                                    R.string.remind_follow),
                            Message.MsgReceiverType.MSG_RECEIVER_REMIND_FOLLOW, "",
                            "", "");
                    addMessage(m);
                }
            };
            handler.postDelayed(remindRunnable, 20 * 60 * 1000);
        }
    }

    public void setupRoom(IngkeeLiveRoomActivityImpl activity, Activity a, LiveFragment liveFragment) {
        this.activity = a;
        this.liveFragment = liveFragment;
        headerView.setup(activity, a, liveFragment);
        chatAdapter.setFragment(liveFragment);
    }

    /**
     * Once the list holds more than 230 messages, only the last 171 are kept. For example, at 231
     * messages subList(60, 231) keeps 171 of them in a new list. The tip is shown only when
     * following is off.
     */
    public void addMessage(Message message) {
        List chatList = chatAdapter.getDataList();
        chatList.add(message);
        int num = chatList.size();
        if( num > 230)
            chatAdapter.setDataList(new ArrayList(chatList.subList(num - 230 + 59, num)));
        chatAdapter.c();
        if (autoScroll) {
            chatLayoutManager.d(chatAdapter.a() - 1);
        } else {
            if (newMessageTip.getVisibility() != VISIBLE) {
                newMessageTip.setVisibility(VISIBLE);
            }
        }
    }

    public void setRoomState(EnterRoomState roomState) {
        this.roomState = roomState;
        headerView.bindRoomState(roomState);
    }

    public void setHeaderText(String online) {
        headerView.setOnlineNum(online);
    }

    /**
     * System lines use type 1, the nick followed by a space, and a green colour. Chat lines use
     * type 0 and the nick followed by a colon.
     */
    public void addSystemMessage(String nick, String text, Message.MsgReceiverType type, String roomid) {
        Message m = new Message(
                1,
                nick + " ",
                "#2ca614",
                text,
                type, "", roomid, "");
        addMessage(m);
    }

    public void addChatMessage(String nick, String text, Message.MsgReceiverType type, String extra_nick, String toRoomId, String extra_uid) {
        Message m = new Message(
                0,
                nick + ":",
                "#1cd39b",
                text,
                type, extra_nick, toRoomId, extra_uid);
        addMessage(m);
    }

    /**
     * Showing the follow control cancels any pending follow reminder.
     */
    public void setHeaderVisible(boolean show) {
        headerView.setFollowVisible(show);
        if (show) {
            cancelRemindFollow();
        }
    }

    /**
     * Removes the pending callback and clears the field so that scheduleRemindFollow can arm a
     * reminder again.
     */
    public void cancelRemindFollow() {
        if (remindRunnable != null) {
            handler.removeCallbacks(remindRunnable);
            remindRunnable = null;
        }
    }

    public void setHeaderTitle(String s) {
        headerView.loadVisitors(s);
    }

    public void setFooterEnabled(boolean enable) {
        footerView.setRtcVisible(enable);
    }

    /**
     * Removes every message whose content equals the remind_follow string, through the iterator so
     * that removal during the walk is allowed. The lock is the class object, shared by every
     * instance. The adapter call runs even when nothing was removed.
     */
    public void removeRemindMessages() {
        synchronized (LiveFrameLayout.class) {
            List messages = chatAdapter.getDataList();
            if (messages != null && messages.size() > 0) {
                Iterator iter = messages.iterator();
                while (iter.hasNext()) {
                    Message data = (Message) iter.next();
                    if (data.getContentText().equals(context.getString(R.string.remind_follow))) {
                        iter.remove();
                    }
                }
            }
            chatAdapter.c();
        }
    }

    /**
     * Despite its name, this calls the footer's setPanelVisible.
     */
    public void setFooterGiftVisible(boolean visible) {
        this.footerView.setPanelVisible(visible);
    }

    public void refreshFooter() {
        if (footerView != null) {
            footerView.resetLayout();
        }
    }


}
