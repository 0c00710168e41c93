/*
 * Shows a centred, dimmed dialog for a lost lottery whose only action, the txt_ok button,
 * dismisses it. The dialog and its view are built once in the constructor. show and dismiss check
 * the current state first, so repeated calls do nothing. Touching outside does not close it.
 */
package tv.panda.hudong.library.biz.luckpack;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.ui.dialog.DialogView;

/**
 * 抽奖失败弹框
 *
 */
class LuckPackLotteryLostDialog implements View.OnClickListener {

    private Context mContext;
    private DialogView mDialogView;

    private TextView txtOk;

    public LuckPackLotteryLostDialog(Context context) {
        mContext = context;
        init();
    }

    public void show() {
        if (mDialogView != null) {
            if (!mDialogView.isShowing()) {
                mDialogView.showDialog();
            }
        }
    }

    public void dismiss() {
        if (mDialogView != null) {
            if (mDialogView.isShowing()) {
                mDialogView.dismissDialog();
            }
        }
    }

    private void init() {
        initData();
        initView();
    }

    private void initData() {

    }

    private void initView() {
        // Inflated without a parent; DialogView receives it as its content.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.hd_dialog_luck_pack_lottery_lost, null);
        mDialogView = new DialogView(mContext, contentView);
        mDialogView.setGravity(Gravity.CENTER);
        mDialogView.setCanceledOnTouchOutside(false);
        mDialogView.setDimBehind(true);
        findView(contentView);
    }

    private void findView(View view) {
        txtOk = (TextView) view.findViewById(R.id.txt_ok);
        txtOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_ok) {
            dismiss();
        }
    }
}
