/*
 * Extends the SDK name/initialize contract with a factory that builds a P2P wrapper per provider
 * type, a per-type enable switch and a reset.
 */
package tv.panda.videoliveplatform.api.thirdsdk.p2p;

import tv.panda.videoliveplatform.api.thirdsdk.ThirdSdkInfo;

public interface P2pSdkManager extends ThirdSdkInfo {
    IP2PSdkWrapper createWrapper(IP2PSdkWrapper.P2PType type);
    void setEnabled(IP2PSdkWrapper.P2PType type, boolean enabled);
    void reset();
}
