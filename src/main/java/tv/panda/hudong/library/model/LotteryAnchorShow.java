/*
 * Describes one lottery on the anchor side: status, required gift, prize gift, join count, end and
 * remaining time, lottery type and member names. Named constants give the status and lottery_type
 * values.
 */
package tv.panda.hudong.library.model;

import java.util.List;

/**
 * 主播端抽奖活动
 */
public class LotteryAnchorShow {
    /**
     * The status codes are not contiguous. -1 through 3 cover the lottery run and 10 and 11 cover
     * the review, so match exact values rather than ranges.
     */
    public static final int STATUS_DOING = 0;//抽奖进行中
    public static final int STATUS_WAITING = 1;//抽奖待开奖
    public static final int STATUS_END = 2;//抽奖结束
    public static final int STATUS_CANCEL = 3;//抽奖取消
    public static final int STATUS_NOT_START = -1;//抽奖未开始
    public static final int STATUS_AUDITING = 10;//审核中
    public static final int STATUS_AUDIT_FAILED = 11;//未通过审核


    //    type(1:虚拟奖品抽奖,2:真实奖品抽奖,3:定制奖品抽奖)
    public static final int LOTTERY_TYPE_VIRTUAL = 1;//虚拟奖品抽奖
    public static final int LOTTERY_TYPE_REAL = 2;//真实奖品抽奖
    public static final int LOTTERY_TYPE_CUSTOM = 3;//定制奖品抽奖

    public int status;

    public NeedGiftBean need_gift;
    public String id;

    public int join_num;

    /**
     * end_time is a long while left_time is an int. Both hold whatever values arrive, with no
     * conversion.
     */
    public long end_time;
    public PrizeGiftBean prize_gift;

    public int left_time;
    //    type(1:虚拟奖品抽奖,2:真实奖品抽奖,3:定制奖品抽奖)
    public int lottery_type;

    /**
     * This is a list of member strings and may be null when nothing was set.
     */
    public List<String> members;

    public static class NeedGiftBean {
        public String name;
        public String pc_img;
        public String mobile_img;
        public String giftid;
    }

    public static class PrizeGiftBean {
        public String name;
        public String pc_img;
        public String mobile_img;
    }

}
