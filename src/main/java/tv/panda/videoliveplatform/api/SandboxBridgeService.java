/*
 * Bridge to a sandbox web view. An implementation supplies open, sync and clear, and the other
 * names forward to them.
 */
package tv.panda.videoliveplatform.api;

import android.content.Context;

public interface SandboxBridgeService {
    default void init(Context context, String jsName, String rid) {
        // jsName is passed as the url and rid as the title.
        openWebView(context, jsName, rid);
    }

    default void start() {
        // start and onLogin both sync the meta info, while stop and onLogout both clear the
        // sandbox data.
        syncMetaInfo();
    }

    default void stop() {
        clearSandboxData();
    }

    // What SandboxServiceConnector implements.

    void clearSandboxData();

    void syncMetaInfo();

    void openWebView(Context context, String url, String title);

    // The same calls under the names the callers use.

    default void openGame(Context context, String url, String title) {
        openWebView(context, url, title);
    }

    default void openGameWebView(Context context, String url, String title) {
        openWebView(context, url, title);
    }

    default void onLogin() {
        syncMetaInfo();
    }

    default void onLogout() {
        clearSandboxData();
    }
}
