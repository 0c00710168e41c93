/*
 * Hosts a room's public chat. It pairs a RecyclerView, using a reversed LinearLayoutManager and
 * backed by ChatMsgListAdapter, with a tip view for unread and @-mention messages. While attached
 * to a window it registers on XYEventBus and passes each message event, scoped by roomId, into the
 * adapter; gifts from other rooms and guardian purchases get extra room checks first. The adapter
 * reports back through the ChatMsgListener callbacks, which show, relabel or hide the tip, and a
 * pending @-mention in pendingAtMsg takes priority over the unread count. setRoomInfo starts a
 * single fetch of startup system messages guarded by two flags, and reset clears both flags and
 * the list.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.bean.BulletConf;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.biz.redpacket.SpaceItemDecoration;
import tv.panda.hudong.library.eventbus.BambooGiftMsgEvent;
import tv.panda.hudong.library.eventbus.BuyGuardianMsgEvent;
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
import tv.panda.hudong.library.statistic.StatisticController;
import tv.panda.hudong.library.utils.GsonUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.adapter.ChatMsgListAdapter;
import tv.panda.hudong.xingyan.liveroom.view.listener.SystemMsgListener;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;
import tv.panda.videoliveplatform.model.UserInfo2;

public class ChatMsgLayoutNew extends RelativeLayout implements ChatMsgListAdapter.ChatMsgListener {
    private RecyclerView               recyclerView;
    private TextView                   newMsgTextView;
    private ChatMsgListAdapter         adapter; //主要用于控制房间内公聊的 适配器
    private LinearLayoutManager        layoutManager;
    /**
     * Gifts from other rooms are shown only when their target room equals one of these two ids.
     */
    private String                     relatedRoomId;
    private String                     secondRelatedRoomId;
    /**
     * systemMsgLoading is true while a request is outstanding, and systemMsgLoaded becomes true
     * once startup messages reach the handler; together they stop setRoomInfo from sending a
     * second request.
     */
    private boolean                    systemMsgLoaded;
    private boolean                    systemMsgLoading;
    private String                     roomId;
    private String                     roomTitle;

    /**
     * The @-mention the tip currently points at. While it is non-null, unread-count updates leave
     * the tip alone, and a tip click scrolls to this message.
     */
    private XYMsg                      pendingAtMsg;
    private BulletConf                 bulletConf;
    private SystemMsgListener          chatMsgViewListener;
    /**
     * When true, startup system messages lose their action before display and the adapter runs in
     * compact mode.
     */
    private boolean                    isAnchor=false;

    public ChatMsgLayoutNew(Context context) {
        this(context, null);
    }

    public ChatMsgLayoutNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMsgLayoutNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdapter();
    }

    /**
     * Runs from the constructor, so the adapter and layout manager exist before inflation finishes
     * and every setter can forward to the adapter at once; onFinishInflate later attaches both to
     * the RecyclerView.
     */
    private void initAdapter() {
        layoutManager = new LinearLayoutManager(getContext());
        // With reverse layout, position 0 is drawn at the bottom edge. Scrolling to position 0
        // returns the list to its bottom, and a first visible position above 0 means the user has
        // scrolled away from it.
        layoutManager.setReverseLayout(true);
        adapter = new ChatMsgListAdapter( layoutManager, this);
        if (bulletConf != null) {
            adapter.setBulletConf(bulletConf);
        }
    }

    /**
     * isAnchor is also read when the startup messages arrive, so it only has to be set before that
     * response is handled, not before setRoomInfo.
     */
    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor=isAnchor;
        if (adapter != null) {
            adapter.setCompactMode(isAnchor);
        }
    }

    public  void  setChatMsgView(SystemMsgListener listener){
            this.chatMsgViewListener=listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = (RecyclerView) findViewById(R.id.chat_msg_list_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new SpaceItemDecoration(4.77f));
        recyclerView.setAdapter(adapter);
        newMsgTextView = (TextView) findViewById(R.id.new_msg_tv);
        newMsgTextView.setOnClickListener(view -> onNewMsgTipClick(view));
    }

    /**
     * Scrolls to position 0 unless a pending @-mention is found at an index above 0, in which case
     * it scrolls to that message. For example, an index of 5 scrolls to 5, while an index of 0 or
     * less falls back to 0.
     */
    private void onNewMsgTipClick(View view) {
        StatisticController.getInstance().NewInformationAlert("0");
        int position = 0;
        if (hasPendingAtMsg()) {
            int index = adapter.indexOfMsg(pendingAtMsg);
            if (index > 0) {
                position = index;
            }
        }
        layoutManager.smoothScrollToPosition(recyclerView, null, position);
    }

    /**
     * roomId is stored before the request, so event filtering uses it at once. roomTitle is read
     * only when the response arrives, so the title set last before then is the one shown.
     */
    public void setRoomInfo(String roomId, String roomTitle) {
        this.roomId = roomId;
        this.roomTitle = roomTitle;
        if (!systemMsgLoaded && !systemMsgLoading) {
            systemMsgLoading = true;
            loadStartMsgs();
        }
    }

    public void setRelatedRoomIds(String relatedRoomId, String secondRelatedRoomId) {
        this.relatedRoomId = relatedRoomId;
        this.secondRelatedRoomId = secondRelatedRoomId;
    }

    public void setGiftTemplateController(GiftTemplateController controller) {
        adapter.setGiftTemplateController(controller);
    }

    /**
     * A null list or a failed request adds nothing and leaves systemMsgLoaded false, so the next
     * setRoomInfo requests the messages again.
     */
    private void loadStartMsgs() {
        // The result list is changed in place: entries may lose their action, and a title entry is
        // appended before the whole list goes to the adapter.
        Api.getService(XingYanApi.class).requestAppStartMsg().startSub(new XYObserver<List<XYMsg.SystemMsg>>() {
            @Override
            public void onSuccess(List<XYMsg.SystemMsg> msgs) {
                systemMsgLoading = false;
                handleSystemMsgs(msgs);
            }

            @Override
            public void onApiError(int code, String message, String errorResult) {
                systemMsgLoading = false;
            }

            @Override
            public void onFailure(Throwable e) {
                systemMsgLoading = false;
            }

            public void handleSystemMsgs(List<XYMsg.SystemMsg> msgs) {
                if (msgs != null) {
                    // In anchor mode each message's action is set to null, and the list is then
                    // refilled with the same entries in the same order.
                    if(isAnchor) {
                        List<XYMsg.SystemMsg> systemMsg = new ArrayList<XYMsg.SystemMsg>();
                        for (XYMsg.SystemMsg msg : msgs) {
                            msg.action =null;
                            systemMsg.add(msg);
                        }
                        msgs.clear();
                        msgs.addAll(systemMsg);
                    }
                    // A title entry is built from roomTitle with a fixed color and appended after
                    // the fetched messages, so it is the last one passed to the adapter.
                    XYMsg.SystemMsg roomTitleMsg = new XYMsg.SystemMsg();
                    roomTitleMsg.text = "直播主题：" + roomTitle;
                    roomTitleMsg.color = "#ffda81";
                    msgs.add(roomTitleMsg);
                    if (adapter != null) {
                        adapter.addSystemMsgs(msgs);
                    }
                    // This is set even when the adapter is null, so no further request is made
                    // until reset clears it.
                    systemMsgLoaded = true;
                    // The listener hears about the messages only after they have been handed to
                    // the adapter.
                    if(chatMsgViewListener != null) {
                        chatMsgViewListener.notifySystemMsg();
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Events are received only between attach and detach; the unregister call in
        // onDetachedFromWindow ends delivery to this view.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().unregister(this);
    }

    /**
     * Each onEventMainThread overload takes one event type from the bus and hands its content for
     * the current roomId to the adapter. GiftMsg and RoomMsg results go in without a null check,
     * while string bodies are skipped when null.
     */
    public void onEventMainThread(GiftMsgEvent giftMsgEvent) {
        if (adapter != null) {
            adapter.addGiftMsg(giftMsgEvent.getXyGiftMsg(roomId));
        }
    }

    /**
     * Parses the body with Gson and shows the gift only when its target room is non-empty, equals
     * one of the two related ids, and either is the current room or has a sender rid that matches
     * the logged-in user. Example: with roomId "A" and related ids "A" and "B", a gift to "A" is
     * shown, a gift to "B" only if sent by the logged-in user, and a gift to "C" never.
     */
    public void onEventMainThread(OtherRoomGiftMsgEvent otherRoomGiftMsgEvent) {
        String msgBody = otherRoomGiftMsgEvent.getMsgBody(roomId);
        if (msgBody != null) {
            XYMsg<XYMsg.GiftMsg> msg = GsonUtil.fromJson(msgBody, new TypeToken<XYMsg<XYMsg.GiftMsg>>() {
            }.getType());
            if (msg != null) {
                String toId = msg.to;
                if (!TextUtils.isEmpty(toId)
                        && (toId.equals(relatedRoomId) || toId.equals(secondRelatedRoomId))
                        && (toId.equals(roomId) || (msg.from != null && !TextUtils.isEmpty(msg.from.rid) && msg.from.rid.equals(getLoginUserRid())))) {
                    if (adapter != null) {
                        adapter.addGiftMsg(msg);
                    }
                }
            }
        }
    }

    public void onEventMainThread(BambooGiftMsgEvent bambooGiftMsgEvent) {
       String msgBody = bambooGiftMsgEvent.getMsgBody(roomId);
        if (msgBody != null) {
            if (adapter != null) {
                adapter.addBambooMsg(msgBody);
            }
        }
    }

    public void onEventMainThread(SystemMsgEvent systemMsgEvent) {
        String msg = systemMsgEvent.getMsgBody(roomId);
        if (msg != null) {
            if (adapter != null) {
                adapter.addSystemMsg(msg);
            }
        }
    }

    public void onEventMainThread(RoomMsgEvent roomMsgEvent) {
        if (adapter != null) {
            adapter.onRoomEnterMsg(roomMsgEvent.getXyRoomMsg(roomId));
        }
    }

    public void onEventMainThread(NoticeMsgEvent noticeMsgEvent) {
        String msg = noticeMsgEvent.getMsgBody(roomId);
        if (msg != null) {
            if (adapter != null) {
                adapter.addNoticeMsg(msg);
            }
        }
    }

    /**
     * The whole event goes to the adapter together with roomId, so any room check happens there.
     */
    public void onEventMainThread(ChatMsgEvent chatMsgEvent) {
        if (adapter != null) {
            adapter.onChatMsgEvent(chatMsgEvent, roomId);
        }
    }

    public void onEventMainThread(GuideMsgEvent guideMsgEvent) {
        String guideMsg = guideMsgEvent.getMsgBody(roomId);
        if (guideMsg != null) {
            if (adapter != null) {
                adapter.addGuideMsg(guideMsg);
            }
        }
    }

    /**
     * The parsed message is shown only when its xid equals roomId; while roomId is null, no
     * guardian message is shown.
     */
    public void onEventMainThread(BuyGuardianMsgEvent buyGuard) {
        String buyGuardMsg = buyGuard.getMsgBody(roomId);
        if (buyGuardMsg != null) {
            XYMsg.BuyGuardianMsg guardianMsg = GsonUtil.fromJson(buyGuardMsg, new TypeToken<XYMsg.BuyGuardianMsg>() {
            }.getType());
            if (guardianMsg != null) {
                String curId = guardianMsg.xid;
                if (roomId != null && roomId.equals(curId)) {
                    if (adapter != null) {
                        adapter.addBuyGuardMsg(guardianMsg);
                    }
                }
            }
        }
    }

    /**
     * Drops the pending @-mention and fades the tip out only if it was visible, so a clear with
     * the tip hidden starts no animation.
     */
    @Override
    public void onListCleared() {
        pendingAtMsg = null;
        if(newMsgTextView.getVisibility() == View.VISIBLE) {
            newMsgTextView.setVisibility(GONE);
            newMsgTextView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_out));
        }
    }

    /**
     * Ignored while an @-mention is pending, so the tip keeps its @ text; a count of 0 leaves the
     * tip as it is. The tip's height goes into margin only on the call that makes the tip visible,
     * and clearAnimation stops any running fade-out before the fade-in.
     */
    @Override
    public void onUnreadChanged(int unreadCount) {
        if(!hasPendingAtMsg() && unreadCount != 0) {
            int margin = 0;
            if (newMsgTextView.getVisibility() != VISIBLE) {
                newMsgTextView.setVisibility(View.VISIBLE);
                newMsgTextView.clearAnimation();
                newMsgTextView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_in));
                margin = getResources().getDimensionPixelSize(R.dimen.new_msg_tv_height);
            }
            newMsgTextView.setText(getContext().getString(R.string.new_msg_txt, String.valueOf(unreadCount)));
            // Only when the list is scrolled away from position 0, it is placed one item past the
            // first visible one with offset -margin. Example: a tip height of 40, a first visible
            // item bottom of 1010 and a list height of 1000 give margin 40 + 10 = 50 on the call
            // that shows the tip; on later calls margin is just 10.
            synchronized (this) {
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition > 0) {
                    View firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                    margin += firstVisibleItemView.getBottom() - recyclerView.getHeight();
                    layoutManager.scrollToPositionWithOffset(firstVisibleItemPosition + 1, -margin);
                }
            }
        }
    }

    /**
     * Always takes over the tip: the @ text replaces any unread count, then the same repositioning
     * as in onUnreadChanged follows.
     */
    @Override
    public void onAtMeMsg(XYMsg xyMsg) {
        pendingAtMsg = xyMsg;
        int margin = 0;
        if(newMsgTextView.getVisibility() != VISIBLE) {
            newMsgTextView.setVisibility(VISIBLE);
            newMsgTextView.clearAnimation();
            newMsgTextView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_in));
            margin = getResources().getDimensionPixelSize(R.dimen.new_msg_tv_height);
        }
        newMsgTextView.setText(getContext().getString(R.string.at_msg_txt));
        synchronized (this) {
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            if (firstVisibleItemPosition > 0) {
                View firstVisibleItemView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                margin += firstVisibleItemView.getBottom() - recyclerView.getHeight();
                layoutManager.scrollToPositionWithOffset(firstVisibleItemPosition + 1, -margin);
            }
        }
    }

    /**
     * Acts only when the shown message is the very same instance as pendingAtMsg. The tip then
     * falls back to the unread count if any messages remain unread, or fades out if none do.
     */
    @Override
    public void onChatMsgShown(XYMsg xyMsg, int unreadCount) {
        if(pendingAtMsg == xyMsg) {
            pendingAtMsg = null;
            if (unreadCount > 0) {
                onUnreadChanged(unreadCount);
            } else {
                if(newMsgTextView.getVisibility() == VISIBLE) {
                    newMsgTextView.setVisibility(GONE);
                    newMsgTextView.clearAnimation();
                    newMsgTextView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_out));
                }
            }
        }
    }

    private boolean hasPendingAtMsg() {
        return pendingAtMsg != null;
    }

    /**
     * Clearing both flags lets the next setRoomInfo fetch startup messages again.
     */
    public void reset() {
        systemMsgLoaded = false;
        systemMsgLoading = false;
        if (adapter != null) {
            adapter.clearMsgs();
        }
    }

    public void setBulletconf(BulletConf bulletConf) {
        this.bulletConf = bulletConf;
        if (adapter != null) {
            adapter.setBulletConf(bulletConf);
        }
    }

    /**
     * Returns null when there is no context, no account service, no login or no user info;
     * otherwise it returns the user's rid as a string. The application context must implement
     * AppServices, or the cast throws ClassCastException.
     */
    private String getLoginUserRid() {
        PlayerService accountService ;
        if (getContext() == null) {
            return null;
        } else {
            accountService = ((AppServices) getContext().getApplicationContext()).getAccountService();
            if (accountService == null) {
                return null;
            }else {
                if (accountService.isLogin()) {
                    UserInfo2 userInfo = accountService.getUserInfo();
                    return userInfo == null ? null : String.valueOf(userInfo.rid);
                } else {
                    return null;
                }
            }
        }
    }
}
