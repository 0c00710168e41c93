/*
 * Receive-money dialog for the become-disciple case: it differs from the base only by its layout,
 * and its bindContent override just defers to the base, so the money and buttons behave
 * identically.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.app.Activity;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList.CaiReceiveMoneyItem;

public class BecomeDiscipleReceiveMoneyDialog extends BaseReceiveMoneyDialog {
    public BecomeDiscipleReceiveMoneyDialog(Activity activity, CaiReceiveMoneyItem data) {
        super(activity, data);
    }

    @Override
    protected void bindContent() {
        super.bindContent();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_cai_become_disciple_receive_money_dialog;
    }
}
