/*
 * Shows a full-screen popup that invites the user to top up, over a share_mask view. Cancel and a
 * tap on the mask both close it. OK calls PayLauncher.startPayFrom with the context and the fixed
 * argument 3, then closes the popup. The window takes no focus and has no background drawable.
 */
package com.pridatra.videoliveplatform.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.util.PayLauncher;

/**
 * 充值引导弹窗
 */
public class PayGuidePopup extends PopupWindow {
    private Context context;
    private View anchor;

    public PayGuidePopup(View root, Context context) {
        super(context);
        this.anchor = root;
        this.context = context;
    }

    public void show() {
        this.setFocusable(false);
        this.setBackgroundDrawable(null);
        this.setOutsideTouchable(true);

        View layoutView = LayoutInflater.from(this.context).inflate(R.layout.dialog_pay_guide, null);

        Button btnCancel = (Button)layoutView.findViewById(R.id.btn_pay_guide_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        Button btnOk = (Button)layoutView.findViewById(R.id.btn_pay_guide_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pay flow starts first, and the popup is then closed whatever startPayFrom
                // does, unless it throws.
                PayLauncher.startPayFrom(context,3);
                dismiss();
            }
        });

        LinearLayout mask_layout =(LinearLayout) layoutView.findViewById(R.id.share_mask);
        mask_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }

        });

        this.setContentView(layoutView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Both dimensions are MATCH_PARENT, so the centred window covers the anchor's whole
        // window, and the mask receives taps around the content.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.showAtLocation(this.anchor, Gravity.CENTER, 0, 0);
    }
}
