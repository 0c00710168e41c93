/*
 * Keeps one process-wide DotNetworkFetcher, built from the first caller's context. Later calls
 * return that same instance and ignore their context.
 */
package tv.panda.venice.statistics.dot.client;

import android.content.Context;

import tv.panda.venice.statistics.dot.network.DotNetworkFetcher;

public class DotNetworkProvider {
    private static DotNetworkFetcher instance;

    public static DotNetworkFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new DotNetworkFetcher(context);
        }
        return instance;
    }
}
