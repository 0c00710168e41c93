package tv.panda.videoliveplatform.api;

import android.content.Context;

/**
 * init receives the Context, jsName and rid before start and stop are called.
 */
public interface SandboxBridgeService {
    void init(Context context, String jsName, String rid);

    void start();

    void stop();
}
