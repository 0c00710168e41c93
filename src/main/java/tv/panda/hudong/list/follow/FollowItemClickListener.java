/*
 * Wraps a ClearFollowDialog as a click listener. Each click it receives is forwarded, with its
 * view, to the dialog's onEnsureClick.
 */
package tv.panda.hudong.list.follow;

import android.view.View;

final class FollowItemClickListener implements View.OnClickListener{
    private final ClearFollowDialog presenter;

    private FollowItemClickListener(ClearFollowDialog presenter) {
        this.presenter = presenter;
    }

    public static View.OnClickListener create(ClearFollowDialog presenter){
        return new FollowItemClickListener(presenter);
    }

    @Override
    public void onClick(View v) {
        presenter.onEnsureClick(v);
    }
}
