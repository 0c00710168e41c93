/*
 * Shows a short message for the new stealth state and closes itself about two seconds after show.
 * show() displays the dialog and posts the first tick one second later. Each tick decrements
 * remainingSeconds and then either reschedules or dismisses. Any dismissal cancels queued ticks
 * and restores the count to 2, so showing the dialog again repeats the same delay.
 */
package tv.panda.hudong.xingyan.liveroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingyan.R;

public class StealthResultDialog {
    // 自动关闭倒计时，单位（秒）
    private int remainingSeconds;
    /**
     * 1 selects the enabled message and any other value selects the disabled one.
     */
    private int stealthEnabled;
    private Context context;
    private DialogView dialog;
    private TextView messageView;
    private ResultCountdownHandler countdownHandler;

    public StealthResultDialog(Context context, int stealthEnabled) {
        this.context = context;
        this.stealthEnabled = stealthEnabled;

        initDialog();
    }

    /**
     * A soft reference keeps a queued tick from holding the dialog strongly; if the reference is
     * cleared, the ticking stops.
     */
    private static class ResultCountdownHandler extends Handler {

        private SoftReference<StealthResultDialog> dialogRef;

        public ResultCountdownHandler(StealthResultDialog softReference) {
            this.dialogRef = new SoftReference<StealthResultDialog>(softReference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    StealthResultDialog dialog = dialogRef.get();
                    if (dialog != null) {
                        dialog.remainingSeconds--;
                        // From 2, the first tick leaves 1 and reschedules, and the second reaches
                        // 0 and dismisses, about two seconds after show.
                        if (dialog.remainingSeconds <= 0) {
                            dialog.dismiss();
                            return;
                        }

                        dialog.countdownHandler.sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
            }
        }
    }

    /**
     * 初始化对话框
     */
    private void initDialog() {
        if (dialog == null) {
            View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.xy_dialog_stealth_card_result, null);

            bindViews(view);
            initContent();

            dialog = new DialogView(context, view);
            dialog.setFullWidth(false);
            // Outside touches do not close it, so the countdown decides when it goes.
            dialog.setCanceledOnTouchOutside(false);

            dialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    cancelCountdown();
                    remainingSeconds = 2;
                }
            });
        }
    }

    private void bindViews(View view) {
        messageView = (TextView) view.findViewById(R.id.txt_message);
    }

    private void initContent() {
        countdownHandler = new ResultCountdownHandler(this);
        // This is the same start value that the dismiss listener restores.
        remainingSeconds = 2;
        messageView.setText(stealthEnabled == 1 ? R.string.xy_stealth_card_stealth_result_enable : R.string.xy_stealth_card_stealth_result_disable);
    }

    public void show() {
        if (dialog != null) {
            dialog.showDialog();
            // The first tick comes one second after the dialog appears.
            countdownHandler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismissDialog();
        }
    }

    /**
     * 取消倒计时
     */
    private void cancelCountdown() {
        // Does nothing when no tick is queued.
        if (countdownHandler.hasMessages(100)) {
            countdownHandler.removeMessages(100);
        }
    }
}
