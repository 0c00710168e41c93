package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.view.View;

import tv.panda.hudong.xingxiu.liveroom.view.adapter.PkContributionAdapter;

/**
 * Forwards clicks on contribution-list items, with the clicked position, to
 * PortraitPkView.handleItemClick for the host view it was created for.
 */
final class PkItemClickListener implements PkContributionAdapter.ContributionClickListener {
    private final PortraitPkView host;

    private PkItemClickListener(PortraitPkView portraitPkView) {
        this.host = portraitPkView;
    }

    public static PkContributionAdapter.ContributionClickListener create(PortraitPkView portraitPkView) {
        return new PkItemClickListener(portraitPkView);
    }

    @Override // tv.panda.hudong.xingxiu.liveroom.view.adapter.PkContributionAdapter.ContributionClickListener
    public void onItemClick(View view, int position) {
        PortraitPkView.handleItemClick(this.host, view, position);
    }
}
