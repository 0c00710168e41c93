/*
 * Adapts PkContributionAdapter's ContributionClickListener for the red rank list by passing each
 * item click, with its view and position, to PortraitPkView.onRedContributionItemClick.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.view.View;

import tv.panda.hudong.xingxiu.liveroom.view.adapter.PkContributionAdapter;

final class RedContributionItemClickListener implements PkContributionAdapter.ContributionClickListener {
    private final PortraitPkView owner;

    private RedContributionItemClickListener(PortraitPkView owner) {
        this.owner = owner;
    }

    /**
     * The constructor is private, so instances come only from this factory.
     */
    public static PkContributionAdapter.ContributionClickListener create(PortraitPkView owner) {
        return new RedContributionItemClickListener(owner);
    }

    @Override
    public void onItemClick(View view, int position) {
        owner.onRedContributionItemClick(view, position);
    }
}
