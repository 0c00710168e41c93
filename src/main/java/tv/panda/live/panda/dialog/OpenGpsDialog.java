/*
 * Asks whether to turn on GPS and saves the answer in the public result field before dismissing,
 * so code watching for the dismissal can read it: openValue (1) after the open row, cancelValue
 * (0) after the cancel row.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import tv.panda.live.panda.R;
import tv.panda.live.res.dialog.BaseDialog2;

public class OpenGpsDialog extends BaseDialog2 {
    public final int openValue = 1;

    public final int cancelValue = 0;

    /**
     * Starts as cancelValue; only the two row clicks change it.
     */
    public int result = cancelValue;

    public OpenGpsDialog(Context context) {
        super(context);
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_layout_open_gps_dialog, null);
        view.findViewById(R.id.rl_gps_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = cancelValue;
                dismiss();
            }
        });
        view.findViewById(R.id.rl_gps_dialog_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = openValue;
                dismiss();
            }
        });
        return view;
    }
}
