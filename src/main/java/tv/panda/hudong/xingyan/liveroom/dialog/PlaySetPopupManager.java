/*
 * Owns one PopupWindow whose content is a PlaySetView; both are built once in the constructor, and
 * room data and commands are forwarded to that view. Most public methods are null-guarded one-line
 * forwards. Some of them close the view's sub-dialogs or release it rather than set data:
 * isPlaySetReady releases the view, hidePlaySet and showPlaySet close the hero-skill and open-box
 * dialogs, and isPlaySetShowing reports the secret-chat entry. showAnchoredTo remembers its anchor
 * so updatePosition can later resize the popup in place, which happens when the stored gift pack
 * has status 1.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.PopupWindow;

import tv.panda.hudong.library.bean.HeroMyInfoBean;
import tv.panda.hudong.library.bean.RoomBaseInfo;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.liveroom.view.PlaySetView;
import tv.panda.hudong.xingyan.liveroom.view.SecretChatLayoutNew;

/**
 * PlaySet弹窗管理类
 * <p>
 * PopupWindow和PlaySetView的维护统一在此类中进行
 */
public class PlaySetPopupManager {

    private Context context;
    private ImageView anchorView;
    private PlaySetView playSetView;
    private PopupWindow popupWindow;
    /**
     * The last pack passed to setGiftPack; showAnchoredTo reads its status to choose between the
     * normal size and the two-line size.
     */
    private RoomTempStatusInfo.GiftPack giftPack;

    public PlaySetPopupManager(Context context) {
        this.context = context;
        // Builds the popup immediately, so the view and the window exist before any setter runs.
        initPopup();
    }

    /**
     * 设置PlaySet状态变化的监听事件
     */
    public void setTipVisibilityListener(final SecretChatLayoutNew.TipVisibilityListener tipVisibilityListener) {
        if (playSetView != null) {
            playSetView.setOnTipVisibilityChangeListener(tipVisibilityListener);
        }
    }

