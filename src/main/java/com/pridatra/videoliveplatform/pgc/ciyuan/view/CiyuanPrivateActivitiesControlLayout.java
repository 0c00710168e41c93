/*
 * Shows the host's support value and a vote button over the player in a private room, and feeds
 * incoming chat messages into that value. The container pushes in a HostInfo and a PkGiftList
 * through the setters. Each danmu that passes through showDanmu is checked for a support message
 * about the current host, and such a message can only raise the shown number. Tapping the vote
 * button opens a VotePopup. Choosing an amount there sends the PK gift to the host through the
 * inherited giftPresenter. The popup is created lazily and dropped on dismiss, detach or when
 * fullscreen hides the layout.
 */
package com.pridatra.videoliveplatform.pgc.ciyuan.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import tv.panda.dm.logic.entity.DMMessage;
import com.pridatra.videoliveplatform.pgc.ciyuan.bean.message.SupportMessage;
import com.pridatra.videoliveplatform.pgc.ciyuan.contract.ActivitiesContract;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.GiftPropRequest;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.HostInfo;
import com.pridatra.videoliveplatform.pgc.ciyuan.data.model.PkGiftList;
import com.pridatra.videoliveplatform.pgc.ciyuan.popup.VotePopup;
import com.pridatra.videoliveplatform.pgc.ciyuan.presenter.CiyuanActivitiesPresenter;
import com.pridatra.videoliveplatform.room.contract.ActivitiesControlContract;
import com.pridatra.videoliveplatform.room.view.player.ActivitiesControlLayout;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.utils.NumberFormatUtil;
import tv.panda.utils.ToastUtil;

public class CiyuanPrivateActivitiesControlLayout extends ActivitiesControlLayout implements View.OnClickListener, ActivitiesContract.View {
    private TextView supportText;

    private ImageView voteButton;
    /**
     * Null whenever no popup is open. showVotePopup builds it, and both the popup's dismiss
     * listener and dismissVotePopup set it back to null.
     */
    private VotePopup votePopup = null;

    /**
     * Both models are set from outside. The vote popup refuses to open until hostInfo is set and
     * pkGiftList has a non-empty gift list.
     */
    private PkGiftList pkGiftList = null;
    private HostInfo hostInfo = null;

    @Override
    public MvpPresenter providePresenter() {
        return createPresenter();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_private_activities_control_ciyuan;
    }

    public CiyuanPrivateActivitiesControlLayout(Context context) {
        super(context);
    }

    public CiyuanPrivateActivitiesControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CiyuanPrivateActivitiesControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(@LayoutRes int layoutResID) {
        super.initView(layoutResID);
        // The layout is inflated into this view right after super.initView, so the findViewById
        // calls below can find the text and button ids in it.
        inflate(getContext(), layoutResID, this);
        supportText = (TextView) findViewById(R.id.yingyuan_txt);

        voteButton = (ImageView) findViewById(R.id.toupiao_btn);
        voteButton.setOnClickListener(this);
    }

    @Override
    public ActivitiesControlContract.Presenter createPresenter() {
        // The presenter gets the inherited roomInfo as it is when the parent asks for a presenter.
        return new CiyuanActivitiesPresenter(getContext(), roomInfo);
    }

    @Override
    public CiyuanActivitiesPresenter getPresenter() {
        return (CiyuanActivitiesPresenter) super.getPresenter();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes any open vote popup so its window does not stay up after the layout leaves the
        // window.
        dismissVotePopup();
    }

