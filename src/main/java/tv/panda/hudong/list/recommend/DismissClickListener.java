/*
 * Routes a tap on the dialog's root view to StartLiveDialog.dismissOnClick, which closes the
 * dialog without any other action.
 */
package tv.panda.hudong.list.recommend;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    private final StartLiveDialog owner;

    private DismissClickListener(StartLiveDialog owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(StartLiveDialog owner) {
        return new DismissClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        this.owner.dismissOnClick(view);
    }
}
