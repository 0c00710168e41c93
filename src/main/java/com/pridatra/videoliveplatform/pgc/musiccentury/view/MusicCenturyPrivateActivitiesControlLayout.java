/*
 * Renders the song ranking strip for the private music room and lets a logged-in viewer vote by
 * sending the PK gift. The presenter is asked for the rank when the view attaches. updateRankInfo
 * stores whatever rank it is given and toggles the song name, hot value and vote button, while
 * chat messages of type 1401 raise the stored hot value in place. The player container pushes the
 * PK gift list in through setPKGiftList. onVoteClick needs both a rank and a non-empty gift list
 * before it builds or reuses the vote dialog, whose send callback turns the chosen count into a PK
 * prop request on roomEventListener.
 */
package com.pridatra.videoliveplatform.pgc.musiccentury.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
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
import com.pridatra.videoliveplatform.pgc.musiccentury.contract.MusicCenturyPrivateContract;
import com.pridatra.videoliveplatform.pgc.musiccentury.data.model.MusicCenturyRankInfo;
import com.pridatra.videoliveplatform.pgc.musiccentury.dialog.MusicCenturyVoteDialog;
import com.pridatra.videoliveplatform.pgc.musiccentury.presenter.MusicCenturyPrivateActivitiesPresenter;
import com.pridatra.videoliveplatform.room.contract.LivePresenterContract;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.NumberUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;

public class MusicCenturyPrivateActivitiesControlLayout extends ActivitiesControlLayout implements View.OnClickListener, MusicCenturyPrivateContract.RankView {
    private ImageView voteButton;
    private LinearLayout soundNameLayout;
    private TextView soundNameText;
    private LinearLayout hotValueLayout;
    private TextView hotValueText;
    /**
     * Set by setPKGiftList. onVoteClick needs its gifts to be non-empty, and the send callback
     * reads firstGift from it at send time, so a newer list changes what an already open dialog
     * sends.
     */
    private GiftListData pkGiftInfo;
    /**
     * Created on the first vote click and reused afterwards; it goes back to null on dismiss, so
     * the next click builds a fresh dialog.
     */
    private MusicCenturyVoteDialog voteDialog;

    /**
     * Last value passed to updateRankInfo, which may be null or invalid; handleRankChange also
     * raises its hotValue in place.
     */
    private MusicCenturyRankInfo rankInfo;
    private Handler handler = new Handler();
    private android.content.Context context;
    private VideoLiveApplication app;

    @Override
    public MvpPresenter createPresenter() {
        return createRoomPresenter();
    }

    public MusicCenturyPrivateActivitiesControlLayout(Context context) {
        super(context);
    }

