/*
 * Loads the user list of a room through BulletApi and shows it in a RoomUserView. A null list, an
 * API error or a transport failure all clear the view instead, so a failed load does not leave an
 * earlier list on screen.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import java.util.List;

import tv.panda.hudong.library.model.RoomUser;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.BulletApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.xingxiu.liveroom.view.RoomUserView;

public class RoomUserPresenter {

    private RoomUserView view;

    public RoomUserPresenter(RoomUserView view) {
        this.view = view;
    }

    public void loadRoomUsers(String roomId, String hostId) {
        BulletApi bulletApi = Api.getService(BulletApi.class);
        // The first argument is the fixed string "50", sent with every request. Both error
        // handlers run the superclass handling before clearing.
        bulletApi.requestRoomUser("50", roomId, hostId).startSub(new XYObserver() {
            @Override
            public void onSuccess(Object response) {
                onUsersLoaded((List<RoomUser>) response);
            }

            void onUsersLoaded(List<RoomUser> users) {
                if (users == null) {
                    view.clearUsers();
                }else {
                    view.showUsers(users);
                }
            }

            @Override
            public void onApiError(int code, String msg, String content) {
                super.onApiError(code, msg, content);
                view.clearUsers();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                view.clearUsers();
            }
        });
    }
}
