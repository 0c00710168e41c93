/*
 * Wraps a PKRankList as a View.OnClickListener, created only through the static factory and
 * forwarding each click to the rank list's onClick.
 */
package tv.panda.live.panda.pk.view;

import android.view.View;

final class PkRankListClickListener implements View.OnClickListener {

    private final PKRankList rankList;

    private PkRankListClickListener(PKRankList rankList) {
        this.rankList = rankList;
    }

    public static View.OnClickListener create(PKRankList rankList) {
        return new PkRankListClickListener(rankList);
    }

    @Override
    public void onClick(View view) {
        rankList.onClick(view);
    }
}
