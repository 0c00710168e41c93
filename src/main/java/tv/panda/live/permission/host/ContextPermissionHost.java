/*
 * Adapts a plain Context to PermissionHost, launching intents from it and holding the reference
 * for the host's lifetime.
 */
package tv.panda.live.permission.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 把Context Wrap到PermissionHost;
 * 注意如果只能保证Host在生命周期内使用
 *
 */
public class ContextPermissionHost extends PermissionHost {
    private Context context;

    public ContextPermissionHost(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void launchIntent(Intent intent, int requestCode) {
        // Only an Activity can receive the result for requestCode; other contexts need
        // FLAG_ACTIVITY_NEW_TASK to start an activity, and the request code is dropped.
        if(context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
