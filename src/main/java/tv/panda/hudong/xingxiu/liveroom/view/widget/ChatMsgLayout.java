/*
 * Chat panel view that inflates a message list plus a new-message badge, seeds the list with
 * start-up system messages fetched from XingYanApi, and, while attached to a window, turns
 * event-bus events into adapter entries selected by the current room id. That room id comes from
 * the RoomBaseInfo given to setLiveRoomInfo; until then getRoomId returns null. The start request
 * and setLiveRoomInfo can finish in either order, and titleSent makes the room-title line get
 * added by whichever of them sees both the start list and the room name. Scroll callbacks from the
 * adapter and the recycler view drive the unread badge and auto-scroll.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomInfo;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.eventbus.BambooGiftMsgEvent;
import tv.panda.hudong.library.eventbus.ChatMsgEvent;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
import tv.panda.hudong.library.eventbus.GuideMsgEvent;
import tv.panda.hudong.library.eventbus.NoticeMsgEvent;
import tv.panda.hudong.library.eventbus.OtherRoomGiftMsgEvent;
import tv.panda.hudong.library.eventbus.RoomMsgEvent;
import tv.panda.hudong.library.eventbus.SystemMsgEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.XingYanApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.ChatMsgAdapter;
import tv.panda.videoliveplatform.AppServices;

/**
 * Acts as the adapter's ChatMsgListener (reach-end and new-message counts) and the recycler's
 * ScrollAbleListener (auto-scroll toggle).
 */
