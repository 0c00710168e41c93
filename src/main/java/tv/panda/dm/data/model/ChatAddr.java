package tv.panda.dm.data.model;

/**
 * One chat server address, "host:port".
 */
public class ChatAddr {
    public String addr;

    public ChatAddr(String addr) {
        this.addr = addr;
    }
}
