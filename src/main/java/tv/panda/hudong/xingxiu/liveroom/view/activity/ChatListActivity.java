/*
 * Shows the signed-in user's private chat conversations and keeps their read state across visits.
 * onCreate inflates the layout, and initViews injects the presenter, reads the room from the
 * intent and builds the adapter. onResume registers for bus events, stores the current list and
 * asks the presenter for a fresh one, which arrives through showChats. showChatList merges that
 * list with the copy saved in preferences under "chat_list" plus the user id, sorts it newest
 * first and may add a host greeting, while bus command 2902 inserts single incoming messages.
 * onPause saves the adapter list and unregisters.
 */
package tv.panda.hudong.xingxiu.liveroom.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import tv.panda.hudong.library.bean.HostInfo;
import tv.panda.hudong.library.bean.MyInfo;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.bean.UserInfo;
import tv.panda.hudong.library.biz.helper.RoomInfoHelper;
import tv.panda.hudong.library.eventbus.CommonMessageEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.logger.HDLogger;
import tv.panda.hudong.library.model.ChatData;
import tv.panda.hudong.library.ui.recycler.decoration.DividerItemDecoration;
import tv.panda.hudong.library.utils.DataPreferences;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.di.DaggerChatActivityComponent;
import tv.panda.hudong.xingxiu.liveroom.presenter.ChatListPresenter;
import tv.panda.hudong.xingxiu.liveroom.view.ChatView;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.ChatListAdapter;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 私聊会话列表
 */
public class ChatListActivity extends AppCompatActivity implements ChatView {
    /**
     * Filled through DaggerChatActivityComponent in initViews; every request and click path goes
     * through it, so it is null until onCreate has run.
     */
    @Inject
    ChatListPresenter presenter;

    private ChatListAdapter adapter;
    private TextView ignoreUnreadView;
    private RelativeLayout loadFailLayout;
    private TextView reloadView;
    /**
     * Xid of the room's host, read once in initViews and handed to the adapter; an incoming
     * message whose host id equals it is marked read on arrival. Null when the intent carried no
     * room or host.
     */
    private String hostXid;
    /**
     * Set from the intent's "room" extra; while it is null, no greeting is built and hostXid stays
     * null.
     */
    private RoomBaseInfo roomBaseInfo = null;
    private RecyclerView recyclerView;

    public void setRoomBaseInfo(RoomBaseInfo roomBaseInfo) {
        this.roomBaseInfo = roomBaseInfo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so bus messages only change the list while
        // the screen is in front.
        XYEventBus.getEventBus().register(this);
        recyclerView.scrollToPosition(0);
        // Saving before reload writes the adapter's current read flags, so the showChatList merge
        // compares the fresh list against them.
        saveChatList();
        reload();
    }

