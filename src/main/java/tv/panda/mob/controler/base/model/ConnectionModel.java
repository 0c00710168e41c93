/*
 * Holds one server endpoint: IP and port, whether it is reached over TCP or UDP, whether commands
 * to it need a verification code, the code itself and a display name. Gson fills it from scan
 * replies in AbsControler, so the field names are the JSON keys it accepts. A port left at 0 makes
 * such a reply count as invalid.
 */
package tv.panda.mob.controler.base.model;

public class ConnectionModel {
    private String  IP;
    private int     port;
    private SOCKETTYPE socketType;
    private boolean isNeedVertify = false;
    private String  vertifyCode;
    private String name;

    /**
     * Defaults to TCP with no verification; the other constructors store socketType as given, and
     * it must not be null because AbsControler.connect switches on it.
     */
    public ConnectionModel(String IP, int port) {
        this.IP = IP;
        this.port = port;
        socketType = SOCKETTYPE.TCP;
    }

    public ConnectionModel(String IP, int port, SOCKETTYPE socketType, boolean isNeedVertify, String vertifyCode) {
        this.IP = IP;
        this.port = port;
        this.socketType = socketType;
        this.isNeedVertify = isNeedVertify;
        this.vertifyCode = vertifyCode;
    }

    public ConnectionModel(String IP, int port, SOCKETTYPE socketType, boolean isNeedVertify, String vertifyCode, String name) {
        this.IP = IP;
        this.port = port;
        this.socketType = socketType;
        this.isNeedVertify = isNeedVertify;
        this.vertifyCode = vertifyCode;
        this.name = name;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public SOCKETTYPE getSocketType() {
        return socketType;
    }

    public void setSocketType(SOCKETTYPE socketType) {
        this.socketType = socketType;
    }

    public boolean isNeedVertify() {
        return isNeedVertify;
    }

    public void setNeedVertify(boolean needVertify) {
        isNeedVertify = needVertify;
    }

    public String getVertifyCode() {
        return vertifyCode;
    }

    public void setVertifyCode(String vertifyCode) {
        this.vertifyCode = vertifyCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * TCP and UDP select connectByTcp or connectByUdp and map to message types 1 and 2 when
     * commands are sent.
     */
    public enum SOCKETTYPE {
        TCP, UDP
    }
}
