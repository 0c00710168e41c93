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
import java.util.Iterator;
import java.util.List;

import tv.panda.hudong.library.bean.BulletConf;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.eventbus.BambooGiftMsgEvent;
import tv.panda.hudong.library.eventbus.BuyGuardianMsgEvent;
import tv.panda.hudong.library.eventbus.ChatMsgEvent;
import tv.panda.hudong.library.eventbus.GiftMsgEvent;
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
import tv.panda.hudong.xingyan.liveroom.adapter.ChatMsgAdapter;
import tv.panda.hudong.xingyan.liveroom.view.callback.ChatMsgCallback;

/**
 * Chat list for one live room. It takes bus events only while attached, keeps only messages for
 * the current room, and shows a tip bar for unread messages or a pending @ message.
 */
public class ChatMsgLayout extends RelativeLayout implements ChatMsgAdapter.ChatMsgListener {

    private RecyclerView recyclerView;
    private TextView newMsgTv;

    private LinearLayoutManager layoutManager;
    private ChatMsgAdapter adapter;
    private String roomId;
    private String roomTitle;
    private String ownerId;
    private String ownerName;

    private BulletConf bulletConf;

    private boolean isAnchor = false;
    private XYMsg atMsg;

    private boolean startMsgLoaded;
    private ChatMsgCallback chatMsgCallback;

    public ChatMsgLayout(Context context) {
        this(context, null);
    }

