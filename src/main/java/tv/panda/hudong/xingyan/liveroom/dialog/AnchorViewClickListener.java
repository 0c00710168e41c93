/*
 * Forwards every click on a view it is attached to into AnchorListDialog.onViewClick, where the
 * dispatch is decided by view id.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.view.View;

final class AnchorViewClickListener implements View.OnClickListener {
    private final AnchorListDialog presenter;

    private AnchorViewClickListener(AnchorListDialog presenter) {
        this.presenter = presenter;
    }

    public static View.OnClickListener create(AnchorListDialog presenter) {
        return new AnchorViewClickListener(presenter);
    }

    @Override
    public void onClick(View v) {
        this.presenter.onViewClick(v);
    }
}
