/*
 * Data returned by getHostList: request urls and host entries to probe.
 */
package tv.panda.xingyan.lib.net.diagnose.model;

import java.util.List;

public class HostList {
    public List<Request> request;
    public List<HostInfo> hosts;
}
