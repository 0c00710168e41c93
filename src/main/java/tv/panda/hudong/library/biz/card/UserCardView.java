/*
 * Callbacks the user card presenter uses to hand each request's result to the screen, plus shared
 * hooks for empty data, HTTP errors, toasts and the loading dialog.
 */
package tv.panda.hudong.library.biz.card;

import tv.panda.hudong.library.bean.RoomRole;
import tv.panda.hudong.library.bean.UserInfo;

public interface UserCardView {

    //获取用户信息
    void getUserInfo(UserInfo info);

    //获取自己在这个房间里的角色
    void getMyRoomRole(RoomRole roomRole);

    // 获取对方在这个房间里的角色
    void getRoomRole(RoomRole roomRole);

    void getGagStatus(String data);

    void delGag(String data);

    void setGag(String data);

    void addRoom(String data);

    void delRoom(String data);

    //用户卡片的其他信息
    void getCardInfo(CardInfo data);

    void getCardInfoError();

    //获取用户守护信息
    void getMyGuard(GuardMyResult data);

    void showReport(String data);

    void setError(); // 获取数据为空

    void showHttpError(); // Http错误

    void showToast(String toast); // Toast 形式的提示

    /**
     * UserCardPresenter never calls this; it only dismisses the dialog.
     */
    void showLoadingDialog();

    void dismissLoadingDialog();
}
