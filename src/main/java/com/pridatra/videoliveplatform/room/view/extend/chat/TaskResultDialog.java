package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the result of a timed task: a title, the text and an OK button that closes it.
 */
public class TaskResultDialog {

    public static void show(Context context, String title, String content) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
