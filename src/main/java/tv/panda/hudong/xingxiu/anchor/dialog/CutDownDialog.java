/*
 * Lottery countdown dialog that uses its own layout, docks itself with DialogStyles after the base
 * sizing, reports room type 1, and asks through an EnsureDialog whether to revoke the lottery
 * before cancelling.
 */
package tv.panda.hudong.xingxiu.anchor.dialog;

import android.content.Context;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LotteryCutDownDialog;
import tv.panda.hudong.library.ui.dialog.LotteryEnsureDialog;

public class CutDownDialog extends LotteryCutDownDialog {
    public CutDownDialog(Context context, long finishAtMillis, String title, String content, int isHost) {
        super(context, finishAtMillis, title, content, isHost);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xx_lottery_cut_down;
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        // The base attributes are applied first so the width, height and gravity from DialogStyles
        // override them.
        super.initDialogAttribute(dialogView);
        DialogStyles.apply(mContext, dialogView);
    }

    @Override
    protected int getRoomType() {
        return 1;
    }

    @Override
    protected LotteryEnsureDialog getCancelEnsureDialog() {
        return new EnsureDialog(mContext, "确定撤销抽奖吗？");
    }
}
