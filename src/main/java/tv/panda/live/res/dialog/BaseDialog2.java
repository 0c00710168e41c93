package tv.panda.live.res.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog built from the subclass's content view and style: the Dialog itself is made on first
 * use, so that a subclass can size and place it from its constructor.
 */
public abstract class BaseDialog2 {

    protected Context context;
    private Dialog dialog;

    public BaseDialog2(Context context) {
        this.context = context;
    }

    /**
     * The dialog's theme; 0 keeps the default one.
     */
    protected int getStyleRes() {
        return 0;
    }

    protected abstract View onCreateView();

    public Dialog getDialog() {
        if (dialog == null) {
            int style = getStyleRes();
            dialog = style == 0 ? new Dialog(context) : new Dialog(context, style);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View content = onCreateView();
            if (content != null) {
                dialog.setContentView(content);
            }
        }
        return dialog;
    }

    public void setSize(int width, int height) {
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    public void setGravity(int gravity) {
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity;
            window.setAttributes(params);
        }
    }

    public void setCancelable(boolean cancelable) {
        getDialog().setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        getDialog().setCanceledOnTouchOutside(cancel);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        getDialog().setOnDismissListener(listener);
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        getDialog().show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
