/*
 * Runs a one-to-one chat screen that shows either a private conversation with another user or, in
 * system mode, a read-only list of system notices. Startup reads the peer and the mode from the
 * intent and builds an empty ImChatInfo that the adapter renders. It then fetches history over
 * HTTP: system notices through a Gson request handled by handleSystemMessages, private history
 * through MessageRequest, whose results come back through onResponse tagged with a context string.
 * Live traffic arrives through static socket handlers: setReceived appends incoming packets, and
 * sent text is appended at once and tracked by sequence number so setIsSuccess can withdraw a
 * failed send. History pages are prepended and live messages appended, while pageIndex,
 * lastMessageId and isRefreshing are shared by all of these paths.
 */
package com.pridatra.videoliveplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MessageViewAdapter;
import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.chat.EmoticonsEditText;
import com.pridatra.videoliveplatform.chat.FacePageView2;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.im.ImChatInfo;
import com.pridatra.videoliveplatform.model.list.MessageInfo;
import com.pridatra.videoliveplatform.model.list.SystemMessageInfo;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.api2.MessageRequest;
import com.pridatra.videoliveplatform.pandasocket.ChatMessageHandler;
import com.pridatra.videoliveplatform.pandasocket.ConnectionStateHandler;
import com.pridatra.videoliveplatform.util.UserListCache;
import com.pridatra.videoliveplatform.view.popup.CopyPopupWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.panda.PandaSocket.panda.packet.Packet;
import tv.panda.PandaSocket.panda.packet.PacketBody;
import tv.panda.component.PSAgent;
import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.utils.ToastUtil;

/**
 * 聊天主页，包含了消息列表
 */
