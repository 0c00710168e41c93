/*
 * Orders vote options by their count, highest first.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import cn.com.dalsano.zalrivik.norvarex.domain.QoptionsBean;

import java.util.Comparator;

public class VoteItemCountComparator implements Comparator<QoptionsBean> {

    @Override
    public int compare(QoptionsBean voteItem1, QoptionsBean voteItem2) {
        Integer voteItem1Count = voteItem1.count;
        Integer voteItem2Count = voteItem2.count;
        // Operands are swapped for descending order: counts 5 and 3 give a negative result, so 5
        // sorts first.
        return Integer.valueOf(voteItem2Count).compareTo(voteItem1Count);
    }
}
