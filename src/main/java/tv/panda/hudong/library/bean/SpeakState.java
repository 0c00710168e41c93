package tv.panda.hudong.library.bean;

//音频弹幕状态
public class SpeakState {
    /**
     * An unset status is 0, which reads as off.
     */
    public int status;
    //0 关闭 1开启
}