    /**
     * 设置弹窗消失的监听事件
     *
     * @param onDismissListener
     */
    public void setDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        if (popupWindow != null) {
            popupWindow.setOnDismissListener(onDismissListener);
        }
    }

    /**
     * 初始化PlaySetPopup
     */
    private void initPopup() {
        // Guarded, so a repeated call keeps the existing window and view.
        if (popupWindow == null) {
            playSetView = new PlaySetView(context);
            // The view gets a reference back to this manager.
            playSetView.setPopup(this);
            int popWidth = context.getResources().getDimensionPixelSize(R.dimen.xy_live_room_play_set_popup_width);
            int popHeight = context.getResources().getDimensionPixelSize(R.dimen.xy_live_room_play_set_popup_height);
            popupWindow = new PopupWindow(popWidth, popHeight);
            popupWindow.setContentView(playSetView);
            popupWindow.setFocusable(true);

            // 设置外部可点击
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * 显示PlaySet弹窗
     * <p>
     * 在PlaySetView中处理PlaySet是否需要显示的判断逻辑
     *
     * @param anchor
     */
    public void showAnchoredTo(ImageView anchor) {
        // Stored even when nothing gets shown, so updatePosition always uses the last anchor
        // passed in.
        anchorView = anchor;
        // Shows nothing when the view reports no visible entry.
        if (popupWindow != null && playSetView != null && playSetView.hasVisibleEntry() && context != null) {
            int xOff = context.getResources().getDimensionPixelSize(R.dimen.xy_live_room_play_set_popup_x_offset);
            int yOff = context.getResources().getDimensionPixelSize(R.dimen.xy_live_room_play_set_popup_y_offset);
            popupWindow.showAsDropDown(anchor, xOff, yOff);
            // Status 1 switches to the taller layout: the view rebalances its spacing, then
            // updatePosition reapplies the offsets with the two-line height.
            if (giftPack != null && giftPack.status == 1) {
                playSetView.updateBlankSpaceWeight();
                updatePosition();
            }
        }
    }

    /**
     * 更新PlaySet弹窗的位置
     */
    public void updatePosition() {
        // Needs a prior showAnchoredTo to have an anchor. It always applies the two-line height,
        // never the normal one.
        if (popupWindow != null && anchorView != null) {
            int popWidth = context.getResources().getDimensionPixelSize(R.dimen.xy_live_room_play_set_popup_width);
            int popHeight = context.getResources().getDimensionPixelSize(R.dimen.xy_live_room_play_set_popup_two_line_height);
            int xOff = context.getResources().getDimensionPixelSize(R.dimen.xy_live_room_play_set_popup_x_offset);
            int yOff = context.getResources().getDimensionPixelSize(R.dimen.xy_live_room_play_set_popup_y_offset);
            popupWindow.update(anchorView, xOff, yOff, popWidth, popHeight);
        }
    }

    /**
     * 设置英雄信息
     */
    public void setHeroInfo(HeroMyInfoBean heroMyInfoBean) {
        // Hero data is dropped, not stored, when the view has no visible entry at the time of the
        // call.
        if (playSetView != null && playSetView.hasVisibleEntry()) {
            playSetView.setHeroMyInfoBean(heroMyInfoBean);
        }
    }

    /**
     * 弹窗消失
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setFragment(Fragment fragment) {
        if (playSetView != null) {
            playSetView.setFragment(fragment);
        }
    }

    public void setHeroHidden(boolean isHidden){
        if (playSetView != null){
            playSetView.setHideHero(isHidden);
        }
    }


    public void pausePlaySet(){
        if (playSetView != null){
            playSetView.dismissDialogs();
        }
    }

    /**
     * Releases the view's resources and returns no value.
     */
    public void isPlaySetReady(){
        if (playSetView != null){
            playSetView.release();
        }
    }
    ///////////////////////////// PlaySet设置信息的接收 //////////////////////////////

    public void setXid(String xid) {
        if (playSetView != null) {
            playSetView.setXid(xid);
        }
    }

    public void setHostId(String hostId) {
        if (playSetView != null) {
            playSetView.setHostId(hostId);
        }
    }

    public void setXtype(String xtype) {
        if (playSetView != null) {
            playSetView.setXtype(xtype);
        }
    }

    public void setRoomBaseInfo(RoomBaseInfo roomBaseInfo) {
        if (playSetView != null) {
            playSetView.setRoomBaseInfo(roomBaseInfo);
        }
    }

    public void setGiftPack(RoomTempStatusInfo.GiftPack giftPack) {
        // Kept for showAnchoredTo's status check, then forwarded to the view together with this
        // manager.
        this.giftPack = giftPack;
        if (playSetView != null) {
            playSetView.setRedPacketStatus(giftPack,this);
        }
    }

    public void setTurntable(RoomTempStatusInfo.Turntable turntable) {
        if (playSetView != null) {
            playSetView.setTurntableStatus(turntable);
        }
    }

    public void clearPlaySet(){
        if (playSetView != null){
            playSetView.dismissRedPacketDialog();
        }
    }


    /**
     * Reports the secret-chat entry's visibility, not whether the popup window is showing; returns
     * false if the view does not exist.
     */
    public boolean isPlaySetShowing(){
        if (playSetView != null) {
            return playSetView.isSecretChatEntryVisible();
        }
        return false;
    }


    /**
     * Closes the hero-skill dialog only; the popup itself stays open.
     */
    public void hidePlaySet() {
        if (playSetView != null) {
            playSetView.dismissHeroSkillDialog();
        }
    }
    /**
     * Closes the open-box dialog; it does not show anything.
     */
    public void showPlaySet() {
        if (playSetView != null) {
            playSetView.dismissOpenBoxDialog();
        }
    }
    public void setOpenBox(RoomTempStatusInfo.OpenBox openBox) {
        if (playSetView != null) {
            playSetView.setOpenBoxStatus(openBox);
        }
    }
}
