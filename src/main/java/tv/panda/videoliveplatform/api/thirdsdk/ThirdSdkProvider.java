/*
 * Entry point that initializes third-party SDKs and returns the P2P SDK manager for a given
 * Context.
 */
package tv.panda.videoliveplatform.api.thirdsdk;

import android.content.Context;

import tv.panda.videoliveplatform.api.thirdsdk.p2p.P2pSdkManager;

public interface ThirdSdkProvider {
    void init(Context context);

    P2pSdkManager getP2pSdk(Context context);

    /**
     * Alias that only forwards to getP2pSdk, so both spellings return the same manager for the
     * same Context.
     */
    default P2pSdkManager getP2PManager(Context context) {
        return getP2pSdk(context);
    }
}
