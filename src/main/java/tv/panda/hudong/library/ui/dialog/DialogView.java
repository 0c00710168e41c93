package tv.panda.hudong.library.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A Dialog around a content view, with the window settings (gravity, size, full width or screen,
 * dim, margins, soft input) that the room dialogs set before showing it.
 */
public class DialogView {
    private final Dialog dialog;
    private final View contentView;
    private int gravity = -1;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean fullWidth;
    private boolean fullHeight;
    private boolean fullScreen;
    private boolean dimBehind = true;
    private float dimAmount = -1f;
    private float verticalMargin;
    private int softInputMode = -1;
    private int animationId = -1;
    private Runnable onKeyBackClickListener;

    public DialogView(Context context, View contentView) {
        this(context, contentView, -1, -1);
    }

    public DialogView(Context context, View contentView, int themeResId) {
        this(context, contentView, -1, themeResId);
    }

    public DialogView(Context context, View contentView, int animationId, int themeResId) {
        this.contentView = contentView;
        this.animationId = animationId;
        dialog = themeResId > 0 ? new Dialog(context, themeResId) : new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.setContentView(contentView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && onKeyBackClickListener != null) {
                    onKeyBackClickListener.run();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Puts view in the dialog in place of the content view it was made with.
     */
    public void setContentView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        dialog.setContentView(view);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getContentView() {
        return contentView;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setFullWidth(boolean fullWidth) {
        this.fullWidth = fullWidth;
    }

    public void setFullHeight(boolean fullHeight) {
        this.fullHeight = fullHeight;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setDimBehind(boolean dimBehind) {
        this.dimBehind = dimBehind;
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    public void setVerticalMargin(float verticalMargin) {
        this.verticalMargin = verticalMargin;
    }

    public void setSoftInputMode(int softInputMode) {
        this.softInputMode = softInputMode;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnDialogDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    /**
     * The back key runs this instead of closing the dialog.
     */
    public void setOnKeyBackClickListener(Runnable listener) {
        this.onKeyBackClickListener = listener;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void showDialog() {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            if (gravity != -1) {
                params.gravity = gravity;
            }
            params.width = fullWidth || fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : width;
            params.height = fullHeight || fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : height;
            params.verticalMargin = verticalMargin;
            if (animationId > 0) {
                params.windowAnimations = animationId;
            }
            if (dimBehind) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if (dimAmount >= 0) {
                    params.dimAmount = dimAmount;
                }
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            if (fullWidth || fullHeight || fullScreen) {
                window.getDecorView().setPadding(0, 0, 0, 0);
            }
            if (softInputMode != -1) {
                window.setSoftInputMode(softInputMode);
            }
            window.setAttributes(params);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
