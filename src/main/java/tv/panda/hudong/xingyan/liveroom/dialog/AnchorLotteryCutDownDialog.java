/*
 * Anchor-side countdown dialog for a submitted lottery. It passes the countdown time, lottery id,
 * xid and type to the base LotteryCutDownDialog, and only customises the layout, sizing, room type
 * and the confirmation dialog the base obtains through getCancelEnsureDialog.
 * AnchorLotteryStartupDialog.showCutDownDialog creates it.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LotteryCutDownDialog;
import tv.panda.hudong.library.ui.dialog.LotteryEnsureDialog;

public class AnchorLotteryCutDownDialog extends LotteryCutDownDialog {

    public AnchorLotteryCutDownDialog(@NonNull Context context, long cutDownTime, @NonNull String lotteryId, @NonNull String xid, int type) {
        super(context, cutDownTime, lotteryId, xid, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_lottery_cut_down;
    }

    @Override
    protected void initDialogAttribute(DialogView dialog) {
        super.initDialogAttribute(dialog);
        LotteryDialogSizer.applyLayout(mContext, dialog);
    }

    @Override
    protected int getRoomType() {
        // Same room type value as the other anchor lottery dialogs.
        return 2;
    }

    @Override
    protected LotteryEnsureDialog getCancelEnsureDialog() {
        return new LotteryEnsureConfirmDialog(mContext, "确定撤销抽奖吗？");
    }
}
