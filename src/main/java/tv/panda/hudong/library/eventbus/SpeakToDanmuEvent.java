/*
 * Holds a switch value and a type code as ints, each with a getter and setter.
 */
package tv.panda.hudong.library.eventbus;

public class SpeakToDanmuEvent {
    private int decodeType;//定义消息类型
    private int danmuSwitch;//开启弹幕

    /**
     * The switch comes first and the type second, the reverse of the field declaration order.
     */
    public SpeakToDanmuEvent(int switchs,int type){
        danmuSwitch=switchs;
        decodeType=type;
    }


    public int getDanmuSwitch() {
        return danmuSwitch;
    }

    public void setDanmuSwitch(int danmuSwitch) {
        this.danmuSwitch = danmuSwitch;
    }

    public int getDecodeType() {
        return decodeType;
    }

    public void setDecodeType(int decodeType) {
        this.decodeType = decodeType;
    }
}
