/*
 * Carries the values a gift-template dialog needs when a button is pressed: the LiveRoomDialogs
 * owner, a Context, a GiftTemplateController, a name and an index. create builds a new listener
 * for each dialog. On a click, all five stored values plus the dialog and the pressed button are
 * passed unchanged to owner.onGiftTemplateDialogClick.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.Context;
import android.content.DialogInterface;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;

final class GiftClickListener implements DialogInterface.OnClickListener {

    private final LiveRoomDialogs owner;
    private final Context context;
    private final GiftTemplateController controller;
    private final String name;
    private final int index;

    private GiftClickListener(final LiveRoomDialogs owner,
                              final Context context,
                              final GiftTemplateController controller,
                              final String name,
                              final int index) {
        this.owner = owner;
        this.context = context;
        this.controller = controller;
        this.name = name;
        this.index = index;
    }

    public static DialogInterface.OnClickListener create(final LiveRoomDialogs owner,
                                                         final Context context,
                                                         final GiftTemplateController controller,
                                                         final String name,
                                                         final int index) {
        return new GiftClickListener(owner, context, controller, name, index);
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The stored fields are final, so every click on this listener reports the same name and
        // index. A different template needs a new listener from create.
        owner.onGiftTemplateDialogClick(context, controller, name, index, dialog, which);
    }
}
