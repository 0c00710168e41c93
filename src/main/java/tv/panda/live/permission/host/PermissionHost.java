/*
 * Supplies a context and a way to launch intents with a request code.
 */
package tv.panda.live.permission.host;

import android.content.Context;
import android.content.Intent;

/**
 * 申请权限的`宿主`
 *
 */
public abstract class PermissionHost {
    public abstract Context getContext();

    public abstract void launchIntent(Intent intent, int requestCode);
}
