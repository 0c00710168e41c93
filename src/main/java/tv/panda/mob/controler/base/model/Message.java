package tv.panda.mob.controler.base.model;

/**
 * A message from or to a peer: its address, transport (1 TCP, 2 UDP) and data.
 */
public class Message {
    private final String ip;
    private final int port;
    private final int type;
    private final byte[] data;
    private final int length;

    public Message(String ip, int port, int type, byte[] data) {
        this(ip, port, type, data, data == null ? 0 : data.length);
    }

    public Message(String ip, int port, int type, byte[] data, int length) {
        this.ip = ip;
        this.port = port;
        this.type = type;
        this.data = data;
        this.length = length;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
