/*
 * Holds one HostInfo reference, set only in the constructor and returned by getHostInfo.
 */
package tv.panda.hudong.xingxiu.liveroom.state;

import tv.panda.hudong.library.bean.HostInfo;

public class HostInfoHolder {
    private HostInfo hostInfo;

    public HostInfoHolder(HostInfo hostInfo) {
        this.hostInfo = hostInfo;
    }

    public HostInfo getHostInfo() {
        return this.hostInfo;
    }
}