    @Override
    public void onFullscreenChanged(boolean showOrHide) {
        // true shows the layout. false hides it and also closes the popup, because the popup
        // belongs to the visible controls.
        if (showOrHide) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
            dismissVotePopup();
        }
    }

    @Override
    public void showDanmu(DMMessage chatMessage) {
        super.showDanmu(chatMessage);
        // The parent handles every danmu first, and only then is the message checked for a support
        // update.
        handleChatMessage(chatMessage);
    }

    public void setHostInfo(HostInfo hostInfo) {
        this.hostInfo = hostInfo;
        // The text is refreshed at once. A null hostInfo or an empty supportValue hides it.
        refreshSupportText();
    }

    private void updateSupportValue(String amount) {
        // Both strings are parsed with a default of 0, and the stored value changes only on a
        // strict increase. For example, stored "120" with incoming "95" is ignored, while "150"
        // replaces it. Unparsable input counts as 0, so it never raises the value. The caller
        // makes sure hostInfo is non-null.
        long oldValue = NumberFormatUtil.parseLong(hostInfo.supportValue, 0L);
        long newValue = NumberFormatUtil.parseLong(amount, 0L);
        if (newValue > oldValue) {
            hostInfo.supportValue = amount;
            refreshSupportText();
        }
    }

    private void refreshSupportText() {
        // The raw supportValue string is shown after a fixed label prefix.
        if (hostInfo != null && !TextUtils.isEmpty(hostInfo.supportValue)) {
            supportText.setText("应援值：" + hostInfo.supportValue);
            supportText.setVisibility(View.VISIBLE);
        } else {
            supportText.setVisibility(View.GONE);
        }
    }

    public void setPKGiftList(PkGiftList pkEnergyList) {
        this.pkGiftList = pkEnergyList;
    }

    private boolean handleChatMessage(DMMessage chatMessage) {
        boolean isCustom = false;
        int customType = chatMessage.type;
        int type = chatMessage.basicType;

        // a support message for the current host raises the shown support value
        if (5 == type && customType == 1282) {
            // Only messages whose sender rid matches the current user id pass. After that check,
            // the payload is cast straight to SupportMessage.
            if (isFromUser(chatMessage)) {
                SupportMessage msg = (SupportMessage) chatMessage.data.content;
                // The message must name the same host as hostInfo, compared without case, before
                // it can change the value.
                if (msg != null && hostInfo != null && hostInfo.rid != null && hostInfo.rid.equalsIgnoreCase(msg.rid)) {
                    updateSupportValue(msg.supportValue);
                }
            }
        }
        return isCustom;
    }

    private boolean isFromUser(DMMessage chatMessage) {
        // Reads the sender's rid and compares it, ignoring case, with the user id from the
        // inherited giftPresenter.
        return chatMessage.data.from.rid.equalsIgnoreCase(giftPresenter.getUserId());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toupiao_btn:
                showVotePopup();
                break;
        }
    }

    private void showVotePopup() {
        // The login check runs first, so a user who is not logged in gets a toast even when the
        // layout is hidden.
        if (!accountService.isLogin()) {
            ToastUtil.show(getContext(), R.string.live_notify_please_login);
            return;
        }

        // When the layout is not visible, a tap does nothing.
        if (getVisibility() == View.VISIBLE) {
            // Missing host or gift data is reported with the network-failure toast, and no popup
            // is built.
            if (hostInfo == null || pkGiftList == null || pkGiftList.giftList == null || pkGiftList.giftList.size() == 0) {
                ToastUtil.show(getContext(), R.string.pgc_network_failed);
                return;
            }

            // An open popup is reused, and show is called on it again with the current gift list.
            if (votePopup == null) {
                votePopup = new VotePopup(this, getContext(), new VotePopup.OnVoteListener() {
                    @Override
                    public void onVote(String vote) {
                        if (hostInfo != null && pkGiftList != null && giftPresenter != null) {
                            GiftPropRequest.PropData data = new GiftPropRequest.PropData();
                            data.isVote = true;
                            data.hostId = hostInfo.rid;
                            data.gid = pkGiftList.gift.gid;
                            // The popup's string becomes the gift count, with 1 as the fallback.
                            // "10" sends 10, and "" or "x" sends 1. Host id, gift id and price
                            // come from the current hostInfo and pkGiftList.
                            data.androidCount = NumberFormatUtil.parseInt(vote, 1);
                            data.gprice = pkGiftList.gift.price;
                            giftPresenter.sendGift(data, true);
                        }
                    }
                });
                votePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Clearing the field makes the next tap build a fresh popup, and the
                        // button returns to its normal image.
                        votePopup = null;
                        voteButton.setImageResource(R.drawable.ciyuan_toupiao_normal);
                    }
                });
            }
            votePopup.show(pkGiftList, "赠送应援票");
            // The button shows its pressed image while the popup is open.
            voteButton.setImageResource(R.drawable.ciyuan_toupiao_press);
        }
    }

    private void dismissVotePopup() {
        // Safe to call when no popup exists. The field is also cleared here, in case dismiss does
        // not reach the listener.
        if (votePopup != null) {
            votePopup.dismiss();
            votePopup = null;
        }
    }
}
