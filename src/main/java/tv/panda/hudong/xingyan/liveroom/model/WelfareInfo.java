/*
 * Holds a pid and number pair as strings, with a toString that lists both.
 */
package tv.panda.hudong.xingyan.liveroom.model;

/**
 * Describe:福利解析
 */
public class WelfareInfo {
    public String pid;
    public String number;

    @Override
    public String toString() {
        return "WelfareInfo{" +
                "pid='" + pid + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