public class MessageRoomActivity extends BaseNoFragmentActivity implements FacePageView2.EmojiOperationListener, ChatMessageHandler.SendResultListener,
        ChatMessageHandler.MessageReceivedListener, ConnectionStateHandler.ConnectionStateListener, HttpResponseListener {
    // view
    private RecyclerView recyclerView;
    private TextView sendButton;
    private EmoticonsEditText inputEditText;
    private ViewStub emojiStub;
    private ImageView emojiButton;
    private ImageView emptyView2;
    private View loadingView2;
    private FacePageView2 facePageView;
    /**
     * Recomputed in onScrolled from the layout manager and the first visible child; insertMessage
     * copies them into the saved pair below.
     */
    private int firstVisibleItem;
    private int firstVisibleOffset;
    /**
     * Snapshot of the scroll position taken each time a history item is prepended.
     */
    private int savedFirstVisibleItem;
    private int savedFirstVisibleOffset;
    private LinearLayoutManager layoutManager;
    private CopyPopupWindow copyPopupWindow;
    // data
    String toUserId;
    String toUserName;
    String toUserAvatar;
    String myUid;

    /**
     * Passed to getMsgList as the action and compared with the context string in onResponse, so it
     * also routes responses.
     */
    private final String historyAction = "GetChatHistory";
    private final String markReadAction = "REQUESTALLISREAD";
    /**
     * Highest message id seen so far, compared as a case-insensitive string; setReceived accepts a
     * packet only if its id compares greater than this.
     */
    String lastMessageId = "0";
    /**
     * Next history page to request; it starts at 1 and goes up by one only after a page that
     * actually contained items.
     */
    int pageIndex = 1;

    private MessageViewAdapter messageAdapter;
    private ImChatInfo chatInfo;
    private LinkedHashMap<String, ImChatInfo.DataBean> pendingMessages; // 待发送的消息列表,前一个为哪个发送结果的序列号，后一个即为消息
    /**
     * Set when a swipe refresh starts a load and cleared by the response handlers, so a second
     * pull while one is in flight starts no new request.
     */
    private boolean isRefreshing = false;
    /**
     * Time of the last accepted send in milliseconds, used by sendChatMessage for its two-second
     * throttle.
     */
    private long lastSendTime = 0;
    /**
     * True until the first load that leaves the list non-empty; that load scrolls to the bottom,
     * and later loads use the offset jump instead.
     */
    Boolean isFirstLoad = true;
    /**
     * Mirrors the connection callbacks onConnection and onDisconnect.
     */
    Boolean isSocketConnected = false;

    private boolean isSystem = false;//是否是系统消息
    MessageRequest chatRequester;
    /**
     * Total reported by the last system notice page.
     */
    private int totalCount = 0;

    private ArrayList<EmojiInfo> emoticons = null;
    /**
     * Sequence number for the next outgoing message; it becomes the key in pendingMessages and the
     * id sent with the socket message.
     */
    int sendSequence = 1;
    // method

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化与页面无关的内容
        setContentView(R.layout.activity_room_chatmessage);
        // Sets up the base class state views on the content root and hides them before any loading
        // starts.
        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));
        hideAllStateViews();
        // This activity is the HttpResponseListener, so every MessageRequest result comes back
        // through onResponse.
        chatRequester = new MessageRequest(pandaApp, this);

        // 初始化与页面相关的内容
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Order matters here: readIntentExtras creates chatInfo and the peer name that findViews
        // uses for the title, findViews must run before loadEmoticons touches inputEditText, and
        // initRecyclerView needs both chatInfo and emoticons to build the adapter.
        readIntentExtras();
        findViews();
        loadEmoticons();
        initRecyclerView();
        bindListeners();

        // System mode loads notice page 1 and marks them all read on the server.
        if (isSystem) {
            emptyView2.setVisibility(View.VISIBLE);
            loadSystemMessages();
            chatRequester.markRead(markReadAction);
            // Clears the per-user unread flag for system messages, keyed by the user's rid plus
            // the suffix from MainFragmentActivity.
            PreferenceUtils2.putDefaultBoolean(this, accountService.getUserInfo().rid + MainFragmentActivity.systemMessageKeySuffix, false);
        } else {//历史消息只有私聊展示
            // Private chat removes this peer from the cached user list and asks for history page
            // 1; the reply lands in onResponse.
            UserListCache.removeUser(getApplicationContext(), toUserId, String.valueOf(myUid));
            chatRequester.getMsgList(historyAction, toUserId, String.valueOf(1));
            loadingView2.setVisibility(View.GONE);
        }
        // Registers this screen with the static handlers under the peer id, so only this
        // conversation's packets and send results reach it.
        ChatMessageHandler.setReceivedListener(this, this.toUserId);
        ChatMessageHandler.setSendResultListener(this, this.toUserId);
        ConnectionStateHandler.setListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Does nothing unless the user is logged in. It requests notice page pageIndex; a reply with
     * data goes to handleSystemMessages, a network error goes to handleLoadError, and the loading
     * view is hidden in both cases.
     */
    private void loadSystemMessages() {
        if (accountService.isLoggedIn() == true) {
            String url = ApiUrls.getMsgListUrl(pandaApp, pageIndex);
            Type type = new TypeToken<Result<SystemMessageInfo>>() {
            }.getType();
            GsonRequest<Result<SystemMessageInfo>> request = new GsonRequest<Result<SystemMessageInfo>>(url, type, null,
                    new Response.Listener<Result<SystemMessageInfo>>() {
                        @Override
                        public void onResponse(Result<SystemMessageInfo> jsonObject) {
                            // A null body or null data skips parsing entirely but still hides the
                            // loading view.
                            if (null != jsonObject && jsonObject.data != null) {
                                handleSystemMessages(jsonObject);
                            }
                            hideLoadingView();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            handleLoadError();
                            hideLoadingView();
                        }
                    }, accountService);
            // Caching is off, so each page is fetched fresh from the server.
            request.setShouldCache(false);
            showLoading();
            netService.addRequest(request, this);
        }
    }

    /**
     * Shows the base class loading view only when it is GONE; an INVISIBLE view is left as it is.
     */
    protected void showLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends the refresh and syncs the empty placeholder with the adapter's item count.
     */
    private void handleLoadError() {
        isRefreshing = false;
        if (messageAdapter.getItemCount() > 0)
            emptyView2.setVisibility(View.GONE);
        else
            emptyView2.setVisibility(View.VISIBLE);

        // The error state is shown only when the very first page failed and nothing is listed.
        if (pageIndex == 1 && messageAdapter != null && messageAdapter.getItemCount() <= 0) {
            onLoadEmpty();
        }
    }

    /**
     * Prepends each notice in the page as an other-party message, tracks the highest message id,
     * and advances pageIndex once for a non-empty page. After that it refreshes the adapter, the
     * empty placeholder and the scroll position.
     */
    private void handleSystemMessages(Result<SystemMessageInfo> response) {
        Boolean isData = false;
        try {

            if (response.errno == 0) {
                if (response.data != null && response.data.msgInfo != null && response.data.msgInfo.size() > 0) {
                    for (int i = 0; i < response.data.msgInfo.size(); i++) {
                        String s = response.data.msgInfo.get(i);
                        // Each entry is a raw string that ChatListActivity.getMessageInfo turns
                        // into a MessageInfo.
                        MessageInfo extraInfo = ChatListActivity.getMessageInfo(s);
                        if (extraInfo == null)
                            return;

                        // If sendTime cannot be parsed as a long, the message keeps -1 as its
                        // time.
                        long sendtime = -1;
                        try {
                            sendtime = Long.valueOf(extraInfo.sendTime);
                        } catch (Exception e) {

                        }
                        // who 1 marks the other side; the title and summary are joined with a
                        // blank line between them.
                        insertMessage(1, extraInfo.title + "\r\n\r\n" + extraInfo.summary, "", sendtime, null);
                        if (lastMessageId.compareToIgnoreCase(extraInfo.messageid) < 0) {
                            lastMessageId = extraInfo.messageid;
                        }
                    }
                    // Only a page with at least one entry updates the total, marks isData and
                    // advances the page; an empty page still reaches onLoadComplete.
                    totalCount = response.data.total;
                    isData = true;

                    pageIndex++;
                }
                onLoadComplete();
            } else {
                // A nonzero errno shows the server's errmsg, and the error view appears only when
                // page 1 left the list empty.
                Toast.makeText(this, response.errmsg, Toast.LENGTH_SHORT).show();
                if (pageIndex == 1 && messageAdapter != null && messageAdapter.getItemCount() <= 0) {
                    onLoadEmpty();
                }
            }
        } catch (Exception e) {
            if (pageIndex == 1 && messageAdapter != null && messageAdapter.getItemCount() <= 0) {
                onLoadEmpty();
            }
        }
        // The adapter is refreshed only when items were actually inserted.
        if (isData)
            messageAdapter.notifyDataSetChanged();
        if (messageAdapter.getItemCount() > 0)
            emptyView2.setVisibility(View.GONE);
        else
            emptyView2.setVisibility(View.VISIBLE);

        // The first non-empty load scrolls to the newest item at the bottom. Later loads that
        // added data jump to position 10, a fixed index used whatever the page size.
        if (isFirstLoad && chatInfo != null && chatInfo.getList().size() > 0) {
            layoutManager.scrollToPosition(chatInfo.getList().size() - 1);
            isFirstLoad = false;
        } else if (!isFirstLoad && isData) {
            layoutManager.scrollToPositionWithOffset(10, 0);
        }
        isRefreshing = false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the static handlers and cancels pending HTTP requests before teardown,
        // so no callback reaches a destroyed activity.
        ChatMessageHandler.setReceivedListener(null, "");
        ChatMessageHandler.setSendResultListener(null, "");
        chatRequester.cancelRequests();
        KeyboardUtils.hide(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sets the result before super.onBackPressed finishes the activity, and clears all three
        // static listeners.
        finishWithResult();
        ChatMessageHandler.setReceivedListener(null, "");
        ChatMessageHandler.setSendResultListener(null, "");
        ConnectionStateHandler.setListener(null);
        super.onBackPressed();
    }

    private void bindListeners() {
        // The keyboard's send action sends the text, clears the field and hides the keyboard;
        // other actions return false and fall through to default handling.
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendChatMessage(inputEditText.getText());
                    inputEditText.setText(null);
                    KeyboardUtils.hide(MessageRoomActivity.this);
                    handled = true;
                }
                return handled;
            }
        });
        // A touch down on the input closes the emoji panel so it does not sit behind the keyboard;
        // returning false lets the edit text still take focus.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (facePageView != null) {
                            facePageView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable content = inputEditText.getText();
                sendChatMessage(content);
            }
        });

        // Touching the list hides the keyboard and the emoji panel; returning false keeps
        // scrolling working.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Looks up the child at the index equal to the first visible adapter position and
                // derives how much of it still shows.
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                View firstChild = recyclerView.getChildAt(firstVisibleItem);
                if (firstChild != null) {
                    // Example: position 0, child height 100 and top -30 give offset |0 - 30| = 30,
                    // so firstVisibleOffset is 100 - 30 = 70.
                    int offset = Math.abs(firstVisibleItem * firstChild.getHeight() - Math.abs(firstChild.getTop()));
                    firstVisibleOffset = firstChild.getHeight() - offset;
                }
                // Any open copy popup is dismissed while scrolling.
                if (copyPopupWindow != null && copyPopupWindow.isShowing()) {
                    copyPopupWindow.dismiss();
                }

            }
        });

        // Closes the soft keyboard before toggling the emoji panel, so the keyboard and the panel
        // are not both shown.
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hide(MessageRoomActivity.this);
                toggleFacePanel();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }

            }
        });
    }

    /**
     * Closes both the soft keyboard and the emoji panel, if the panel has been inflated.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        if (facePageView != null) {
            facePageView.setVisibility(View.GONE);
        }
    }

    private void initRecyclerView() {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        // A pull loads the next older page: system notices through loadSystemMessages, or private
        // history for pageIndex when logged in. The spinner is stopped at once, and isRefreshing
        // is reset by the response handlers.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefreshing) {
                    isRefreshing = true;
                    if (isSystem) {
                        refreshHistory();
                    } else {
                        if (accountService.isLoggedIn() == true) {
                            chatRequester.getMsgList(historyAction, toUserId, String.valueOf(pageIndex));
                        }
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        // The adapter holds the same chatInfo this activity edits, so every add or remove must be
        // followed by a notifyDataSetChanged call.
        messageAdapter = new MessageViewAdapter(this, chatInfo, emoticons, isSystem, new MessageViewAdapter.OnMessageTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        hideKeyboard();
                        break;
                    default:
                        break;
                }
                return false;
            }

            @Override
            public boolean onLongClick(View v) {
                // The copy popup is created on first use, taking the list's window y coordinate,
                // and reused after that.
                if (copyPopupWindow == null) {
                    int[] location = new int[2];
                    recyclerView.getLocationInWindow(location);
                    copyPopupWindow = new CopyPopupWindow(appContext, location[1]);
                }
                // The long-pressed view is cast to TextView; returning true consumes the long
                // press.
                copyPopupWindow.show((TextView) v);
                return true;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(messageAdapter);
    }

    /**
     * System notices are paged, so refreshing just loads the next pageIndex.
     */
    private void refreshHistory() {
        loadSystemMessages();
    }

    private void findViews() {
        sendButton = (TextView) findViewById(R.id.btn_send);
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        inputEditText = (EmoticonsEditText) findViewById(R.id.et_sendmessage);
        emojiStub = (ViewStub) findViewById(R.id.layout_emoji);
        emojiButton = (ImageView) findViewById(R.id.emoji_btn);
        emptyView2 = (ImageView) findViewById(R.id.chat_null_message);
        loadingView2 = findViewById(R.id.loading);

        // The title comes from toUserName, which readIntentExtras must already have set.
        setTitle(toUserName);
    }

    private void loadEmoticons() {
        // Copies the default faces into a list shared by the input field, the face panel and the
        // adapter.
        emoticons = new ArrayList<EmojiInfo>(EmojiDataManager.getDefaultFaces());
        inputEditText.setEmojiList(emoticons);
    }

    private void sendChatMessage(Object content) {
        if (ConnectionStateHandler.isConnected()) {
            // Throttle: with the last send at t, a try at t+1500 ms only shows a toast, while one
            // at t+2000 ms goes through.
            if (System.currentTimeMillis() - lastSendTime < 2000) {//间隔2秒发送一条信息
                ToastUtil.show(this, getString(R.string.notify_send_message));
            } else {
                // Empty content is ignored. Valid content is cleared from the field and appended
                // as an own message (who 0) before the socket send, so it shows at once.
                if (content != null && content.toString().length() > 0) {
                    inputEditText.setText("");
                    long date = System.currentTimeMillis();
                    // The index the new message will take, read before it is appended so the same
                    // item can be picked out for pendingMessages.
                    int ChatPos = chatInfo.getList().size();
                    addMessage(0, content, date, null);
                    messageAdapter.notifyDataSetChanged();
                    if (chatInfo != null && chatInfo.getList().size() > 0) {
                        recyclerView.scrollToPosition(chatInfo.getList().size() - 1);
                    }
                    // Post-increment: with sequence 1, the map key and the id sent are both "1",
                    // and the next send uses 2.
                    pendingMessages.put(String.valueOf(sendSequence), chatInfo.getList().get(ChatPos));
                    // setIsSuccess later gets this id back as rnd to find the pending bubble.
                    PSAgent.getInstance(getBaseContext()).sendChatMessage(toUserId, content.toString(), "" + (sendSequence++));
                    lastSendTime = System.currentTimeMillis();
                }
            }
        } else {
            ToastUtil.show(this, getString(R.string.notify_send_message_disconnect));
        }
    }

    /**
     * The ViewStub can be inflated only once, so the inflated panel is kept and later clicks just
     * toggle its visibility.
     */
    private void toggleFacePanel() {
        if (facePageView == null) {
            facePageView = (FacePageView2) emojiStub.inflate();
            facePageView.setup(emoticons);
            facePageView.setOnEmojiOperationListener(this);
        } else if (facePageView.getVisibility() == View.VISIBLE) {
            facePageView.setVisibility(View.GONE);
        } else {
            // FacePageView is collapsed, should show it
            facePageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends a message at the bottom; who 0 is the local user and 1 the peer, as onResponse picks
     * by comparing the sender id with myUid.
     */
    protected void addMessage(int who, Object text, long time, ArrayList<ImChatInfo.DataBean.Link> links) {
        ImChatInfo.DataBean chatInfo = new ImChatInfo.DataBean(who, text.toString(), "", time, links);
        this.chatInfo.getList().add(chatInfo);
    }

    /**
     * Prepends at index 0, so a page iterated in order ends up reversed above the existing items:
     * array [A, B] on an empty list gives [B, A].
     */
    protected void insertMessage(int who, Object text, Object footer, long time, ArrayList<ImChatInfo.DataBean.Link> links) {
        savedFirstVisibleItem = firstVisibleItem;
        savedFirstVisibleOffset = firstVisibleOffset;
        ImChatInfo.DataBean chatInfo = new ImChatInfo.DataBean(who, text.toString(), footer.toString(), time, links);
        this.chatInfo.getList().add(0, chatInfo);
    }

    /**
     * Maps the picked icon URI to its text token with a case-insensitive match; an unknown URI
     * inserts nothing.
     */
    @Override
    public void selectedFace(String content) {
        String strBean = null;
        for (int i = 0; i < emoticons.size(); i++) {
            EmojiInfo bean = emoticons.get(i);
            if (bean.getIconUri().compareToIgnoreCase(content) == 0) {
                strBean = bean.getContentName();
                break;
            }
        }
        if (TextUtils.isEmpty(strBean)) {
            return;
        }
        // have not reach the max length, you can input
        if (inputEditText.length() + strBean.length() <= 300) {
            // Inserts only while the total length stays within 300; at length 295 a five-character
            // token fits, a six-character one is dropped.
            int index = inputEditText.getSelectionStart();
            Editable editable = inputEditText.getEditableText();

            // if cursor be the first
            if (index < 0) {
                // With no selection the token is appended at the end; otherwise it is inserted at
                // the cursor.
                editable.append(strBean);
            } else {
                editable.insert(index, strBean);
            }
        }
    }

    @Override
    public void deleteFace() {
        // Sends a synthetic delete key press so the edit text removes the character or emoji
        // before the cursor as it would for a real key.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        inputEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Builds the empty conversation and the pending map that later steps rely on, and chooses
     * whether the bottom input bar is shown.
     */
    private void readIntentExtras() {

        Intent intent = getIntent();
        toUserName = intent.getStringExtra("to_user_name");
        toUserAvatar = intent.getStringExtra("to_user_avatar");
        toUserId = intent.getStringExtra("");
        myUid = "" + accountService.getUserInfo().rid;
        ArrayList<ImChatInfo.DataBean> chatlist = new ArrayList<ImChatInfo.DataBean>();
        chatInfo = new ImChatInfo(toUserId, myUid, toUserAvatar, chatlist);
        pageIndex = 1;
        pendingMessages = new LinkedHashMap<String, ImChatInfo.DataBean>();
        // System mode hides the input bar, since notices cannot be answered.
        boolean isVisibility = intent.getBooleanExtra("SYSTEMMESSAGE", false);
        if (isVisibility) {
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
            isSystem = true;
        } else {
            // A private chat with an empty peer id also hides the input bar.
            if ("".equals(toUserId)) {
                findViewById(R.id.rl_bottom).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回返回页面并且返回消息内容
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key also records the result and drops the connection listener before
            // default handling.
            finishWithResult();
            ConnectionStateHandler.setListener(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        // finish with result
        if (chatInfo != null && chatInfo.getList().size() > 0 && !chatInfo.getList().get(chatInfo.getList().size() - 1).getText().toString().isEmpty()) {
            // Runs only when the last message has text; it returns that text and its date with the
            // peer's id, name and avatar. It sets the result but does not finish the activity.
            Intent intent = new Intent();
            intent.putExtra("msg", chatInfo.getList().get(chatInfo.getList().size() - 1).getText().toString());
            intent.putExtra("date", chatInfo.getList().get(chatInfo.getList().size() - 1).getDate());
            intent.putExtra("", toUserId);
            intent.putExtra("name", toUserName);
            intent.putExtra("url", toUserAvatar);
            setResult(RESULT_OK, intent);
        }
    }


    @Override
    public void setReceived(Packet packet, String msgId) {
        // Packets whose id does not compare greater than lastMessageId are ignored; this method
        // does not update lastMessageId.
        if (lastMessageId.compareToIgnoreCase(msgId) < 0) {
            PacketBody data = packet.getPacketBody();
            // Only packets from the current peer are shown; they are appended as peer messages and
            // the list scrolls to the bottom.
            if (toUserId.equals(data.getPropery(""))) {
                // add to list
                addMessage(1, data.getPropery("content_text"), Long.parseLong(data.getPropery("time")), null);
                messageAdapter.notifyDataSetChanged();

                if (chatInfo != null && chatInfo.getList().size() > 0) {
                    layoutManager.scrollToPosition(chatInfo.getList().size() - 1);
                }
                // The avatar URL is updated from each accepted packet.
                chatInfo.setUrl(data.getPropery("from_portrait"));
            }
        }

    }

    @Override
    public boolean onResponse(boolean bResult, String strReponse, String strContext) {
        Boolean isData = false;
        // Only responses tagged with historyAction are parsed; the scroll and refresh reset below
        // run for every response.
        if (historyAction.equals(strContext)) {

            if (bResult) {
                JSONObject rootDic = null;
                try {
                    rootDic = new JSONObject(strReponse);
                    String errno = rootDic.optString("errno");
                    // errno is read as a string and must equal "0".
                    if (errno != null && errno.equals("0")) {
                        JSONArray arrayContacts = rootDic.optJSONArray("data");
                        if (arrayContacts != null && arrayContacts.length() > 0) {
                            for (int j = 0; j < arrayContacts.length(); j++) {
                                try {
                                    // Each entry is parsed in its own try, so a bad entry (such as
                                    // a missing content object or a non-numeric addtime) skips
                                    // just that message.
                                    JSONObject contact = (JSONObject) arrayContacts.opt(j);
                                    if (contact != null) {
                                        String fid = contact.optString("");
                                        String toid = contact.optString("");
                                        String addtime = contact.optString("addtime");
                                        String msgid = contact.optString("msgid");
                                        JSONObject contentObj = contact.getJSONObject("content");
                                        if (contentObj != null) {
                                            String content = contentObj.optString("text");
                                            String footer = contentObj.optString("footer");
                                            ArrayList<ImChatInfo.DataBean.Link> links = null;
                                            JSONArray tmpLinksArray = contentObj.optJSONArray("links");
                                            // Links are collected only when the array is
                                            // non-empty; otherwise links stays null.
                                            if (tmpLinksArray != null && tmpLinksArray.length() > 0) {
                                                links = new ArrayList<ImChatInfo.DataBean.Link>();
                                                for (int i = 0; i < tmpLinksArray.length(); i++) {
                                                    JSONObject tmpLink = (JSONObject) tmpLinksArray.opt(i);
                                                    if (tmpLink != null)
                                                        links.add(new ImChatInfo.DataBean.Link(tmpLink.optString("title"), tmpLink.optString("href")));
                                                }
                                            }
                                            // A message is marked as own (0) when its sender id
                                            // equals myUid, and as the peer's (1) otherwise.
                                            insertMessage(myUid.equals(fid) ? 0 : 1, content, footer, Long.valueOf(addtime), links);

                                            // An empty msgid leaves lastMessageId unchanged.
                                            if (!TextUtils.isEmpty(msgid) && lastMessageId.compareToIgnoreCase(msgid) < 0) {
                                                lastMessageId = msgid;
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }

                            }
                            // A non-empty array counts as data and advances the page, even if
                            // every entry failed to parse.
                            isData = true;
                            pageIndex++;
                        }
                    } else {
                        Toast.makeText(this, rootDic.optString("errmsg"), Toast.LENGTH_SHORT).show();
                        if (pageIndex == 1 && messageAdapter != null && messageAdapter.getItemCount() <= 0) {
                        }
                    }
                } catch (Exception e) {
                    // A parse error of the whole body shows a toast; no data is added.
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    if (pageIndex == 1 && messageAdapter != null && messageAdapter.getItemCount() <= 0) {
                    }
                }
                if (isData)
                    messageAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                if (pageIndex == 1 && messageAdapter != null && messageAdapter.getItemCount() <= 0) {

                }
            }
        }

        // The same scroll rule as handleSystemMessages: the first non-empty load goes to the
        // bottom, and later loads with data jump to position 10.
        if (isFirstLoad && chatInfo != null && chatInfo.getList().size() > 0) {
            layoutManager.scrollToPosition(chatInfo.getList().size() - 1);
            isFirstLoad = false;
        } else if (!isFirstLoad && isData) {
            layoutManager.scrollToPositionWithOffset(10, 0);
        }
        isRefreshing = false;
        // Always returns false after handling.
        return false;
    }

    @Override
    public void setIsSuccess(Boolean success, String rnd) {
        if (!success) {
            // Only failures are handled: the pending message is taken out of the list and out of
            // the map, and the view is refreshed.
            ImChatInfo.DataBean message = pendingMessages.get(rnd);
            chatInfo.getList().remove(message);
            pendingMessages.remove(rnd);
            messageAdapter.notifyDataSetChanged();

            if (chatInfo != null && chatInfo.getList().size() > 0) {
                layoutManager.scrollToPosition(chatInfo.getList().size() - 1);
            }
        }
    }

    @Override
    public void onConnection() {
        // Set by ConnectionStateHandler while this screen is its listener.
        isSocketConnected = true;
    }

    @Override
    public void onDisconnect() {
        isSocketConnected = false;

    }

    /**
     * Shows the base class error view after hiding all other state views.
     */
    protected void onLoadEmpty() {
        loadingView2.setVisibility(View.VISIBLE);
        hideAllStateViews();
        showErrorView();

    }

    /**
     * Shows the empty view when the adapter has no items; the local loading view always ends up
     * hidden.
     */
    protected void onLoadComplete() {
        hideAllStateViews();
        if (null != messageAdapter && messageAdapter.getItemCount() <= 0) {
            loadingView2.setVisibility(View.VISIBLE);
            showEmptyView();
        }
        loadingView2.setVisibility(View.GONE);
    }

    @Override
    protected void onRefresh() {
        // Unlike the swipe handler, the private branch here always reloads page 1, and
        // isRefreshing is not set.
        if (isSystem) {
            loadSystemMessages();
        } else {
            if (accountService.isLoggedIn() == true) {
                chatRequester.getMsgList(historyAction, toUserId, String.valueOf(1));
            }
        }

    }
}
