/*
 * Fullscreen activity overlay for a boxing room: a two-team PK score bar with a sliding VS icon, a
 * vote popup per team, and a lottery panel. Chat messages come in through showDanmu.
 * handleChatMessage keeps only those for the current room, then either asks the BoxingPresenter
 * for fresh PK data, patches one team's score in place, or moves the lottery panel through its
 * start, pools, result and end states. Presenter replies come back through setPkTeamInfo and
 * setLottePoolsList, and each change to pkTeamInfo is followed by refreshPkView. The vote popup
 * and lottery panel are created lazily and reused. Detaching from the window clears pending
 * handler work and dismisses the popup.
 */
package com.pridatra.videoliveplatform.pgc.boxing.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.boxing.chatmsg.bean.PkChangeData;
import com.pridatra.videoliveplatform.pgc.boxing.chatmsg.bean.PkStateData;
import com.pridatra.videoliveplatform.pgc.boxing.contract.BoxingContract;
import com.pridatra.videoliveplatform.pgc.boxing.model.bean.PkTeamInfo;
import com.pridatra.videoliveplatform.pgc.boxing.widget.BoxingVotePopup;
import com.pridatra.videoliveplatform.pgc.boxing.presenter.BoxingPresenter;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.pgc.common.chatmsg.bean.LotteEvent;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.model.bean.LottePoolsInfo;
import com.pridatra.videoliveplatform.pgc.common.model.bean.PropSendData;
import com.pridatra.videoliveplatform.pgc.common.view.LotteLayout;
import com.pridatra.videoliveplatform.pgc.common.view.GiftSendPopup;
import com.pridatra.videoliveplatform.pgc.eatking2.model.net.request.RoomRequest;
import com.pridatra.videoliveplatform.room.contract.RoomContract;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.NumberFormatUtil;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppContext;

public class BoxingActivitiesControlLayout extends ActivitiesControlLayout implements View.OnClickListener, BoxingContract.ActivitiesView
{

    @Override
    public MvpPresenter getMvpView() {
        // Returns a freshly built BoxingPresenter from createPresenter on each call.
        return createPresenter();
    }

    /**
     * All of its queued callbacks and messages are cleared in onDetachedFromWindow.
     */
    private Handler handler = new Handler();

    private Context context;
    private AppContext app;

    private GiftListData pkGiftList;
    private PkTeamInfo pkTeamInfo;

    private LotteLayout lotteLayout;
    /**
     * Id of the lottery most recently announced as started. Pools and result events carrying any
     * other id are ignored.
     */
    private String currentLotteId = "";
    /**
     * Non-null from the moment showVoteDialog builds a popup until it is dismissed, and reused by
     * later showVoteDialog calls in that window.
     */
    private BoxingVotePopup votePopup;

    private FrameLayout rl_container;
    private ImageView vs_icon;
    private TextView tv_team1_number;
    private TextView tv_team2_number;
    private ImageView team1IMg;
    private ImageView team2IMg;

    public BoxingActivitiesControlLayout(Context context)
    {
        super(context);
    }

