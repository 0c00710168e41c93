/*
 * Anchor-side confirmation dialog used by the startup, buy and countdown dialogs. The two
 * constructors pass either the message alone or the message plus the confirm-button text to
 * LotteryEnsureDialog. This class only sets the layout and a centred size.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.ui.dialog.LotteryEnsureDialog;
import tv.panda.hudong.library.utils.Utils;

public class LotteryEnsureConfirmDialog extends LotteryEnsureDialog {

    public LotteryEnsureConfirmDialog(@NonNull Context context, @NonNull String content) {
        super(context, content);
    }

    public LotteryEnsureConfirmDialog(@NonNull Context context, @NonNull String content, @NonNull String confirmButtonText) {
        super(context, content, confirmButtonText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xy_lottery_ensure;
    }

    @Override
    protected void initDialogAttribute(DialogView dialog) {
        super.initDialogAttribute(dialog);
        // On a 1080 by 1920 pixel screen this gives 864 by 428 pixels; 428.16 is truncated by the
        // int cast.
        dialog.setWidth(((int) (Utils.getScreenWidth(mContext) * 0.8)));
        dialog.setHeight(((int) (Utils.getScreenHeight(mContext) * 0.223)));
        dialog.setGravity(Gravity.CENTER);
    }
}
