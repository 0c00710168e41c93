/*
 * View that receives one HostInfo object to show.
 */
package tv.panda.hudong.xingxiu.liveroom.view;

import tv.panda.hudong.library.bean.HostInfo;

public interface HostInfoView {
    void showHostInfo(HostInfo hostInfo);
}
