package com.pridatra.videoliveplatform.ufo.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.ufo.data.model.HintData;

/**
 * Shows the summary of a visit to the claw machine: rounds played and prizes caught.
 */
public final class StatDialogHelper {

    private StatDialogHelper() {
    }

    public static void show(Context context, HintData stat) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.ufo_stat_title, stat.playCount, stat.successCount))
                .setPositiveButton(R.string.ufo_dialog_ok, null)
                .show();
    }
}
