/*
 * Contract between the profile edit presenter and its screen. The presenter side handles
 * navigation to edit pages and the camera and album results, and the UI side receives each profile
 * field separately, along with the permission and release hooks.
 */
package tv.panda.live.detail.activity.contract;

import android.content.Intent;
import android.view.MotionEvent;

import tv.panda.live.util.BasePresenter;
import tv.panda.live.util.BaseView;

public interface ProfileEditContract {
    interface ProfileEditPresenter extends BasePresenter {
        void openNicknameEdit();

        void onAlbumResult(int resultCode, Intent data);

        void openRoomRename();

        void onCameraResult(int resultCode, Intent data);

        void openAddressEdit();

        void openCamera();

        void openAlbum();
    }

    interface ProfileEditUi extends BaseView<ProfileEditPresenter> {
        void showProfile();

        /**
         * Returns whether the touch event caused a dismissal.
         */
        boolean dismissOnOutsideTouch(MotionEvent event);

        void setAvatar(String avatar);

        void setNickname(String nickname);

        /**
         * Takes an int flag, which EditDetailPresenterImpl passes through unchanged from its
         * nickname status result.
         */
        void setNicknameEditable(int editable);

        void setRoomId(String roomId);

        void setRoomName(String roomName);

        void setEmail(String email);

        void emitPermissionRequest();

        void release();
    }
}
