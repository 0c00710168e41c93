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
 * Tells the player that the machine is theirs: start the round, or give up the turn. For a
 * further round (continue) the question says so.
 */
public class HintDialog extends Dialog {

    private final UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener;
    private final UfoControlLayout.ControlEventListener controlListener;
    private final TextView titleText;

    public static HintDialog create(Context context, UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener,
                                    UfoControlLayout.ControlEventListener controlListener) {
        return new HintDialog(context, liveRoomListener, controlListener);
    }

    private HintDialog(Context context, UfoLiveRoomLayout.UfoLiveRoomEventListener liveRoomListener,
                       UfoControlLayout.ControlEventListener controlListener) {
        super(context);
        this.liveRoomListener = liveRoomListener;
        this.controlListener = controlListener;
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(context);
        titleText.setText(R.string.ufo_hint_start_title);
        root.addView(titleText);
        Button start = new Button(context);
        start.setText(R.string.ufo_hint_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (HintDialog.this.controlListener != null && HintDialog.this.liveRoomListener != null) {
                    HintDialog.this.controlListener.onStartQueue(HintDialog.this.liveRoomListener.getUfoType(),
                            HintDialog.this.liveRoomListener.getRoomId());
                }
            }
        });
        root.addView(start);
        Button quit = new Button(context);
        quit.setText(R.string.ufo_hint_quit);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (HintDialog.this.controlListener != null && HintDialog.this.liveRoomListener != null) {
                    HintDialog.this.controlListener.onCloseGame(HintDialog.this.liveRoomListener.getUfoType(),
                            HintDialog.this.liveRoomListener.getRoomId(), true);
                }
            }
        });
        root.addView(quit);
        setContentView(root);
    }

    public void setContinue(boolean isContinue) {
        titleText.setText(isContinue ? R.string.ufo_hint_continue_title : R.string.ufo_hint_start_title);
    }
}
