/*
 * Stateless shared dialog click listener: each click on any dialog using it is forwarded, with the
 * dialog and button, to GiftAndParcelPanelPresenter.dismissDialog.
 */
package tv.panda.hudong.xingxiu.liveroom.presenter;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    private static final DismissClickListener instance = new DismissClickListener();

    private DismissClickListener() {
    }

    public static DialogInterface.OnClickListener getInstance() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GiftAndParcelPanelPresenter.dismissDialog(dialog, which);
    }
}
