/*
 * Dialog click listener that captures a presenter, a context, two ids, a GiftTemplateController
 * and a message at creation. On click it forwards all of them, together with the dialog and the
 * pressed button, to the static GiftAndParcelPanelPresenter.onGiftConfirmClick. The constructor is
 * private, so create is the only way to build one.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.Context;
import android.content.DialogInterface;

import tv.panda.hudong.library.biz.controller.GiftTemplateController;

final class GiftConfirmClickListener implements DialogInterface.OnClickListener {
    private final GiftAndParcelPanelPresenter owner;
    private final Context context;
    private final String roomId;
    private final String targetId;
    private final GiftTemplateController templateController;
    private final String message;

    /**
     * Arguments are stored by position: str becomes roomId, str1 becomes targetId and str2 becomes
     * message.
     */
    private GiftConfirmClickListener(GiftAndParcelPanelPresenter owner, Context context, String str, String str1, GiftTemplateController giftTemplateController, String str2) {
        this.owner = owner;
        this.context = context;
        this.roomId = str;
        this.targetId = str1;
        this.templateController = giftTemplateController;
        this.message = str2;
    }

    public static DialogInterface.OnClickListener create(GiftAndParcelPanelPresenter owner, Context context, String str, String str1, GiftTemplateController giftTemplateController, String str2) {
        return new GiftConfirmClickListener(owner, context, str, str1, giftTemplateController, str2);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GiftAndParcelPanelPresenter.onGiftConfirmClick(owner, context, roomId, targetId, templateController, message, dialog, which);
    }
}
