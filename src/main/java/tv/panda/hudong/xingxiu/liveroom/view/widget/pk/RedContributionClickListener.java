/*
 * Forwards clicks on the red contribution view to PortraitPkView.onRedContributionClick, which
 * decides whether a MuteState is posted.
 */
package tv.panda.hudong.xingxiu.liveroom.view.widget.pk;

import android.view.View;

final class RedContributionClickListener implements View.OnClickListener {
    private final PortraitPkView owner;

    private RedContributionClickListener(PortraitPkView owner) {
        this.owner = owner;
    }

    public static View.OnClickListener create(PortraitPkView owner) {
        return new RedContributionClickListener(owner);
    }

    @Override
    public void onClick(View view) {
        owner.onRedContributionClick(view);
    }
}
