package tv.panda.hudong.list.follow;

import android.view.View;

/**
 * 清除关注list dialog中的View监听
 */

final class FollowViewClickListener implements View.OnClickListener{
    private final ClearFollowDialog presenter;

    private FollowViewClickListener(ClearFollowDialog presenter) {
        this.presenter = presenter;
    }

    /**
     * Each call returns a new listener, and every click it receives goes to the dialog's
     * onCancelClick.
     */
    public static View.OnClickListener create(ClearFollowDialog presenter){
        return new FollowViewClickListener(presenter);
    }

    @Override
    public void onClick(View v) {
        presenter.onCancelClick(v);
    }
}
