/*
 * Holds the rid and token received on first entry for the angel feature.
 */
package tv.panda.hudong.xingyan.liveroom.model;

/**
 * Describe:首次进入小天使数据
 */
public class AssemblyInitAngelInfo {
    public String rid;
    public String token;
}
