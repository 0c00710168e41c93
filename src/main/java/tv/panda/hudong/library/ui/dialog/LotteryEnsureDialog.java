/*
 * This is a confirm/cancel popup whose layout comes from a subclass. The layout must contain the
 * ensure, message and cancel TextView ids looked up in initView. Either button closes the dialog,
 * and the ensure button first runs an optional Runnable. The ensure label falls back to a fixed
 * default when none is given.
 */
package tv.panda.hudong.library.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import tv.panda.hudong.library.R;

public abstract class LotteryEnsureDialog extends BaseDialog {

    private Runnable mEnsureClickListener;
    private final String mMessage;
    private final String mEnsureText;

    public LotteryEnsureDialog(Context context, String message) {
        this(context, message, "确认");
    }

    public LotteryEnsureDialog(Context context, String message, String ensureText) {
        super(context);
        mMessage = message;
        mEnsureText = ensureText;
    }

    @Override
    protected abstract int getLayoutId();

    @Override
    protected void initView(View view) {
        final TextView tvEnsure = (TextView) view.findViewById(R.id.tv_dialog_lottery_ensure_ensure);
        // The runnable is read when the click happens, so setEnsureClickListener may be called
        // after the views are built. It runs before the dialog is dismissed.
        tvEnsure.setOnClickListener((v) -> {
            if (mEnsureClickListener != null) {
                mEnsureClickListener.run();
            }
            dismissDialog();
        });
        tvEnsure.setText(mEnsureText);
        final TextView tvMessage = (TextView) view.findViewById(R.id.tv_dialog_lottery_ensure_message);
        tvMessage.setText(mMessage);
        view.findViewById(R.id.tv_dialog_lottery_ensure_cancel).setOnClickListener((v) -> {
            dismissDialog();
        });
    }

    public void setEnsureClickListener(Runnable runnable) {
        mEnsureClickListener = runnable;
    }
}
