/*
 * Shows the hot value of the PK room featured in the public music room and lets a logged-in viewer
 * vote for it with the PK gift. The presenter is asked for the room when the view attaches.
 * updateRankInfo stores what it is given and shows the vote area only while that value is
 * non-null. Chat messages for this room keep it current: 1401 raises the stored hot value, 1402
 * replaces the stored room with one built from the message, and 1403 clears it, which also closes
 * the vote dialog. Voting uses the same guard, dialog reuse and send path as the private control.
 */
package com.pridatra.videoliveplatform.pgc.musiccentury.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.model.message.ChatMessage;
import com.pridatra.videoliveplatform.model.room.EnterRoomState;
import com.pridatra.videoliveplatform.pgc.common.model.GiftListData;
import com.pridatra.videoliveplatform.pgc.common.data.model.PropSendInfo;
import com.pridatra.videoliveplatform.pgc.common.view.PgcPropDialog;
import com.pridatra.videoliveplatform.pgc.musiccentury.chat.model.MusicCenturyRankChange;
import com.pridatra.videoliveplatform.pgc.musiccentury.contract.MusicCenturyPublicContract;
import com.pridatra.videoliveplatform.pgc.musiccentury.data.model.MusicCenturyPkRoomInfo;
import com.pridatra.videoliveplatform.pgc.musiccentury.dialog.MusicCenturyVoteDialog;
import com.pridatra.videoliveplatform.pgc.musiccentury.presenter.MusicCenturyPublicActivitiesPresenter;
import com.pridatra.videoliveplatform.room.contract.LivePresenterContract;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.NumberUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;

public class MusicCenturyPublicActivitiesControlLayout extends ActivitiesControlLayout implements View.OnClickListener, MusicCenturyPublicContract.RankView {
    private LinearLayout voteLayout;
    private TextView hotValueText;
    private ImageView voteButton;

    /**
     * Set through setPKGiftList; while it is null or has no gifts, every vote click ends in the
     * failure toast.
     */
    private GiftListData pkGiftInfo;
    private MusicCenturyVoteDialog voteDialog;

    /**
     * Featured PK room; null means there is nothing to vote for, and the vote area is hidden.
     */
    private MusicCenturyPkRoomInfo rankInfo;
    private Handler handler = new Handler();
    private android.content.Context context;
    private VideoLiveApplication app;

    @Override
    public MvpPresenter createPresenter() {
        return createRoomPresenter();
    }

    public MusicCenturyPublicActivitiesControlLayout(Context context) {
        super(context);
    }

