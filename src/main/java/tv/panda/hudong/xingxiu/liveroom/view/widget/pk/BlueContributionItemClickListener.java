/*
 * Wraps a PortraitPkView as the adapter's ContributionClickListener, so the view receives row
 * clicks without implementing that interface itself.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.view.View;

import tv.panda.hudong.xingxiu.liveroom.view.adapter.PkContributionAdapter;

/**
 * Forwards item clicks on the blue contribution list, with their position, to
 * PortraitPkView.onBlueContributionItemClick.
 */
final class BlueContributionItemClickListener implements PkContributionAdapter.ContributionClickListener {
    private final PortraitPkView host;

    private BlueContributionItemClickListener(PortraitPkView portraitPkView) {
        this.host = portraitPkView;
    }

    /**
     * Each call builds a new wrapper around the given view; no instance is cached or shared.
     */
    public static PkContributionAdapter.ContributionClickListener create(PortraitPkView portraitPkView) {
        return new BlueContributionItemClickListener(portraitPkView);
    }

    @Override // tv.panda.hudong.xingxiu.liveroom.view.adapter.PkContributionAdapter.ContributionClickListener
    public void onItemClick(View view, int position) {
        // The position goes through exactly as the adapter reports it, with no bounds check here.
        this.host.onBlueContributionItemClick(view, position);
    }
}
