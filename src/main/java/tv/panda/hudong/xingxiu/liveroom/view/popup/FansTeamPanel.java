/*
 * Keeps a context and a PopupWindow, and offers a showing check and a guarded dismiss.
 */
package tv.panda.hudong.xingxiu.liveroom.view.popup;

import android.app.Activity;
import android.content.Context;
import android.widget.PopupWindow;

public class FansTeamPanel {

    private Context context;

    private PopupWindow popupWindow;


    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private boolean isContextInvalid() {
        // A context is invalid when it is not an Activity or is an Activity that is finishing.
        return !(context instanceof Activity) || ((Activity) context).isFinishing();
    }

    /**
     * 如果{@link PopupWindow}正在显示则dismiss
     */
    public void dismissIfShowing() {
        // Dismiss is skipped for an invalid context.
        if (popupWindow != null && popupWindow.isShowing() && !isContextInvalid()) {
            popupWindow.dismiss();
        }
    }
}
