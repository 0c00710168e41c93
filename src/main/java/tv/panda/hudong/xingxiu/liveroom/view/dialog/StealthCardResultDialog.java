/*
 * Shows a short notice after stealth is switched on or off and closes it on its own after about
 * two seconds. The text depends on the status passed in: 1 selects the enabled message and any
 * other value the disabled one. Calling show starts a main-looper Handler chain that lowers
 * remainingSeconds once per second. Touching outside the dialog does not close it.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.SoftReference;

import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingxiu.R;

/**
 * 隐身卡使用结果弹窗
 */
public class StealthCardResultDialog {
    private Context context;
    /**
     * This is a tick budget, not a displayed value. It is reset to 2 on dismiss so that showing
     * the dialog again waits the full time.
     */
    private int remainingSeconds;
    private int stealthEnabled;

    private TextView messageText;
    private DialogView dialog;

    private StealthCardResultCountdownHandler countdownHandler;

    public StealthCardResultDialog(Context context, int stealthEnabled) {
        this.context = context;
        this.stealthEnabled = stealthEnabled;
        initDialog();
    }

    private void initDialog() {
        if (null == dialog) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.xx_dialog_stealth_card_result, null);
            bindViews(view);
            setupViews();
            dialog = new DialogView(context, view);
            dialog.setFullWidth(false);
            // Outside touches are ignored, so the dialog closes through the countdown unless
            // dismiss is called directly.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDialogDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Removing the pending tick stops a stale tick from running after a manual
                    // dismiss.
                    cancelCountdown();
                    remainingSeconds = 2;
                }
            });
        }
    }

    private void bindViews(View view) {
        messageText = view.findViewById(R.id.txt_message);
    }

    private void setupViews() {
        countdownHandler = new StealthCardResultCountdownHandler(this);
        remainingSeconds = 2;
        messageText.setText(stealthEnabled == 1 ? R.string.xx_stealth_card_stealth_result_enable : R.string.xx_stealth_card_stealth_result_disable);
    }

    public void show() {
        if (null != dialog) {
            dialog.showDialog();
            // The first tick fires one second after showing.
            countdownHandler.sendEmptyMessageDelayed(100, 1000);
        }
    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismissDialog();
        }
    }

    private void cancelCountdown() {
        if (countdownHandler.hasMessages(100)) {
            countdownHandler.removeMessages(100);
        }
    }

    private static class StealthCardResultCountdownHandler extends Handler {
        private SoftReference<StealthCardResultDialog> dialogRef;

        public StealthCardResultCountdownHandler(StealthCardResultDialog dialog) {
            dialogRef = new SoftReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    final StealthCardResultDialog dialog = dialogRef.get();
                    if (null != dialog) {
                        dialog.remainingSeconds--;
                        // Starting from 2, the first tick leaves 1 and schedules another tick, and
                        // the second tick reaches 0 and dismisses. The dialog therefore closes
                        // about two seconds after show.
                        if (dialog.remainingSeconds <= 0) {
                            dialog.dismiss();
                        } else {
                            dialog.countdownHandler.sendEmptyMessageDelayed(100, 1000);
                        }
                    }
                    break;
            }
        }
    }
}
