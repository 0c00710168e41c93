/*
 * Dialog without a window title that shows an optional title and two buttons; OK sets result to 1,
 * cancel sets it to 0, and both dismiss, so callers read result after the dialog closes.
 */
package tv.panda.live.res.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tv.panda.live.res.R;

public class ConfirmDialog extends Dialog {

    /**
     * the title to display
     */
    private String title;

    private TextView titleView;

    /**
     * Starts at 0; closing by other means leaves the value from the last button press.
     */
    public int result = 0;

    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pl_libres_dialog_close);
        initViews();
    }

    /**
     * Only stored here; it is applied when the dialog is first created, so it must be set before
     * the first show.
     */
    public void setDialogTitle(String title) {
        this.title = title;
    }

    private void initViews() {

        titleView = (TextView) this.findViewById(R.id.dialog_title);
        // A null or empty title leaves the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }


        Button btnOk = (Button) this.findViewById(R.id.button_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = 1;
                dismiss();
            }
        });

        Button btnCancel = (Button) this.findViewById(R.id.button_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = 0;
                dismiss();
            }
        });
    }
}
