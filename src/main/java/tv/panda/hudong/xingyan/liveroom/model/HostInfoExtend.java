/*
 * Holds a host's room profile with every field as a string, counts included, so callers must parse
 * values such as fansnum themselves.
 */
package tv.panda.hudong.xingyan.liveroom.model;

/**
 * Describe:主播房间资料
 */
public class HostInfoExtend {
    public String rid;
    public String nickName;
    public String signature;
    public String avatar;
    public String level;
    public String levelicon;
    public String roomlevel;
    public String roomlevelicon;
    public String fansnum;
    public String follownum;
    public String gender;
    public String starval;
    public String xid;
}
