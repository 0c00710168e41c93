/*
 * Shows a PK support panel over the player: a toggle button and a list of up to four hosts with
 * their PK scores, where tapping a host opens a gift popup. On room entry it asks the presenter
 * for the host list and the PK info, which come back through setHostList and setPkInfo. The panel
 * appears only once both have arrived, the list is non-empty and the PK status is "1". Type-5 chat
 * messages for the current room either reload the PK info (event 2004) or patch one host's score
 * (event 1295). The gift list is pushed in from outside through setPKGiftList, and the popup is
 * closed whenever the panel or the layout is hidden or detached.
 */
package com.pridatra.videoliveplatform.pgc.strange.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.model.message.ChatMessage;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.data.model.GiftSendInfo;
import com.pridatra.videoliveplatform.pgc.common.data.model.PkGiftListInfo;
import com.pridatra.videoliveplatform.pgc.common.view.SendPkGiftPopupWindow;
import com.pridatra.videoliveplatform.pgc.strange.adapter.StrangeHostListAdapter;
import com.pridatra.videoliveplatform.pgc.strange.chat.model.PkGiftNotifyInfo;
import com.pridatra.videoliveplatform.pgc.strange.contract.StrangeActivitiesContract;
import com.pridatra.videoliveplatform.pgc.strange.data.model.HostListInfo;
import com.pridatra.videoliveplatform.pgc.strange.data.model.PkInfo;
import com.pridatra.videoliveplatform.pgc.strange.data.request.PkInfoParams;
import com.pridatra.videoliveplatform.pgc.strange.presenter.StrangeActivitiesPresenter;
import com.pridatra.videoliveplatform.room.contract.ActivitiesControlContract;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;
import tv.panda.videoliveplatform.VideoLiveApplication;

import tv.panda.uikit.adapter.BaseRecyclerAdapter;
import tv.panda.uikit.adapter.listener.OnItemChildClickListener;
import tv.panda.uikit.views.decoration.DividerItemDecoration;
import tv.panda.utils.NumberUtils;
import tv.panda.utils.ToastUtils;

