package com.pridatra.videoliveplatform.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.ChatListAdapter;
import com.pridatra.videoliveplatform.chat.EmojiDataManager;
import com.pridatra.videoliveplatform.dialog.ShieldDialog;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.model.RbiCode;
import com.pridatra.videoliveplatform.model.Result;
import com.pridatra.videoliveplatform.model.im.User;
import com.pridatra.videoliveplatform.model.list.MessageInfo;
import com.pridatra.videoliveplatform.model.list.SystemMessageInfo;
import com.pridatra.videoliveplatform.api2.ApiUrls;
import com.pridatra.videoliveplatform.api2.MessageRequest;
import com.pridatra.videoliveplatform.pandasocket.ChatMessageHandler;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.UserListCache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.network.http.HttpResponseListener;
import tv.panda.network.request.GsonRequest;
import tv.panda.statistic.StatisticParams;
import tv.panda.statistic.StatisticService;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.uikit.emoticon.EmojiInfo;
import tv.panda.utils.ClickThrottle;
import tv.panda.utils.PreferenceUtils2;

public class ChatListActivity extends BaseNoFragmentActivity implements ChatMessageHandler.ListReceivedListener, HttpResponseListener {
    private static int PAGE_SIZE = 30;
    private final String chatListTag = "GetChatList";
    private final String chatListUpdateTag = "GetChatList_UPDATA";
    private final String shieldDialogTag = "SHIELDDIALOG";
    ArrayList<Map.Entry<String, User>> entries = new ArrayList<>();
    ChatListAdapter adapter;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    View loadingView;
    ShieldDialog shieldDialog;
    boolean dialogShowing;
    HashMap<String, User> userMap = new HashMap<>();
    private int pageNumber = 1;
    private int lastVisiblePosition;
    private Boolean loading = false;
    private Boolean listReceivedPending = false;
    int lastOffset;
    int lastPosition;
    private ArrayList<Map.Entry<String, User>> systemMessageEntries;
    private int myRid;
    private Map userExtras = new HashMap<>();
    MessageRequest messageRequest;
    private String statPage = "message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat_list);

        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));

        messageRequest = new MessageRequest(pandaApp, this);

        //初始化表情
        loadFaces();
        initViews();
        initUserState(savedInstanceState);
        initList();
        showDefaultSystemEntry();
        loadSystemMessage();
        loadChatList();
    }

    @Override
    protected void onRefresh() {
        loadChatList();
        loadSystemMessage();
    }

    private void initList() {
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageNumber is reset before the loading check, so it is reset even when this
                // refresh is skipped. The update tag makes parseChatList replace the list rather
                // than append to it.
                pageNumber = 1;
                if (!loading) {
                    loading = true;
                    loadUpdates();
                    loadSystemMessage();
                }
                // The spinner is dismissed at once and does not wait for the response.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        float pictureWidth = display.getWidth();
        float px = 165f;
        // Text size scales with screen width against a 1080 px reference, e.g. 720 px wide gives
        // 720 / 1080 * 165 = 110.
        float contentTextSize = ((pictureWidth / 1080f) * px);
        adapter = new ChatListAdapter(ChatListActivity.this, entries, userExtras, emojiInfos, contentTextSize);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Pull-to-refresh is enabled only while the topmost attached child is not scrolled
                // partly off the top, so a downward drag mid-list scrolls instead of refreshing.
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
                lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // The next page is fetched once the last fully visible item is within 4 of the end
                // while scrolling down. The loading flag blocks a second request until onResponse
                // or parseChatList clears it.
                if (lastVisiblePosition >= totalItemCount - 4 && dy > 0) {
                    if (loading) {
                        Log.d("aa", "ignore manually update!");
                    } else {
                        loading = true;
                        loadChatList();
                    }
                }

                // Records the top child's adapter position and pixel offset, which onStart uses to
                // restore the scroll position.
                View topView = layoutManager.getChildAt(0);
                if (topView != null) {
                    //跟top的距离
                    lastOffset = topView.getTop();
                    //item的position
                    lastPosition = layoutManager.getPosition(topView);
                } else {
                    lastOffset = 0;
                    lastPosition = 0;
                }
            }
        });

        adapter.setOnItemClickListener(new ChatListAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(ChatListActivity.this, MessageRoomActivity.class);
                intent.putExtra("to_user_name", entries.get(position).getValue().getUserName());
                intent.putExtra("to_user_rid", entries.get(position).getValue().getRid());
                intent.putExtra("to_user_avatar", entries.get(position).getValue().getUrl());

                userExtras.clear();
                // Opening a conversation clears that user's cached unread count. userExtras is
                // replaced with the map returned, which the adapter also holds.
                userExtras.putAll(UserListCache.removeUser(getApplicationContext(),  entries.get(position).getValue().getRid(), String.valueOf(myRid)));
                if (ClickThrottle.isClickAllowed()) {
                    // The result for request code 512 is ignored, because onActivityResult does
                    // nothing.
                    startActivityForResult(intent, 512);
                }
            }

            @Override
            public void onSystemItemClick(View view, int position) {
                if (ClickThrottle.isClickAllowed()) {
                    Intent intent = new Intent();
                    intent.setClass(ChatListActivity.this, MessageRoomActivity.class);
                    intent.putExtra("to_user_name", entries.get(position).getValue().getUserName());
                    intent.putExtra("to_user_rid", entries.get(position).getValue().getRid());
                    intent.putExtra("to_user_avatar", entries.get(position).getValue().getUrl());
                    intent.putExtra("SYSTEMMESSAGE", true);

                    userExtras.clear();
                    userExtras.putAll(UserListCache.removeUser(getApplicationContext(),  entries.get(position).getValue().getRid(), String.valueOf(myRid)));
                    startActivityForResult(intent, 512);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                showShieldDialog(String.valueOf(myRid), entries.get(position).getValue().getRid());
            }
        });
    }

    private void showShieldDialog(String initiatorRid, String targetRid) {
        if (ClickThrottle.isClickAllowed()) {
            // dialogShowing follows the dialog. A call while it is shown dismisses it, and
            // onDismiss resets the flag however the dialog closes.
            if (!dialogShowing) {
                dialogShowing = !dialogShowing;
                shieldDialog = new ShieldDialog(this, messageRequest, initiatorRid, targetRid);
                shieldDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                shieldDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                });
                shieldDialog.show();
            } else {
                dialogShowing = !dialogShowing;
                shieldDialog.dismiss();
            }
        }
    }

    //初始化表情
    private ArrayList<EmojiInfo> emojiInfos = null;

    private void loadFaces() {
        emojiInfos = new ArrayList<>();
        emojiInfos.addAll(EmojiDataManager.getDefaultFaces());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void initUserState(Bundle savedInstanceState) {
        new PreferenceUtils2();

        // The per-user system-message flag (key: rid plus suffix) is reset to false on entry and
        // set again only by handleSystemMessage.
        PreferenceUtils2.putDefaultBoolean(this, accountService.getUserInfo().rid + MainFragmentActivity.systemMessageKeySuffix, false);

        myRid = accountService.getUserInfo().rid;

        userExtras.clear();
        userExtras.putAll(UserListCache.loadUserMap(getApplicationContext(), String.valueOf(myRid)));
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        setupRightButton();
        setTitle(R.string.title_activity_contacts);
        loadingView = findViewById(R.id.loading);
        recyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //ACTION_UP
                if (motionEvent.getAction() == 1) {
                }

                return false;
            }
        });
    }

    protected void setupRightButton() {
        ImageView rightLayoutBtn = (ImageView) findViewById(R.id.activity_title_right_btn);
        rightLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatListActivity.this, ShieldManagerActivity.class);
                startActivity(intent);
            }
        });
    }

    private void loadUpdates() {
        if (accountService.isLogin()) {
            messageRequest.getChatList(chatListUpdateTag, String.valueOf(pageNumber));
        }
    }

    private void loadChatList() {
        if (accountService.isLogin()) {
            messageRequest.getChatList(chatListTag, String.valueOf(pageNumber));
        }
    }

    private void loadSystemMessage() {
        if (accountService.isLogin()) {
            // Only page 1 of the system message list is requested. Caching is turned off so every
            // refresh goes to the network.
            String url = ApiUrls.getMsgListUrl(pandaApp, 1);
            Type type = new TypeToken<Result<SystemMessageInfo>>() {
            }.getType();

            GsonRequest<Result<SystemMessageInfo>> request = new GsonRequest<Result<SystemMessageInfo>>(url, type, null, new Response.Listener<Result<SystemMessageInfo>>() {
                @Override
                public void onResponse(Result<SystemMessageInfo> response) {
                    // A null response or null data returns without changing the list, while a
                    // network error shows the placeholder.
                    if (response == null || response.data == null) {
                        return;
                    }
                    handleSystemMessage(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    handleLoadError();
                }
            }, accountService);
            request.setShouldCache(false);
            netService.sendRequest(request, this);
        }
    }

    private void handleLoadError() {
        showDefaultSystemEntry();
    }

    private void handleSystemMessage(Result<SystemMessageInfo> response) {
        // A non-zero errno or an empty msgInfo list falls back to the placeholder row. Only the
        // first message is shown.
        if (response.errno != 0 || response.data == null || response.data.msgInfo == null || response.data.msgInfo.size() <= 0) {
            showDefaultSystemEntry();
            return;
        }

        MessageInfo info = getMessageInfo(response.data.msgInfo.get(0));

        // If the first message cannot be parsed, the current system row is left unchanged.
        if (info == null) {
            return;
        }

        // The system row is always kept at index 0. Any earlier one is removed before the new one
        // is inserted, so the list never holds two system rows.
        if (systemMessageEntries != null && entries.size() > 0 && ChatListAdapter.systemSender.equals(entries.get(0).getKey()))
            entries.remove(0);
        HashMap<String, User> sMap = new HashMap<>();
        long time = -1;
        // A sendTime that is not numeric leaves time at -1, the same value the placeholder row
        // uses.
        try {
            time = Long.valueOf(info.sendTime);
        } catch (Exception ex) {
        }
        User user = new User(ChatListAdapter.systemSender, info.from, null, info.title, time, 0, "1");
        sMap.put(ChatListAdapter.systemSender, user);
        systemMessageEntries = UserListCache.sortUsersByTime(sMap);
        entries.addAll(0, systemMessageEntries);

        // Unread system messages raise the cached count for the system sender and set the per-user
        // flag. Otherwise both are cleared.
        if (response.data.unreadNumber > 0) {
            userExtras.clear();
            userExtras.putAll(UserListCache.incrementUser(getApplicationContext(), user.getRid(), String.valueOf(myRid)));
            PreferenceUtils2.putDefaultBoolean(this, accountService.getUserInfo().rid + MainFragmentActivity.systemMessageKeySuffix, true);
        } else {
            userExtras.clear();
            userExtras.putAll(UserListCache.removeUser(getApplicationContext(), user.getRid(), String.valueOf(myRid)));
            PreferenceUtils2.putDefaultBoolean(this, accountService.getUserInfo().rid + MainFragmentActivity.systemMessageKeySuffix, false);
        }
        adapter.notifyDataSetChanged();
    }

    private void showDefaultSystemEntry() {
        // Same single-system-row rule as handleSystemMessage: drop any earlier system row at index
        // 0, then insert a placeholder with time -1.
        if (systemMessageEntries != null && entries.size() > 0 && ChatListAdapter.systemSender.equals(entries.get(0).getKey()))
            entries.remove(0);
        HashMap<String, User> sMap = new HashMap<>();
        User user = new User(ChatListAdapter.systemSender, "示例平台", null, "", -1, 0, "1");
        sMap.put(ChatListAdapter.systemSender, user);
        systemMessageEntries = UserListCache.sortUsersByTime(sMap);
        entries.addAll(0, systemMessageEntries);

        userExtras.clear();
        userExtras.putAll(UserListCache.removeUser(getApplicationContext(), user.getRid(), String.valueOf(myRid)));
        PreferenceUtils2.putDefaultBoolean(this, accountService.getUserInfo().rid + MainFragmentActivity.systemMessageKeySuffix, false);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * All five keys are required. A missing one makes getString throw, and the whole result is
     * then null.
     */
    public static MessageInfo getMessageInfo(String jsonstr) {
        MessageInfo info;
        try {
            info = new MessageInfo();
            JSONObject o = new JSONObject(jsonstr);
            info.messageid = o.getString("msgId");
            info.title = o.getString("title");
            info.from = o.getString("from");
            info.summary = o.getString("summary");
            info.sendTime = o.getString("sendTime");

            // A 10-digit sendTime is taken as seconds and padded to milliseconds, e.g.
            // "1234567890" becomes "1234567890000"; any other length is kept as it is.
            info.sendTime = info.sendTime.length() == 10 ? info.sendTime + "000" : info.sendTime;

        } catch (Exception ex) {

            info = null;
        }
        return info;
    }

    @Override
    public boolean onResponse(boolean b, String s, String s1) {

        // Responses are routed by request tag. The error view is shown only when the first page
        // fails and nothing is listed yet, and a failed page leaves pageNumber unchanged.
        if (chatListTag.equals(s1)) {
            if (b) {
                parseChatList(s, chatListTag);
            } else if (pageNumber == 1 && entries.size() <= 0) {
                showErrorState();
            }
            loading = false;
        } else if (chatListUpdateTag.equals(s1)) {
            if (b) {
                parseChatList(s, chatListUpdateTag);
            }
            loading = false;
        } else if (shieldDialogTag.equals(s1)) {
            if (b) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String errno = jsonObject.optString("errno");
                    if (!"0".equals(errno)) {
                        String errmsg = jsonObject.optString("errmsg");
                        Toast.makeText(this, errmsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "成功屏蔽", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(this, getString(R.string.notify_sheild_user_errno), Toast.LENGTH_SHORT).show();
                }
            }
        }
        return false;
    }

    private void parseChatList(String s, String tag) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.optString("errno").equals("0")) {
                JSONArray array = jsonObject.optJSONArray("data");
                if (array.length() > 0) {
                    // A refresh (update tag) discards everything and rebuilds from this page. A
                    // normal load keeps userMap and advances pageNumber, but only when the page is
                    // non-empty, so an empty page is asked for again on the next scroll.
                    if (chatListUpdateTag.equals(tag)) {
                        userMap.clear();
                        entries.clear();
                    } else {
                        pageNumber++;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        String s_rid = json.optString("rid");
                        String chatcontent = json.optString("lastmsg");
                        // optLong gives 0 when lasttime is missing, which sorts that user as
                        // oldest.
                        Long lastTime = json.optLong("lasttime");
                        String nickname = json.optString("nickName");
                        String avatar = json.optString("avatar");
                        User user = new User(s_rid, nickname, avatar, chatcontent, lastTime, 0, "1");
                        // Keyed by rid, so a user that appears on a later page replaces the
                        // earlier entry.
                        userMap.put(s_rid, user);
                    }
                }
                // entries is always rebuilt from the whole of userMap, sorted by time, with the
                // system row put back on top. A rid that shows up again replaces its earlier User
                // instead of adding a second row.
                entries.clear();
                entries.addAll(UserListCache.sortUsersByTime(userMap));
                if (systemMessageEntries != null)
                    entries.addAll(0, systemMessageEntries);
                adapter.notifyDataSetChanged();
                //判断当前列表是否为空
                updateEmptyState();
            } else {
                if (pageNumber == 1 && entries.size() <= 0) {
                    showErrorState();
                }
            }
        } catch (JSONException e) {
            if (pageNumber == 1 && entries.size() <= 0) {
                showErrorState();
            }
            Toast.makeText(ChatListActivity.this, "服务器数据解析异常", Toast.LENGTH_SHORT).show();
        }
        loading = false;
    }

    @Override
    protected void onRestart() {
        // This reloads the page at the current pageNumber and merges it into userMap. It does not
        // reset to page 1.
        loadChatList();
        loadSystemMessage();
        // The socket listener is registered only while the activity is started. onStop and
        // onDestroy clear it so pushes do not touch a stopped activity.
        ChatMessageHandler.setListReceivedListener(this);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        ChatMessageHandler.setListReceivedListener(null);
        StatisticService.setSource(null);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        ChatMessageHandler.setListReceivedListener(null);
        messageRequest.release();
        super.onDestroy();
    }

    @Override
    public void setListReceived(final User user) {
        //当有socket传来数据的时候,加到 userMap中去
        if (user != null) {
            userMap.put(user.getRid(), user);
            entries.clear();
            entries.addAll(UserListCache.sortUsersByTime(userMap));
            if (systemMessageEntries != null)
                entries.addAll(0, systemMessageEntries);
            // Bursts of socket messages are batched. The first one schedules a single refresh 1500
            // ms later, and later ones only update userMap and entries until it runs. The delayed
            // task increments the unread count for the user captured by the call that scheduled
            // it.
            if (!listReceivedPending) {
                listReceivedPending = true;
                // The no-argument Handler binds to the calling thread's Looper, so this method
                // must be called on a thread that has one. runOnUiThread then moves the adapter
                // work onto the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listReceivedPending = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                userExtras.clear();
                                userExtras.putAll(UserListCache.incrementUser(getApplicationContext(), user.getRid(), String.valueOf(myRid)));
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }, 1500);
            }

        }
    }

    /**
     * 保存Adapter的状态,主要是list信息还有该activity的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("lastOffset", lastOffset);
        outState.putInt("lastPosition", lastPosition);
        // Only userMap and the scroll position are saved. The system row is rebuilt by
        // loadSystemMessage.
        outState.putSerializable("data", userMap);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        lastOffset = savedInstanceState.getInt("lastOffset");
        lastPosition = savedInstanceState.getInt("lastPosition");
        //重新解析出来形成数据
        userMap = (HashMap<String, User>) savedInstanceState.getSerializable("data");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // Applies the position and offset last recorded by onScrolled.
        layoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        ChatMessageHandler.setListReceivedListener(this);

        pandaApp.getStatisticService().reportEvent(pandaApp, statPage, RbiCode.ACTION_SHOW, "");
        StatisticService.setSource(statPage);
        StatReporter.sendRbiBehavior(new StatisticParams(statPage));
        StatisticService.setType("0");
        super.onStart();
    }

    /**
     * loadingView is hidden unless the adapter is empty, in which case it stays visible to host
     * the empty view.
     */
    protected void updateEmptyState() {
        hideAllStateViews();
        loadingView.setVisibility(View.GONE);
        if (adapter.getItemCount() <= 0) {
            loadingView.setVisibility(View.VISIBLE);
            showEmptyView();
        }
    }

    /**
     * loadingView is made visible so the error view has a container.
     */
    protected void showErrorState() {
        loadingView.setVisibility(View.VISIBLE);
        hideAllStateViews();
        showErrorView();
    }

    public static void launchActivity(Context context) {
        // Rapid repeated taps are ignored so the screen is not opened twice.
        if (LiveRoomNavigator.isDoubleClick()) {
            return;
        }
        Intent intent = new Intent(context, ChatListActivity.class);
        context.startActivity(intent);
    }
}