    /**
     * Serializes the adapter's list, read flags included, as a JSON list of ChatData under
     * "chat_list" plus the user id; without an adapter, a list or a user id nothing is written, so
     * read state is kept per user.
     */
    private void saveChatList() {
        if (adapter != null && adapter.getChatList() != null) {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<ChatData>>() {
            }.getType();
            String jsonStr = gson.toJson(adapter.getChatList(), listType);
            String userId = getCurrentUserId();
            if (!TextUtils.isEmpty(userId))
                DataPreferences.saveStringValue(this, "chat_list" + userId, jsonStr);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving first keeps read flags changed by markAllRead or by incoming events for the next
        // merge.
        saveChatList();
        XYEventBus.getEventBus().unregister(this);
    }

    private void requestChatList() {
        HDLogger.t("ChatListActivity").e("request", new Object[0]);
        // The "user" argument is passed to the presenter as is; this activity is the presenter's
        // view, and showChats is the entry that renders a list.
        presenter.loadChatList("user");
    }

    /**
     * Injection and setView come first because reload and the click handlers go through the
     * presenter.
     */
    private void initViews() {
        DaggerChatActivityComponent.builder().build().inject(this);
        presenter.setView(this);

        ignoreUnreadView = (TextView) findViewById(R.id.tv_chat_ignore_unread);
        loadFailLayout = (RelativeLayout) findViewById(R.id.rl_chat_load_fail);

        reloadView = (TextView) findViewById(R.id.tv_reload);

        ignoreUnreadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });

        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        findViewById(R.id.txt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_chat_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        int color;
        // Resources.getColor with a theme argument exists from API 23; older releases only offer
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= 23) {
            color = getResources().getColor(R.color.grey45, null);
        } else {
            color = getResources().getColor(R.color.grey45);
        }
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, Utils.d2p(this, 0.33f), color));
        // Must come before getHostXid and the adapter setup, since hostXid is derived from
        // roomBaseInfo and handed to the adapter.
        loadRoomFromIntent();
        hostXid = getHostXid();

        adapter = new ChatListAdapter();
        adapter.setCurrentHostId(hostXid);
        recyclerView.setAdapter(adapter);
    }

    private void reload() {
        requestChatList();
    }

    /**
     * Hides the button at once, then marks every chat read and persists the list so the next merge
     * keeps them read; with no chats only the button is hidden.
     */
    private void markAllRead() {
        ignoreUnreadView.setVisibility(View.GONE);
        List<ChatData> chatDatas = adapter.getChatList();
        if (null != chatDatas && chatDatas.size() > 0) {
            for (ChatData chatData : chatDatas) {
                chatData.setRead(true);
            }

            adapter.setChatList(chatDatas);
            adapter.notifyDataSetChanged();
            saveChatList();
        }
    }

    /**
     * Renders a list from the presenter: read flags come from the saved copy, the list is sorted,
     * a greeting from the room's host goes first when no chat is with that host, and the unread
     * button follows the result. Null or empty input shows only the greeting, if one can be built.
     */
    private void showChatList(List<ChatData> chatList) {
        boolean needGreeting = true;
        HostInfo hostInfo = null;
        if (roomBaseInfo != null)
            hostInfo = roomBaseInfo.getHostinfo();

        if (chatList != null && chatList.size() > 0) {
            Gson gson = new Gson();
            List<ChatData> savedChats = null;
            String userId = getCurrentUserId();
            if (!TextUtils.isEmpty(userId)) {
                String savedChatListStr = DataPreferences.getStringValue(this, "chat_list" + userId);
                Type listType = new TypeToken<List<ChatData>>() {
                }.getType();
                // Gson returns null for a missing saved string, which leaves savedChats null and
                // every chat unread apart from u2a ones.
                savedChats = gson.fromJson(savedChatListStr, listType);
            }

            // Sorting happens before the greeting is added, so the greeting stays at index 0.
            sortChatList(chatList);
            for (ChatData chatData : chatList) {
                //本地已保存的会话沿用其已读状态，消息有更新的标为未读
                chatData.setRead(false);
                // Example: saved host A is read with msg_id 5; an incoming A with msg_id 5 stays
                // read, one with msg_id 6 ends unread. Every saved entry with a matching host id
                // is checked, so the last match decides.
                if (savedChats != null && savedChats.size() > 0) {
                    for (ChatData old : savedChats) {
                        if (chatData.getHostid().equals(old.getHostid())) {
                            chatData.setRead(old.isRead());
                            if (!chatData.getMsg_id().equals(old.getMsg_id()))
                                chatData.setRead(false);
                        }
                    }
                }
                //u2a 类型的消息默认已读
                if (chatData.getMsg_type().equals("u2a"))
                    chatData.setRead(true);
                // The greeting is skipped when a chat's host id equals the room host's rid, the
                // same value createGreetingMessage uses as its host id.
                if (hostInfo != null && chatData.getHostid().equals(hostInfo.getRid()))
                    needGreeting = false;
            }
        }
        if (chatList == null || chatList.size() == 0)
            needGreeting = true;
        if (needGreeting) {
            // A null list is replaced so the greeting can be inserted at index 0.
            if (chatList == null)
                chatList = new ArrayList<>();
            ChatData chatData = createGreetingMessage();
            if (chatData != null)
                chatList.add(0, chatData);
        }

        // The greeting is created read, so on its own it never shows the button.
        if (hasUnreadChats(chatList)) {
            ignoreUnreadView.setVisibility(View.VISIBLE);
        } else {
            ignoreUnreadView.setVisibility(View.GONE);
        }

        // A successful render always hides the failure layout.
        showLoadFail(false);

        adapter.setChatList(chatList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts newest first by numeric timestamp; null entries, then entries with empty timestamps,
     * come before all dated ones. Example: timestamps "100", "300" and "" give "", "300", "100". A
     * non-numeric timestamp makes Long.parseLong throw NumberFormatException.
     */
    private void sortChatList(List<ChatData> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareByTimestamp((ChatData) o, (ChatData) o1);
            }

            public int compareByTimestamp(ChatData o1, ChatData o2) {
                if (o1 == null) {
                    return o2 == null ? 0 : -1;
                }

                if (o2 == null) {
                    return 1;
                }

                if (TextUtils.isEmpty(o1.getTimestamp())) {
                    return TextUtils.isEmpty(o2.getTimestamp()) ? 0 : -1;
                }

                if (TextUtils.isEmpty(o2.getTimestamp())) {
                    return 1;
                }

                long timestamp1 = Long.parseLong(o1.getTimestamp());
                long timestamp2 = Long.parseLong(o2.getTimestamp());
                return (timestamp1 < timestamp2) ? 1 : (timestamp1 == timestamp2) ? 0 : -1;
            }
        });
    }

    /**
     * True if at least one chat is unread; false for a null or empty list.
     */
    private boolean hasUnreadChats(List<ChatData> chatList) {
        boolean hasUnreadMsg = false;
        if (chatList != null && chatList.size() != 0) {
            for (ChatData chatData : chatList) {
                hasUnreadMsg |= !chatData.isRead();
            }
        }
        return hasUnreadMsg;
    }

    /**
     * A failure also hides the ignore-unread button, since there is no list to mark.
     */
    private void showLoadFail(boolean isFetchFail) {
        HDLogger.t("ChatListActivity").e("showLoadFail:+" + isFetchFail, new Object[0]);
        loadFailLayout.setVisibility(isFetchFail ? View.VISIBLE : View.GONE);
        if (isFetchFail) {
            ignoreUnreadView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a local greeting shown as a message from the room's host: it is read, of type a2u and
     * flagged as host and sent, with level data only when room info exists. Returns null without
     * room info or host info, and then no greeting is added.
     */
    private ChatData createGreetingMessage() {
        HostInfo hostInfo = null;
        RoomInfo roomInfo = null;
        if (roomBaseInfo != null) {
            hostInfo = roomBaseInfo.getHostinfo();
            roomInfo = roomBaseInfo.getRoominfo();
        } else {
            return null;
        }
        if (hostInfo != null) {
            ChatData chatData = new ChatData();
            chatData.setRead(true);
            chatData.setHostid(hostInfo.getRid());
            chatData.setPlaystatus("1");
            if (roomInfo != null) {
                chatData.setLevel(roomInfo.getLevel());
                chatData.setRoom_level_icon(roomInfo.getLevelicon());
            }
            chatData.setMsg_type("a2u");
            chatData.setNick_name(hostInfo.getNickName());
            chatData.setAvatar(hostInfo.getAvatar());
            chatData.setText("是不是有话对我说？");
            chatData.setXid(hostInfo.getXid());
            chatData.setXtype("1");
            chatData.setSend(true);
            // The isHost flag is what onEventMainThread looks for to keep this entry above new
            // messages.
            chatData.setHost(true);
            return chatData;
        } else {
            return null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because onPause has normally unregistered already.
        if (XYEventBus.getEventBus().isRegistered(this)) {
            XYEventBus.getEventBus().unregister(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xx_dialog_chat_list);

        initViews();
    }

    @Override
    public void showChats(List<ChatData> chatList) {
        showChatList(chatList);
    }

    @Override
    public void clearChat() {
        // Casts the application context to AppServices; the account service is logged out and then
        // logged in again with this activity, and nothing happens when the service is null.
        AppServices appServices = (AppServices) getApplicationContext();
        PlayerService playerService = appServices.getAccountService();
        if (playerService != null) {
            playerService.logout();
            playerService.login(this);
        }
    }

    /**
     * Only command 2902 with non-null data changes the list; any other command is ignored after
     * logging.
     */
    public void onEventMainThread(CommonMessageEvent event) {
        HDLogger.t("ChatListActivity").e("ChatDialog event:" + event, new Object[0]);
        if (event == null)
            return;
        if (event.getData() != null)
            HDLogger.t("ChatListActivity").e("ChatDialog msg_id:" + event.getData().getMsg_id() + ",host_id：" + event.getData().getHostid() + ",msg:" + event.getData().getText(), new Object[0]);
        switch (event.getCmd()) {
            case 2902:
                ChatData chatData = event.getData();
                if (chatData == null)
                    return;
                // The incoming chat starts unread and is flipped to read only when its host id
                // matches hostXid.
                chatData.setRead(false);
                boolean needInsert = false;
                List<ChatData> chats = adapter.getChatList();
                if (chats == null)
                    chats = new ArrayList<>();
                // Removes every existing entry with the same host id and notes whether another
                // entry flagged as host remains. Example: [greeting from host A, B, C] plus a new
                // message from C gives [greeting, new C, B].
                Iterator<ChatData> iterator = chats.iterator();
                while (iterator.hasNext()) {
                    ChatData chat = iterator.next();
                    if (chatData.getHostid().equals(chat.getHostid())) {
                        iterator.remove();
                        if (!TextUtils.isEmpty(hostXid) && chatData.getHostid().equals(hostXid)) {
                            chatData.setRead(true);
                        }
                    } else if (chat.isHost())
                        needInsert = true;
                }
                ignoreUnreadView.setVisibility(View.VISIBLE);
                // 列表中保留主播会话时，新消息排在它之后
                if (needInsert)
                    chats.add(1, chatData);
                else
                    chats.add(0, chatData);
                // Writes only this chat into the saved copy, so its msg_id and read flag are what
                // the next showChatList merge compares against.
                updateSavedChat(chatData);
                adapter.setChatList(chats);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Rid of the signed-in user from RoomInfoHelper, or null when mine info or user is missing; a
     * null or empty id skips every preference read and write in this class.
     */
    private String getCurrentUserId() {
        String userId = null;
        MyInfo myInfo = RoomInfoHelper.getInstance().getMineInfo();
        if (myInfo != null) {
            UserInfo userInfo = myInfo.getUser();
            if (userInfo != null) {
                userId = userInfo.rid;
            }
        }
        return userId;
    }

    private String getHostXid() {
        String hostXid = null;
        if (roomBaseInfo != null) {
            HostInfo hostInfo = roomBaseInfo.getHostinfo();
            if (hostInfo != null) {
                hostXid = hostInfo.getXid();
            }
        }
        return hostXid;
    }

    /**
     * Reads the saved list, drops the first entry with the same host id, appends the new chat at
     * the end and writes the list back; order does not matter since the merge matches by host id.
     * Empty saved data or a null parse result starts a new list.
     */
    private void updateSavedChat(ChatData chatData) {
        if (chatData == null)
            return;
        String currentSaved = "";
        List<ChatData> bakChatData = null;

        String userId = getCurrentUserId();
        if (!TextUtils.isEmpty(userId)) {
            currentSaved = DataPreferences.getStringValue(this, "chat_list" + userId);
        }

        if (!TextUtils.isEmpty(currentSaved))
            bakChatData = GsonUtil.fromJson(currentSaved, new TypeToken<List<ChatData>>() {
            }.getType());
        if (bakChatData == null)
            bakChatData = new ArrayList<>();
        ChatData temp = null;
        for (ChatData chatData1 : bakChatData) {
            if (chatData1 != null && !TextUtils.isEmpty(chatData1.getHostid()) && chatData1.getHostid().equals(chatData.getHostid())) {
                temp = chatData1;
                break;
            }
        }
        // When nothing matched, temp is null and remove(null) removes nothing unless the list
        // holds a null entry.
        bakChatData.remove(temp);
        bakChatData.add(chatData);

        Gson gson = new Gson();
        Type listType = new TypeToken<List<ChatData>>() {
        }.getType();
        String jsonStr = gson.toJson(bakChatData, listType);

        if (!TextUtils.isEmpty(userId))
            DataPreferences.saveStringValue(this, "chat_list" + userId, jsonStr);
    }

    /**
     * getParcelableExtra returns null when there is no "room" extra, leaving roomBaseInfo null.
     */
    public void loadRoomFromIntent() {
        setRoomBaseInfo((RoomBaseInfo) getIntent().getParcelableExtra("room"));
    }
}
