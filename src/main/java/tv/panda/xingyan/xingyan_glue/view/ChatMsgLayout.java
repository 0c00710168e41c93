/*
 * Hosts the live-room chat list: a RecyclerView fed by a ChatMsgAdapter, plus a tappable tip that
 * reports unseen messages or a pending @-message. startRenderRoomMsg stores the room xid and
 * requests the opening danmu list, which onResponse hands to the adapter. After that, the
 * event-bus handlers pass each message body fetched under that xid to the adapter. The adapter
 * calls back through onNewMsg, onNewAtMsg, onScrollToAtMsg and onScrollToFirstPosition to show,
 * update or hide the tip. The pending @-message in xyMsg decides both the tip text and where a tap
 * on the tip scrolls.
 */
package tv.panda.xingyan.xingyan_glue.view;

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

import java.util.List;

import tv.panda.network.listener.ResponseListener;
import tv.panda.videoliveplatform.VideoLiveApplication;
import tv.panda.xingyan.lib.logger.XYLogger;
import tv.panda.xingyan.xingyan_glue.R;
import tv.panda.xingyan.xingyan_glue.adapter.ChatMsgAdapter;
import tv.panda.xingyan.xingyan_glue.api.AppStartMsgRequest;
import tv.panda.xingyan.xingyan_glue.controller.GiftTemplateController;
import tv.panda.xingyan.xingyan_glue.controller.StatisticController;
import tv.panda.xingyan.xingyan_glue.eventbus.BambooMsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.BuyGuardEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatAtEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatGiftEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatNoticeEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.ChatSystemEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.GiftMsgEvent;
import tv.panda.xingyan.xingyan_glue.eventbus.XYEventBus;
import tv.panda.xingyan.xingyan_glue.model.BulletConf;
import tv.panda.xingyan.xingyan_glue.model.ResultBase;
import tv.panda.xingyan.xingyan_glue.model.XYMsg;
import tv.panda.xingyan.xingyan_glue.utils.JsonUtils2;

public class ChatMsgLayout extends RelativeLayout implements ResponseListener, ChatMsgAdapter.ChatMsgAdapterListener {

    private static final String TAG = "ChatMsgLayout";

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private TextView new_msg_tv;
    private ChatMsgAdapter mChatMsgListAdapter;
    private BulletConf bulletconf;
    /**
     * Both names the start-message request and selects its branch in onResponse.
     */
    private static final String REQUESTAPPSTARTMSG = "REQUESTAPPSTARTMSG";
    /**
     * Room id set by startRenderRoomMsg and null until then; every event handler passes it to
     * getMsgBody.
     */
    private String xid;
    /**
     * Lets insertRoomNameDanmuMsg add the room-name line at most once until
     * setInsertRoomNameDanmuMsg resets it.
     */
    private boolean mIsInsertRoomNameDanmuMsg;

    public ChatMsgLayout(Context context) {
        this(context, null);
    }

