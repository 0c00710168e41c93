package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * a live message: its type, lottery id and body
 */
public class LiveHotData {
    public String type;
    public String lotteryId;
    public MsgBean msg;

    public void setType(String type) {
        this.type = type;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public void setMsg(MsgBean msg) {
        this.msg = msg;
    }
}
