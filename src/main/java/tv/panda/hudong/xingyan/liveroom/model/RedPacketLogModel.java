/*
 * Holds one red-packet log entry: a nickname, an int prize, an add time and an int isbest flag.
 */
package tv.panda.hudong.xingyan.liveroom.model;

public class RedPacketLogModel {

    /**
     * Strings start empty, so the getters return empty text rather than null when nothing was set.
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
     * Lists all four fields together with their names.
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