    public MusicCenturyPrivateActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicCenturyPrivateActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_activities_control_musiccentury_private;
    }

    @Override
    public void inflateLayout(@LayoutRes int layoutResId) {
        super.inflateLayout(layoutResId);
        context = getContext();
        // Stored here because createRoomPresenter passes app to the presenter; until this method
        // runs the field is null.
        app = (VideoLiveApplication) context.getApplicationContext();
        inflate(getContext(), layoutResId, this);
        voteButton = (ImageView) findViewById(R.id.vote_btn);
        soundNameLayout = (LinearLayout) findViewById(R.id.sound_name_layout);
        soundNameText = (TextView) findViewById(R.id.sound_name);
        hotValueLayout = (LinearLayout) findViewById(R.id.hot_value_layout);
        hotValueText = (TextView) findViewById(R.id.hot_value);
        voteButton.setOnClickListener(this);


    }

    @Override
    public LivePresenterContract.LivePresenterView createRoomPresenter() {
        return new MusicCenturyPrivateActivitiesPresenter(getContext(), app);
    }

    @Override
    public MusicCenturyPrivateActivitiesPresenter getPresenter() {
        // The cast relies on the presenter being the one built in createRoomPresenter.
        return (MusicCenturyPrivateActivitiesPresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The rank request needs a room id, so it is skipped when no roomEventListener is attached
        // yet.
        if (roomEventListener != null) {
            getPresenter().loadRankInfo(roomEventListener.getRoomId());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops anything queued on handler and closes the vote dialog so neither outlives the
        // detached view.
        handler.removeCallbacksAndMessages(null);
        dismissVoteDialog();
    }

    @Override
    public void onEnterRoom(EnterRoomState roomInfo, boolean firstLoad, boolean stateOnly) {
        super.onEnterRoom(roomInfo, firstLoad, stateOnly);
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
        // The strip shows only in fullscreen; leaving fullscreen also closes any open vote dialog.
        if (isFullscreen) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            dismissVoteDialog();
        }
    }

    /**
     * Called by MusicCenturyPrivatePandaPlayerContainerLayout on login changes and does nothing
     * here; login is instead checked on each vote click.
     */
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
        // Acts only on category 5 messages addressed to the room this view is in, and of those
        // only on type 1401.
        if (5 == msg.category && isFromCurrentHost(msg)) {
            // 热度值更新，只接受更大的值
            if (1401 == msg.type) {
                MusicCenturyRankChange change_data = (MusicCenturyRankChange) msg.content.data;
                // The update must name the same hostId as the stored rank, so nothing changes
                // before a rank has been stored.
                if (change_data != null && rankInfo != null && rankInfo.hostId.equals(change_data.hostId)) {
                    // Both values parse with -1 as the fallback passed in. With "100" stored, an
                    // incoming "120" gives 120 > 100, so hotValue becomes "120" and the views
                    // refresh. An incoming "90" is ignored, and an incoming value that falls back
                    // to -1 can never win.
                    long new_point = NumberUtils.parseLong(change_data.hotValue, -1L);
                    long old_point = NumberUtils.parseLong(rankInfo.hotValue, -1L);
                    if (new_point > old_point) {
                        rankInfo.hotValue = change_data.hotValue;
                        // Goes back through updateRankInfo with the same object, so its visibility
                        // rules apply again.
                        updateRankInfo(rankInfo);
                    }
                }
            }
        }
        return filter;
    }


    private boolean isFromCurrentHost(ChatMessage msg) {
        // Compares the message's target roomId with the listener's, ignoring case; this expects
        // roomEventListener to be set whenever chat arrives.
        return msg.content.to.roomId.equalsIgnoreCase(roomEventListener.getRoomId());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vote_btn) {
            onVoteClick();
        }
    }

    private void onVoteClick() {
        // Login is checked first; if the strip is hidden because the room is not fullscreen, the
        // click is then ignored without a message.
        if (!accountService.isLogin()) {
            ToastUtils.show(getContext(), R.string.live_notify_please_login);
        } else if (getVisibility() == View.VISIBLE) {
            // Without a rank or a non-empty gift list there is nothing to vote for, so the user
            // gets the network-failure toast instead.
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
                                // 1 is the fallback passed in, so a count that fails to parse
                                // sends a single prop.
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
                    // Clearing the field on dismiss keeps voteDialog null whenever the popup is
                    // gone, however it was closed.
                    voteDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            voteDialog = null;
                        }
                    });
                }

                // Rebinds on every click, so a reused dialog picks up the current rank's hostId
                // and the first PK gift.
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
            // Also set to null here, so the field is cleared at once without depending on the
            // dismiss listener.
            voteDialog = null;
        }
    }

    @Override
    public void updateRankInfo(MusicCenturyRankInfo rankInfo) {
        // Stored even when null or invalid, so later 1401 updates and vote clicks see exactly what
        // was last given.
        MusicCenturyPrivateActivitiesControlLayout.this.rankInfo = rankInfo;
        // A valid rank shows the song name, and canVote then decides the vote button, the hot
        // value and the rank prefix. A null or invalid rank hides all three views.
        if (rankInfo != null && rankInfo.isValid()) {
            soundNameLayout.setVisibility(View.VISIBLE);
            String rankStr="";
            if (rankInfo.canVote()) {
                voteButton.setVisibility(View.VISIBLE);
                hotValueLayout.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(rankInfo.rank)){
                    // With rank "3", the prefix is 第3名 plus two spaces, placed before the
                    // bracketed song name. An empty rank, or a rank that cannot be voted on,
                    // leaves just the bracketed name.
                    rankStr="第"+rankInfo.rank+"名  ";
                }
                hotValueText.setText(rankInfo.hotValue);
            }else{
                voteButton.setVisibility(View.GONE);
                hotValueLayout.setVisibility(View.GONE);
            }
            soundNameText.setText(rankStr+"《"+rankInfo.songName+"》");


        } else {
            voteButton.setVisibility(View.GONE);
            soundNameLayout.setVisibility(View.GONE);
            hotValueLayout.setVisibility(View.GONE);
        }
    }
}