public class ChatMsgLayout extends RelativeLayout implements ChatMsgAdapter.ChatMsgListener,
        MsgRecyclerView.ScrollAbleListener {

    private MsgRecyclerView msgList;
    private ChatMsgAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Compared with the to field of gift messages from other rooms; while both are null no such
     * gift matches, because equals(null) is false.
     */
    private String targetId;
    private String targetName;

    /**
     * Null until setLiveRoomInfo; every event handler filters by the xid read from it.
     */
    private RoomBaseInfo liveRoomInfo;

    private TextView newMsgView;
    /**
     * Messages reported through onNewMessages since the list last reached its end; onReachEnd
     * resets it to zero.
     */
    private int unreadCount;

    /**
     * True means the title needs no adding from setLiveRoomInfo; only the start-message callback
     * sets it to false, when room info or its RoomInfo was missing at that moment.
     */
    private boolean titleSent = true;

    public ChatMsgLayout(Context context) {
        this(context,null);
    }

    public ChatMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ChatMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated children become children of this layout and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.xx_layout_chat_msg, this,true);

        msgList = (MsgRecyclerView) findViewById(R.id.chat_msg_list_rv);
        newMsgView = (TextView) findViewById(R.id.chat_new_msg_tv);

        layoutManager = new LinearLayoutManager(getContext());
        msgList.setScrollAbleListener(this);
        msgList.setLayoutManager(layoutManager);

        // The same layout manager is handed to the adapter, and this view is its listener for
        // reach-end and new-message callbacks.
        adapter = new ChatMsgAdapter(layoutManager,this);
        msgList.setAdapter(adapter);

        newMsgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the last adapter item and then clears the unread count and hides the
                // badge, because a jump may not trigger the adapter's own reach-end callback.
                layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                onReachEnd();
            }
        });

        // Fired from the constructor, usually before setLiveRoomInfo, which is why the title line
        // is handled through titleSent.
        requestStartMsgs();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events arrive only while attached; registration pairs with the unregister in
        // onDetachedFromWindow, so a detached layout stops updating.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * Gift messages for this room are added unless flagged isLocalSend; a null result from the
     * event adds nothing.
     */
    public void onEventMainThread(GiftMsgEvent event) {
        XYMsg xyGiftMsg = event.getXyGiftMsg(getRoomId());
        if (xyGiftMsg != null && !xyGiftMsg.isLocalSend) {
            adapter.addGiftMsg(xyGiftMsg);
        }
    }

    public void setTargetFilter(String id, String name) {
        targetId = id;
        targetName = name;
    }

    /**
     * Parses a gift from another room and shows it only when its sender rid equals the logged-in
     * user's rid and its recipient equals targetId or targetName. Example: logged in as rid 123, a
     * message from rid "123" to the current targetName is added; when not logged in currId stays
     * null and every message returns early.
     */
    public void onEventMainThread(OtherRoomGiftMsgEvent event) {
        String msgBody = event.getMsgBody(getRoomId());
        if (null != msgBody) {
            XYMsg<XYMsg.GiftMsg> msg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.GiftMsg>>() {
            }.getType());
            if (msg != null && msg.from != null) {
                String rid = msg.from.rid;
                if (!TextUtils.isEmpty(rid)) {
                    String currId = null;
                    // The cast assumes the Application implements AppServices; any other
                    // Application throws ClassCastException here.
                    AppServices app = (AppServices) getContext().getApplicationContext();
                    if (app.getAccountService() != null && app.getAccountService().isLogin()) {
                        currId = "" + app.getAccountService().getUserInfo().rid;
                    }
                    if (!rid.equals(currId)) {
                        return;
                    }
                    String toId = msg.to;
                    if (!TextUtils.isEmpty(toId) && (toId.equals(targetId) || toId.equals(targetName))) {
                        if (null != adapter) {
                            adapter.addGiftMsg(msg);
                        }
                    }
                }
            }
        }
    }

    public void onEventMainThread(BambooGiftMsgEvent event) {
        String msgBody = event.getMsgBody(getRoomId());
        if (null != msgBody) {
            XYMsg<XYMsg.BambooMsg> msg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.BambooMsg>>() {
            }.getType());
            if (null != msg) {
                adapter.addBambooMsg(msg);
            }
        }
    }

    public void onEventMainThread(GuideMsgEvent event) {
        String msgBody = event.getMsgBody(getRoomId());
        if (null != msgBody) {
            XYMsg<XYMsg.GuideMsg> msg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.GuideMsg>>() {
            }.getType());
            if (null != msg) {
                adapter.addGuideMsg(msg);
            }
        }
    }

    /**
     * The body is parsed as a bare SystemMsg and then wrapped in a new XYMsg of type "system"
     * before it reaches the adapter.
     */
    public void onEventMainThread(SystemMsgEvent event) {
        String msgBody = event.getMsgBody(getRoomId());
        if (null != msgBody) {
            XYMsg.SystemMsg systemMsg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg.SystemMsg>() {
            }.getType());
            if (null != systemMsg) {
                XYMsg<XYMsg.SystemMsg> xyMsg = new XYMsg<>();
                xyMsg.data = systemMsg;
                xyMsg.type = "system";
                adapter.addSystemMsg(xyMsg);
            }
        }
    }

    /**
     * Only plain room entries count: action "enter" with an empty enter text and no hero. Senders
     * whose role_val is 90 are skipped, and the entry becomes the bottom message only when special
     * is empty or "person", or when the sender rid is "3009598".
     */
    public void onEventMainThread(RoomMsgEvent event) {
        XYMsg roomMsg = event.getXyRoomMsg(getRoomId());
        if (null != roomMsg) {
            XYMsg.RoomMsg msg = (XYMsg.RoomMsg) roomMsg.data;
            if (null != msg) {
                if ("enter".equals(msg.action)) {
                    if (TextUtils.isEmpty(msg.enter) && null == msg.hero) {
                        String rid = null;
                        if (roomMsg.from != null) {
                            if (roomMsg.from.role_val == 90) {
                                return;
                            }
                            rid = roomMsg.from.rid;
                        }
                        String special = msg.special;
                        if (TextUtils.isEmpty(special) || "person".equals(special) || "3009598".equals(rid)) {
                            adapter.setBottomMsg(roomMsg);
                            // findViewHolderForAdapterPosition gives null when the last item has
                            // no laid-out view; the footer is refreshed in place only when it is
                            // currently bound.
                            RecyclerView.ViewHolder holder = msgList.findViewHolderForAdapterPosition(adapter.getItemCount() - 1);
                            if (null != holder && holder instanceof ChatMsgAdapter.ChatMsgViewHolder) {
                                ChatMsgAdapter.ChatMsgViewHolder msgViewHolder = (ChatMsgAdapter.ChatMsgViewHolder) holder;
                                if (msgViewHolder.isFooter()) {
                                    adapter.refreshBottomHolder(msgViewHolder);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void onEventMainThread(NoticeMsgEvent event) {
        String msgBody = event.getMsgBody(getRoomId());
        if (null != msgBody) {
            XYMsg<XYMsg.NoticeMsg> msg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.NoticeMsg>>() {
            }.getType());
            if (null != msg) {
                adapter.addNoticeMsg(msg);
            }
        }
    }

    /**
     * Chat messages carry the event's hero bullet status on their data and are added with the
     * logged-in rid, or null when logged out; a null data still adds the message, just without the
     * status.
     */
    public void onEventMainThread(ChatMsgEvent event) {
        XYMsg chatMsg = event.getXyChatMsg(getRoomId());

        if (null != chatMsg) {
            XYMsg.ChatMsg msg = (XYMsg.ChatMsg) chatMsg.data;
            if (null != msg) {
                msg.mHeroBulletNeatStatus = event.mHeroBulletNeatStatus;
            }
            String myRid = null;
            AppServices app = (AppServices) getContext().getApplicationContext();
            if (app.getAccountService() != null && app.getAccountService().isLogin()) {
                myRid = app.getAccountService().getUserInfo().rid + "";
            }
            adapter.addChatMsg(chatMsg,myRid);
        }
    }

    public void setGiftTemplateController(GiftTemplateController giftController) {
        adapter.setGiftController(giftController);
    }

    /**
     * A null info changes nothing, not even the stored room id. The title line is added here only
     * when the start callback has already run without room info, and titleSent then goes back to
     * true so it is not added twice.
     */
    public void setLiveRoomInfo(RoomBaseInfo info) {
        this.liveRoomInfo = info;

        if(null != liveRoomInfo) {
            if (!titleSent) {
                List<XYMsg.SystemMsg> list = new ArrayList<>();

                RoomInfo room = info.getRoominfo();
                if(null != room) {
                    String title = room.getName();

                    XYMsg.SystemMsg msg = new XYMsg.SystemMsg();
                    msg.text = "直播主题：" + title;
                    msg.style = "lv1";
                    msg.color = "#ffda81";
                    list.add(msg);
                }

                // When RoomInfo is null the list is empty, yet titleSent still becomes true, so no
                // later call adds the title.
                adapter.addSystemMsgs(list);
                titleSent = true;
            }
            // The adapter gets the room id on every non-null info, not just the first.
            adapter.setRoomId(getRoomId());
        }
    }

    /**
     * Returns the xid of the current room, or null when liveRoomInfo or its RoomInfo is missing.
     */
    private String getRoomId() {
        String xid = null;

        if(null != liveRoomInfo) {
            RoomInfo roomInfo = liveRoomInfo.getRoominfo();
            if(null != roomInfo) {
                xid = roomInfo.getXid();
            }
        }

        return xid;
    }

    private void requestStartMsgs() {
        Api.getService(XingYanApi.class).requestAppStartMsg().startSub(new XYObserver<List<XYMsg.SystemMsg>>() {

            // Only defers to XYObserver's default error handling; on error no start messages or
            // title are added and titleSent keeps its value.
            @Override
            public void onApiError(int code, String message, String session) {
                super.onApiError(code, message, session);
            }

            @Override
            public void onSuccess(List<XYMsg.SystemMsg> m) {
                // A null list adds nothing and leaves titleSent true, so in that case no title
                // line is added later either.
                if(null != m) {
                    if (null != liveRoomInfo) {
                        RoomInfo room = liveRoomInfo.getRoominfo();
                        if(null != room) {
                            String title = room.getName();

                            XYMsg.SystemMsg msg = new XYMsg.SystemMsg();
                            msg.text = "直播主题：" + title;
                            msg.style = "lv1";
                            msg.color = "#ffda81";
                            // The title is appended after the server messages, so it shows below
                            // them in the same batch.
                            m.add(msg);
                        } else {
                            // Deferred: setLiveRoomInfo adds the title once room info arrives.
                            titleSent = false;
                        }
                    } else {
                        titleSent = false;
                    }
                    adapter.addSystemMsgs(m);
                }
            }
        });
    }

    @Override
    public void onReachEnd() {
        // Called by the adapter when the list reaches its end and by the badge click; it resets
        // the count so the next batch starts from zero.
        unreadCount = 0;

        newMsgView.setVisibility(GONE);
    }

    @Override
    public void onNewMessages(int newMsgCount) {
        // Counts build up until onReachEnd: batches of 2 then 3 make the badge show 5.
        unreadCount += newMsgCount;

        newMsgView.setText(getContext().getString(R.string.xx_chat_tab_new_msg_txt,unreadCount));
        newMsgView.setVisibility(VISIBLE);
    }

    @Override
    public void onScrollableChanged(boolean scrollable) {
        // The recycler reports whether scrolling is possible, and the adapter's auto-scroll is
        // switched to match.
        adapter.setAutoScroll(scrollable);
    }
}
