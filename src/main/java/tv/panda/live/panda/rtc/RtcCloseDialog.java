/*
 * A two-button confirmation dialog for closing RTC. Each button stores its pick in choice and then
 * dismisses, so code that runs on dismissal reads choice to learn the answer. Dismissing any other
 * way leaves choice at its previous value, which is 0 on a new dialog.
 */
package tv.panda.live.panda.rtc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import tv.panda.live.panda.R;
import tv.panda.live.res.dialog.BaseDialog2;

public class RtcCloseDialog extends BaseDialog2 {
    // 0 = cancel, 1 = confirm
    public int choice = 0;

    public RtcCloseDialog(Context context) {
        super(context);
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.pl_libpanda_rtc_dialog_close, null);
        view.findViewById(R.id.rl_rtc_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // choice is set before dismiss() so dismiss listeners already see the new value.
                RtcCloseDialog.this.choice = 0;
                RtcCloseDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.rl_rtc_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RtcCloseDialog.this.choice = 1;
                RtcCloseDialog.this.dismiss();
            }
        });
        return view;
    }
}
