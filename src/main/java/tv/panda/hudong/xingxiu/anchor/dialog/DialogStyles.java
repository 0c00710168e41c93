/*
 * Shared placement rule for the lottery dialogs in this package, which call apply after their base
 * attributes are set.
 */
package tv.panda.hudong.xingxiu.anchor.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.library.utils.Utils;

public class DialogStyles {


    // Docks the dialog to the end edge, 43% of the longer screen side wide, full height and fullscreen.
    public static void apply(Context context, DialogView dialogView) {
        int screenWidth = Utils.getScreenWidth(context);
        int screenHeight = Utils.getScreenHeight(context);
        // Using the longer side keeps the width the same in portrait and landscape; for a 1080 by
        // 1920 screen max is 1920 and the width is (int)(1920 * 0.43f) = 825, truncated, not
        // rounded.
        int max;
        if(screenWidth > screenHeight){
            max = screenWidth;
        }else{
            max = screenHeight;
        }
        dialogView.setGravity(Gravity.END);
        dialogView.setWidth((int) (max * 0.43f));
        dialogView.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        Window window = dialogView.getDialog().getWindow();
        // getWindow can return null, in which case only the fullscreen flag is skipped.
        if( window != null ){
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