    public MusicCenturyPublicActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicCenturyPublicActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_activities_control_musiccentury_public;
    }

    @Override
    public void inflateLayout(@LayoutRes int layoutResId) {
        super.inflateLayout(layoutResId);
        context = getContext();
        // app must be set before createRoomPresenter runs, since the presenter is built with it.
        app = (VideoLiveApplication) context.getApplicationContext();
        inflate(getContext(), layoutResId, this);
        voteLayout = (LinearLayout) findViewById(R.id.vote_layout);
        voteButton = (ImageView) findViewById(R.id.vote_btn);
        hotValueText = (TextView) findViewById(R.id.hot_value);

        voteButton.setOnClickListener(this);
    }

    @Override
    public LivePresenterContract.LivePresenterView createRoomPresenter() {
        return new MusicCenturyPublicActivitiesPresenter(getContext(), app);
    }

    @Override
    public MusicCenturyPublicActivitiesPresenter getPresenter() {
        return (MusicCenturyPublicActivitiesPresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (roomEventListener != null) {
            // Requests the featured room for this room id only when a listener is already
            // attached.
            getPresenter().loadRankInfo(roomEventListener.getRoomId());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes anything queued on handler and closes the vote dialog before the view goes away.
        handler.removeCallbacksAndMessages(null);
        dismissVoteDialog();
    }

    @Override
    public void onEnterRoom(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        super.onEnterRoom(roomInfo, firstLoad, stateOnly);
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        // Visible only in fullscreen; dropping out of fullscreen also closes the dialog.
        if (isFullscreen) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            dismissVoteDialog();
        }
    }

    public void onLoginStateChanged(boolean isLogin) {

    }

    @Override
    public void onChatMessage(ChatMessage msg) {
        super.onChatMessage(msg);
        handleRankChange(msg);
    }


    public void setPKGiftList(GiftListData giftList) {
        pkGiftInfo = giftList;
    }

    private boolean handleRankChange(ChatMessage msg) {
        boolean filter = false;
        if (5 == msg.category && isFromCurrentHost(msg)) {
            // 热度值更新，只接受更大的值
            if (1401 == msg.type) {
                MusicCenturyRankChange change_data = (MusicCenturyRankChange) msg.content.data;
                // An update applies only to the hostId already stored, and only when it parses
                // higher: with "50" stored, an incoming "75" updates, while "40" or an unparsable
                // value does not.
                if (change_data != null && rankInfo != null && rankInfo.hostId.equals(change_data.hostId)) {
                    long new_point = NumberUtils.parseLong(change_data.hotValue, -1L);
                    long old_point = NumberUtils.parseLong(rankInfo.hotValue, -1L);
                    if (new_point > old_point) {
                        rankInfo.hotValue = change_data.hotValue;
                        updateRankInfo(rankInfo);
                    }
                }
            } else if (1402 == msg.type) {
                // Switches rooms unconditionally: the stored object is replaced rather than
                // updated, with no hot-value comparison, and only hostId, roomId and hotValue are
                // copied from the message.
                MusicCenturyRankChange new_data = (MusicCenturyRankChange) msg.content.data;
                MusicCenturyPkRoomInfo pkRoomInfo = new MusicCenturyPkRoomInfo();
                pkRoomInfo.hostId = new_data.hostId;
                pkRoomInfo.roomId = new_data.roomId;
                pkRoomInfo.hotValue = new_data.hotValue;
                updateRankInfo(pkRoomInfo);
            } else if (1403 == msg.type) {
                // Clears the room; updateRankInfo then hides the vote area and closes the dialog.
                updateRankInfo((MusicCenturyPkRoomInfo) null);
            }
        }
        return filter;
    }


    private boolean isFromCurrentHost(ChatMessage msg) {
        // Ignores case when matching the message's target roomId against the listener's;
        // roomEventListener is expected to be set by the time chat arrives.
        return msg.content.to.roomId.equalsIgnoreCase(roomEventListener.getRoomId());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vote_btn) {
            onVoteClick();
        }
    }

    private void onVoteClick() {
        // A logged-out user gets a login toast; a hidden control then ignores the click.
        if (!accountService.isLogin()) {
            ToastUtils.show(getContext(), R.string.live_notify_please_login);
        } else if (getVisibility() == View.VISIBLE) {
            // A missing room or an empty gift list produces the network-failure toast rather than
            // a dialog.
            if (rankInfo != null && pkGiftInfo != null && pkGiftInfo.gifts != null && pkGiftInfo.gifts.size() != 0) {
                String hostid = rankInfo.hostId;
                if (voteDialog == null) {
                    voteDialog = new MusicCenturyVoteDialog(this, getContext(), new PgcPropDialog.Listener() {
                        @Override
                        public void onSend(String gid, String hostid, String count, String price) {
                            if (pkGiftInfo != null && roomEventListener != null) {
                                PropSendInfo.PropData data = new PropSendInfo.PropData();
                                data.isPkProp = true;
                                data.hostId = hostid;
                                data.gid = pkGiftInfo.firstGift.gid;
                                // 1 is the fallback passed in, so an unparsable count sends one
                                // prop.
                                data.androidCount = NumberUtils.parseInt(count, 1);
                                data.gprice = pkGiftInfo.firstGift.gprice;
                                roomEventListener.sendProp(data, true);
                            }
                        }

                        @Override
                        public void onClose() {
                            dismissVoteDialog();
                        }
                    });
                    // Nulls the field whenever the popup closes, so the next click creates a new
                    // dialog.
                    voteDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            voteDialog = null;
                        }
                    });
                }

                // Rebinds each time, so a reused dialog follows a room change from a 1402 message.
                voteDialog.bindData(hostid, "", pkGiftInfo.firstGift);
                voteDialog.setTitle("投票支持歌曲");


            } else {
                ToastUtils.show(getContext(), R.string.pgc_network_failed);
            }
        }
    }

    private void dismissVoteDialog() {
        if (voteDialog != null) {
            voteDialog.dismiss();
            // Cleared here as well, so the field is null right after dismissing.
            voteDialog = null;
        }
    }

    @Override
    public void updateRankInfo(MusicCenturyPkRoomInfo rankInfo) {
        // Stored before the null check, so a null argument also drops the old room, and 1401
        // messages are ignored until a new room arrives.
        MusicCenturyPublicActivitiesControlLayout.this.rankInfo = rankInfo;
        if (rankInfo != null) {
            voteLayout.setVisibility(View.VISIBLE);
            // Reads the field just stored, so the text is the argument's hotValue.
            hotValueText.setText(this.rankInfo.hotValue);


        } else {
            voteLayout.setVisibility(View.GONE);
            // Closing the dialog here stops a vote for a room that is no longer featured.
            dismissVoteDialog();
        }
    }
}
