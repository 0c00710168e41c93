/*
 * Pairs a message type string with its LotteryMsgBean. The constants are the type values, such as
 * lotteryComplete or lotteryDel, that type is compared against.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

public class LotteryBean {

    public static final String LOTTERY_MSG = "lotteryMsg";
    public static final String LOTTERY_COMPLETE = "lotteryComplete";
    public static final String LOTTERY_VOTE = "voteLottery";
    public static final String LOTTERY_UPDATE = "lotteryUPdate";
    public static final String LOTTERY_DELETE = "lotteryDel";

    public String type;
    public LotteryMsgBean msgBean;

}
