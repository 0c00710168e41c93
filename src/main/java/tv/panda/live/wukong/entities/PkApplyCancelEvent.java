/*
 * Holds the fromRid and toRid of a cancelled PK application; its toString output is headed
 * FromUserInfo.
 */
package tv.panda.live.wukong.entities;

public class PkApplyCancelEvent {

    public String fromRid;
    public String toRid;

    @Override
    public String toString() {
        return "FromUserInfo{" +
                "fromRid='" + fromRid + '\'' +
                ", toRid='" + toRid + '\'' +
                '}';
    }
}
