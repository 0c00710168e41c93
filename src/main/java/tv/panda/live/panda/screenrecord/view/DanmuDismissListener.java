/*
 * Runs the moderation action picked in a RoomManagerDialog once that dialog is dismissed.
 * onDismiss reads the dialog's result code and calls the matching RoomBiz request for the current
 * stream's room and the target user rid. Each request's callback reports success or failure
 * through DanmuActionHelper.showToast, using the context stored at creation.
 */
package tv.panda.live.panda.screenrecord.view;

import android.content.Context;
import android.content.DialogInterface;

import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.panda.view.RoomManagerDialog;
import tv.panda.stream.LiveStreamManager;

/**
 * DanmuActionHelper only creates this listener after checking that the context is non-null, so
 * onDismiss calls getApplicationContext on it without a null check.
 */
final class DanmuDismissListener implements DialogInterface.OnDismissListener {
    private final RoomManagerDialog dialog;
    private final Context context;
    private final String rid;

    private DanmuDismissListener(RoomManagerDialog dialog, Context context, String rid) {
        this.dialog = dialog;
        this.context = context;
        this.rid = rid;
    }

    public static DialogInterface.OnDismissListener create(RoomManagerDialog dialog, Context context, String rid) {
        return new DanmuDismissListener(dialog, context, rid);
    }

    @Override
    public void onDismiss(DialogInterface di) {
        RoomBiz roomBiz;
        // Only codes 0, 1, 3 and 4 send a request. Any other value, including 2, falls to default
        // and nothing happens.
        int result = dialog.getResult();
        switch (result) {
            // forbid speaking
            case 0:
                roomBiz = RoomBiz.getInstance();
                // Each action passes its own fixed string label. The room id is read from
                // LiveStreamManager when the dialog is dismissed, not when it was opened.
                roomBiz.forbidSpeak(context.getApplicationContext(),
                        "DanMuClickDialog_forbidSpeak",
                        LiveStreamManager.getInstance().getRoomId(), rid,
                        new RoomBiz.ForbidSpeakCallback() {
                            @Override
                            public void onForbidSpeak() {
                                // showToast drops the message if the context is a finishing
                                // Activity, so a reply that arrives after the screen closes shows
                                // nothing.
                                DanmuActionHelper.showToast(context, "设置禁言成功!");
                            }

                            @Override
                            public void onFailure(String code, String msg) {
                                DanmuActionHelper.showToast(context, "设置禁言失败!");
                            }
                        });
                break;
            // lift the speaking ban
            case 1:
                roomBiz = RoomBiz.getInstance();
                roomBiz.removeForbid(context.getApplicationContext(), "DanMuClickDialog_removeForbid", LiveStreamManager.getInstance().getRoomId(), rid, new RoomBiz.RemoveForbidCallback() {
                    @Override
                    public void onRemoveForbid() {
                        DanmuActionHelper.showToast(context, "取消禁言成功!");
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        DanmuActionHelper.showToast(context, "取消禁言失败!");
                    }
                });
                break;
            // make the user a room manager
            case 3:
                roomBiz = RoomBiz.getInstance();
                roomBiz.addRole(context.getApplicationContext(), "DanMuClickDialog_setRoomManager", LiveStreamManager.getInstance().getRoomId(), rid, new RoomBiz.AddRoleCallback() {
                    @Override
                    public void onAddRole() {
                        DanmuActionHelper.showToast(context, "设置房管成功!");
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        DanmuActionHelper.showToast(context, "设置房管失败!");
                    }
                });

                break;
            // remove the room manager role
            case 4:
                roomBiz = RoomBiz.getInstance();
                // Unlike the other three requests, removeRole takes an extra integer argument,
                // passed here as 60.
                roomBiz.removeRole(context.getApplicationContext(), "DanMuClickDialog_removeRole", 60, LiveStreamManager.getInstance().getRoomId(), rid, new RoomBiz.RemoveRoleCallback() {
                    @Override
                    public void onRemoveRole() {
                        DanmuActionHelper.showToast(context, "取消房管成功!");
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        DanmuActionHelper.showToast(context, "取消房管失败!");
                    }
                });
                break;
            default:
                break;
        }
    }
}
