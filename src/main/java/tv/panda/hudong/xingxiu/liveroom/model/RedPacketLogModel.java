/*
 * Mutable record of one red packet log entry: a nickname, a prize amount, an add time and a best
 * flag, with a readable toString.
 */
package tv.panda.hudong.xingxiu.liveroom.model;

public class RedPacketLogModel {

    /**
     * The String fields start as "" rather than null, and the ints start at zero, so unset entries
     * print as empty or zero values.
     */
    private String nickName = "";
    private int prize;
    private String addtime = "";
    private int isbest;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getPrize() {
        return prize;
    }

    public void setPrize(int prize) {
        this.prize = prize;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getIsbest() {
        return isbest;
    }

    public void setIsbest(int isbest) {
        this.isbest = isbest;
    }

    /**
     * For example, nickName "a", prize 5 and the other fields unset print as
     * RedPacketLogModel{nickName='a', prize=5, addtime='', isbest=0}.
     */
    @Override
    public String toString() {
        return "RedPacketLogModel{" +
                "nickName='" + nickName + '\'' +
                ", prize=" + prize +
                ", addtime='" + addtime + '\'' +
                ", isbest=" + isbest +
                '}';
    }
}
