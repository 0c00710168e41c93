package tv.panda.videoliveplatform.api;

import android.content.Context;

/**
 * Makes room socket clients; PandaSocketProvider is one.
 */
public interface PsClientFactory {
    PsClient createClient(Context context);
}
