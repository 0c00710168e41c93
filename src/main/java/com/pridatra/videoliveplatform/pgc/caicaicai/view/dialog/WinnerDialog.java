/*
 * Shows a round's prize result: the total amount and one line for each prize item in
 * roundPrizeInfo.detail. The invite button calls the listener and then closes the dialog, and the
 * close button only closes it. Touching outside does not cancel the dialog. Any callbacks still
 * pending on the handler are cleared when the dialog is dismissed.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiPrizeInfo;

public class WinnerDialog extends Dialog {
    public interface OnInviteListener {
        void onInvite();
    }

    private TextView moneyView;
    private TextView descView;
    /**
     * Callbacks and messages posted here are all removed in dismiss.
     */
    private Handler handler = new Handler();

    private OnInviteListener listener;

    private CaiPrizeInfo roundPrizeInfo;

    /**
     * The listener and prize info are only stored here; they are read when onCreate builds the
     * content.
     */
    public WinnerDialog(Activity activity,CaiPrizeInfo roundPrizeInfo,OnInviteListener listener) {
        super(activity, R.style.translparent_percent_dialog);
        this.listener = listener;
        this.roundPrizeInfo = roundPrizeInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android rejects
        // window feature requests after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cai_winner);
        setCanceledOnTouchOutside(false);
        initContent();
    }


    private void initContent(){
        findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss.
                listener.onInvite();
                WinnerDialog.this.dismiss();
            }
        });
        moneyView = (TextView) findViewById(R.id.money);
        // total_prize_text is inserted into the rmb format string.
        moneyView.setText(String.format(getContext().getString(R.string.rmb), roundPrizeInfo.total_prize_text));
        descView = (TextView) findViewById(R.id.desc);
        // Collects one formatted line per prize item, in the order of detail; no separator is
        // added here, only what the format string contains.
        StringBuilder descBuidler=new StringBuilder();
        if(roundPrizeInfo!=null){
            for (CaiPrizeInfo.PrizeItem cluePrizeInfo:roundPrizeInfo.detail){
                String money=cluePrizeInfo.prize_text;
                // A clue that used an increase card shows its multiplied form. For example,
                // prize_text "10" and incr_rate_text "2" give "10*2".
                if(cluePrizeInfo.isRedPackOpened()){
                    money=money+"*"+roundPrizeInfo.incr_rate_text;
                }
                // Each line gets the item's index and its money text, including the multiplier
                // suffix when present.
                descBuidler.append(String.format(getContext().getResources().getString(R.string.cai_winner_with_me_desc), cluePrizeInfo.index,money));
            }
        }
        descView.setText(descBuidler.toString());

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WinnerDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // A null token removes every pending callback and message on the handler before the window
        // closes.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

}
