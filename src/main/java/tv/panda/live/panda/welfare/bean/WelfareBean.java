package tv.panda.live.panda.welfare.bean;

/**
 * One welfare (lottery) the anchor starts: filled by the normal and the multi-person welfare
 * forms, sent by WelfarePresenter.claimWelfare. Values travel as strings.
 */
public class WelfareBean {
    /** The prize (gift or goods) id, and its type: 1 virtual prize, 2 custom prize. */
    public String prizeId;
    public String prizeType;
    /** The gift the audience must send to take part. */
    public String conditionId;
    /** The danmu command that takes part, when the welfare asks for one. */
    public String command;
    /** How long the welfare runs, in seconds. */
    public String welfareTime;
    /** The lowest fan level that takes part; "0" for everyone. */
    public String fanLevel;
    /** The lottery kind ("wabao" for the multi-person welfare) and its number of gifts. */
    public String lotteryType;
    public String giftNum;
}