public class StrangeActivitiesControlLayout extends ActivitiesControlLayout implements View.OnClickListener,
        StrangeActivitiesContract.IView {

    private VideoLiveApplication appContext;
    private Context context;
    private ImageView strangeButton;
    private RecyclerView hostListView;
    private StrangeHostListAdapter hostAdapter;
    private HostListInfo hostListInfo;
    private PkInfo pkInfo;
    private PkGiftListInfo pkGiftListInfo;
    private SendPkGiftPopupWindow giftDialog;
    private OnItemChildClickListener itemClickListener;

    public StrangeActivitiesControlLayout(Context context) {
        super(context);
    }

    public StrangeActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrangeActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_activities_control_strange;
    }

    /**
     * Inflates the layout and wires the list. initItemClickListener runs first so that
     * itemClickListener already holds a listener when it is registered on the RecyclerView further
     * down.
     */
    @Override
    public void initView(int layoutResId) {
        super.initView(layoutResId);
        context = getContext();
        appContext = (VideoLiveApplication) context.getApplicationContext();
        initItemClickListener();

        inflate(getContext(), layoutResId, this);
        strangeButton = (ImageView) findViewById(R.id.strange_btn);
        hostListView = (RecyclerView) findViewById(R.id.rv_list);

        // Button and list stay hidden until updateHostListVisibility sees both data sets. This
        // call needs strangeButton and hostListView to be found already.
        setHostListAndBtnVisible(false);
        hostListView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration objDecoration = new DividerItemDecoration(getContext(), R.drawable.line_divider_zhizhang);
        hostListView.addItemDecoration(objDecoration);
        hostAdapter = new StrangeHostListAdapter(context, appContext);
        hostListView.setAdapter(hostAdapter);
        hostListView.addOnItemTouchListener(itemClickListener);
        strangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the list's current state: a visible list is hidden and gets the
                // closed icon, and a hidden list is shown and gets the opened icon.
                int visibility = hostListView.getVisibility();
                hostListView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                strangeButton.setImageResource(visibility == View.VISIBLE ? R.drawable.strange_icon_button_closed : R.drawable.strange_icon_button_opened);
            }
        });
    }

    @Override
    public ActivitiesControlContract.IPresenter createPresenter() {
        return new StrangeActivitiesPresenter(getContext(), appContext);
    }

    @Override
    public StrangeActivitiesPresenter getPresenter() {
        return (StrangeActivitiesPresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the popup so it does not stay open after the layout leaves the window.
        dismissGiftDialog();
    }

    @Override
    public void onEnterRoom(EnterRoomState enterRoomState, boolean isLogin, boolean isPlayListEmpty) {
        super.onEnterRoom(enterRoomState, isLogin, isPlayListEmpty);
        // hostListInfo is the only guard, so both requests are sent once per layout instance and
        // later room entries reuse the cached data. If roomEventListener was null, the field stays
        // null and the next entry retries.
        if (hostListInfo == null) {
            loadStrangeData();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setLayoutVisible(boolean visible) {
        // Showing does not reopen the popup, but hiding closes it.
        if (visible) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
            dismissGiftDialog();
        }
    }

    @Override
    public void onChatMessage(ChatMessage message) {
        super.onChatMessage(message);
        // The boolean returned by handlePkMessage is not used here.
        handlePkMessage(message);
    }

    public void setPKGiftList(PkGiftListInfo pkGiftListInfo) {
        // Only stored. showGiftDialog reads it when a host is tapped and the popup's send callback
        // reads it when a gift is sent, and nothing is redrawn.
        this.pkGiftListInfo = pkGiftListInfo;
    }

    private boolean handlePkMessage(ChatMessage message) {
        // isSelfMessage runs for every type-5 message before the event id is checked, so it reads
        // the header room id of each one.
        if (5 == message.type && isSelfMessage(message)) {
            if (2004 == message.eventId) {
                // reload the PK info of the current room
                if (roomEventListener != null) {
                    String rid = roomEventListener.getRoomId();
                    // For event 2004 the message body is passed as the second PkInfoParams
                    // argument, whereas the first load passes "".
                    String msg = (String) message.body.data;
                    getPresenter().loadPkInfo(new PkInfoParams(rid, msg));
                }
                return true;
            } else if (1295 == message.eventId) {
                // score update for one PK host
                PkGiftNotifyInfo pkGiftNotify = (PkGiftNotifyInfo) message.body.data;
                if (pkGiftNotify != null && pkInfo != null) {
                    boolean flag = false;
                    // Only the first host whose id matches case-insensitively gets the new score,
                    // and an unknown id changes nothing.
                    for (PkInfo.PkHost pkHost : pkInfo.hosts) {
                        if (pkGiftNotify.hostId.equalsIgnoreCase(pkHost.hostId)) {
                            pkHost.score = pkGiftNotify.score;
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        // Passes false so a score update refreshes the adapter but never reopens a
                        // list the user closed. If the PK status is no longer "1", the panel is
                        // hidden instead.
                        updateHostListVisibility(false);
                    }
                    return true;
                }
                return true;
            }
        }
        return false;
    }

    // whether the message belongs to the current room
    private boolean isSelfMessage(ChatMessage message) {
        // Compares the header room id case-insensitively with the listener's room id and needs
        // roomEventListener to be set.
        return message.body.header.roomId.equalsIgnoreCase(roomEventListener.getRoomId());
    }

    public void setHostListAndBtnVisible(boolean visible) {
        if (visible) {
            setStrangeBtnVisible(true);
            hostListView.setVisibility(View.VISIBLE);
        } else {
            setStrangeBtnVisible(false);
            hostListView.setVisibility(View.GONE);
            dismissGiftDialog();
        }
    }

    private void setStrangeBtnVisible(boolean visible) {
        strangeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The icon follows the list's visibility at the moment of the call, so
        // updateHostListVisibility sets the list visible first and then gets the opened icon.
        strangeButton.setImageResource(hostListView.getVisibility() == View.VISIBLE ? R.drawable.strange_icon_button_opened : R.drawable.strange_icon_button_closed);
    }

    private void initItemClickListener() {
        itemClickListener = new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The adapter holds the first items of hostListInfo.hosts, so a tapped position
                // indexes the same list. The bounds check drops taps on a position beyond the
                // current list.
                if (view.getId() == R.id.host_item_layout && hostListInfo != null && hostListInfo.hosts != null && position < hostListInfo.hosts.size()) {
                    showGiftDialog(hostListInfo.hosts.get(position).hostId, hostListInfo.hosts.get(position).hostName);
                }
            }
        };
    }

    private void loadStrangeData() {
        if (roomEventListener != null) {
            String rid = roomEventListener.getRoomId();
            // Sends two independent requests, and their results may arrive in either order.
            getPresenter().loadHostList(rid);
            getPresenter().loadPkInfo(new PkInfoParams(rid, ""));
        }
    }

    @Override
    public void setHostList(HostListInfo hostListInfo) {
        this.hostListInfo = hostListInfo;
        // Stores the data and redraws. Nothing appears until pkInfo has also arrived, so the
        // arrival order does not matter.
        updateHostListVisibility(true);

    }

    @Override
    public void setPkInfo(PkInfo pkInfo) {
        this.pkInfo = pkInfo;
        updateHostListVisibility(true);
    }

    private void updateHostListVisibility(boolean showButton) {
        if (hostListInfo != null && pkInfo != null && hostAdapter != null) {
            // Caps the rows at four: 6 hosts show the first 4, and 2 hosts show both. Zero hosts,
            // or any status other than "1", hide the button, the list and the popup.
            int size = Math.min(hostListInfo.hosts.size(), 4);
            if (size > 0 && "1".equalsIgnoreCase(pkInfo.status)) {
                hostAdapter.setPkInfo(pkInfo);
                hostAdapter.setNewData(hostListInfo.hosts.subList(0, size));
                if (showButton) {
                    hostListView.setVisibility(View.VISIBLE);
                    setStrangeBtnVisible(true);
                }
            } else {
                setHostListAndBtnVisible(false);
            }
        }
    }

    private void showGiftDialog(String selectedHostId, String selectedHostName) {
        // A user who is not logged in gets a toast. A hidden layout does nothing. A missing or
        // empty gift list shows the network-failure toast.
        if (!accountService.isLogin()) {
            ToastUtils.show(getContext(), R.string.live_notify_please_login);
        } else if (getVisibility() == VISIBLE) {
            if (pkGiftListInfo == null || pkGiftListInfo.giftList == null || pkGiftListInfo.giftList.size() == 0) {
                ToastUtils.show(getContext(), R.string.pgc_network_failed);
            } else {
                // The popup is built once and reused, and each tap only replaces the selected
                // host's data.
                if (giftDialog == null) {
                    giftDialog = new SendPkGiftPopupWindow(this,
                            getContext(),
                            new SendPkGiftPopupWindow.Callback() {
                                @Override
                                public void onSendGift(String hostId, String showName, String num, String price) {
                                    if (pkGiftListInfo != null && roomEventListener != null) {
                                        GiftSendInfo.Request send = new GiftSendInfo.Request();
                                        send.isPk = true;
                                        send.hostId = hostId;
                                        // The gift id and price come from the stored pkGift, not
                                        // from the callback's showName and price arguments. The
                                        // count is parsed from num with 1 as the fallback
                                        // argument.
                                        send.gid = pkGiftListInfo.pkGift.gid;
                                        send.androidCount = NumberUtils.parseInt(num, 1);
                                        send.gprice = pkGiftListInfo.pkGift.gprice;
                                        roomEventListener.sendGift(send, true);
                                    }
                                }

                                @Override
                                public void onClose() {
                                    dismissGiftDialog();
                                }
                            });
                    giftDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Clearing the reference makes the next tap build a new popup.
                            giftDialog = null;
                        }
                    });
                }
                giftDialog.setData(selectedHostId, selectedHostName, pkGiftListInfo.pkGift);
                giftDialog.showWithTitle("支持嘉宾");
            }
        }
    }

    private void dismissGiftDialog() {
        // dismiss also fires the listener above, which clears the field too. The explicit null
        // keeps the field cleared whatever the listener does.
        if (giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
    }
}
