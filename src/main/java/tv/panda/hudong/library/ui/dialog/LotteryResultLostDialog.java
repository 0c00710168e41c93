/*
 * Wraps the not-won result layout in a centered DialogView, inflated and built once in the
 * constructor, and shows the layout as inflated with no data filled in. show and dismiss act only
 * when the dialog is in the other state, so repeated calls do nothing.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import tv.panda.hudong.library.R;

/**
 * 抽奖结果-未中奖Dialog
 */

public class LotteryResultLostDialog {

    private DialogView mDialogView;
    private Context mContext;

    public LotteryResultLostDialog(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Calling show on a visible dialog, or dismiss on a hidden one, is ignored.
     */
    public void show() {
        if (mDialogView != null && !mDialogView.isShowing()) {
            mDialogView.showDialog();
        }
    }

    public void dismiss() {
        if (mDialogView != null && mDialogView.isShowing()) {
            mDialogView.dismissDialog();
        }
    }

    private void init() {
        initData();
        initView();
    }

    private void initData() {
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.hd_dialog_lottery_result_lost, null);
        mDialogView = new DialogView(mContext, view);
        mDialogView.setGravity(Gravity.CENTER);

        findView(view);
    }

    private void findView(View view) {
    }
}
