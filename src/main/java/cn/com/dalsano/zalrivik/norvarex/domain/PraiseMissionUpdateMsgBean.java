/*
 * Pairs a praise mission id with its PraiseNumBean options.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

import java.util.List;

public class PraiseMissionUpdateMsgBean {
    public String id;
    public List<PraiseNumBean> praiseOption;
}
