/*
 * Gives access to the current activity and to closing. exitApp only calls close with the same
 * context.
 */
package tv.panda.videoliveplatform.api;

import android.app.Activity;
import android.content.Context;

public interface ActivityService {
    Activity getCurrentActivity();

    void close(Context context);

    default void exitApp(Context context) {
        close(context);
    }
}
