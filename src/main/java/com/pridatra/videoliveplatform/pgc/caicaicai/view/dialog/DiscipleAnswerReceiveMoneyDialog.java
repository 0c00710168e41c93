/*
 * Variant of InviteDiscipleReceiveMoneyDialog that keeps its layout, avatars and buttons but swaps
 * the title and description texts; the parent calls both overrides from bindContent during
 * onCreate.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.app.Activity;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList.CaiReceiveMoneyItem;

import tv.panda.utils.NumberFormatUtils;

public class DiscipleAnswerReceiveMoneyDialog extends InviteDiscipleReceiveMoneyDialog {

    public DiscipleAnswerReceiveMoneyDialog(Activity activity, CaiReceiveMoneyItem data) {
        super(activity, data);
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.cai_disciple_answer_receive_money_title);
    }

    @Override
    public String getDescription(String memberNum){
        // Unparsable or missing counts become 0. Above 99 the fixed cai_ninety_plus text fills the
        // format; 2 to 99 insert memberNum as given, e.g. "7"; 0 or 1 keep the single text.
        int numInt = NumberFormatUtils.parseIntOrDefault(memberNum, 0);
        String desc = getContext().getString(R.string.cai_disciple_answer_receive_money_single_desc);
        if(numInt > 99){
            desc = String.format(getContext().getString(R.string.cai_disciple_answer_receive_money_mul_desc), getContext().getString(R.string.cai_ninety_plus));
        }else if(numInt > 1){
            desc = String.format(getContext().getString(R.string.cai_disciple_answer_receive_money_mul_desc), memberNum);
        }
        return desc;
    }
}
