package com.pridatra.videoliveplatform.ufo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoControlLayout;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoLiveRoomLayout;

/**
 * Offers a paid round at the given price. Buying waits (loading) until the purchase has an answer.
 */
public class PriceDialog extends Dialog {

    private final UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener;
    private final UfoControlLayout.ControlEventListener controlListener;
    private final TextView priceText;
    private final Button buyButton;

    public static PriceDialog create(Context context, UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener,
                                     UfoControlLayout.ControlEventListener controlListener) {
        return new PriceDialog(context, liveRoomListener, controlListener);
    }

    private PriceDialog(Context context, UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener,
                        UfoControlLayout.ControlEventListener controlListener) {
        super(context);
        this.liveRoomListener = liveRoomListener;
        this.controlListener = controlListener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        priceText = new TextView(context);
        root.addView(priceText);
        buyButton = new Button(context);
        buyButton.setText(R.string.ufo_price_buy);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PriceDialog.this.controlListener != null && PriceDialog.this.liveRoomListener != null) {
                    buyButton.setEnabled(false);
                    PriceDialog.this.controlListener.onNumberSelected(PriceDialog.this.liveRoomListener.getUfoType(),
                            PriceDialog.this.liveRoomListener.getRoomId(), 1);
                }
            }
        });
        root.addView(buyButton);
        setContentView(root);
    }

    public void showPrice(int price) {
        priceText.setText(getContext().getString(R.string.ufo_price_title, price));
        stopLoading();
        show();
    }

    public void stopLoading() {
        buyButton.setEnabled(true);
    }
}
