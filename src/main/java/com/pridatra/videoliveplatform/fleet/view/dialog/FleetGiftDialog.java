package com.pridatra.videoliveplatform.fleet.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.pridatra.videoliveplatform.fleet.data.model.FleetGiftItemList;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetGiftLayout;
import com.pridatra.videoliveplatform.fleet.view.layout.FleetIconsLayout;

import java.util.List;

/**
 * Picks the check room's gift from the gift grid; the selection is the gift's position. A pick is
 * handed to the listener and closes the dialog.
 */
public class FleetGiftDialog extends Dialog {

    private FleetIconsLayout.OnIconSelectListener listener;

    public FleetGiftDialog(Context context, List<FleetGiftItemList.FleetGift> gifts) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FleetGiftLayout layout = new FleetGiftLayout(context);
        layout.setGiftList(gifts);
        layout.setOnSelectListener(new FleetIconsLayout.OnIconSelectListener() {
            @Override
            public void onIconSelected(int position) {
                if (listener != null) {
                    listener.onIconSelected(position);
                }
                dismiss();
            }
        });
        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnIconSelectListener(FleetIconsLayout.OnIconSelectListener listener) {
        this.listener = listener;
    }
}
