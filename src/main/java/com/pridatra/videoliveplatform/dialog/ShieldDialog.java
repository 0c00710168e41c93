/*
 * Asks the user to confirm blocking private messages from a target user in a room. Confirming
 * sends forbidPrivateMsg with the SHIELDDIALOG type, the room id and the target id, then closes
 * the dialog; declining only closes it.
 */
package com.pridatra.videoliveplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.api2.MessageRequest;

public class ShieldDialog extends Dialog {
    LinearLayout contentView;
    /**
     * Type value passed with every forbidPrivateMsg request.
     */
    private String shieldType = "SHIELDDIALOG";
    Context context;
    String roomId;
    String targetId;
    MessageRequest userRequest;

    /**
     * initView runs before the fields are assigned; this works because the click handlers read
     * userRequest, roomId and targetId only when clicked, after the constructor has finished.
     */
    public ShieldDialog(Context context, MessageRequest request, String rid, String tid) {
        super(context);

        this.initView(context);
        this.context = context;
        this.roomId = rid;
        this.targetId = tid;
        this.userRequest = request;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view was already built in the constructor, so onCreate only attaches it.
        this.setContentView(this.contentView);
    }

    private void initView(Context context) {
        // "layout_inflater" is the system service name for LayoutInflater.
        this.contentView = (LinearLayout) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.dialog_shield, null);
        Button YES = (Button)this.contentView.findViewById(R.id.dialog_shield_yes);
        View NO = this.contentView.findViewById(R.id.dialog_shield_no);
        YES.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShieldDialog.this.userRequest.forbidPrivateMsg(ShieldDialog.this.shieldType, ShieldDialog.this.roomId, ShieldDialog.this.targetId);
                ShieldDialog.this.dismiss();
            }
        });
        NO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShieldDialog.this.dismiss();
            }
        });
    }
}