    public ChatMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAdapter();
    }

    private void initAdapter() {
        layoutManager = new LinearLayoutManager(getContext());
        // With reverse layout, adapter position 0 sits at the bottom edge. Scrolling to position 0
        // therefore brings the list back to its bottom.
        layoutManager.setReverseLayout(true);
        adapter = new ChatMsgAdapter(layoutManager, this);

        if (bulletConf != null) {
            adapter.setBulletConf(bulletConf);
        }
    }

    public void setIsAnchor(boolean isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setChatMsgView(ChatMsgCallback chatMsgView) {
        this.chatMsgCallback = chatMsgView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        recyclerView = (RecyclerView) findViewById(R.id.chat_msg_list_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        newMsgTv = (TextView) findViewById(R.id.new_msg_tv);
        newMsgTv.setOnClickListener(this::onNewMsgClick);
    }

    /**
     * Scrolls to the pending @ message if there is one, otherwise to position 0 at the bottom.
     */
    private void onNewMsgClick(View v) {
        StatisticController.getInstance().NewInformationAlert("0");
        int msgPosition = 0;
        if (hasAtMsg()) {
            msgPosition = adapter.getMsgPosition(atMsg);
            // A negative position (message not found) falls back to the bottom of the list.
            if (msgPosition <= 0) {
                msgPosition = 0;
            }
        }
        layoutManager.smoothScrollToPosition(recyclerView, null, msgPosition);
    }

    /**
     * Start messages load once per room. The flag is cleared only by resetState, so setting the
     * room again without a reset does not reload them.
     */
    public void setRoomInfo(String roomId, String roomTitle) {
        this.roomId = roomId;
        this.roomTitle = roomTitle;

        if (!startMsgLoaded) {
            loadStartMsgs();
        }
    }

    public void setOwnerInfo(String ownerId, String ownerName) {
        this.ownerId = ownerId;
        this.ownerName = ownerName;
    }

    public void setGiftTemplateController(GiftTemplateController template) {
        adapter.setGiftTemplateController(template);
    }


    private void loadStartMsgs() {
        Api.getService(XingYanApi.class).requestAppStartMsg().startSub(new XYObserver() {
            @Override
            public void onSuccess(Object data) {
                // The response is treated as a list of SystemMsg without checking, and the list
                // itself is changed in place.
                handleStartMsgs((List)data);
            }

            public void handleStartMsgs(List<XYMsg.SystemMsg> data) {
                if (data != null) {
                    // For the anchor, every start message has its action cleared before display.
                    if (isAnchor) {
                        List temp = new ArrayList();
                        Iterator iterator = data.iterator();
                        XYMsg.SystemMsg localSystemMsg;
                        while (iterator.hasNext()) {
                            localSystemMsg = (XYMsg.SystemMsg) iterator.next();
                            localSystemMsg.action = null;
                            temp.add(localSystemMsg);
                        }
                        data.clear();
                        data.addAll(temp);
                    }

                    // 结尾塞一条Title
                    XYMsg.SystemMsg localSystemMsg = new XYMsg.SystemMsg();
                    // roomTitle is read when the response arrives, not when the request is sent. A
                    // null title prints as the text "null".
                    localSystemMsg.text = "直播主题："+roomTitle;
                    localSystemMsg.color = "#ffda81";
                    data.add(localSystemMsg);
                    if (adapter != null) {
                        adapter.addSystemMsgs(data);
                    }
                    // Set only after a non-null response, so a null response leaves the flag false
                    // and the next setRoomInfo requests again.
                    startMsgLoaded = true;

                    if (chatMsgCallback != null) {
                        chatMsgCallback.notifySystemMsg();
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is tied to attachment, so the onEventMainThread handlers below never run
        // while detached.
        XYEventBus.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        XYEventBus.getEventBus().unregister(this);
    }

    public void onEventMainThread(GiftMsgEvent event) {
        String msgBody = event.getMsgBody(roomId);
        if (msgBody != null && adapter != null) {
            adapter.addGiftMsg(msgBody);
        }
    }

    /**
     * Gifts from other rooms are shown only when the recipient equals the owner id or owner name.
     * Until setOwnerInfo is called, nothing matches and every such gift is dropped.
     */
    public void onEventMainThread(OtherRoomGiftMsgEvent event) {
        String msgBody = event.getMsgBody(roomId);
        if (msgBody != null) {
            TypeToken<XYMsg<XYMsg.GiftMsg>> type = new TypeToken<XYMsg<XYMsg.GiftMsg>>() {
            };
            XYMsg msg = GsonUtil.fromJson(msgBody, type.getType());
            if (msg != null) {
                String to = msg.to;
                if (!TextUtils.isEmpty(to)) {
                    // 只能送给Owner ，ID&&昵称都可以
                    if ((to.equals(ownerId) || to.equals(ownerName)) && adapter != null) {
                        adapter.addGiftMsg(msgBody);
                    }
                }
            }
        }
    }

    public void onEventMainThread(BambooGiftMsgEvent event) {
        String msgBody = event.getMsgBody(roomId);
        if (msgBody != null && adapter != null) {
            adapter.addBambooGiftMsg(msgBody);
        }
    }

    public void onEventMainThread(SystemMsgEvent event) {
        String msgBody = event.getMsgBody(roomId);
        if (msgBody != null && adapter != null) {
            adapter.addSystemMsg(msgBody);
        }
    }

    public void onEventMainThread(RoomMsgEvent event) {
        String msgBody = event.getMsgBody(roomId);
        if (msgBody != null && adapter != null) {
            adapter.addRoomMsg(msgBody);
        }
    }

    public void onEventMainThread(NoticeMsgEvent event) {
        String msgBody = event.getMsgBody(roomId);
        if (msgBody != null && adapter != null) {
            adapter.addNoticeMsg(msgBody);
        }
    }

    public void onEventMainThread(ChatMsgEvent event) {
        String msgBody = event.getMsgBody(roomId);
        if (msgBody != null && adapter != null) {
            adapter.addChatMsg(msgBody);
        }
    }

    public void onEventMainThread(BuyGuardianMsgEvent event) {
        String msgBody = event.getMsgBody(roomId);
        if (msgBody != null) {
            TypeToken<XYMsg.BuyGuardianMsg> type = new TypeToken<XYMsg.BuyGuardianMsg>() {
            };
            XYMsg.BuyGuardianMsg msg = GsonUtil.fromJson(msgBody, type.getType());
            if (msg != null) {
                String rid = msg.xid;
                // Kept only when the message's xid equals this room's id. A null roomId drops
                // every guardian message.
                if (roomId != null && roomId.equals(rid) && adapter != null) {
                    adapter.addBuyGuardianMsg(msg);
                }
            }
        }
    }

    @Override
    public void hideNewMsgTip() {
        if (newMsgTv.getVisibility() == View.VISIBLE) {
            newMsgTv.setVisibility(View.GONE);
            newMsgTv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_out));
        }
    }

    /**
     * A pending @ tip takes priority, and a zero count shows nothing. Otherwise the tip text is
     * replaced with the new count.
     */
    @Override
    public void showNewMsgTip(int msgCount) {
        if (hasAtMsg() || msgCount == 0) {
            return;
        }
        int offset = 0;
        if (newMsgTv.getVisibility() != View.VISIBLE) {
            // 加载widget，vertical space
            newMsgTv.setVisibility(View.VISIBLE);
            newMsgTv.clearAnimation();
            newMsgTv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_in));
            // On first show, the tip's own height is added to the shift so the list moves up by
            // the space the tip takes.
            offset = getResources().getDimensionPixelSize(R.dimen.new_msg_tv_height);
        }
        newMsgTv.setText(getContext().getString(R.string.new_msg_txt, String.valueOf(msgCount)));

        synchronized (this) {
            // With reverse layout this is the bottom-most visible item. A value above 0 means the
            // user has scrolled away from the bottom, and only then is the list re-anchored.
            // Example: tip 40 px, item bottom 1010, list height 1000 gives offset 50, passed as
            // -50.
            int lastPosition = layoutManager.findFirstVisibleItemPosition();
            if (lastPosition > 0) {
                View lastView = layoutManager.findViewByPosition(lastPosition);
                offset += lastView.getBottom() - recyclerView.getHeight();

                layoutManager.scrollToPositionWithOffset(lastPosition + 1, -offset);
            }
        }
    }

    @Override
    public void showAtMsgTip(XYMsg msg) {
        // Recording the message blocks showNewMsgTip and makes this message the click target until
        // onAtMsgRemoved clears it.
        atMsg = msg;
        int offset = 0;
        if (newMsgTv.getVisibility() != View.VISIBLE) {
            // 加载widget，vertical space
            newMsgTv.setVisibility(View.VISIBLE);
            newMsgTv.clearAnimation();
            newMsgTv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_in));
            offset = getResources().getDimensionPixelSize(R.dimen.new_msg_tv_height);
        }
        newMsgTv.setText(getContext().getString(R.string.at_msg_txt));

        synchronized (this) {
            int lastPosition = layoutManager.findFirstVisibleItemPosition();
            if (lastPosition > 0) {
                View lastView = layoutManager.findViewByPosition(lastPosition);
                offset += lastView.getBottom() - recyclerView.getHeight();

                layoutManager.scrollToPositionWithOffset(lastPosition + 1, -offset);
            }
        }
    }

    @Override
    public void onAtMsgRemoved(XYMsg msg, int unReadMsgCount) {
        // Compared by identity, so only the exact tracked instance clears the tip. Any remaining
        // unread count then replaces it with a count tip.
        if (atMsg == msg) {
            atMsg = null;
            if (unReadMsgCount > 0) {
                // 剩余消息
                showNewMsgTip(unReadMsgCount);
            } else {
                if (newMsgTv.getVisibility() == View.VISIBLE) {
                    newMsgTv.setVisibility(View.GONE);
                    newMsgTv.clearAnimation();
                    newMsgTv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_out));
                }
            }
        }
    }

    private boolean hasAtMsg() {
        return (atMsg != null);
    }

    /**
     * Clears the start flag so the next setRoomInfo reloads the start messages into the emptied
     * adapter.
     */
    public void resetState() {
        startMsgLoaded = false;
        if (adapter != null) {
            adapter.clear();
        }
    }

    public void setBulletconf(BulletConf bulletConf) {
        this.bulletConf = bulletConf;
        if (adapter != null) {
            adapter.setBulletConf(bulletConf);
        }
    }
}
