/*
 * Confirmation dialog for clearing the browse history. The ensure button asks the shared presenter
 * to clear history if the user is logged in, runs the optional callback and dismisses the dialog;
 * the cancel button only dismisses it. The two buttons get their listeners from
 * FollowItemClickListener and FollowViewClickListener. The dialog is sized to PxUtil.dip2px of 300
 * by 180 and centered.
 */
package tv.panda.hudong.list.follow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import tv.panda.hudong.library.ui.dialog.BaseDialog;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingxiu.R;

public class ClearFollowDialog extends BaseDialog {
    private Runnable callback;
    private final FollowHistoryPresenter presenter;

    ClearFollowDialog(Context context, FollowHistoryPresenter presenter) {
        super(context);
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hd_dialog_follow_clear;
    }

    @Override
    protected void initView(View layout) {
        layout.findViewById(R.id.tv_dialog_follow_clear_ensure).setOnClickListener(FollowItemClickListener.create(this));
        layout.findViewById(R.id.tv_dialog_follow_clear_cancel).setOnClickListener(FollowViewClickListener.create(this));
    }

    /**
     * The callback runs after the clear request has been issued but before dismissal. A null
     * callback is skipped, so setCallback is optional.
     */
    final void onEnsureClick(View view) {
        presenter.clearHistoryIfLoggedIn();
        if (callback != null) {
            callback.run();
        }
        dismissDialog();
    }

    void onCancelClick(View view) {
        dismissDialog();
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        // The size is set after the base attributes, so these values replace whatever the base
        // class set.
        dialogView.setWidth(PxUtil.dip2px(mContext, 300));
        dialogView.setHeight(PxUtil.dip2px(mContext, 180));
        dialogView.setGravity(Gravity.CENTER);
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }
}
