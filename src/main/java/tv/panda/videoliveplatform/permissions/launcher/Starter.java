/*
 * Common base for launching an intent for a result from different hosts, plus access to their
 * Context.
 */
package tv.panda.videoliveplatform.permissions.launcher;

import android.content.Context;
import android.content.Intent;

/**
 * Starter
 */

public abstract class Starter {

    public abstract Context getContext();

    public abstract void launch(Intent intent, int callbackId);
}
