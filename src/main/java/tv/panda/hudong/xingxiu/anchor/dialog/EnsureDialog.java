/*
 * Confirmation dialog for lottery actions with its own layout, centered and sized from the current
 * screen: 45% of the width and 40.1% of the height.
 */
package tv.panda.hudong.xingxiu.anchor.dialog;

import android.content.Context;
import android.view.Gravity;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LotteryEnsureDialog;
import tv.panda.hudong.library.utils.Utils;

public class EnsureDialog extends LotteryEnsureDialog {
    public EnsureDialog(Context context, String title) {
        super(context, title);
    }

    public EnsureDialog(Context context, String title, String confirm) {
        super(context, title, confirm);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xx_lottery_ensure;
    }

    @Override
    protected void initDialogAttribute(DialogView dialogView) {
        super.initDialogAttribute(dialogView);
        // Unlike DialogStyles this uses the current width, so the size changes with orientation;
        // on a 1920 by 1080 landscape screen it comes to 864 by 433 after truncation.
        dialogView.setWidth((int) (Utils.getScreenWidth(mContext) * 0.45));
        dialogView.setHeight((int) (Utils.getScreenHeight(mContext) * 0.401));
        dialogView.setGravity(Gravity.CENTER);
    }
}
