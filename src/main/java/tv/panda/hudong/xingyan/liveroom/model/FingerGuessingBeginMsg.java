/*
 * Holds the message that begins a finger-guessing round: the xid plus one player record and one
 * host record. The two nested types have the same fields but are distinct types, so one cannot be
 * passed where the other is expected.
 */
package tv.panda.hudong.xingyan.liveroom.model;

public class FingerGuessingBeginMsg {

    public String xid;
    public FingerGuessingBeginMsgDataPlayer player;
    public FingerGuessingBeginMsgDataHost host;

    /**
     * Non-static, so creating one directly in code needs an enclosing FingerGuessingBeginMsg.
     */
    public class FingerGuessingBeginMsgDataPlayer {
        public String userlevel;
        public String rid;
        public String nickName;
        public String userName;
        public String avatar;
        public String levelicon;
        public String ret;
        public String pick;
    }

    public class FingerGuessingBeginMsgDataHost {
        public String userlevel;
        public String rid;
        public String nickName;
        public String userName;
        public String avatar;
        public String levelicon;
        public String ret;
        public String pick;
    }
}
