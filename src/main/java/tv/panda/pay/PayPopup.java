package tv.panda.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shown over the order screen while the payment's outcome is awaited; closing it ends the wait.
 */
public class PayPopup extends PopupWindow {

    private final View anchor;

    public PayPopup(View anchor, Context context) {
        super(context);
        this.anchor = anchor;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.WHITE);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setText(R.string.pay_popup_waiting);
        message.setTextColor(Color.DKGRAY);
        content.addView(message);
        Button close = new Button(context);
        close.setText(R.string.pay_popup_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        content.addView(close);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
    }

    public void show() {
        if (!isShowing() && anchor != null) {
            showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
