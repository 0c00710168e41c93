/*
 * Turns a received-money item into the dialog that shows it. The dialog class is chosen from the
 * item's style string, and both the activity and the item go to that dialog's constructor. Its one
 * static method returns the result as a BaseReceiveMoneyDialog.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai;

import android.app.Activity;

import com.pridatra.videoliveplatform.pgc.caicaicai.model.CaiReceiveMoneyList;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.BaseReceiveMoneyDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.BecomeDiscipleReceiveMoneyDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.DiscipleAnswerReceiveMoneyDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.ExpiredReceiveMoneyDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.InviteDiscipleReceiveMoneyDialog;
import com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog.CaiReceiveMoneyDialog;

public class ResultDialogFactory {
    // Picks the dialog for the item's style; returns null for an unknown style.
    public static BaseReceiveMoneyDialog createDialog(Activity context, CaiReceiveMoneyList.CaiReceiveMoneyItem moneyItem) {
        BaseReceiveMoneyDialog dialog = null;
        // Calling equalsIgnoreCase on the literal means a null style matches nothing and yields
        // null instead of throwing. Matching ignores case, so "EXPIRED" also picks the expired
        // dialog.
        if ("2".equalsIgnoreCase(moneyItem.style)) {
            dialog = new InviteDiscipleReceiveMoneyDialog(context,moneyItem);
        } else if ("3".equalsIgnoreCase(moneyItem.style)) {
            dialog = new BecomeDiscipleReceiveMoneyDialog(context,moneyItem);
        } else if ("4".equalsIgnoreCase(moneyItem.style)) {
            dialog = new DiscipleAnswerReceiveMoneyDialog(context,moneyItem);
        } else if ("5".equalsIgnoreCase(moneyItem.style)) {
            dialog = new CaiReceiveMoneyDialog(context,moneyItem);
        } else if ("expired".equalsIgnoreCase(moneyItem.style)) {
            dialog = new ExpiredReceiveMoneyDialog(context,moneyItem);
        }
        // Callers must check for null before showing the dialog.
        return dialog;
    }
}
