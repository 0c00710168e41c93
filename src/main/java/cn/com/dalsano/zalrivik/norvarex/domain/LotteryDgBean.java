/*
 * Holds the display part of a lottery: title, description, winner count, prize names, style and an
 * optional LotteryVoteBean.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.Arrays;

public class LotteryDgBean {
    public LotteryVoteBean voteBean;
    public String title;
    public String desc;
    public int amount;// 中奖个数
    public String[] prizes;
    public int style;

    /**
     * Builds a one-line log form that leaves out voteBean and style and adds prizes only when
     * non-null. For example, title "A", desc null, amount 2 and no prizes give "dg : { title : A,
     * desc : null, amount : 2}".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("dg : {");
        builder.append(" title : ");
        builder.append(title);
        builder.append(", desc : ");
        builder.append(desc);
        builder.append(", amount : ");
        builder.append(amount);
        if (prizes != null) {
            String arrys = Arrays.toString(prizes);
            builder.append(" ,prizes : ");
            builder.append(arrys);
        }
        builder.append("}");
        return builder.toString();
    }
}
