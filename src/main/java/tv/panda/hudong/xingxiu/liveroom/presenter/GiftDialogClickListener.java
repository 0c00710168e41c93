/*
 * Captures a room id, context, host id, token and gift template controller when built, then on
 * every dialog click passes them, with the dialog and the pressed button, to the owning
 * LiveRoomDialogs' handleGiftClick. The constructor is private, so instances come only from
 * create. The fields are final, so each listener always forwards the same captured values.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.Context;
import android.content.DialogInterface;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;

/**
 * 弹出礼物相关提示对话框后的点击事件回调
 */

final class GiftDialogClickListener implements DialogInterface.OnClickListener {

    private final LiveRoomDialogs owner;
    private final String roomId;
    private final Context context;
    private final String hostId;
    private final String token;
    private final GiftTemplateController controller;

    private GiftDialogClickListener(LiveRoomDialogs owner, String roomId, Context context, String hostId, String token, GiftTemplateController controller) {

        this.owner = owner;
        this.roomId = roomId;
        this.context = context;
        this.hostId = hostId;
        this.token = token;
        this.controller = controller;
    }

    /**
     * Returns a new listener on every call, unlike the single shared default listener; $owner
     * becomes the object whose handleGiftClick receives the clicks.
     */
    public static DialogInterface.OnClickListener create(LiveRoomDialogs $owner, String roomId, Context context, String hostId, String token, GiftTemplateController controller) {
        return new GiftDialogClickListener($owner, roomId, context, hostId, token, controller);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.handleGiftClick(roomId, context, hostId, token, controller, dialog, which);
    }
}
