/*
 * One entry of HostList.hosts: a url plus a ping count, a TCP port and an empty traceroute block.
 */
package tv.panda.xingyan.lib.net.diagnose.model;

public class HostInfo {
    public Ping ping;

    public Tcp tcp;

    public String url;

    public TraceRoute traceroute;

    public static class Ping {
        public int times;
    }

    public static class TraceRoute {
    }

    public static class Tcp {
        public int port;
    }
}
