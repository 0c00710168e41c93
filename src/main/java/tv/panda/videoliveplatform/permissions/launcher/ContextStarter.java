/*
 * Launches an intent from a Context, asking for a result when the context is an Activity and
 * starting a new task otherwise.
 */
package tv.panda.videoliveplatform.permissions.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * ContextStarter
 */

public class ContextStarter extends Starter {

    private Context context;

    public ContextStarter(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void launch(Intent intent, int callbackId) {
        // Only an Activity can receive a result, so for any other context callbackId is ignored.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, callbackId);
        } else {
            // from context, launch a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
