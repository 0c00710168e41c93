/*
 * Runs the activity overlay for a PK vote room. When the room state changes and no PK info is held
 * yet, it asks the presenter for it, and the presenter hands the result back through setPkInfo,
 * which fills a list of up to four hosts. Chat messages of type 5 from the current room then
 * re-request PK info, merge vote counts in place, or drive the lottery panel. Tapping a host opens
 * a vote popup that sends a prop through roomEventListener. This needs a logged-in account and a
 * non-empty gift list set beforehand through setPKGiftList. The popup is closed when the layout
 * leaves fullscreen, when the list is hidden and when the layout is detached.
 */
package com.pridatra.videoliveplatform.pgc.pandago.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.message.model.ChatMessage;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.data.model.GiftListInfo;
import com.pridatra.videoliveplatform.pgc.common.data.model.LottePoolsInfo;
import com.pridatra.videoliveplatform.pgc.common.data.model.PropSendData;
import com.pridatra.videoliveplatform.pgc.common.message.model.LotteEvent;
import com.pridatra.videoliveplatform.pgc.common.view.LotteLayout;
import com.pridatra.videoliveplatform.pgc.common.view.PropSendPopupWindow;
import com.pridatra.videoliveplatform.pgc.eatking2.data.net.request.RoomRequest;
import com.pridatra.videoliveplatform.pgc.eatking2.message.model.PkChangeInfo;
import com.pridatra.videoliveplatform.pgc.pandago.adapter.PandaGoHostListAdapter;
import com.pridatra.videoliveplatform.pgc.pandago.contract.PandaGoActivitiesContract;
import com.pridatra.videoliveplatform.pgc.pandago.data.model.PkInfo;
import com.pridatra.videoliveplatform.pgc.pandago.message.model.VoteChangeInfo;
import com.pridatra.videoliveplatform.pgc.pandago.presenter.PandaGoActivitiesPresenter;
import com.pridatra.videoliveplatform.pgc.pandago.widget.PandaGoVotePopupWindow;
import com.pridatra.videoliveplatform.room.contract.ActivitiesControlContract;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.OnItemChildClickListener;
import tv.panda.uikit.views.decoration.SpaceItemDecoration;
import tv.panda.utils.DimenUtil;
import tv.panda.utils.NumberFormatUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppContext;

