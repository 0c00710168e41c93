/*
 * Receive-money dialog for an expired item. Both buttons only record result 1 and close. An extra
 * tv_preview line shows the item count until it is tapped, and is hidden from the start for items
 * already received.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList.CaiReceiveMoneyItem;

import tv.panda.utils.NumberFormatUtils;

public class ExpiredReceiveMoneyDialog extends BaseReceiveMoneyDialog {
    private TextView previewView;


    public ExpiredReceiveMoneyDialog(Activity activity, CaiReceiveMoneyItem data) {
        super(activity, data);
    }

    @Override
    protected void bindContent() {
        super.bindContent();
        previewView = findViewById(R.id.tv_preview);
        previewView.setOnClickListener(this);
        // A num that fails to parse counts as 0 and is shown as given; above 99, e.g. 150, the
        // cai_ninety_plus text is shown instead.
        int num = NumberFormatUtils.parseIntOrDefault(data.num, 0);
        String numStr = data.num;
        if(num > 99){
            numStr = getContext().getString(R.string.cai_ninety_plus);
        }
        previewView.setText(String.format(getContext().getString(R.string.cai_expired_receive_money_nums), numStr));
        if(data.received)
            previewView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_cai_expired_receive_money_dialog;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_close:
            case R.id.tv_receive:
                clickResult = 1;
                dismiss();
                break;
            case R.id.tv_preview:
                previewView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean allowsDismiss() {
        // Unlike the base, dismissal is allowed only while the preview line is still visible; this
        // reads previewView, so bindContent must have run first.
        return previewView.getVisibility() == View.VISIBLE;
    }
}