    public ChatMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from the constructors, before inflation finishes, so the layout manager and adapter
     * already exist when onFinishInflate wires them to the RecyclerView.
     */
    private void init() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.b(true);
        mChatMsgListAdapter = new ChatMsgAdapter(linearLayoutManager, this);
        if (bulletconf != null) {
            mChatMsgListAdapter.setBulletConf(bulletconf);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both the list and the tip come from inflated children, so the layout must contain both
        // ids; every callback that touches new_msg_tv depends on this having run.
        recyclerView = (RecyclerView) findViewById(R.id.chat_msg_list_recyclerview);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mChatMsgListAdapter);
        new_msg_tv = (TextView) findViewById(R.id.new_msg_tv);
        new_msg_tv.setOnClickListener(this::onNewMsgClick);
    }

    /**
     * Scrolls to position 0 unless an @-message is pending, in which case it targets that
     * message's adapter position; a zero or negative result, such as -1, becomes 0.
     */
    final void onNewMsgClick(View v) {
        StatisticController.getInstance().NewInformationAlert("0");
        int position = 0;
        if (hasAtMsg()) {
            position = mChatMsgListAdapter.getMsgPosition(xyMsg);
            position = position > 0 ? position : 0;
        }
        linearLayoutManager.smoothScrollToPosition(recyclerView, null, position);
    }

    /**
     * Sets the xid the event handlers match against and sends the start-message request whose
     * reply arrives in onResponse.
     */
    public void startRenderRoomMsg(String xid) {
        this.xid = xid;
        requestAppStartMsg();
    }
    
    /**
     * Adds a single room-name line at index count-1, for example index 4 when the adapter holds 5
     * items. An empty name or an empty list inserts nothing and leaves the flag false, so a later
     * call can still insert the line.
     */
    public void insertRoomNameDanmuMsg(String roomName){
		if (!TextUtils.isEmpty(roomName)) {
			XYMsg.DanmuMsg danmuMsg = new XYMsg.DanmuMsg();
			danmuMsg.text = "直播主题：" + roomName;
			danmuMsg.color = "#ffda81";
	        if (mChatMsgListAdapter != null) {
	            int count = mChatMsgListAdapter.getItemCount();
	            if(count>0 && mIsInsertRoomNameDanmuMsg == false){
	            	mChatMsgListAdapter.insertMsg(count-1, danmuMsg);
	            	mIsInsertRoomNameDanmuMsg = true;
	            }
	        }
		}
	}

    public void setGiftTemplateController(GiftTemplateController c) {
        mChatMsgListAdapter.setGiftTemplateController(c);
    }

    /**
     * The cast requires the application object to be a VideoLiveApplication; this view is the
     * listener, and the tag routes the reply to onResponse's matching case.
     */
    private void requestAppStartMsg() {
        AppStartMsgRequest request = new AppStartMsgRequest((VideoLiveApplication) getContext().getApplicationContext(), this);
        request.requestAppStartMsg((VideoLiveApplication) getContext().getApplicationContext(), REQUESTAPPSTARTMSG);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Matched by the event-bus call in onDetachedFromWindow; both pass this view, so the pair
        // has to stay balanced across attach and detach.
        XYEventBus.getEventBus().a(this);
        XYLogger.t(TAG).e("onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        XYEventBus.getEventBus().c(this);
        XYLogger.t(TAG).e("onDetachedFromWindow");
    }

    /**
     * Each handler below fetches the event body under this room's xid and drops the event when
     * that body is null.
     */
    public void onEventMainThread(GiftMsgEvent giftMsgEvent) {
        String msg = giftMsgEvent.getMsgBody(xid);
        if (msg != null && mChatMsgListAdapter != null) {
            mChatMsgListAdapter.addGiftMsg(msg);
        }
    }

    public void onEventMainThread(BambooMsgEvent bambooMsgEvent) {
        String msg = bambooMsgEvent.getMsgBody(xid);
        if (msg != null && mChatMsgListAdapter != null) {
            mChatMsgListAdapter.addBambooMsg(msg);
        }
    }

    public void onEventMainThread(ChatGiftEvent chatGiftEvent) {
        String msg = chatGiftEvent.getMsgBody(xid);
        if (msg != null && mChatMsgListAdapter != null) {
            mChatMsgListAdapter.addChatGiftMsg(msg);
        }
    }

    public void onEventMainThread(ChatNoticeEvent chatNoticeEvent) {
        String msg = chatNoticeEvent.getMsgBody(xid);
        if (msg != null && mChatMsgListAdapter != null) {
            mChatMsgListAdapter.addNoticeMsg(msg);
        }
    }

    public void onEventMainThread(ChatSystemEvent chatSystemEvent) {
        String msg = chatSystemEvent.getMsgBody(xid);
        if (msg != null && mChatMsgListAdapter != null) {
            mChatMsgListAdapter.addSystemMsg(msg);
        }
    }
    public void onEventMainThread(ChatAtEvent chatAtEvent) {
        String msg = chatAtEvent.getMsgBody(xid);
        if (msg != null && mChatMsgListAdapter != null) {
            mChatMsgListAdapter.addAtMsg(msg);
        }
    }

    /**
     * Unlike the other handlers, this one parses the body and adds it only when the message's own
     * xid equals the room xid, so a null room xid drops every such event. The local xid shadows
     * the field.
     */
    public void onEventMainThread(BuyGuardEvent buyGuardEvent) {
        String msg = buyGuardEvent.getMsgBody(xid);
        if (msg != null) {
            XYMsg.BuyGuardianMsg buyGuardianMsg = (XYMsg.BuyGuardianMsg) JsonUtils2.fromJson(msg, new TypeToken<XYMsg.BuyGuardianMsg>() {
            }.getType());
            if (buyGuardianMsg != null) {
                String xid = buyGuardianMsg.xid;
                if (this.xid != null && this.xid.equals(xid) && mChatMsgListAdapter != null) {
                    mChatMsgListAdapter.addBuyGuardianMsg(buyGuardianMsg);
                }
            }
        }

    }

    @Override
    public boolean onResponse(boolean b, String s, String requestNameTag) {
        switch (requestNameTag) {
            case REQUESTAPPSTARTMSG:
                ResultBase<List<XYMsg.DanmuMsg>> base = (ResultBase<List<XYMsg.DanmuMsg>>)
                        JsonUtils2.fromJson(s, new TypeToken<ResultBase<List<XYMsg.DanmuMsg>>>() {
                        }.getType());
                if (base != null) {
                    List<XYMsg.DanmuMsg> msgs = base.getData();
                    if (msgs != null && mChatMsgListAdapter != null) {
                        mChatMsgListAdapter.addDanmuMsgs(msgs);
                    }
                }

                break;
        }
        return false;
    }

    @Override
    public void onScrollToFirstPosition() {
        // The visibility check keeps the fade-out from replaying on a tip that is already hidden.
        if (new_msg_tv.getVisibility() == View.VISIBLE) {
            new_msg_tv.setVisibility(View.GONE);
            new_msg_tv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_out));
        }
    }

    @Override
    public void onNewMsg(int msgCount) {
        // Returns early while an @-message is pending so the @ text is not replaced by a count,
        // and also returns early for a zero count.
        if(hasAtMsg() || msgCount == 0){
            return;
        }
        // Holds the tip's height only when the tip is being shown just now, otherwise 0.
        int addedHeight = 0;
        if (new_msg_tv.getVisibility() != View.VISIBLE) {
            new_msg_tv.setVisibility(View.VISIBLE);
            new_msg_tv.clearAnimation();
            new_msg_tv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_in));
            // height of new msg tip
            addedHeight = getResources().getDimensionPixelSize(R.dimen.new_msg_tv_height);
        }
        new_msg_tv.setText(getContext().getString(R.string.new_msg_txt, String.valueOf(msgCount)));
        synchronized (this) {
            // Example: if the view returned for position has a bottom of 1200, the RecyclerView is
            // 1000 tall and the tip has just appeared at 90, offsetTop is 290 and -290 is passed
            // with position + 1. Nothing changes when position is 0 or less.
            int position = linearLayoutManager.o();
            if (position > 0) {
                int offsetTop = linearLayoutManager.c(position).getBottom() - recyclerView.getHeight();
                offsetTop += addedHeight;
                linearLayoutManager.a(position + 1, -offsetTop);
            }
        }

    }

    /**
     * Pending @-message; while it is non-null the tip shows the @ text and a tap scrolls to this
     * message.
     */
    private XYMsg xyMsg;

    @Override
    public void onNewAtMsg(XYMsg chatMSg) {
        int addedHeight = 0;
        xyMsg = chatMSg;
        if (new_msg_tv.getVisibility() != View.VISIBLE) {
            new_msg_tv.setVisibility(View.VISIBLE);
            new_msg_tv.clearAnimation();
            new_msg_tv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_in));
            // height of new msg tip
            addedHeight = getResources().getDimensionPixelSize(R.dimen.new_msg_tv_height);
        }
        new_msg_tv.setText(getContext().getString(R.string.at_msg_txt));
        synchronized (this) {
            int position = linearLayoutManager.o();
            if (position > 0) {
                int offsetTop = linearLayoutManager.c(position).getBottom() - recyclerView.getHeight();
                offsetTop += addedHeight;
                linearLayoutManager.a(position + 1, -offsetTop);
            }
        }
    }

    @Override
    public void onScrollToAtMsg(XYMsg chatMsg, int msgCount) {
        // Acts only when chatMsg is the very object held in xyMsg, since this is a reference
        // comparison. Clearing xyMsg first lets onNewMsg pass its pending check and switch the tip
        // to the count; with no count, the tip fades out.
        if (xyMsg == chatMsg) {
            xyMsg = null;
            if (msgCount > 0) {
                onNewMsg(msgCount);
            } else {
                if (new_msg_tv.getVisibility() == View.VISIBLE) {
                    new_msg_tv.setVisibility(View.GONE);
                    new_msg_tv.clearAnimation();
                    new_msg_tv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.xy_fade_out));
                }
            }
        }
    }

    private boolean hasAtMsg() {
        return this.xyMsg != null;
    }

    /**
     * Only the adapter is emptied; xyMsg, the tip and the room-name flag keep their state.
     */
    public void clearMsgs() {
        if (mChatMsgListAdapter != null) {
            mChatMsgListAdapter.clear();
        }
    }

    public void setBulletconf(BulletConf bulletconf) {
        this.bulletconf = bulletconf;
        if (mChatMsgListAdapter != null) {
            mChatMsgListAdapter.setBulletConf(bulletconf);
        }
    }

    /**
     * False lets insertRoomNameDanmuMsg add the room-name line again; true blocks it.
     */
    public void setInsertRoomNameDanmuMsg(boolean isInsertRoomNameDanmuMsg) {
		this.mIsInsertRoomNameDanmuMsg = isInsertRoomNameDanmuMsg;
	}

}
