package tv.panda.mob.controler.base.model;

/**
 * A command as it goes over the wire (JSON): time, sending device, type, parameters and sign.
 */
public class CmdModel<T extends EventType> {
    private long time;
    private String device;
    private int cmdType;
    private T params;
    private String sign;

    public CmdModel(long time, String device, int cmdType, T params, String sign) {
        this.time = time;
        this.device = device;
        this.cmdType = cmdType;
        this.params = params;
        this.sign = sign;
    }

    public long getTime() {
        return time;
    }

    public String getDevice() {
        return device;
    }

    public int getCmdType() {
        return cmdType;
    }

    public T getParams() {
        return params;
    }

    public String getSign() {
        return sign;
    }
}
