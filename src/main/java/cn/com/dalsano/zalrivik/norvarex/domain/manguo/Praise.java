package cn.com.dalsano.zalrivik.norvarex.domain.manguo;

/**
 * the praise count of a room
 */
public class Praise {
    public int praiseNum;

    public String getPraiseNumStr() {
        return String.valueOf(praiseNum);
    }
}
