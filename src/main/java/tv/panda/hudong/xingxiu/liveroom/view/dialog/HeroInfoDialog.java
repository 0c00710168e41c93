/*
 * Hosts a PlayFunctionView inside a full-screen DialogView and forwards room data to that view.
 * The constructor builds both and gives the view a back-reference to this dialog. The setters then
 * pass hero info, red packet, turntable, open box, room and type data through, and each one skips
 * when the view is absent. show, setHeroInfo and isReady act only when isAnyButtonVisible reports
 * a visible button, so a dialog with no visible buttons never appears.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.Context;

import tv.panda.hudong.library.bean.HeroMyInfoBean;
import tv.panda.hudong.library.bean.RoomTempStatusInfo;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingxiu.liveroom.view.PlayFunctionView;
import tv.panda.hudong.xingxiu.liveroom.view.fragment.ChatFragment;

public class HeroInfoDialog {

    private PlayFunctionView heroInfoView;
    private DialogView dialog;
    private Context context;

    public HeroInfoDialog(Context context) {
        this.context = context;

        initDialog();
    }

    private void initDialog() {
        // Only the constructor calls this, so the null check just keeps a second call from
        // replacing the existing view and dialog.
        if (dialog == null) {
            heroInfoView = new PlayFunctionView(context);
            heroInfoView.setDialog(this);
            dialog = new DialogView(context, heroInfoView);
            dialog.setFullScreen(true); //全屏展示
        }
    }

    public void setHeroInfo(HeroMyInfoBean heroInfoBean){
        if (heroInfoView != null) {
            // Hero info is dropped, not stored, while no button is visible; a later call is needed
            // once buttons appear.
            if (heroInfoView.isAnyButtonVisible()) {
                heroInfoView.setHeroMyInfoBean(heroInfoBean);
            }
        }
    }

    public void show(){
        if (dialog != null && heroInfoView != null) {
            if (heroInfoView.isAnyButtonVisible()) {
                dialog.showDialog();
            }
        }
    }

    public void dismiss(){
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    public void setFragment(ChatFragment fragment) {
        if (heroInfoView != null) {
            heroInfoView.setFragment(fragment);
        }
    }

    public void setGiftPack(RoomTempStatusInfo.GiftPack giftPack) {
        if (heroInfoView != null) {
            heroInfoView.setRedPacketStatus(giftPack);
        }
    }

    public void setTurntable(RoomTempStatusInfo.Turntable turntable) {
        if (heroInfoView != null) {
            heroInfoView.setTurntableStatus(turntable);
        }
    }
    public void refresh() {
        if (heroInfoView != null) {
            // Refreshing means calling release on the view; the dialog itself is left as it is.
            heroInfoView.release();
        }
    }

    public void  requestContribute(String channelId, String roomId){
        if (heroInfoView != null) {
            heroInfoView.setRoomInfo(channelId, roomId);
        }
    }

    public boolean isReady() {
        if (heroInfoView != null) {
            return heroInfoView.isAnyButtonVisible();
        } else {
            return false;
        }
    }

    public PlayFunctionView getView() {
        return heroInfoView;
    }

    public void setOpenBox(RoomTempStatusInfo.OpenBox openBox){
        if (heroInfoView != null) {
            heroInfoView.setOpenBoxStatus(openBox);
        }
    }

    public void setXtype(String xtype){
        if (heroInfoView != null) {
            heroInfoView.setXtype(xtype);
        }
    }
}
