/*
 * Holds a string sid; the inner StreamType is non-static, so creating one needs a StartLianmai
 * instance.
 */
package tv.panda.hudong.library.bean;

/**
 * 连麦信息类
 */

public class StartLianmai {
    public String sid;
    public class StreamType {
        public int type;
    }
}
