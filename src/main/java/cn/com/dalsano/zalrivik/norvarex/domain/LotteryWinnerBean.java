package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * a lottery winner
 */
public class LotteryWinnerBean {
    public String userId;
    public String userName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
