/*
 * Stand-in for the Vbyte P2P SDK (not served by any registry): the module has no peer network on this device.
 */
package cn.vbyte.p2p;

import android.content.Context;

public class VbyteP2PModule {
    public static void create(Context context, String appId, String appKey, String appSecret) {
    }
}