public class PandaGoActivitiesControlLayout
        extends ActivitiesControlLayout
        implements View.OnClickListener, PandaGoActivitiesContract.IView {

    private AppContext app;
    private RecyclerView pkListView;
    private ImageView hostSwitchButton;
    private Context context;
    private PandaGoHostListAdapter pkListAdapter;
    /**
     * Stays null until the presenter calls setPkInfo, so every room state change re-requests it
     * until then; vote messages change host counts inside this object.
     */
    private PkInfo pkInfo;
    /**
     * Set from outside through setPKGiftList; the vote popup needs its gifts list to be non-empty
     * and takes gid and price from its gift.
     */
    private GiftListInfo pkGiftList;
    private LotteLayout lotteLayout;
    private OnItemChildClickListener itemClickListener;
    private Handler handler = new Handler();
    /**
     * Built lazily on the first host tap; set back to null either by dismissVoteDialog or by the
     * popup's own dismiss listener.
     */
    private PropSendPopupWindow voteDialog;
    /**
     * Id from the latest lottery start event; draw and result events act only when their id
     * matches it.
     */
    private String lotteRoomId = "";

    public PandaGoActivitiesControlLayout(Context context) {
        super(context);
    }

    public PandaGoActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PandaGoActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_activities_control_pandago;
    }

    @Override
    public void init(@LayoutRes int layoutResId) {
        super.init(layoutResId);
        context = getContext();
        app = (AppContext) context.getApplicationContext();
        // Must run before the listener is attached to the list below, or a null listener would be
        // added.
        initItemClickListener();
        inflate(getContext(), layoutResId, this);
        hostSwitchButton = (ImageView)findViewById(R.id.host_switch_btn);
        hostSwitchButton.setOnClickListener(this);
        pkListView = (RecyclerView) findViewById(R.id.rv_list);
        // Also runs dismissVoteDialog, which does nothing here because no popup exists yet.
        setPkInfoListAndBtnVisible(false);//默认不展开列表
        pkListView.setLayoutManager(new LinearLayoutManager(getContext()));
        pkListAdapter = new PandaGoHostListAdapter(context, app);
        pkListView.setAdapter(pkListAdapter);
        // The 11 dp gap is converted to pixels for the current screen density.
        pkListView.addItemDecoration(new SpaceItemDecoration(DimenUtil.dpToPx(getContext(), 11.0F)));
        pkListView.addOnItemTouchListener(itemClickListener);
    }

    @Override
    public ActivitiesControlContract.IPresenter createPresenter() {
        return new PandaGoActivitiesPresenter(getContext(), app);
    }

    @Override
    public PandaGoActivitiesPresenter getPresenter() {
        return (PandaGoActivitiesPresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every pending runnable and message posted to this handler.
        handler.removeCallbacksAndMessages(null);
        dismissVoteDialog();
    }

    @Override
    public void onRoomStateChanged(EnterRoomState roomState, boolean isFirstState, boolean isStateChange) {
        super.onRoomStateChanged(roomState, isFirstState, isStateChange);
        // Once PK info has arrived, later state changes do not fetch it again; updates then come
        // only from chat messages.
        if(pkInfo == null) {
            requestPkInfo();
        }
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        // The overlay shows only in fullscreen; leaving fullscreen also closes any open vote
        // popup.
        if(fullscreen) {
            setVisibility(VISIBLE);
       } else {
            setVisibility(GONE);
            dismissVoteDialog();
       }
    }

    @Override
    public void onChatMessage(ChatMessage msg) {
        super.onChatMessage(msg);
        handleChatMessage(msg);
    }

    public void setPKGiftList(GiftListInfo giftList) {
        this.pkGiftList = giftList;
    }

    public void onLoginStateChanged(boolean login) {
    }

    /**
     * Returns true for message ids 2004, 1340 and 2005 of type 5 from the current room, and false
     * for every other message.
     */
    private boolean handleChatMessage(ChatMessage msg){
        boolean consumed = false;
        if(5 == msg.type && isMessageFromCurrentRoom(msg)) {
            if(2004 == msg.msgId) {
                // The body of message 2004 is cast to PkChangeInfo, and only type "pk" triggers a
                // new request with its pkId; the answer arrives through setPkInfo.
                PkChangeInfo pk_change = (PkChangeInfo) msg.body.data;
                if(pk_change != null) {
                    if(roomEventListener != null) {
                        String roomid = roomEventListener.getRoomId();
                        if("pk".equals(pk_change.type)) {
                            getPresenter().requestPkInfo(new RoomRequest(roomid, pk_change.pkId));
                        }
                    }
                }
                consumed = true;
            } else if(1340 == msg.msgId) {
                VoteChangeInfo pk_change = (VoteChangeInfo) msg.body.data;
                if(pk_change != null) {
                    if(pkInfo != null) {
                        // For each changed host, finds the stored host with the same id and stops
                        // at the first match. A count is applied only when it is larger: stored
                        // "100" and incoming "120" updates and refreshes, while incoming "90" is
                        // ignored. An unparseable incoming count becomes -1, so it never replaces
                        // a parsed count of zero or more.
                        for(VoteChangeInfo.Item change_item : pk_change.items) {
                            for(PkInfo.HostItem item : pkInfo.hosts) {
                                if(item.hostId.equals(change_item.hostId)) {
                                    long new_value = NumberFormatUtil.toLong(change_item.votes, -1L);
                                    long old_value = NumberFormatUtil.toLong(item.votes, -1L);
                                    if(new_value > old_value) {
                                        item.votes = change_item.votes;
                                        // Passing false keeps the list's current open or closed
                                        // state.
                                        refreshPkList(false);//有数据则刷新
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }
                consumed = true;
            } else if(2005 == msg.msgId) {
                // Start records the lottery id and shows the panel. Draw and result act only for
                // the same id while the panel is visible. End hides the panel whatever its id.
                LotteEvent lotte_data = (LotteEvent) msg.body.data;
                if(lotte_data != null) {
                    if(LotteEvent.STATUS_START.equals(lotte_data.status)) {
                        lotteRoomId = lotte_data.lotteId;
                        showLotteLayout();
                    } else if(LotteEvent.STATUS_DRAW.equals(lotte_data.status)) {
                        if(lotteRoomId.equalsIgnoreCase(lotte_data.lotteId) && lotteLayout != null && lotteLayout.getVisibility() == View.VISIBLE) {
                            if(!TextUtils.isEmpty(lotte_data.lotteId)) {
                                // The pools answer comes back through setLottePoolsList.
                                getPresenter().requestLottePoolsList(lotte_data.lotteId);
                            }
                        }
                    } else if(LotteEvent.STATUS_RESULT.equals(lotte_data.status)) {
                        if(lotteRoomId.equalsIgnoreCase(lotte_data.lotteId) && lotteLayout != null && lotteLayout.getVisibility() == View.VISIBLE) {
                            if(lotte_data.winners.size() > 0) {
                                lotteLayout.setWinnerList(lotte_data.winners);
                                lotteLayout.showWinnerList();
                            }
                        }
                    } else if(LotteEvent.STATUS_END.equals(lotte_data.status)) {
                        hideLotteLayout();
                    }
                }
                consumed = true;
            }
        }

        return consumed;
    }

    /**
     * The room ids are compared case-insensitively.
     */
    private boolean isMessageFromCurrentRoom(ChatMessage msg){
        return msg.body.target.roomId.equalsIgnoreCase(roomEventListener.getRoomId());
    }

    @Override
    public void onClick(View v) {
        // Toggles the list; the icon shows "close" while the list is visible and "open" while it
        // is hidden.
        if(v.getId() == R.id.host_switch_btn) {
            int visible = pkListView.getVisibility();
            pkListView.setVisibility(visible == VISIBLE ? GONE : VISIBLE);
            hostSwitchButton.setImageResource(pkListView.getVisibility() == VISIBLE ?
                    R.drawable.pandago_host_switch_close :
                    R.drawable.pandago_host_switch_open);
        }
    }

    /**
     * Hiding also closes the vote popup, so no vote can target a list that is no longer shown.
     */
    public void setPkInfoListAndBtnVisible(boolean visible){
        if(visible) {
            pkListView.setVisibility(VISIBLE);
            setHostBtnVisible(true);
        } else {
            pkListView.setVisibility(GONE);
            setHostBtnVisible(false);
            dismissVoteDialog();
        }
    }

    private void setHostBtnVisible(boolean visible){
        hostSwitchButton.setVisibility(visible ? VISIBLE : GONE);
        // Reads the list's visibility, so callers set that visibility first.
        hostSwitchButton.setImageResource(pkListView.getVisibility() == VISIBLE ?
                R.drawable.pandago_host_switch_close :
                R.drawable.pandago_host_switch_open);
    }

    private void initItemClickListener(){
        itemClickListener = new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
                if(view.getId() == R.id.host_item_layout) {
                    // The adapter holds a subList starting at index 0, so a tapped position maps
                    // straight to pkInfo.hosts; the bounds check skips taps whose position is past
                    // the end of that list.
                    if (pkInfo != null) {
                        if(pkInfo.hosts != null &&
                            position < pkInfo.hosts.size()) {
                            showVoteDialog(pkInfo.hosts.get(position).hostId, pkInfo.hosts.get(position).name);
                        }
                    }
                }
            }
        };
    }

    private void requestPkInfo(){
        if (roomEventListener != null) {
            String roomid = roomEventListener.getRoomId();
            // Unlike the 2004 message path, this request passes an empty pk id.
            getPresenter().requestPkInfo(new RoomRequest(roomid, ""));
        }
    }

    @Override
    public void setPkInfo(PkInfo info) {
        // Refreshes with openList true, so valid data forces the list open.
        pkInfo = info;
        refreshPkList(true);
    }

    @Override
    public void setLottePoolsList(LottePoolsInfo list) {
        // Pools are ignored when the lottery panel was never inflated or the list is empty.
        if(list != null) {
            if(lotteLayout != null) {
                if(list.pools.size() > 0) {
                    lotteLayout.setUserPoolsList(list.pools);
                }
            }
        }
    }

    private void refreshPkList(boolean openList){
        if( pkInfo != null && pkListAdapter != null ) {
            // At most four hosts are shown. With 6 hosts and status "1", the first 4 appear. With
            // 0 hosts or any other status, the list and button are hidden and the popup is closed.
            int count = Math.min(pkInfo.hosts.size(), 4);
            if(count > 0 && "1".equalsIgnoreCase(pkInfo.status)) {//合法性验证
                pkListAdapter.setConfig(pkInfo.config);
                pkListAdapter.setHostList(pkInfo.hosts.subList(0, count));
                if(openList == true) {//强制展开
                    pkListView.setVisibility(VISIBLE);
                    setHostBtnVisible(true);
                }
            } else {
                setPkInfoListAndBtnVisible(false);
            }
        }
    }

    private void showVoteDialog(final String pid, String hostName){
        // A logged-out user only gets a login toast; a hidden layout does nothing; a missing or
        // empty gift list shows the network-failed toast.
        if(account.isLogin() == false) {
            //未登录先登录
            ToastUtil.showShort(getContext(), R.string.live_notify_please_login);
        }
        else {
            //登录之后再检查礼物列表
            if(getVisibility() == VISIBLE) {
                if (pkGiftList != null && pkGiftList.gifts != null && pkGiftList.gifts.size() != 0) {
                    // The send callback uses the host id passed to onSend. The dismiss
                    // listener clears voteDialog, so the next tap after a dismissal builds a new
                    // popup.
                    if (voteDialog == null) {
                        voteDialog = new PandaGoVotePopupWindow(
                                PandaGoActivitiesControlLayout.this,
                                getContext(), new PropSendPopupWindow.PropSendListener() {
                            @Override
                            public void onSend(String gid, String hostid, String count, String price) {
                                if (pkGiftList != null) {
                                    if(roomEventListener != null) {
                                        PropSendData.PropRequest propData = new PropSendData.PropRequest();
                                        propData.isPkVote = true;
                                        propData.hostId = hostid;
                                        // The gift id and price always come from pkGiftList.gift,
                                        // not from the gid argument.
                                        propData.gid = pkGiftList.gift.gid;
                                        // The count falls back to 1 when it cannot be parsed, for
                                        // example "abc".
                                        propData.androidCount = NumberFormatUtil.toInt(count, 1);
                                        propData.gprice = pkGiftList.gift.gprice;
                                        roomEventListener.sendProp(propData, true);
                                    }
                                }
                            }

                            @Override
                            public void onClose() {
                                dismissVoteDialog();
                            }
                        });
                        voteDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                voteDialog = null;
                            }
                        });
                    }

                    // Called on every tap, so a reused popup is pointed at the newly tapped host.
                    voteDialog.show(pid, hostName, pkGiftList.gift);
                    voteDialog.setTitle("投票支持战队");
                } else {
                    ToastUtil.showShort(getContext(), R.string.pgc_network_failed);
                }
            }
        }
    }

    private void dismissVoteDialog(){
        if(voteDialog != null) {
            // dismiss also fires the dismiss listener, which clears the field as well; the
            // explicit null keeps the field clear even without that callback.
            voteDialog.dismiss();
            voteDialog = null;
        }
    }

    private void showLotteLayout() {
        // A ViewStub can be inflated only once and takes itself out of the hierarchy when it does,
        // so later calls reuse lotteLayout.
        if(lotteLayout == null) {
            ViewStub viewStub = (ViewStub)findViewById(R.id.layout_lotte_viewstub);
            lotteLayout = (LotteLayout)viewStub.inflate();
        }
        lotteLayout.setVisibility(VISIBLE);
    }

    private void hideLotteLayout() {
        if(lotteLayout != null) {
            lotteLayout.setVisibility(GONE);
        }
    }
}
