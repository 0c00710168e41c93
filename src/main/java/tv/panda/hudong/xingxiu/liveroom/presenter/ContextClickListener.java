/*
 * Dialog click listener bound to one LiveRoomDialogs instance and one Context, both fixed at
 * creation. On each click it calls owner.onContextDialogClick with that context, the dialog and
 * the button index. New instances come only from create, because the constructor is private.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.Context;
import android.content.DialogInterface;

final class ContextClickListener implements DialogInterface.OnClickListener {

    private final LiveRoomDialogs owner;
    private final Context context;

    private ContextClickListener(final LiveRoomDialogs owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }

    public static DialogInterface.OnClickListener create(final LiveRoomDialogs owner,
                                                         final Context context) {
        return new ContextClickListener(owner, context);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        owner.onContextDialogClick(context, dialog, which);
    }
}