    public BoxingActivitiesControlLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BoxingActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.room_layout_activities_control_boxing;
    }

    @Override
    public void inflateLayout(@LayoutRes int res)
    {
        // Base inflation runs first. The AppContext is then cached for createPresenter and for the
        // icon loading in refreshPkView.
        super.inflateLayout(res);

        context = getContext();
        app = (AppContext) context.getApplicationContext();

        // Inflates the boxing layout into this view, so the findViewById lookups below can resolve
        // its children.
        inflate(getContext(), res, this);

        rl_container = (FrameLayout) findViewById(R.id.boxing_energy_layout);
        vs_icon = (ImageView) findViewById(R.id.vs_icon);
        tv_team1_number = (TextView) findViewById(R.id.team1_number);
        tv_team2_number = (TextView) findViewById(R.id.team2_number);

        // Both team areas route to onClick, which maps team1 to teams[0] and team2 to teams[1].
        findViewById(R.id.team1_layout).setOnClickListener(this);
        findViewById(R.id.team2_layout).setOnClickListener(this);

        team1IMg = (ImageView) findViewById(R.id.team1_icon);
        team2IMg = (ImageView) findViewById(R.id.team2_icon);

    }

    @Override
    public RoomContract.RoomPresenterContract createPresenter() {
        // Passes the AppContext that inflateLayout cached.
        return new BoxingPresenter(getContext(), app);
    }

    @Override
    public BoxingPresenter getPresenter() {
        // The cast relies on the base presenter having been built by createPresenter.
        return (BoxingPresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);

        hideVoteDialog();
    }

    @Override
    public void bindRoomState(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly)
    {
        super.bindRoomState(roomInfo, firstLoad, stateOnly);

        // 同步pk状态
        if (this.pkTeamInfo == null && this.roomEventListener != null)
        {
            // While no PK info is held, asks the presenter for it using the room id and an empty
            // pk id. The reply arrives through setPkTeamInfo.
            String roomid = roomEventListener.getRoomId();
            getPresenter().requestPkInfo(new RoomRequest(roomid, ""));
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen)
    {
        // Visible only in fullscreen. Leaving fullscreen also dismisses any open vote popup.
        if (fullscreen)
        {
            setVisibility(View.VISIBLE);
        }
        else
        {
            setVisibility(View.GONE);
            hideVoteDialog();
        }
    }

    @Override
    public void showDanmu(DMMessage message) {
        super.showDanmu(message);
        // Base handling runs first. The consumed flag returned by handleChatMessage is not used
        // here.
        handleChatMessage(message);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.team1_layout:
            {
                // The size guards keep a teams list that is too short from throwing.
                if (pkTeamInfo != null && pkTeamInfo.teams.size() > 0)
                {
                    showVoteDialog(pkTeamInfo.teams.get(0).hostId, pkTeamInfo.teams.get(0).name);
                }
            }
            break;
            case R.id.team2_layout:
            {
                if (pkTeamInfo != null && pkTeamInfo.teams.size() > 1)
                {
                    showVoteDialog(pkTeamInfo.teams.get(1).hostId, pkTeamInfo.teams.get(1).name);
                }
            }
            break;
            default:
        }
    }

    public void setPKGiftList(GiftListData info)
    {
        // Vote gift data. showVoteDialog refuses to open without at least one gift, and onSend
        // reads firstGift from it.
        this.pkGiftList = info;
    }

    public void onLoginChanged(boolean login) {

    }

    /**
     * 收到消息时处理消息
     *
     * @param message 消息实体
     */
    private boolean handleChatMessage(DMMessage message)
    {
        boolean consumed = false;
        // Only messages with basicType 5 addressed to this room are handled. Within them, types
        // 2004, 1330 and 2005 are marked consumed, and every other type returns false.
        if (5 == message.basicType && isCurrentRoomMessage(message)) {
            if (2004 == message.type) {
                PkStateData pk_change = (PkStateData) message.data.content;
                if (pk_change != null && roomEventListener != null) {
                    String roomid = roomEventListener.getRoomId();
                    // A state message whose type is "pk" triggers requestPkInfo with its pk id.
                    // Other state types only mark the message consumed.
                    if ("pk".equals(pk_change.type)) {
                        getPresenter().requestPkInfo(new RoomRequest(roomid, pk_change.pkId));
                    }
                }
                consumed = true;
            } else if (1330 == message.type) {  // PK 变化
                PkChangeData pk_change = (PkChangeData) message.data.content;

                if (pk_change != null && pkTeamInfo != null) {
                    for (PkTeamInfo.PkTeam item : pkTeamInfo.teams) {
                        // A team must match on both host id and team id, and the loop stops at the
                        // first match.
                        if (item.hostId.equals(pk_change.hostId) && item.teamId.equals(pk_change.teamId)) {
                            long new_value = NumberFormatUtil.parseLong(pk_change.value, -1L);
                            long old_value = NumberFormatUtil.parseLong(item.value, -1L);
                            // Scores only move upward, so a late, lower value is dropped. A new
                            // value that does not parse becomes -1 and never exceeds the old one.
                            // Example: old "120", new "115" gives 115 > 120, which is false, so
                            // nothing changes.
                            if (new_value > old_value) {
                                item.value = pk_change.value;
                                refreshPkView();
                            }
                            break;
                        }
                    }
                }
                consumed = true;
            } else if (2005 == message.type) {
                LotteEvent lotte_data = (LotteEvent) message.data.content;
                if (lotte_data != null) {
                    // A start event records the lottery id and shows the panel, inflating it on
                    // first use.
                    if (LotteEvent.STATE_START.equals(lotte_data.state)) {
                        currentLotteId = lotte_data.lotteId;
                        showLotteLayout();
                    } else if (LotteEvent.STATE_POOLS.equals(lotte_data.state)) {
                        // Pools and result events act only for the lottery on display: the id must
                        // match ignoring case and the panel must be visible.
                        if (currentLotteId.equalsIgnoreCase(lotte_data.lotteId) && lotteLayout != null && lotteLayout.getVisibility() == View.VISIBLE) {
                            if (!TextUtils.isEmpty(lotte_data.lotteId)) {
                                getPresenter().requestLottePools(lotte_data.lotteId);
                            }
                        }
                    } else if (LotteEvent.STATE_RESULT.equals(lotte_data.state)) {
                        if (currentLotteId.equalsIgnoreCase(lotte_data.lotteId) && lotteLayout != null && lotteLayout.getVisibility() == View.VISIBLE) {
                            // A result with an empty winners list leaves the panel unchanged.
                            if (lotte_data.winners.size() > 0) {
                                lotteLayout.setWinnerList(lotte_data.winners);
                                lotteLayout.showWinners();
                            }
                        }
                    } else if (LotteEvent.STATE_END.equals(lotte_data.state)) {
                        // The end event hides the panel without checking the lottery id and leaves
                        // currentLotteId as it is.
                        hideLotteLayout();
                    }
                }
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * 是否是当前房间的消息
     *
     * @param message 消息实体
     * @return 消息是否属于当前房间
     */
    private boolean isCurrentRoomMessage(DMMessage message) {
        // Compares the message's target room id with the listener's room id, ignoring case.
        return message.data.to.roomid.equalsIgnoreCase(roomEventListener.getRoomId());
    }

    @Override
    public void setPkTeamInfo(PkTeamInfo list) {
        // Replaces the whole PK state, even with null, in which case refreshPkView hides the score
        // bar and dismisses the popup.
        this.pkTeamInfo = list;
        refreshPkView();
    }

    @Override
    public void setLottePoolsList(LottePoolsInfo list) {
        if (list != null)
        {
            // Pool lists that arrive empty, or before the lottery panel exists, are ignored.
            if (lotteLayout != null && list.pools.size() > 0)
            {
                lotteLayout.setUserPoolsList(list.pools);
            }
        }
    }

    /**
     * 填充PK相关的信息
     */
    private void refreshPkView()
    {
        // Exactly two teams are needed. With null info or any other count, the bar is hidden and
        // the vote popup dismissed.
        if (pkTeamInfo != null && pkTeamInfo.teams.size() == 2) {
            // Status "2" is the state showVoteDialog reports as voting ended, so any open popup is
            // closed.
            if(pkTeamInfo.status.equals("2")){
                hideVoteDialog();
            }
            PkTeamInfo.PkTeam team1info = pkTeamInfo.teams.get(0);
            PkTeamInfo.PkTeam team2info = pkTeamInfo.teams.get(1);
            if (team1info != null && team2info != null) {
                long team1Value = NumberFormatUtil.parseLong(team1info.value, -1L);
                long team2Value = NumberFormatUtil.parseLong(team2info.value, -1L);
                // Both scores must parse as non-negative. Otherwise the views keep their previous
                // content.
                if (team1Value >= 0L && team2Value >= 0L) {

                    // set number
                    tv_team1_number.setText(team1info.value);
                    tv_team2_number.setText(team2info.value);

                    // set image
                    if(!TextUtils.isEmpty(team1info.icon)) {
                        // Loads the remote icon with the default drawable as placeholder. An empty
                        // icon URL falls back to the default drawable directly.
                        app.getImageService().loadImage(team1IMg, R.drawable.boxing_pk_team_default_icon, team1info.icon, false);
                    } else {
                        team1IMg.setImageResource(R.drawable.boxing_pk_team_default_icon);
                    }
                    if(!TextUtils.isEmpty(team2info.icon)){
                        app.getImageService().loadImage(team2IMg, R.drawable.boxing_pk_team_default_icon, team2info.icon, false);
                    } else {
                        team2IMg.setImageResource(R.drawable.boxing_pk_team_default_icon);
                    }


                    long totalValue = team1Value + team2Value;
                    // Travel range of the VS icon: the bar width minus the icon width.
                    int max_left_margin = context.getResources().getDimensionPixelSize(R.dimen.boxing_energy_vs_width) - context.getResources().getDimensionPixelSize(R.dimen.boxing_vs_img_width);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) vs_icon.getLayoutParams();
                    // The icon's left offset is team1's share of the range. With a 200 px range
                    // and scores 30 and 70: 200*30/100 = 60 px. A zero total centres it at 100 px.
                    // The product is computed as a long, and min/max clamp the result to 0..range.
                    if (totalValue == 0L) {
                        lp.leftMargin = max_left_margin / 2;
                    } else {
                        lp.leftMargin = (int) Math.max(Math.min(((max_left_margin * (team1Value)) / totalValue), max_left_margin), 0L);
                    }
                    vs_icon.setLayoutParams(lp);

                    // Status "1" shows the live VS icon; every other status shows the end icon.
                    vs_icon.setImageResource("1".equals(pkTeamInfo.status) ? R.drawable.boxing_energy_vs_icon : R.drawable.boxing_energy_vs_end_icon);

                    // 投票未开始不显示
                    boolean isShow = "1".equals(pkTeamInfo.status) || "2".equals(pkTeamInfo.status);
                    // Only statuses "1" and "2" show the bar.
                    rl_container.setVisibility(isShow ? VISIBLE : GONE);
                }
            }

        } else {
            rl_container.setVisibility(View.GONE);
            hideVoteDialog();
        }
    }

    private void showVoteDialog(String hostId, String name)
    {
        // Checks run in order: login, this view's visibility, loaded PK and gift data, then the
        // ended status. Each failure except the hidden view shows a toast; a hidden view simply
        // does nothing.
        if (!this.accountService.isLogin())
        {
            ToastUtil.showToast(getContext(), R.string.live_notify_please_login);
        }
        else if (getVisibility() == VISIBLE)
        {
            if (pkTeamInfo == null || pkGiftList == null || pkGiftList.gifts == null || pkGiftList.gifts.size() == 0)
            {
                ToastUtil.showToast(getContext(), R.string.pgc_network_failed);
            }
            else if (pkTeamInfo.status.equals("2"))
            {
                ToastUtil.showToast(getContext(),"投票已结束");
            }
            else
            {
                // Built once and reused. Its dismiss listener clears the field, so the next open
                // after a dismissal builds a new popup.
                if (votePopup == null)
                {
                    votePopup = new BoxingVotePopup(BoxingActivitiesControlLayout.this, getContext(), new GiftSendPopup.PropSendListener()
                    {
                        @Override
                        public void onSend(String gid, String hostid, String count, String price)
                        {
                            if (pkGiftList != null && roomEventListener != null)
                            {
                                PropSendData.PropRequest propData = new PropSendData.PropRequest();
                                propData.fromActivity = true;
                                propData.hostId = hostid;
                                // Gift id and price come from pkGiftList.firstGift rather than the
                                // onSend arguments. A count that doesn't parse becomes 1.
                                propData.gid = pkGiftList.firstGift.gid;
                                propData.androidCount = NumberFormatUtil.parseInt(count, 1);
                                propData.gprice = pkGiftList.firstGift.gprice;
                                // The host id comes from the popup's callback arguments, while
                                // gift id and price come from pkGiftList.
                                roomEventListener.sendProp(propData, true);
                            }
                        }

                        @Override
                        public void onClose()
                        {
                            hideVoteDialog();
                        }
                    });
                    votePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
                    {
                        @Override
                        public void onDismiss()
                        {
                            votePopup = null;
                        }
                    });
                }
                // show runs on every open, reused popups included, with the clicked team's host id
                // and name and the first PK gift.
                votePopup.show(hostId, name, pkGiftList.firstGift);
                votePopup.setTitle("投票支持战队");
            }
        }
    }

    /**
     * 隐藏投票dialog
     */
    private void hideVoteDialog()
    {
        if (votePopup != null)
        {
            votePopup.dismiss();
            // Clearing the field makes the next showVoteDialog build a fresh popup.
            votePopup = null;
        }
    }

    private void showLotteLayout()
    {
        if (lotteLayout == null)
        {
            // A ViewStub inflates only once, so the panel is cached in lotteLayout and later calls
            // only make it visible.
            ViewStub viewStub = (ViewStub) findViewById(R.id.layout_lotte_viewstub);
            lotteLayout = ((LotteLayout) viewStub.inflate());
        }
        lotteLayout.setVisibility(View.VISIBLE);
    }

    private void hideLotteLayout()
    {
        if (lotteLayout != null)
        {
            // The panel is hidden rather than removed, so the next start event reuses it.
            lotteLayout.setVisibility(View.GONE);
        }
    }
}
