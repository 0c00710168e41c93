/*
 * Shared sizing for the anchor lottery dialogs, each of which calls applyLayout after its base
 * initDialogAttribute.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.view.Gravity;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.Utils;

/**
 * Description:主播端抽奖弹框统一设置
 */
public class LotteryDialogSizer {
    public static void applyLayout(Context context, DialogView dialog) {
        dialog.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // On a 1080 by 1920 pixel screen this gives 1049 by 1036 pixels, because the int cast
        // truncates 1049.76 and 1036.8.
        dialog.setWidth((int) (Utils.getScreenWidth(context) * 0.972f));
        dialog.setHeight((int) (Utils.getScreenHeight(context) * 0.54f));
        dialog.setVerticalMargin(0.008f);
    }
}
